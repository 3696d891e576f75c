/*
 * Drives the notification box settings screen for the Activity passed to onCreate, which must run
 * first because every other method uses the fields it sets. onCreate reads the entrance from the
 * intent, loads the layout, and builds the title bar, presenter, list, mask and grant helper. Each
 * onResume then picks the shine guide overlay, the ViewStub guide or the plain list from the saved
 * function switch and the notification listener permission. Turn-on buttons and the menu toggle
 * write the switch through NotificationBoxManager and post a
 * NotificationBoxFunctionSettingChangeEvent, and the mask view covers the list while the switch is
 * off.
 */
package a.zero.antivirus.security.function.notification.notificationbox;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.menu.OnMenuItemClickListener;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.BaseRightTitle;
import a.zero.antivirus.security.common.ui.RightTileWithTwoBtn;
import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxAdapter;
import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxBean;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationBoxFunctionNewFlagClearEvent;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationBoxFunctionSettingChangeEvent;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationServiceGrantedEvent;
import a.zero.antivirus.security.function.notification.notificationbox.guide.NotificationBoxGuideAnimView;
import a.zero.antivirus.security.function.notification.notificationbox.menu.NotificationBoxMainMenuDialog;
import a.zero.antivirus.security.function.notification.notificationbox.presenter.INotificationBoxSettingsPagePresenter;
import a.zero.antivirus.security.function.notification.notificationbox.presenter.NotificationBoxSettingsPagePresenter;
import a.zero.antivirus.security.function.notification.notificationbox.view.INotificationBoxSettingsPage;
import a.zero.antivirus.security.home.MainActivityHelper;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.time.TimeProtectHelper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationBoxSettingsPage implements INotificationBoxSettingsPage, OnMenuItemClickListener {
    private static final String TAG = "NotificationBoxSettingsPage";
    private ViewStub mViewStub;
    private Activity mActivity;
    private BaseRightTitle mCommonTitle;
    private ListView mListView;
    private INotificationBoxSettingsPagePresenter mPagePresenter;
    private NotificationBoxAdapter mBoxAdapter;
    private NotificationBoxMainMenuDialog mMenuDialog;
    private RightTileWithTwoBtn mRightTileWithTwoBtn;
    private NotificationBoxManager mNotificationBoxManager;
    private View mMaskView;
    /**
     * Which screen opened the page, read from "key_entrance" in onCreate and onNewIntent; it
     * selects the guide type, what back does, and which preference a decline writes.
     */
    private int mEntrance;
    private View mGuideView;
    private View mShineGuideView;
    /**
     * Set true at most once per page instance inside showOrHideGuide, so later onResume passes
     * leave it true.
     */
    private boolean mFlagIsStatisticed = false;
    private boolean mFlageIsNotiGuideStatisticed = false;
    /**
     * Once true, a later onResume that finds the function off skips the guides and only refreshes
     * the mask.
     */
    private boolean mFlagNeedShowFunctionBtn = false;
    /**
     * Holds the animation view of whichever guide was set up last; it is cancelled on back,
     * destroy, the grant event, and the turn-on and turn-off buttons.
     */
    private NotificationBoxGuideAnimView mAnimView;
    /**
     * Receives onCreate, onResume and onDestroy in step with this page; every permission request
     * here goes through gotoGrantAccess(false).
     */
    private final GrantAccessHelper mGrantAccessHelper = new GrantAccessHelper();
    /**
     * Built with 2000L; the left title button reaches the presenter only when isNeedToUpdate()
     * returns true.
     */
    private TimeProtectHelper mReadUpdateProtectHelper = new TimeProtectHelper(2000L);

    /**
     * The "key_notification_function_new_flag" preference defaults to true; the write and the
     * NotificationBoxFunctionNewFlagClearEvent happen only when it is still true, so repeated
     * calls do nothing.
     */
    private void clearNotificationBoxFunctionNewFlag() {
        SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
        if (sp.getBoolean("key_notification_function_new_flag", true)) {
            sp.commitBoolean("key_notification_function_new_flag", false);
            MainApplication.postEvent(new NotificationBoxFunctionNewFlagClearEvent());
        }
    }

    /**
     * Valid only after onCreate has set mActivity and called setContentView.
     */
    private View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * Shared by the title back arrow and onBackPressed; whatever the entrance, it cancels any
     * running guide animation and finishes the activity.
     */
    private void handleBack() {
        // ENTRANCE_RECOMMEND_DIALOG starts the main screen in a new task before finishing, so back
        // still has somewhere to go when this page was opened on its own.
        if (mEntrance == NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND_DIALOG) {
            Intent intent = MainActivityHelper.getEnterIntent(mActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else if (mEntrance == NotificationBoxSettingsActivity.ENTRANCE_SHINE_GUIDE) {
            if (mShineGuideView.getVisibility() == View.VISIBLE) {

            } else {

            }
        }
        if (mAnimView != null) {
            mAnimView.cancelGuideAnim();
        }
        mActivity.finish();
    }

    private void initGuideAnimationView() {
        // ViewStub.inflate can run only once, so mGuideView guards it; later setVisibility calls
        // on mViewStub reach the inflated layout.
        if (mGuideView == null) {
            mGuideView = mViewStub.inflate();
            // A click listener makes the guide clickable, so taps on it are consumed and do not
            // reach the list below.
            mGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            mGuideView.findViewById(R.id.turn_on_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With permission, the function is turned on, the guide hidden, and
                    // mFlagNeedShowFunctionBtn set so the next onResume keeps the guide away.
                    // Without permission, nothing changes here; onResume rechecks after the
                    // permission screen.
                    if (AppUtils.checkNotificationPermission()) {
                        mNotificationBoxManager.saveFunctionEnable(true);
                        MainApplication.getGlobalEventBus().post(new NotificationBoxFunctionSettingChangeEvent(mNotificationBoxManager.isFunctionEnable()));
                        mViewStub.setVisibility(View.GONE);
                        mFlagNeedShowFunctionBtn = true;
                        updateFunctionBtnAndMaskViewBySwitch();
                        if (mAnimView != null) {
                            mAnimView.cancelGuideAnim();
                        }
                    } else {
                        Loger.d(TAG, "goto NOTIFICATION_LISTENER_SETTINGS");
                        mGrantAccessHelper.gotoGrantAccess(false);
                    }
                }
            });
        }
        // Looked up on every call; the start is posted 800 ms later on the UI thread and reads the
        // field when it runs.
        mAnimView = (NotificationBoxGuideAnimView) mGuideView.findViewById(R.id.notification_box_guide_anim_view);
        MainApplication.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAnimView.startGuideAnim();
            }
        }, 800L);
    }

    /**
     * The adapter is attached to the list only in initView, so the list stays empty until the
     * presenter calls back with data.
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.notification_box_settings_app_list_lv);
        mBoxAdapter = new NotificationBoxAdapter(mActivity.getApplicationContext(), false);
        mPagePresenter.initData();
    }


    /**
     * Unlike the ViewStub guide, listeners are reattached and the animation restarted on every
     * call, which is every onResume that shows this guide.
     */
    private void initShineGuideAnimationView() {

        mShineGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mShineGuideView.findViewById(R.id.turn_on_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEntrance == NotificationBoxSettingsActivity.ENTRANCE_SHINE_GUIDE) {

                } else if (mEntrance == NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND) {
                    if (!mActivity.getIntent().getBooleanExtra("notification_guide_guide", false)) {
                        if (mActivity.getIntent().getBooleanExtra("notification_guide_old_user", false)) {

                        }
                    } else {

                    }
                }

                // The new flag is cleared before the permission check, so pressing turn on clears
                // it even when the permission screen opens instead.
                clearNotificationBoxFunctionNewFlag();
                if (AppUtils.checkNotificationPermission()) {
                    mNotificationBoxManager.saveFunctionEnable(true);
                    MainApplication.getGlobalEventBus().post(new NotificationBoxFunctionSettingChangeEvent(mNotificationBoxManager.isFunctionEnable()));
                    // Both guides are hidden, since showOrHideGuide may have left either one
                    // visible.
                    mShineGuideView.setVisibility(View.GONE);
                    mViewStub.setVisibility(View.GONE);
                    mFlagNeedShowFunctionBtn = true;
                    updateFunctionBtnAndMaskViewBySwitch();
                    if (mAnimView != null) {
                        mAnimView.cancelGuideAnim();
                    }
                } else {
                    Loger.d(TAG, "goto NOTIFICATION_LISTENER_SETTINGS");
                    mGrantAccessHelper.gotoGrantAccess(false);
                }
            }
        });
        mShineGuideView.findViewById(R.id.turn_off_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining is remembered per entrance: the home-guide flag is set for
                // ENTRANCE_SHINE_GUIDE, and the recommend-popup value is set to 2 for
                // ENTRANCE_RECOMMEND and ENTRANCE_RECOMMEND_DIALOG.
                if (mEntrance == NotificationBoxSettingsActivity.ENTRANCE_SHINE_GUIDE) {
                    LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_notification_box_home_guide_not_need", true);
                } else if (mEntrance == NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND
                        || mEntrance == NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND_DIALOG) {
                    LauncherModel.getInstance().getSharedPreferencesManager().commitInt("key_notification_box_recommend_notify_pop", 2);
                }
                if (mAnimView != null) {
                    mAnimView.cancelGuideAnim();
                }
                // Guards against finishing an activity that is already finishing.
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });
        mAnimView = (NotificationBoxGuideAnimView) mShineGuideView.findViewById(R.id.notification_box_guide_anim_view);
        MainApplication.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAnimView.startGuideAnim();
            }
        }, 800L);
    }

    /**
     * Builds the title bar. It ends with initByEntrance, so a setExtraBtnEnable callback from the
     * presenter finds mRightTileWithTwoBtn already created.
     */
    private void initTitle() {
        mCommonTitle = (BaseRightTitle) findViewById(R.id.notification_box_settings_title_layout);
        mCommonTitle.setBackgroundResource(R.color.menu_setting_title);
        mCommonTitle.setOnBackClickListener(new BaseRightTitle.OnBackClickListener() {
            @Override
            public void onBackClick() {
                handleBack();
            }
        });
        mCommonTitle.setBackText(R.string.notification_box_settings_title);

        LayoutInflater inflater = LayoutInflater.from(mActivity);

        // The parent supplies layout params, but attachToRoot is false because addRightTitleView
        // adds the view itself.
        mRightTileWithTwoBtn = (RightTileWithTwoBtn) inflater.inflate(R.layout.common_right_title_two_btn, mCommonTitle, false);
        mRightTileWithTwoBtn.setRightImgRes(R.drawable.ic_notification_box_menu);
        mRightTileWithTwoBtn.setLeftImgRes(R.drawable.notification_box_main_title_box);
        mRightTileWithTwoBtn.setOnLeftClickListener(new RightTileWithTwoBtn.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Taps that fail isNeedToUpdate() are dropped without reaching the presenter.
                if (mReadUpdateProtectHelper.isNeedToUpdate()) {
                    mPagePresenter.clickTitleExtraBtn();
                }
            }
        });
        mRightTileWithTwoBtn.setOnRightClickListener(new RightTileWithTwoBtn.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The dialog is created once and reused; tapping again while it shows dismisses
                // it.
                if (mMenuDialog == null) {
                    mMenuDialog = new NotificationBoxMainMenuDialog(mActivity);
                    mMenuDialog.setOnMenuItemClickListener(NotificationBoxSettingsPage.this);
                }
                if (mMenuDialog.isShowing()) {
                    mMenuDialog.dismiss();
                } else {

                    // The item is refreshed before each show so it reflects the current switch.
                    mMenuDialog.updateItem(mNotificationBoxManager.isFunctionEnable());
                    mMenuDialog.showMenu();
                }
            }
        });
        mCommonTitle.addRightTitleView(mRightTileWithTwoBtn);

        mPagePresenter.initByEntrance(mActivity.getIntent());
    }

    /**
     * 开关按钮布局并不是仅根据开关状态显示和隐藏,是否展示布局，是根据用户做过哪些操作进行展示和隐藏的.
     */
    private void showOrHideGuide() {
        // Runs on every onResume. In both branches the switch is saved as false when either the
        // saved switch or the listener permission is missing. For example, with the switch on but
        // permission revoked in system settings, the switch is turned off and the mask appears,
        // and if mFlagNeedShowFunctionBtn is false a guide is shown.
        Loger.d(TAG, "show Or hide guide");
        // ENTRANCE_SHINE_GUIDE, ENTRANCE_RECOMMEND and ENTRANCE_RECOMMEND_DIALOG use the shine
        // guide overlay; every other entrance uses the inflated ViewStub guide, and the shine view
        // is hidden for them.
        if (mEntrance == NotificationBoxSettingsActivity.ENTRANCE_SHINE_GUIDE
                || mEntrance == NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND
                || mEntrance == NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND_DIALOG) {
            mShineGuideView.setVisibility(View.VISIBLE);
            // Either condition failing is enough to treat the function as off.
            if (!mNotificationBoxManager.isFunctionEnable() || !AppUtils.checkNotificationPermission()) {
                mNotificationBoxManager.saveFunctionEnable(false);
                if (!mFlagNeedShowFunctionBtn) {
                    initShineGuideAnimationView();
                    mViewStub.setVisibility(View.GONE);
                    //是否显示开关按钮标记
                    mFlagNeedShowFunctionBtn = false;

                    // Only ENTRANCE_RECOMMEND passes this test.
                    if (mEntrance != NotificationBoxSettingsActivity.ENTRANCE_SHINE_GUIDE
                            && mEntrance == NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND) {

                        if (mActivity.getIntent().getBooleanExtra("notification_guide_guide", false)) {
                            if (!mFlageIsNotiGuideStatisticed) {
                                mFlageIsNotiGuideStatisticed = true;
                            }
                        } else {
                            if (mActivity.getIntent().getBooleanExtra("notification_guide_old_user", false)) {
                                if (!mFlageIsNotiGuideStatisticed) {
                                    mFlageIsNotiGuideStatisticed = true;
                                }
                            }
                        }
                    }
                } else {
                    updateFunctionBtnAndMaskViewBySwitch();
                }
            } else {
                // Switch and permission are both present: no guide is needed, and the
                // switch-button flag is set so later passes skip the guides.
                if (mViewStub != null) {
                    mViewStub.setVisibility(View.GONE);
                    mShineGuideView.setVisibility(View.GONE);
                    mNotificationBoxManager.saveFunctionEnable(true);
                    //是否显示开关按钮标记
                    mFlagNeedShowFunctionBtn = true;
                } else if (mShineGuideView != null) {
                    mShineGuideView.setVisibility(View.GONE);
                    mNotificationBoxManager.saveFunctionEnable(true);
                    //是否显示开关按钮标记
                    mFlagNeedShowFunctionBtn = true;
                }
            }
            // Whatever branch ran, the mask ends up matching the saved switch.
            updateFunctionBtnAndMaskViewBySwitch();
        } else {
            mShineGuideView.setVisibility(View.GONE);
            Loger.i("NOTIFICATION_BOX", "showOrHide时check：isFunctionEnable():" + mNotificationBoxManager.isFunctionEnable() +  ",Permission:" + AppUtils.checkNotificationPermission());
            // Same rule as the shine branch, but the guide shown is the ViewStub one, inflated on
            // first need.
            if (!mNotificationBoxManager.isFunctionEnable() || !AppUtils.checkNotificationPermission()) {
                mNotificationBoxManager.saveFunctionEnable(false);
                if (!mFlagNeedShowFunctionBtn) {
                    initGuideAnimationView();
                    // Makes the inflated guide visible.
                    mViewStub.setVisibility(View.VISIBLE);
                    //是否显示开关按钮标记
                    mFlagNeedShowFunctionBtn = false;
                } else {
                    updateFunctionBtnAndMaskViewBySwitch();
                }
            } else {

                if (mViewStub != null) {
                    mViewStub.setVisibility(View.GONE);
                    mNotificationBoxManager.saveFunctionEnable(true);
                    //是否显示开关按钮标记
                    mFlagNeedShowFunctionBtn = true;
                    if (mNotificationBoxManager.isFunctionEnable() && AppUtils.checkNotificationPermission()) {
                        // Only ENTRANCE_NOTIFICATION_BOX sets this flag, once per instance.
                        if (mEntrance == NotificationBoxSettingsActivity.ENTRANCE_NOTIFICATION_BOX && !mFlagIsStatisticed) {
                            mFlagIsStatisticed = true;
                        }
                    }
                }
            }
            updateFunctionBtnAndMaskViewBySwitch();
        }
    }

    /**
     * INVISIBLE keeps the mask's layout space. onCreate made it clickable, so while it is visible
     * it takes taps meant for the list.
     */
    private void updateFunctionBtnAndMaskViewBySwitch() {
        if (mNotificationBoxManager.isFunctionEnable()) {
            mMaskView.setVisibility(View.INVISIBLE);
        } else {
            mMaskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView(List<NotificationBoxBean> datas) {
        // The adapter is handed the new list before being set on the ListView, then refreshed.
        mBoxAdapter.updateData(datas);
        mListView.setAdapter(mBoxAdapter);
        mBoxAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyFunctionNotEnable() {
        // Shows a short toast with the notification_box_settings_notice string.
        Toast.makeText(mActivity, mActivity.getString(R.string.notification_box_settings_notice), Toast.LENGTH_SHORT).show();
    }

    public void onBackPressed() {
        handleBack();
    }

    /**
     * The order matters. setContentView must come before any findViewById. The presenter must
     * exist before initTitle and initListView, which call initByEntrance and initData on it. The
     * mask and stub must be found before onResume runs showOrHideGuide.
     */
    protected void onCreate(Activity activity) {
        mActivity = activity;
        // Registration lets onEventMainThread receive grant events; onDestroy unregisters.
        MainApplication.getGlobalEventBus().register(this);

        // An intent without "key_entrance" is treated as ENTRANCE_REOPEN, which takes the
        // plain-guide branch in showOrHideGuide.
        mEntrance = mActivity.getIntent().getIntExtra("key_entrance", NotificationBoxSettingsActivity.ENTRANCE_REOPEN);
        mNotificationBoxManager = NotificationBoxManager.getInstance(mActivity.getApplicationContext());
        Loger.i("NOTIFICATION_BOX", "isFunctionEnable():" + mNotificationBoxManager.isFunctionEnable() +  ",Permission:" + AppUtils.checkNotificationPermission());
        mActivity.setContentView(R.layout.act_notification_box_settings);
        mShineGuideView = findViewById(R.id.shine_guide);
        mPagePresenter = new NotificationBoxSettingsPagePresenter(mActivity.getApplicationContext(), this);
        initTitle();
        mMaskView = findViewById(R.id.mask_view);
        // Clickable so the mask takes taps over the list while visible; it starts hidden until
        // showOrHideGuide sets it from the switch.
        mMaskView.setClickable(true);
        mMaskView.setVisibility(View.INVISIBLE);
        mViewStub = (ViewStub) findViewById(R.id.notification_box_settings_guide);
        initListView();
        // ENTRANCE_SHINE_GUIDE keeps the new flag until the user presses turn on in the shine
        // guide.
        if (mEntrance != NotificationBoxSettingsActivity.ENTRANCE_SHINE_GUIDE) {
            clearNotificationBoxFunctionNewFlag();
        }
        // Must come before the gotoGrantAccess call below.
        mGrantAccessHelper.onCreate(mActivity);
        // ENTRANCE_RECOMMEND_DIALOG goes straight to the permission screen on creation.
        if (mEntrance == NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND_DIALOG) {
            mGrantAccessHelper.gotoGrantAccess(false);
        }
    }

    @Override
    public void onDataChange() {
        // Only refreshes the adapter; the list data itself comes through initView.
        mBoxAdapter.notifyDataSetChanged();
    }

    protected void onDestroy() {
        Loger.d(TAG, "on destroy");
        // Unregistering here pairs with the register in onCreate, so no events arrive after
        // destroy.
        MainApplication.getGlobalEventBus().unregister(this);
        if (mAnimView != null) {
            mAnimView.cancelGuideAnim();
        }
        // The adapter, presenter and grant helper each get their own onDestroy after the animation
        // is stopped.
        mBoxAdapter.onDestroy();
        mPagePresenter.onDestroy();
        mGrantAccessHelper.onDestroy();
    }

    /**
     * 接受系统通知栏权限授权完成的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NotificationServiceGrantedEvent event) {
        // Runs on the main thread. Only the animation is stopped here; guide and mask visibility
        // wait for showOrHideGuide on the next onResume.
        Loger.d(TAG, "接受到授权完成事件,关闭引导动画");
        boolean isFromDialog = event.getIsFromDialog();

        if (mNotificationBoxManager.isFunctionEnable() && AppUtils.checkNotificationPermission()) {
            if (isFromDialog) {

            } else {

            }
        }
        if (mAnimView != null) {
            mAnimView.cancelGuideAnim();
        }
    }

    /**
     * 右上角底部弹出菜单调转
     */
    @Override
    public void onMenuItemClick(View view, int position, long id) {
        // Menu clicks are ignored if the dialog was never created.
        if (mMenuDialog == null) {
            return;
        }
        // The id is compared with resource ids; only notification_box_setting does anything, and
        // any other id just dismisses the menu.
        switch ((int) id) {
            case R.id.notification_box_setting:
                if (!AppUtils.checkNotificationPermission()) {
                    mGrantAccessHelper.gotoGrantAccess(false);
                } else {
                    // Flips the saved switch (on becomes off, off becomes on), then updates the
                    // mask and posts the new value. Without permission the switch is left alone
                    // and the permission screen opens.
                    mNotificationBoxManager.saveFunctionEnable(!mNotificationBoxManager.isFunctionEnable());
                    updateFunctionBtnAndMaskViewBySwitch();
                    MainApplication.getGlobalEventBus().post(new NotificationBoxFunctionSettingChangeEvent(mNotificationBoxManager.isFunctionEnable()));
                }
                break;
        }

        mMenuDialog.dismiss();
    }

    public void onNewIntent(Intent intent) {
        // Only mEntrance changes; the new value takes effect at the next showOrHideGuide run from
        // onResume.
        mEntrance = intent.getIntExtra("key_entrance", NotificationBoxSettingsActivity.ENTRANCE_REOPEN);
        Loger.i(TAG, "Reopen = " + mEntrance);
    }

    protected void onResume() {
        Loger.d(TAG, "onResume");
        // The helper is resumed before the guides are re-evaluated.
        mGrantAccessHelper.onResume();
        // Rechecking on each resume is how a permission granted or revoked elsewhere is picked up.
        showOrHideGuide();
    }

    @Override
    public void setExtraBtnEnable(boolean enabled) {
        // Both the left button and the menu icon live in this one view, so disabling it with GONE
        // hides the menu as well.
        mRightTileWithTwoBtn.setEnabled(enabled);
        if (enabled) {
            mRightTileWithTwoBtn.setVisibility(View.VISIBLE);
        } else {
            mRightTileWithTwoBtn.setVisibility(View.GONE);
        }
    }
}
