/*
 * Drives the first-run app lock setup screen, where the user picks which apps to lock. onCreate
 * starts two asynchronous loads, the lockable app entries and a recommended list, and initData
 * builds the list only once both have arrived, pre-checking the recommended apps. The displayed
 * list (mLockerBeans), a sorted snapshot (mLockerBeansStub) and the selection (mSelectBeans) are
 * shared by the search, the row clicks and the lock button. Pressing lock leads to password setup,
 * to a last-step permission panel, or straight to postAllStep, which locks the selection and opens
 * the lock list. The static requestPermission opens a system settings page and polls on a
 * background thread, relaunching the given screen once the permission is granted.
 */
package a.zero.antivirus.security.function.applock.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.GroupSelectBox;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.BaseRightTitle;
import a.zero.antivirus.security.common.ui.CommonRoundButton;
import a.zero.antivirus.security.common.ui.ProgressWheel;
import a.zero.antivirus.security.common.ui.RightTileWithTwoBtn;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;
import a.zero.antivirus.security.common.ui.dialog.ConfirmDialogStyle2;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.bean.LockerGroup;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.function.applock.view.AppLockSearchBar;
import a.zero.antivirus.security.privacy.PrivacyGuardActivity;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.imageloader.IconLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import unnamed.OverlayPermissionChecker;
import com.yanzhenjie.permission.overlay.OverlayRequest;

/**
 * <br>类描述: applock preActivity
 */
public class AppLockPreActivity extends PrivacyGuardActivity implements RightTileWithTwoBtn.OnRightClickListener,
        View.OnClickListener {
    /**
     * Log tag used by postAllStep when it records the first setup time.
     */
    public static final String TAG = "AppLockPreActivity";

    public static final int MSG_WHAT_CHECK_USAGE = 0;
    public static final int MSG_WHAT_CHECK_USAGE_TIMEOUT = 1;

    /**
     * Last-step panel views; initView hides them and toLastStep reveals them.
     */
    private TextView mLastStepPermissionTitle;
    private TextView mLastStepPermissionSubtitle;
    private RelativeLayout mLastStepFloatPermission;
    private RelativeLayout mLastStepAccessPermission;
    private ImageView mLastStepUsageGuideDiagramView;
    private TextView mLastStepUsageGuideTitleView;
    private TextView mLastStepUsageGuideExplanationView;
    /**
     * Grant buttons for overlay and usage access; refreshPermissionButton restyles them and
     * disables each one once its permission is held.
     */
    private TextView mBtFloatPermission;
    private TextView mBtAccessPermission;
    private boolean mHasGotoOverlayGrant;
    private boolean mCheckingPermission;

    private BaseRightTitle mBaseRightTitle = null;
    private RightTileWithTwoBtn mRightTileWithTwoBtn = null;
    private ListView mListView = null;
    private ProgressWheel mProgressWheel = null;
    private RelativeLayout mHeaderView = null;
    private TextView mHeaderText1 = null;
    private TextView mHeaderText2 = null;
    private AppLockSearchBar mSearchBar = null;

    private CommonRoundButton mLockButton = null;
    private AppLockPreAdapter mAppLockAdapter = null;

    /**
     * Group delivered by the data manager; initData takes the displayed item list from it.
     */
    private LockerGroup mLockerGroup = null; //用于适配LockActivity的数据功能 包括名单分组等
    /**
     * Counts finished async loads; each of the two onCreate callbacks adds one, and initData
     * proceeds only when the count is 2 and the group is set.
     */
    private int mLoadDataStep = 0; //不能确定谁先获取到数组。通过数组的加载统计确定载入时机
    /**
     * Holds the list returned by the group's getLockerItems; search refills it in place and the
     * last step removes unchecked rows from it, and the adapter reads it directly.
     */
    private List<LockerItem> mLockerBeans = null; //用于适配ui列表的数据
    /**
     * Copy of the sorted full list made in initData; search filters from it and handleBack
     * restores from it, and toLastStep leaves it untouched.
     */
    private List<LockerItem> mLockerBeansStub = null; //用于搜索等操作
    /**
     * Recommended entries, capped at five by the onCreate callback.
     */
    private List<LockerItem> mRecommendBeans = null; //推荐锁定的列表
    /**
     * Entries the user or the recommendations checked; its size enables the lock button, and
     * postAllStep locks exactly these.
     */
    private List<LockerItem> mSelectBeans = new ArrayList<LockerItem>(); //点击选择的锁定列表
    /**
     * Copy of the selection as first built from the recommendations, taken in initData before any
     * user toggle.
     */
    private List<LockerItem> mDefaultSelectBeans = new ArrayList<LockerItem>(); //默认添加到锁定列表 推荐锁定列表

    /**
     * Set by toLastStep; afterwards back presses ask for confirmation, row clicks are ignored, the
     * list shows enlarged boxes and onResume may finish setup.
     */
    private boolean mIsLastStep = false; //多步骤跳转 需要控制显示
    /**
     * Trimmed, lowercased search key; an empty key means getView shows plain titles without
     * highlighting.
     */
    private String mSearchContent = ""; //搜索关键字
    /**
     * Colour span applied to the matched part of a title in getView.
     */
    private ForegroundColorSpan mSearchSpan = new ForegroundColorSpan(0xff8cc152);
    /**
     * True while the search bar replaces the title; handleBack uses it to decide whether a back
     * press only closes search.
     */
    private boolean mIsSearchVisable = false;

    /**
     * Confirmation dialog, built on first use by showTrunOffDialog and reused after that.
     */
    private ConfirmDialogStyle2 mTrunOffDialog = null;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android needs it to
     * start an activity from such a context, for example from the application context used by the
     * polling thread.
     */
    public static Intent getEntranceIntent(Context context) {
        Intent intent = new Intent(context, AppLockPreActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Treats the request as the first-step guide (isLastStep false), which only changes the
     * analytics event names.
     */
    public static void requestPermission(Context context, boolean isOverlay, Intent intent) {
        requestPermission(context, isOverlay, intent, false);
    }

    /**
     * Starts the AndPermission overlay request and leaves its callbacks empty, so the outcome is
     * picked up by the polling thread in requestPermission.
     */
    @TargetApi(23)
    private static void gotoOverlayGrant(final Context context) {
        OverlayRequest request = AndPermission
                .with(context).overlay();
        request.onGranted(new Action<Void>() {
            @Override
            public void onAction(Void data) {
            }
        });
        request.onDenied(new Action<Void>() {
            @Override
            public void onAction(Void data) {
            }
        });
        request.start();
    }

    /**
     * Opens the overlay or usage access settings and logs a click event, then polls the permission
     * on a new thread every 200 ms until it is granted or TimeConstant.MINUTE10 has passed. On a
     * grant it starts the given intent and logs a success event. The intent must be startable from
     * the application context, which getEntranceIntent ensures when built with one.
     */
    public static void requestPermission(final Context context, final boolean isOverlay, final Intent intent, final boolean isLastStep) {
        if (isOverlay) {
            gotoOverlayGrant(context);
            UMSdkHelper.onEvent(isLastStep ? "applock_laststep_float_click" : "applock_author_guide_float_click");
        } else {
            AppUtils.openUsageAccess(MainApplication.getAppContext());
            UMSdkHelper.onEvent(isLastStep ? "applock_laststep_usage_access_click" : "applock_author_guide_usage_access_click");
        }
        //循环检测授权
        new Thread(() -> {
            long startTime = System.currentTimeMillis();
            //10分钟超时
            while (System.currentTimeMillis() - startTime < TimeConstant.MINUTE10) {
                // Checks only the permission that was requested.
                boolean checkGranted = isOverlay ?
                        AppLockPreActivity.checkOverLayPermission(context) : AppLockPreActivity.hasUsagePermission(context);
                if (checkGranted) {
                    // Launches through the application context so the start still works when the
                    // requesting activity is gone.
                    context.getApplicationContext().startActivity(intent);
                    UMSdkHelper.onEvent(isOverlay ? (isLastStep ? "applock_laststep_float_success" : "applock_author_guide_float_success")
                            : (isLastStep ? "applock_laststep_usage_access_success" : "applock_author_guide_usage_access_success"));
                    // Stops after the first success so the screen is launched only once.
                    break;
                }
                try {
                    // At 200 ms per round, a ten-minute window gives about 3000 checks (600000 /
                    // 200).
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop goes on until a grant or the timeout.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns true when usage-stats access is still missing: on 5.1.1 and later it uses the MR1
     * check, on Lollipop the older check, and below Lollipop it never asks for the guide.
     */
    private boolean checkNeedPackageUsageStatsPermissionGuide() {
        if (Machine.HAS_SDK_5_1_1) { // android 5.1.1要提示
            return !AppUtils.isPermissionPackageUsageStatsGrandedLollipopMr1(
                    getApplicationContext());
        } else if (Machine.HAS_SDK_LOLLIPOP) {
            return !AppUtils.isPermissionPackageUsageStatsGrandedOnLollipop(
                    getApplicationContext());
        } else {
            return false;
        }
    }

    /**
     * The two data callbacks may arrive in either order, so each one counts itself and calls
     * initData, which waits for both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_applockpre_layout);
        // The icon loader must be initialised and bound before the adapter asks it for icons;
        // onDestroy unbinds it.
        IconLoader.ensureInitSingleton(this);
        IconLoader.getInstance().bindServicer(this);

        // initView runs before the loads start because initData uses the progress wheel, lock
        // button, header and list views.
        this.initView();
        AppLockerDataManager.getInstance().getAppLockInfos(new BaseOnAppLockerDataListener() {
            @Override
            public void onGetAppLockInfos(LockerGroup group) {
                mLockerGroup = group;
                mLoadDataStep++;
                initData();
            }
        });

        AppLockerDataManager.getInstance().getRecommendLockerData(
                new BaseOnAppLockerDataListener() {
                    @Override
                    public void onGetRecommendLockerData(List<LockerItem> list) {
                        // Keeps at most five recommendations; for example, a list of 8 keeps
                        // indexes 0 to 4, while a list of 3 is used as it is.
                        if (list.size() > 5) { // app加锁最多推荐5个
                            mRecommendBeans = new ArrayList<LockerItem>();
                            for (int i = 0; i < 5; i++) {
                                mRecommendBeans.add(list.get(i));
                            }
                        } else {
                            mRecommendBeans = list;
                        }
                        mLoadDataStep++;
                        initData();
                    }
                });
    }

    /**
     * Builds the list only after both loads finish. It marks each entry whose package matches a
     * recommendation as checked and selected, sorts checked entries first, snapshots the list, and
     * then sets the lock button, header count and adapter.
     */
    private void initData() {
        if (mLockerGroup == null || mLoadDataStep != 2) {
            return;
        }
        mProgressWheel.setVisibility(View.GONE);
        this.mLockerBeans = mLockerGroup.getLockerItems();
        if (null != mRecommendBeans) {
            int size_parent = mLockerBeans.size();
            int size_target = mRecommendBeans.size();
            // The inner break stops at the first matching recommendation, so each entry is added
            // at most once. Several entries with the same package all match; for example, two
            // entries for one recommended package give a count of 2.
            for (int i = 0; i < size_parent; i++) {
                for (int j = 0; j < size_target; j++) {
                    if (mRecommendBeans.get(j).mPackageName.equals(mLockerBeans.get(i).mPackageName)) {
                        mLockerBeans.get(i).isChecked = true;
                        mSelectBeans.add(mLockerBeans.get(i));
                        break;
                    }
                }
            }
        }
        mDefaultSelectBeans.addAll(mSelectBeans);
        // Sorting happens before the snapshot, so search results and restored lists keep the
        // checked-first order.
        sortLockBeans(this.mLockerBeans);
        mLockerBeansStub = new ArrayList<>(this.mLockerBeans);
        int count = mSelectBeans.size();
        // The lock button is enabled only while something is selected; postSelect applies the same
        // rule after each toggle.
        if (count > 0) {
            mLockButton.setEnabled(true);
        } else {
            mLockButton.setEnabled(false);
        }
        // The header shows the selection count through an HTML-formatted string resource.
        mHeaderText1.setText(
                Html.fromHtml(getString(R.string.applock_pre_header_text1, String.valueOf(count))));
        this.mAppLockAdapter = new AppLockPreAdapter();
        mListView.setAdapter(this.mAppLockAdapter);
    }

    /**
     * Orders checked entries before unchecked ones and treats all others as equal.
     * Collections.sort is stable, so each group keeps its order; for example, [A, B✓, C, D✓]
     * becomes [B, D, A, C].
     */
    private void sortLockBeans(List<LockerItem> list) {
        Collections.sort(list, new Comparator<LockerItem>() {

            @Override
            public int compare(LockerItem lhs, LockerItem rhs) {
                if (lhs.isChecked) {
                    if (rhs.isChecked) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else {
                    if (rhs.isChecked) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    private void initView() {
        this.mBaseRightTitle = (BaseRightTitle) this.findViewById(R.id.applock_pre_title);
        this.mBaseRightTitle.setBackText(R.string.activity_applock_title);
        // During the last step the title's back button asks for confirmation instead of finishing.
        this.mBaseRightTitle.setOnBackClickListener(new BaseRightTitle.OnBackClickListener() {
            @Override
            public void onBackClick() {
                if (mIsLastStep) {
                    showTrunOffDialog();
                    return;
                }

                finish();
            }
        });
        // Inflated without attaching and then added through addRightTitleView; only the search
        // icon stays usable, since the left image is hidden and has no listener.
        this.mRightTileWithTwoBtn = (RightTileWithTwoBtn)LayoutInflater.from(this)
                .inflate(R.layout.common_right_title_two_btn, mBaseRightTitle, false);
        this.mRightTileWithTwoBtn.setRightImgRes(R.drawable.applock_search);
        this.mRightTileWithTwoBtn.setOnRightClickListener(this);
        this.mRightTileWithTwoBtn.getLeftImageView().setVisibility(View.INVISIBLE);
        this.mRightTileWithTwoBtn.setOnLeftClickListener(null);
        this.mBaseRightTitle.addRightTitleView(this.mRightTileWithTwoBtn);

        this.mListView = (ListView) findViewById(R.id.applock_pre_listview);
        this.mProgressWheel = (ProgressWheel) findViewById(R.id.applock_pre_progress);

        // Inflated with the list as parent for its layout params, then added as the list's header
        // row.
        this.mHeaderView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.activity_applockpre_header, this.mListView, false);
        this.mHeaderText1 = (TextView) this.mHeaderView
                .findViewById(R.id.applock_pre_header_text1);
        this.mHeaderText2 = (TextView) this.mHeaderView
                .findViewById(R.id.applock_pre_header_text2);
        this.mListView.addHeaderView(this.mHeaderView);

        this.mLockButton = (CommonRoundButton)this.findViewById(R.id.lock_btn);
        this.mLockButton.mIconView.setImageResource(R.drawable.applock_lock_btn);
        this.mLockButton.mIconView.setBackgroundResource(R.drawable.common_button_round_blue_selector);
        // Stays disabled until initData or postSelect finds a selection.
        this.mLockButton.setEnabled(false);
        this.mLockButton.setOnClickListener(this);

        this.mSearchBar = (AppLockSearchBar) this.findViewById(R.id.applock_pre_search);
        // The search bar's back button first closes search; when search is not open it finishes
        // the screen.
        this.mSearchBar.setOnBackClickListener(new AppLockSearchBar.OnBackClickListener() {
            @Override
            public void onSearchBarBackClick() {
                if (handleBack()) {
                    return;
                }
                finish();
            }
        });
        this.mSearchBar.setOnTextChangeListener(this.mSearchWatcher);

        mLastStepPermissionTitle = (TextView) findViewById(R.id.tv_guide_last_step_title);
        mLastStepPermissionSubtitle = (TextView) findViewById(R.id.tv_guide_last_step_subtitle);
        mLastStepFloatPermission = (RelativeLayout) findViewById(R.id.layout_float);
        mLastStepAccessPermission = (RelativeLayout) findViewById(R.id.layout_access);

        // INVISIBLE rather than GONE, so the panel keeps its layout space until toLastStep shows
        // it.
        mLastStepPermissionTitle.setVisibility(View.INVISIBLE);
        mLastStepPermissionSubtitle.setVisibility(View.INVISIBLE);
        mLastStepFloatPermission.setVisibility(View.INVISIBLE);
        mLastStepAccessPermission.setVisibility(View.INVISIBLE);

        mBtFloatPermission = (TextView) findViewById(R.id.bt_float_permission);
        mBtAccessPermission = (TextView) findViewById(R.id.bt_access_permission);
        mBtFloatPermission.setOnClickListener(this);
        mBtAccessPermission.setOnClickListener(this);
    }

    /**
     * Forwards every edit of the search text to onSearchTextChanged.
     */
    private TextWatcher mSearchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onSearchTextChanged(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Ignores input until initData has built the adapter. The key is trimmed and lowercased with
     * Locale.US and matched as a substring of each lowercased title in the snapshot; for example,
     * "  Mes " becomes "mes" and matches "Messages". An empty key restores the full snapshot. The
     * displayed list is refilled in place so the adapter sees the change.
     */
    private void onSearchTextChanged(String key) {
        if (mAppLockAdapter == null) {
            return;
        }
        key = key.trim();
        mSearchContent = key.toString().toLowerCase(Locale.US);
        if (key.equals("")) {
            this.mLockerBeans.clear();
            this.mLockerBeans.addAll(mLockerBeansStub);
        } else {
            this.mLockerBeans.clear();
            for (int i = 0; i < mLockerBeansStub.size(); i++) {
                if (mLockerBeansStub.get(i).getTitle().toLowerCase(Locale.US)
                        .contains(mSearchContent)) {
                    this.mLockerBeans.add(mLockerBeansStub.get(i));
                }
            }
        }
        mAppLockAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters: an open search is closed first, then the last step asks for confirmation, and
     * only then does the default back run.
     */
    @Override
    public void onBackPressed() {
        if (handleBack()) {
            return;
        }

        if (mIsLastStep) {
            showTrunOffDialog();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Returns true when the back press was used to close search: it restores the title, hides and
     * clears the bar, hides the keyboard and puts back the full snapshot.
     */
    private boolean handleBack() {
        if (mIsSearchVisable) {
            this.mBaseRightTitle.setVisibility(View.VISIBLE);
            this.mSearchBar.setVisibility(View.GONE);
            this.mSearchBar.clear();
            this.mSearchBar.hideSoftInputFromWindow();
            mIsSearchVisable = false;
            if (null != mAppLockAdapter) {
                this.mLockerBeans.clear();
                this.mLockerBeans.addAll(this.mLockerBeansStub);
                this.mAppLockAdapter.notifyDataSetChanged();
            }
            return true;
        }

        return false;
    }

    /**
     * Swaps the title for the search bar, focuses it and toggles the soft keyboard.
     */
    @Override
    public void onRightClick() {
        this.mBaseRightTitle.setVisibility(View.INVISIBLE);
        this.mSearchBar.setVisibility(View.VISIBLE);
        this.mSearchBar.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        this.mIsSearchVisable = true;
    }

    /**
     * Acts only on an OK result carrying "intent_extra_has_password" as true, as sent after
     * gotoSetPassword. It then branches the same way the lock button does when a password already
     * exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            boolean isPasswordInserted = data.getBooleanExtra("intent_extra_has_password", false);
            if (isPasswordInserted) {
                if (checkNeedPackageUsageStatsPermissionGuide()) {
                    toLastStep();
                } else {
                    postAllStep();
                }
            }
        }
    }

    /**
     * Without a password the lock button opens password setup. With one, it shows the last step if
     * usage access is missing and otherwise finishes setup. The two grant buttons request their
     * permission as the last step, with an intent back to this screen built from the application
     * context.
     */
    @Override
    public void onClick(View v) {
        // 加锁的暂时处理逻辑，要兼容有密码没密码的时候
        if (v == mLockButton) {
            if(mIsLastStep) {
                requestPermission();
                statisticsLockNextCli();
                return;
            }

            if (AppLockerDataManager.getInstance().hasPassword()) {
                if (checkNeedPackageUsageStatsPermissionGuide()) {
                    toLastStep();
                } else {
                    postAllStep();
                }
            } else {
                gotoSetPassword();
            }
        }else if (v.getId() == R.id.bt_float_permission){
            AppLockPreActivity.requestPermission(this, true, AppLockPreActivity.getEntranceIntent(getApplicationContext()), true);
        }else if (v.getId() == R.id.bt_access_permission){
            AppLockPreActivity.requestPermission(this, false, AppLockPreActivity.getEntranceIntent(getApplicationContext()), true);
        }
    }

    private void requestPermission(){
    }

    /**
     * <br>功能简述:普通界面引导到最后一步
     */
    private void toLastStep() {
        // Switches to the permission panel, hides the lock button and shows the current grant
        // state of both permissions.
        mLastStepPermissionTitle.setVisibility(View.VISIBLE);
        mLastStepPermissionSubtitle.setVisibility(View.VISIBLE);
        mLastStepFloatPermission.setVisibility(View.VISIBLE);
        mLastStepAccessPermission.setVisibility(View.VISIBLE);
        mLockButton.setVisibility(View.INVISIBLE);
        refreshPermissionButton(mBtFloatPermission, checkOverLayPermission(this));
        refreshPermissionButton(mBtAccessPermission, AppLockPreActivity.hasUsagePermission(this));

        mIsLastStep = true;

        mHeaderText1.setVisibility(View.INVISIBLE);
        mHeaderText2.setVisibility(View.INVISIBLE);
        // The list and header texts are hidden while the header text is swapped for the last-step
        // wording.
        mListView.setVisibility(View.INVISIBLE);
        mHeaderText1.setText(R.string.applock_pre_header_last_step_text1);
        mHeaderText2.setText(getResources().getString(R.string.applock_pre_header_last_step_text2_format,getString(R.string.app_name)));

        mBaseRightTitle.setVisibility(View.VISIBLE);
        // Hides the search icon and closes any open search, so the list can no longer be filtered
        // during the last step.
        mRightTileWithTwoBtn.getRightImageView().setVisibility(View.GONE);
        mSearchBar.setVisibility(View.GONE);
        mIsSearchVisable = false;

        mLockButton.mIconView.setImageResource(R.drawable.common_next_button_icon);

        //去掉未选中条目
        if (null != mLockerBeans) {
            // Walks backwards so removals do not shift indexes not yet visited; for example, [A✓,
            // B, C✓, D] removes D at 3 and B at 1, leaving [A, C]. The snapshot and the selection
            // keep all entries.
            for (int i = mLockerBeans.size() - 1; i >= 0; i--) {
                if (!mLockerBeans.get(i).isChecked) {
                    mLockerBeans.remove(i);
                }
            }
        }
        if (null != mAppLockAdapter) {
            mAppLockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A granted permission shows as plain highlight-coloured "granted" text and is disabled; a
     * missing one shows an enabled button with white text.
     */
    private void refreshPermissionButton(TextView view, boolean granted) {
        view.setBackgroundResource(granted ? 0 : R.drawable.ad_button_bg_selector);
        view.setTextColor(granted ? getResources().getColor(R.color.theme_color_highlight) : 0xffffffff);
        view.setEnabled(!granted);
        view.setText(granted ? R.string.applock_guide_permission_granted : R.string.applock_guide_permission_grant);
    }

    /**
     * Uses the same version split as checkNeedPackageUsageStatsPermissionGuide, but treats devices
     * below Lollipop as granted.
     */
    public static boolean hasUsagePermission(Context context) {
        return Machine.HAS_SDK_5_1_1 ? AppUtils.isPermissionPackageUsageStatsGrandedLollipopMr1(context.getApplicationContext())
                : (Machine.HAS_SDK_LOLLIPOP ? AppUtils.isPermissionPackageUsageStatsGrandedOnLollipop(context.getApplicationContext()) : true);
    }


    /**
     * Builds the dialog once, with a height of 172 dp converted to pixels (density 2.0 gives 344
     * px). Cancel finishes the screen. The isShowing check keeps repeated back presses from
     * showing it twice.
     */
    private void showTrunOffDialog() {
        if (mTrunOffDialog == null) {
            mTrunOffDialog = new ConfirmDialogStyle2(AppLockPreActivity.this);
            final float scale = getResources().getDisplayMetrics().density;
            mTrunOffDialog.setHeight((int) (172 * scale));
            mTrunOffDialog.setTitleText(R.string.applock_pre_dialog_title);
            mTrunOffDialog.setMessageText(R.string.applock_pre_dialog_content);
            mTrunOffDialog
                    .setCancelText(R.string.applock_pre_dialog_cancel);
            mTrunOffDialog
                    .setOkText(R.string.applock_pre_dialog_confim);
            mTrunOffDialog.setCanceledOnTouchOutside(true);
            mTrunOffDialog.setOnConfirmDetailListener(new ConfirmCommonDialog.OnConfirmDetailListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onBackPress() {

                }
            });
        }

        if (!mTrunOffDialog.isShowing()) {
            mTrunOffDialog.showDialog();
        }
    }

    private void statisticsGetUsageStatsPermission() {

    }

    private void statisticsLockNextCli() {

    }

    /**
     * Started with request code 0; onActivityResult handles the result without checking the code.
     */
    private void gotoSetPassword() {
        Intent setPasswordIntent = InitializationPasswordActivity
                .getEntranceIntent(this);
        startActivityForResult(setPasswordIntent, 0);
    }

    /**
     * Records the first setup time only while the stored value is 0, meaning unset. It then locks
     * every selected entry, opens the lock list through the application context and finishes. It
     * uses mSelectBeans rather than the displayed list, so search filtering and last-step trimming
     * do not change what gets locked.
     */
    private void postAllStep() {
        // 步骤完成 进行初始化的过程
        // 保存在应用加锁里面的锁定列表
        if (LauncherModel.getInstance().getSharedPreferencesManager().getLong("key_app_lock_first_init_time", 0) == 0) {
            LauncherModel.getInstance().getSharedPreferencesManager().commitLong("key_app_lock_first_init_time", System.currentTimeMillis());
            Loger.d(TAG, "init set applock init time: " + System.currentTimeMillis());
        }
        AppLockerDataManager.getInstance().lockItem(mSelectBeans.toArray(new LockerItem[mSelectBeans.size()]));
        // 返回列表页面
        Intent intent = AppLockActivity.getEntranceIntent(
                MainApplication.getAppContext(), false, true);
        MainApplication.getAppContext().startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        // Both grant buttons are refreshed on every resume, so returning from a settings page
        // shows the new state.
        super.onResume();

        boolean floatPermission = checkOverLayPermission(this);
        boolean accessPermission = hasUsagePermission(this);

        refreshPermissionButton(mBtFloatPermission, floatPermission);
        refreshPermissionButton(mBtAccessPermission, accessPermission);

        // When both permissions are held on a resume during the last step, the setup is completed
        // and the screen finishes. This includes coming back from the settings screens.
        if (mIsLastStep && floatPermission && accessPermission){
            postAllStep();
        }
    }

    /**
     * Overlay state is read through OverlayPermissionChecker.canDrawOverlays.
     */
    public static boolean checkOverLayPermission(Context context) {
        return OverlayPermissionChecker.canDrawOverlays(context);
    }

    @Override
    protected void onDestroy() {
        // Unbinds the icon loader that onCreate bound.
        IconLoader.getInstance().unbindServicer(this);
        super.onDestroy();
    }

    /**
     * <br>类描述: preapplock listview adapter
     */
    class AppLockPreAdapter extends BaseAdapter {

        /**
         * Reads the outer mLockerBeans directly, so refilling that list and calling
         * notifyDataSetChanged is how search and the last step update the rows.
         */
        @Override
        public int getCount() {
            if (mLockerBeans != null) {
                return mLockerBeans.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (mLockerBeans != null) {
                return mLockerBeans.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            // Position is used as the id, so ids change whenever the list is filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewViewHolder holder = null;

            // A view holder is created once per inflated row. Its single listener reads
            // clickHolder.mAppLockItemData when clicked, so a recycled row acts on whatever item
            // it currently shows.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.activity_applock_item, parent, false);

                holder = new ItemViewViewHolder();

                holder.mAppLockItemIcon = ((ImageView) convertView
                        .findViewById(R.id.activity_applock_item_icon));
                holder.mAppLockItemAppName = ((TextView) convertView
                        .findViewById(R.id.activity_applock_item_appname));
                holder.mAppLockItemGroupSelectBox = ((GroupSelectBox) convertView
                        .findViewById(R.id.activity_applock_item_selectbox));
                holder.mAppLockItemGroupSelectBox.setImageSource(
                        R.drawable.ic_check_off, R.drawable.common_icon_hook, R.drawable.ic_check_on);
                final ItemViewViewHolder clickHolder = holder;
                holder.mOnClickListener = new View.OnClickListener() {
                    public void onClick(View v) {

                        // Rows cannot be toggled during the last step.
                        if (mIsLastStep) {
                            return;
                        }

                        // Toggles based on the box's current state; postSelect then updates all
                        // entries with the same package, and the refresh redraws those rows too.
                        if (clickHolder.mAppLockItemGroupSelectBox.getState() == GroupSelectBox.SelectState.ALL_SELECTED) {
                            clickHolder.mAppLockItemGroupSelectBox
                                    .setState(GroupSelectBox.SelectState.NONE_SELECTED);
                            postSelect(clickHolder.mAppLockItemData, false);
                        } else {
                            clickHolder.mAppLockItemGroupSelectBox
                                    .setState(GroupSelectBox.SelectState.ALL_SELECTED);
                            postSelect(clickHolder.mAppLockItemData, true);
                        }
                        notifyDataSetChanged();
                    }
                };
                holder.mAppLockItemGroupSelectBox
                        .setOnClickListener(holder.mOnClickListener);

                convertView.setOnClickListener(holder.mOnClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewViewHolder) convertView.getTag();
            }

            // Rebinds the row's item on every call, which keeps the shared click listener pointing
            // at the right entry.
            holder.mAppLockItemData = (LockerItem) getItem(position);
            IconLoader.getInstance().displayImage(
                    holder.mAppLockItemData.mPackageName, holder.mAppLockItemIcon);
            if (mSearchContent.equals("")) {
                holder.mAppLockItemAppName.setText(holder.mAppLockItemData.getTitle());
            } else {
                // Highlights the first match of the key in the lowercased title; for example,
                // "Messages" with key "mes" gives index 0 and a span from 0 to 3. When no match is
                // found the title is shown without a span.
                SpannableString sps = new SpannableString(
                        holder.mAppLockItemData.getTitle());
                int index = holder.mAppLockItemData.getTitle()
                        .toLowerCase(Locale.US).indexOf(mSearchContent);
                if (index != -1) {
                    sps.setSpan(mSearchSpan, index, index + mSearchContent.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.mAppLockItemAppName.setText(sps);
            }

            // Checked rows show the multi-selected state in the last step and the all-selected
            // state before it; unchecked rows show none selected.
            if (holder.mAppLockItemData.isChecked) {
                if (mIsLastStep) { // 最后一步不要叉号
                    holder.mAppLockItemGroupSelectBox
                            .setState(GroupSelectBox.SelectState.MULT_SELECTED);
                } else { // 前两部显示叉号
                    holder.mAppLockItemGroupSelectBox
                            .setState(GroupSelectBox.SelectState.ALL_SELECTED);
                }
            } else {
                holder.mAppLockItemGroupSelectBox
                        .setState(GroupSelectBox.SelectState.NONE_SELECTED);
            }

            // Sizes are set on every bind because rows are recycled: 52 dp scaled by
            // DrawUtil.sDensity in the last step, wrap content otherwise.
            ViewGroup.LayoutParams layoutParams = holder.mAppLockItemGroupSelectBox.getLayoutParams();
            if (mIsLastStep) { // 最后一步放大
                layoutParams.width = (int) (52 * DrawUtil.sDensity);
                layoutParams.height = (int) (52 * DrawUtil.sDensity);
            } else { // 前两步普通
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            holder.mAppLockItemGroupSelectBox.setLayoutParams(layoutParams);
            // The row background is reset on every bind.
            convertView.setBackgroundColor(0xfff5f7fa);
            return convertView;
        }

        /**
         * <br>类描述: listview item holder
         */
        class ItemViewViewHolder {

            public ImageView mAppLockItemIcon; // 应用的图标

            public TextView mAppLockItemAppName; // 应用的app名字

            public GroupSelectBox mAppLockItemGroupSelectBox; // 应用是否被选中的框

            /**
             * Set in each getView; the click listener reads it when tapped.
             */
            public LockerItem mAppLockItemData; // appLockitemdata

            /**
             * Shared by the select box and the whole row, so tapping either one toggles the entry.
             */
            public View.OnClickListener mOnClickListener; // 点击事件
        }
    }

    /**
     * Searches the full snapshot rather than the filtered list, so entries hidden by search are
     * still found. Returns null before initData has made the snapshot; otherwise the result
     * includes the entry itself when it is in the snapshot.
     */
    private List<LockerItem> findSamePkgnameApps(LockerItem bean) {
        if (mLockerBeansStub == null) {
            return null;
        }
        List<LockerItem> list = new ArrayList<LockerItem>();
        for (int i = 0; i < mLockerBeansStub.size(); i++) {
            if (mLockerBeansStub.get(i).mPackageName.equals(bean.mPackageName)) {
                list.add(mLockerBeansStub.get(i));
            }
        }
        return list;
    }

    /**
     * Keeps all entries with the same package in step. Selecting one of two entries for a package
     * checks both and adds 2 to mSelectBeans, and deselecting removes both. Without a snapshot it
     * changes only the given entry. Finally it updates the lock button from the selection size.
     */
    private void postSelect(LockerItem bean, boolean value) {
        //同一个包名的条目一起处理
        List<LockerItem> datas = null;
        if (value) {
            // Skips the add when the clicked entry is already selected, so repeated selects do not
            // add it twice.
            if (!mSelectBeans.contains(bean)) {
                datas = findSamePkgnameApps(bean);
                if (null != datas) {
                    int size = datas.size();
                    for (int i = 0; i < size; i++) {
                        datas.get(i).isChecked = true;
                        mSelectBeans.add(datas.get(i));
                    }
                } else {
                    bean.isChecked = true;
                    mSelectBeans.add(bean);
                }
            }
        }

        if (!value) {
            datas = findSamePkgnameApps(bean);
            if (null != datas) {
                int size = datas.size();
                for (int ii = 0; ii < size; ii++) {
                    datas.get(ii).isChecked = false;
                    // List.remove(Object) drops the first matching occurrence of each entry.
                    mSelectBeans.remove(datas.get(ii));
                }
            } else {
                bean.isChecked = false;
                mSelectBeans.remove(bean);
            }
        }

        int count = mSelectBeans.size();
        if (count > 0) {
            mLockButton.setEnabled(true);
        } else {
            mLockButton.setEnabled(false);
        }
    }
}
