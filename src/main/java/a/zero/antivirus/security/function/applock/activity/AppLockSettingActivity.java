/*
 * Builds and runs the app-lock settings screen, a grouped list of switches, radio choices and
 * tappable rows that read their state from AppLockerSettingManager and write user changes back to
 * it. setMainDataList flattens the title arrays into parent and child beans. Each child gets the
 * matching tag from mItemFunction and a type code (0 switch, 1 radio, 2 tappable row, 3 status
 * row), and rows or groups the device or settings do not support are then dropped. MainListAdapter
 * feeds those beans to an ExpandableListView, and each ChildrenViewHolder draws one child and
 * handles its taps by comparing the bean's tag. The list is rebuilt on resume and on ignore-time
 * events. Turning on the intruder switch first goes through a permission request, then a timed
 * camera tip window and a permission check view.
 */
package a.zero.antivirus.security.function.applock.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.activity.dialog.ApplockChangePasswordDialog;
import a.zero.antivirus.security.function.applock.event.AppLockerIngoreTimeChangedEvent;
import a.zero.antivirus.security.function.applock.fingerprint.FingerprintHelper;
import a.zero.antivirus.security.function.applock.intruder.IntruderWrongPassWordTimesDialog;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.applock.view.AuthCameraTipFloatWindow;
import a.zero.antivirus.security.function.applock.view.CameraPermissionCheckView;
import a.zero.antivirus.security.function.applock.view.SetBriefExitTimeDialog;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.device.CameraUtil;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用锁设置界面
 *
 */
public class AppLockSettingActivity extends AppLockerBaseActivity {
    private ExpandableListView mMainListView;
    private MainListAdapter mMainAdapter;
    /**
     * Groups shown in the list. The adapter holds this same list object, so setMainDataList clears
     * and refills it in place, and callers then call notifyDataSetChanged.
     */
    private List<AppLockSettingParentBean> mMainDataList = new ArrayList<AppLockSettingParentBean>();
    /**
     * Group titles, indexed in step with mChildTitleStr. The group index also selects the type
     * rules in setMainDataList.
     */
    private int[] mParentTitleStr = {R.string.app_lock_setting_parent_relock_mode, R.string.app_lock_setting_passcode,
            R.string.app_lock_setting_intruder, R.string.app_lock_setting_others};

    private int[] mRelockModeStr = {R.string.app_lock_setting_relock_mode_1, R.string.app_lock_setting_relock_mode_2,
            R.string.app_lock_setting_relock_mode_3};

    private int[] mPasscodeStr = {R.string.locker_fingerprint_hint_setting_title,
            R.string.app_lock_setting_invisible_pattern, R.string.app_lock_setting_passcode_change_passcode,
            R.string.app_lock_setting_passcode_email_setting};

    private int[] mIntruderStr = { R.string.app_lock_setting_reveal_intruder,
            R.string.app_lock_setting_intruder_wrong_times
    };

    private int[] mOthersStr = {R.string.app_lock_setting_others_brief_eixt, R.string.app_lock_setting_others_relock};

    /**
     * Child titles per group. Walking these rows in order gives the same sequence as
     * mItemFunction, so the running stringPosition counter pairs each title with its tag: relock
     * modes take tags 0 to 2, passcode rows 3 to 6, and intruder rows 7 and 8.
     */
    private int[][] mChildTitleStr = {mRelockModeStr, mPasscodeStr, mIntruderStr, mOthersStr};

    /**
     * Function tags that identify rows in the click and drawing logic. ChildrenViewHolder compares
     * against them by index; for example, mItemFunction[7] is the reveal intruder switch. Keep
     * this order in step with mChildTitleStr.
     */
    private String[] mItemFunction = {"RELOCK_TYPE_0", "RELOCK_TYPE_1", "RELOCK_TYPE_2", "SUPPORT_FINGERPRINT",

            "INVISIBLE_PATTERN",

            "CHANGE_PASSWORD", "EMAIL_SETTING",

            "REVEAL_INTRUDER", "INTRUDER_WRONG_TIMES",

            "BRIEF_EXIT", "RElOCK_SCREEN_ON"};

    /**
     * Holder bound to the reveal intruder switch, recorded by updateView so that
     * onPermissionGranted can turn the switch on after the permission request succeeds.
     */
    private ChildrenViewHolder mIntruderViewHolder;
    private CameraPermissionCheckView mCameraPermissionCheckView;
    private AuthCameraTipFloatWindow mCameraTipFloatWindow;
    /**
     * Set in onCreate only after initView has already built the list once, so the first build
     * treats it as false. The rebuild in onResume applies the real value.
     */
    private boolean mShouldShowIntruderSetting;

    /**
     * Called back once the permission asked for by requestPermission is granted. It finishes the
     * pending switch-on of the intruder row, and does nothing if no intruder row has been bound
     * yet.
     */
    @Override
    protected void onPermissionGranted() {
        if (mIntruderViewHolder != null) {
            mIntruderViewHolder.switchIntruder(true);
        }
    }

    /**
     * Wires the title bar and the list, and builds the data before creating the adapter. It also
     * creates the camera check view and tip window that switchIntruder and checkCameraPermission
     * use, so it must run after setContentView.
     */
    private void initView() {
        mMainListView = (ExpandableListView) findViewById(R.id.app_lock_setting_list_view);
        TextView title = (TextView) findViewById(R.id.common_title_main_text);
        title.setText(getString(R.string.app_lock_setting_title));

        View backBtn = findViewById(R.id.common_title_back_and_text);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setMainDataList();
        mMainAdapter = new MainListAdapter(mMainDataList, this);
        mMainListView.setAdapter(mMainAdapter);

        mCameraPermissionCheckView = new CameraPermissionCheckView(this);

        mCameraTipFloatWindow = AuthCameraTipFloatWindow.newInstance(this);
    }

    /**
     * Shows the camera permission check view, then closes it together with the tip window: one
     * second later on rooted devices, at once otherwise. It runs one second after switchIntruder
     * shows the tip window.
     */
    private void checkCameraPermission() {
        boolean isRooted = LauncherModel.getInstance().getRootManager().isRootAvailable();
        final long curTime = System.currentTimeMillis();
        final boolean isFirstTipPermissionChecked = mCameraPermissionCheckView.show();

        if (isRooted) {
            MainApplication.postRunOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onCheckPermissionDone(curTime, isFirstTipPermissionChecked, true);
                }
            }, 1000L);
        } else {
            onCheckPermissionDone(curTime, isFirstTipPermissionChecked, false);
        }
    }

    /**
     * Ends the check sequence by closing the check view and dismissing the tip window.
     */
    private void onCheckPermissionDone(long checkTime, boolean isFirstTipPermissionChecked, boolean isRootSuccess) {
        mCameraPermissionCheckView.close();
        mCameraTipFloatWindow.dismiss();
    }

    /**
     * Rebuilds mMainDataList from the title arrays and the current settings. Each child gets a
     * tag, a type and an on state, and shares its parent's child list so siblings can see one
     * another. Rows are then removed by index in a fixed order, and each removal shifts later
     * indexes. For example, with no fingerprint support and unlock mode 1, the passcode group goes
     * from fingerprint, invisible pattern, change password, email to only change password.
     */
    private void setMainDataList() {
        Loger.d("kvan", "set MainDataList");
        // Cleared rather than replaced, because the adapter keeps a reference to this list.
        mMainDataList.clear();
        int stringPosition = 0;
        for (int i = 0; i < mParentTitleStr.length - 1; i++) {
            AppLockSettingParentBean parent = new AppLockSettingParentBean(getString(mParentTitleStr[i]));
            for (int j = 0; j < mChildTitleStr[i].length; j++) {
                AppLockSettingChildBean childBean = new AppLockSettingChildBean(
                        getString(mChildTitleStr[i][j]), mItemFunction[stringPosition]);
                stringPosition++;
                // Shares the parent's list by reference. Relock radios clear their siblings
                // through it, and the wrong-times row reads its reveal intruder sibling at index
                // 0.
                childBean.setParentList(parent.getChildrenList());
                switch (i) {
                    case 0:
                        // Radio rows. The one whose index matches the stored relock strategy is
                        // selected, so strategy 1 selects the second mode.
                        childBean.setType(1);
                        if (AppLockerSettingManager.getInstance().getRelockStrategy() == j) {
                            childBean.setIsON(true);
                        }
                        break;
                    case 1:

                        switch (j) {
                            case 0:
                                childBean.setType(0);
                                childBean.setIsON(AppLockerSettingManager.getInstance().isFingerPrintModeOn());
                                break;
                            case 1:
                                childBean.setType(0);
                                childBean.setIsON(AppLockerSettingManager.getInstance().isInvisiblePattern());
                                break;
                            default:
                                // The change password and email rows are plain tappable rows with
                                // no switch.
                                childBean.setType(2);
                                break;
                        }
                        break;
                    case 2:
                        switch (j) {
                            case 0:
                                childBean.setType(0);
                                childBean.setIsON(AppLockerSettingManager.getInstance().isIntruderOn());
                                break;
                            case 1:
                                // The wrong-times row shows a status text instead of a switch.
                                childBean.setType(3);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        childBean.setType(0);
                        if (j == 0) {
                            if (AppLockerSettingManager.getInstance().getIgnorePasswordTimeType() != 0) {
                                childBean.setIsON(true);
                            } else {
                                childBean.setIsON(false);
                            }
                        }
                        if (j == 1) {
                            if (AppLockerSettingManager.getInstance().isScreenOffLock()) {
                                childBean.setIsON(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
                parent.addChildren(childBean);
            }
            mMainDataList.add(parent);
        }
        // Index 2 is the intruder group here, since the groups built are relock, passcode and
        // intruder, in that order.
        if (!CameraUtil.isFrontCameraAvailable() || !mShouldShowIntruderSetting) {
            mMainDataList.remove(2);
        }

        // The email row, index 3 of the passcode group, is dropped on every build.
        mMainDataList.get(1).getChildrenList().remove(3);

        if (!(Machine.HAS_SDK_6 && FingerprintHelper.getInstance(this).isSupportFingerPrint())) {
            mMainDataList.get(1).getChildrenList().remove(0);
        }

        // Removes whatever row is first at this point: the fingerprint row if it survived the
        // check above, otherwise the invisible pattern row.
        if (2 != AppLockerSettingManager.getInstance().getUnlockMode()) {
            mMainDataList.get(1).getChildrenList().remove(0);
        }
    }

    /**
     * Builds the view before registering for events, so the adapter exists when an event arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);
        initView();
        MainApplication.getGlobalEventBus().register(this);

        // True when AppUtils.isUpdateBefore170() holds, or when key_gp_out_of_data has been stored
        // with any value other than the -1 default.
        mShouldShowIntruderSetting = AppUtils.isUpdateBefore170() || (LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_gp_out_of_data", -1) != -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this activity once it is
        // destroyed.
        MainApplication.getGlobalEventBus().unregister(this);
    }

    /**
     * Rebuilds the whole list when the ignore-time setting changes. It is delivered on the main
     * thread because it touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppLockerIngoreTimeChangedEvent event) {
        setMainDataList();
        mMainAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the permission check view so it does not stay up while the screen is in the
        // background.
        mCameraPermissionCheckView.close();
    }

    /**
     * Rebuilds from the stored settings each time the screen returns. This picks up changes made
     * in other screens, such as the password screens, and picks up mShouldShowIntruderSetting
     * after onCreate. The null check skips the rebuild if initView has not created the adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMainAdapter != null) {
            setMainDataList();
            mMainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One group: a title and the ordered list of its child rows. The same list object is handed to
     * each child as its sibling list.
     */
    class AppLockSettingParentBean {
        private String mName;
        List<AppLockSettingChildBean> mChildrenList = new ArrayList<AppLockSettingChildBean>();

        public AppLockSettingParentBean(String name) {
            this.mName = name;
        }

        public void addChildren(AppLockSettingChildBean child) {
            mChildrenList.add(child);
        }

        public List<AppLockSettingChildBean> getChildrenList() {
            return mChildrenList;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * One row. mType picks the layout and click rules (0 switch, 1 radio, 2 tappable row, 3 status
     * row), mIsON holds the switch or radio state, and mFunctionTag identifies the row's action.
     */
    class AppLockSettingChildBean {
        private int mType;

        private String mName;

        private boolean mIsON;

        /**
         * setMainDataList replaces this with the parent group's live child list. The initial empty
         * list is only used by beans never given a parent.
         */
        private List<AppLockSettingChildBean> mParentList = new ArrayList<AppLockSettingChildBean>();

        private String mFunctionTag;

        @Override
        public String toString() {
            return "AppLockSettingChildBean{" + "mType=" + mType + ", mName='" + mName + '\'' + ", mIsON=" + mIsON
                    + ", mFunctionTag='" + mFunctionTag + '\'' + '}';
        }

        public AppLockSettingChildBean(String name, String function) {
            this.mName = name;
            this.mFunctionTag = function;
        }

        /**
         * Returns an empty string for a null tag, so callers can call equals on the result without
         * a null check.
         */
        public String getFunctionTag() {
            if (mFunctionTag != null) {
                return mFunctionTag;
            } else {
                return "";
            }
        }

        public String getName() {
            return mName;
        }

        public List<AppLockSettingChildBean> getParentList() {
            return mParentList;
        }

        public int getType() {
            return mType;
        }

        public boolean isON() {
            return mIsON;
        }

        public void setIsON(boolean isON) {
            mIsON = isON;
        }

        public void setParentList(List<AppLockSettingChildBean> list) {
            this.mParentList = list;
        }

        public void setType(int typePosition) {
            mType = typePosition;
        }
    }

    /**
     * Adapts the group list to the ExpandableListView. It reads the activity's list directly, so
     * any change to that list must be followed by notifyDataSetChanged.
     */
    class MainListAdapter extends BaseExpandableListAdapter {
        private List<AppLockSettingParentBean> mDataList;
        private Context mContext;

        public MainListAdapter(List<AppLockSettingParentBean> dataList, Context context) {
            mDataList = dataList;
            mContext = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mDataList.get(groupPosition).getChildrenList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, so they change when rows are removed on a rebuild.
            return (Integer.valueOf(childPosition)).longValue();
        }

        /**
         * Reuses the holder stored in a recycled view's tag and rebinds it to the bean at this
         * position, so one holder serves different beans over time.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            ChildrenViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.app_lock_setting_child_item, parent,
                        false);
                viewHolder = new ChildrenViewHolder(convertView, this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildrenViewHolder) convertView.getTag();
            }
            viewHolder.updateView(mDataList.get(groupPosition).getChildrenList().get(childPosition));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mDataList.get(groupPosition).getChildrenList().size();
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mDataList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mDataList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return (Integer.valueOf(groupPosition)).longValue();
        }

        /**
         * Expands every group as it is drawn, so the list always shows all rows and a group cannot
         * stay collapsed.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
            ParentViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.security_setting_group, parent,
                        false);
                viewHolder = new ParentViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ParentViewHolder) convertView.getTag();
            }
            viewHolder.updateView(mDataList.get(groupPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable through the list. Taps are handled by the listeners that
            // ChildrenViewHolder sets on each row and its controls.
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

    }

    /**
     * Draws one child row and handles taps on the whole row, the switch image and the radio image,
     * choosing the action by the bound bean's type and tag. It writes changes to
     * AppLockerSettingManager and updates its own view, and calls notifyDataSetChanged where other
     * rows depend on the change.
     */
    class ChildrenViewHolder extends ViewHolder implements View.OnClickListener {
        private ImageView mButton;

        private TextView mName;

        private ImageView mRadio;

        private AppLockSettingChildBean mChildDataBean;

        private BaseExpandableListAdapter mAdapter;

        private TextView mHint;
        private TextView mStatu;

        /**
         * Sets the reveal intruder switch and stores it. Turning it on also shows the camera tip
         * window and starts checkCameraPermission one second later. notifyDataSetChanged redraws
         * the wrong-times row, whose enabled look depends on this switch. The changed flag is
         * written only the first time the setting changes, in either direction.
         */
        private void switchIntruder(boolean isOn) {
            if (isOn) {
                mCameraTipFloatWindow.show();
                MainApplication.postRunOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        checkCameraPermission();
                    }
                }, 1000L);
            }

            Loger.d("kvan", "reveal intruder on");
            mChildDataBean.setIsON(isOn);
            updateView(mChildDataBean);
            mAdapter.notifyDataSetChanged();
            AppLockerSettingManager.getInstance().setIsIntruderOn(mChildDataBean.isON());
            SharedPreferencesManager prefsManager = LauncherModel.getInstance().getSharedPreferencesManager();
            if (!prefsManager.getBoolean("key_intruder_setting_changed", false)) {
                prefsManager.commitBoolean("key_intruder_setting_changed", true);
            }
        }

        /**
         * Registers this holder as the click listener for the switch, the radio and the whole row.
         * onClick tells these apart by the view passed in.
         */
        public ChildrenViewHolder(View view, BaseExpandableListAdapter adapter) {
            mAdapter = adapter;
            setContentView(view);
            mButton = (ImageView) view.findViewById(R.id.select_setting_item);
            mButton.setOnClickListener(this);

            mName = (TextView) view.findViewById(R.id.title_setting_item);

            mRadio = (ImageView) view.findViewById(R.id.radio_setting_item);
            mRadio.setOnClickListener(this);

            getContentView().setOnClickListener(this);
            mHint = (TextView) view.findViewById(R.id.select_setting_hint);
            mStatu = (TextView) view.findViewById(R.id.select_setting_statu);
        }

        /**
         * Tests each action in turn rather than returning early, so one tap is checked against
         * every condition. The tag checks keep each action to its own row.
         */
        @Override
        public void onClick(View v) {

            // 设置开启or 关闭
            if (v.equals(mButton) && mChildDataBean.getType() == 0) {

                // Turning the intruder switch on needs the permission first. If it is not granted,
                // the request is made and onPermissionGranted completes the switch; turning it
                // off, or on with the permission held, goes straight to switchIntruder.
                if (mChildDataBean.getFunctionTag().equals(mItemFunction[7])) {
                    if (!mChildDataBean.isON() && !isGranted()) {
                        requestPermission();
                    } else {
                        switchIntruder(!mChildDataBean.mIsON);
                    }
                }

                if (mChildDataBean.getFunctionTag().equals(mItemFunction[10])) {
                    Loger.d("kvan", "relock screen on");
                    mChildDataBean.setIsON(!mChildDataBean.isON());
                    updateView(mChildDataBean);
                    AppLockerSettingManager.getInstance().setScreenOffLock(mChildDataBean.isON());
                }

                // 允许短暂退出
                if (mChildDataBean.getFunctionTag().equals(mItemFunction[9])) {
                    Loger.d("kvan", "allow brief exit");
                    SetBriefExitTimeDialog briefExitDialog = new SetBriefExitTimeDialog(AppLockSettingActivity.this);
                    briefExitDialog.show();
                }
            }

            // intruder Settings
            if (v.equals(getContentView())
                    && mChildDataBean.getType() == 3) {
                // Opens the wrong-times dialog only while the reveal intruder sibling at index 0
                // is on. Otherwise the tap only logs.
                if (mChildDataBean.getFunctionTag().equals(mItemFunction[8])
                        && mChildDataBean.getParentList().get(0).isON()) {
                    Loger.d("kvan", "allow wrong password times");
                    IntruderWrongPassWordTimesDialog dialog = new IntruderWrongPassWordTimesDialog(AppLockSettingActivity.this);
                    dialog.show();
                } else {
                    Loger.d("kvan", "reveal intruder is no on");
                }
            }

            // 允许短暂退出
            if (v.equals(getContentView())
                    && mChildDataBean.getType() == 0) {
                if (mChildDataBean.getFunctionTag().equals(mItemFunction[9])) {
                    Loger.d("kvan", "allow brief exit");
                    SetBriefExitTimeDialog briefExitDialog = new SetBriefExitTimeDialog(AppLockSettingActivity.this);
                    briefExitDialog.show();
                }
            }

            // Flipped by a tap on the row or on its switch, since this check ignores which view
            // was tapped. Turning it on also marks the last unlock as made by fingerprint.
            if (mChildDataBean.getFunctionTag().equals(mItemFunction[3])) {
                mChildDataBean.setIsON(!mChildDataBean.isON());
                Loger.d("kvan", "fingerprint mode : " + mChildDataBean.isON());
                updateView(mChildDataBean);
                AppLockerSettingManager.getInstance().setFingerprintMode(mChildDataBean.isON());
                if (mChildDataBean.isON()) {
                    FingerprintHelper.getInstance(MainApplication.getAppContext())
                            .setLastTimeUnlockByFingerprint(true);
                }

                if (mChildDataBean.isON()) {
                }
            }

            // Works like the fingerprint toggle: any tap on the row flips the value and stores it.
            if (mChildDataBean.getFunctionTag().equals(mItemFunction[4])) {
                mChildDataBean.setIsON(!mChildDataBean.isON());
                Loger.d("kvan", "show pattern : " + mChildDataBean.isON());
                updateView(mChildDataBean);
                AppLockerSettingManager.getInstance().setIsInvisiblePattern(mChildDataBean.isON());
                if (mChildDataBean.isON()) {
                }
            }

            // 锁屏模式选择
            if ((v.equals(getContentView()) || v.equals(mRadio))
                    && mChildDataBean.getType() == 1
                    && !mChildDataBean.isON()) {

                // Only an unselected mode reacts. All siblings are cleared first so that exactly
                // one radio ends up on, and choosing the first mode also calls
                // LockerServiceManager.clearUnlockPkgOfThisPresent.
                for (AppLockSettingChildBean c : mChildDataBean.getParentList()) {
                    c.setIsON(false);
                }

                if (mChildDataBean.getFunctionTag().equals(mItemFunction[0])) {
                    AppLockerSettingManager.getInstance().setRelockStrategy(0);
                    mChildDataBean.setIsON(true);
                    LockerServiceManager.getInstance().clearUnlockPkgOfThisPresent();
                } else if (mChildDataBean.getFunctionTag().equals(mItemFunction[1])) {
                    AppLockerSettingManager.getInstance().setRelockStrategy(1);
                    mChildDataBean.setIsON(true);
                } else if (mChildDataBean.getFunctionTag().equals(mItemFunction[2])) {
                    AppLockerSettingManager.getInstance().setRelockStrategy(2);
                    mChildDataBean.setIsON(true);
                }
                // Redraws the whole list so the cleared siblings show as unselected.
                mAdapter.notifyDataSetChanged();
            }

            // password
            if (v.equals(getContentView()) && mChildDataBean.getType() == 2) {

                // The dialog asks for a pattern or a number, and the choice starts the matching
                // reset in InitializationPasswordActivity.
                if (mChildDataBean.getFunctionTag().equals(mItemFunction[5])) {
                    ApplockChangePasswordDialog dialog = new ApplockChangePasswordDialog(AppLockSettingActivity.this, true);
                    dialog.setOnLockTypeSelectListener(new ApplockChangePasswordDialog.OnLockTypeSelectListener() {
                        @Override
                        public void onSelect(boolean isPatternSelect) {
                            if (isPatternSelect) {
                                InitializationPasswordActivity.startResetPassWord();
                            } else {
                                InitializationPasswordActivity.startSetNumberPassWord();
                            }
                        }
                    });
                    dialog.showDialog();
                }
                if (mChildDataBean.getFunctionTag().equals(mItemFunction[6])) {
                    Loger.d("kvan", "email setting");
                    InitializationPasswordActivity.startResetEmail();
                }
            }

        }

        /**
         * Binds the bean and sets visibility, images, colours and texts by type. Because holders
         * are recycled, each branch sets the views it depends on. Binding the reveal intruder
         * switch also records this holder in mIntruderViewHolder.
         */
        public void updateView(AppLockSettingChildBean dataBean) {
            mChildDataBean = dataBean;
            if (mChildDataBean.getType() == 0 && mChildDataBean.getFunctionTag().equals(mItemFunction[7])) {
                AppLockSettingActivity.this.mIntruderViewHolder = this;
            }
            // Hidden for every type except 3, which shows it again below.
            mStatu.setVisibility(View.GONE);
            switch (mChildDataBean.getType()) {
                case 0:
                    mRadio.setVisibility(View.GONE);
                    mButton.setVisibility(View.VISIBLE);
                    getContentView().setBackgroundColor(Color.parseColor("#00ffffff"));
                    if (mChildDataBean.isON()) {
                        // The brief exit hint maps the stored ignore-time type to a duration:
                        // types 1 and 2 use the seconds string, 3 to 7 the minutes string. For
                        // example, type 4 gives "3" followed by the minutes string, and any other
                        // type leaves the hint empty.
                        if (mChildDataBean.getFunctionTag().equals(mItemFunction[9])) {
                            String text = "";
                            String second = getString(R.string.app_lock_setting_brief_eixt_seconds);
                            String minute = getString(R.string.app_lock_setting_brief_eixt_minutes);
                            switch (AppLockerSettingManager.getInstance().getIgnorePasswordTimeType()) {
                                case 1:
                                    text = "15" + second;
                                    break;
                                case 2:
                                    text = "30" + second;
                                    break;
                                case 3:
                                    text = "1" + minute;
                                    break;
                                case 4:
                                    text = "3" + minute;
                                    break;
                                case 5:
                                    text = "5" + minute;
                                    break;
                                case 6:
                                    text = "10" + minute;
                                    break;
                                case 7:
                                    text = "30" + minute;
                                    break;
                                default:
                                    break;
                            }
                            mHint.setVisibility(View.VISIBLE);
                            mHint.setText(text);
                        }
                        mButton.setImageResource(R.drawable.security_settings_switch_on);

                    } else {
                        mHint.setVisibility(View.GONE);
                        mButton.setImageResource(R.drawable.security_settings_switch_off);
                    }
                    break;
                case 1:
                    mRadio.setVisibility(View.VISIBLE);
                    mButton.setVisibility(View.GONE);
                    mHint.setVisibility(View.GONE);
                    getContentView().setBackgroundColor(Color.parseColor("#00ffffff"));
                    if (mChildDataBean.isON()) {
                        mRadio.setImageResource(R.drawable.ic_selected);
                    } else {
                        mRadio.setImageResource(R.drawable.ic_unselected);
                    }
                    break;

                case 2:
                    mRadio.setVisibility(View.GONE);
                    mButton.setVisibility(View.GONE);
                    mHint.setVisibility(View.GONE);
                    getContentView().setBackgroundResource(R.drawable.common_dialog_btn_selector);
                    if (mChildDataBean.getFunctionTag().equals(mItemFunction[6])) {
                        // The email arrives by callback, and the row title is set there with the
                        // email appended. The title set at the end of this method is skipped for
                        // this row so it does not overwrite the email.
                        AppLockerDataManager.getInstance().getLockerEmail(new BaseOnAppLockerDataListener() {
                            @Override
                            public void onGetLockerEmail(String email) {
                                super.onGetLockerEmail(email);
                                mName.setText(getString(R.string.app_lock_setting_passcode_email_setting) + email);
                            }
                        });
                    }
                    break;
                case 3:
                    mRadio.setVisibility(View.GONE);
                    mButton.setVisibility(View.GONE);
                    mHint.setVisibility(View.GONE);
                    mStatu.setVisibility(View.VISIBLE);
                    if (mChildDataBean.getFunctionTag().equals(mItemFunction[8])) {
                        // The wrong-times row looks enabled and pressable only while its reveal
                        // intruder sibling at index 0 is on. Otherwise it is greyed and has no
                        // background.
                        if (mChildDataBean.getParentList().get(0).isON()) {
                            Loger.d("kvan", "intruder is on");
                            getContentView().setBackgroundResource(R.drawable.common_dialog_btn_selector);
                            mName.setTextColor(Color.parseColor("#434A54"));
                            mStatu.setTextColor(Color.parseColor("#434A54"));
                        } else {
                            Loger.d("kvan", "intruder is no on");
                            mName.setTextColor(Color.parseColor("#BEBEBE"));
                            mStatu.setTextColor(Color.parseColor("#BEBEBE"));

                            getContentView().setBackgroundResource(0);
                        }
                        int times = AppLockerSettingManager.getInstance().getTimesToShotIntruder();
                        String statuText;
                        // A count of two uses its own wording. Any other count is shown as the
                        // number, a space and the times string; for example, 3 becomes "3 "
                        // followed by that string.
                        if (2 == times) {
                            statuText = getString(R.string.app_lock_setting_intruder_twice);
                        } else {
                            statuText = times + " " + getString(R.string.app_lock_setting_intruder_times);
                        }
                        mStatu.setText(statuText);
                    }
                    break;

                default:
                    break;
            }
            if (!mChildDataBean.getFunctionTag().equals(mItemFunction[6])) {
                mName.setText(mChildDataBean.getName());
            }
        }
    }

    /**
     * Holder for a group header row, showing the group title from its parent bean.
     */
    class ParentViewHolder extends ViewHolder {
        private LinearLayout mGroupDivider;

        private TextView mTitle;

        private AppLockSettingParentBean mParentDataBean;

        public ParentViewHolder(View view) {
            setContentView(view);
            mGroupDivider = (LinearLayout) view.findViewById(R.id.security_setting_group_divider);
            mTitle = (TextView) view.findViewById(R.id.security_setting_group_title);
        }

        public void updateView(AppLockSettingParentBean dataBean) {
            mParentDataBean = dataBean;
            mTitle.setText(mParentDataBean.getName());
        }
    }
}
