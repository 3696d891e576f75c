/*
 * Backs the debug panel's expandable list with a list of groups, each a list of DebugToolsItemBean
 * entries, and turns each entry into a row that runs one debug action. getGroupView and
 * getChildView reuse recycled rows through view holders kept as view tags, and getChildView
 * rebinds the text, the switch image and both click listeners on every call. Entries are told
 * apart only by their text, matched against DebugToolsItemInfo constants in String switches, so an
 * entry whose text has no case does nothing on tap. Check-box entries get a switch image whose
 * taps change state, while a tap on a row starts screens, notifications, scans or preference
 * changes through shared singletons.
 */
package a.zero.antivirus.security.debug.DebugTools;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnTestBatteryDropEvent;
import a.zero.antivirus.security.function.applock.AppLockAdManager;
import a.zero.antivirus.security.function.applock.notify.ApplockGuideNotification;
import a.zero.antivirus.security.function.batterysaver.BatterySaverAnalyzingActivity;
import a.zero.antivirus.security.function.boost.BoostNotificationListener;
import a.zero.antivirus.security.function.browser.BrowserMainActivity;
import a.zero.antivirus.security.function.cpu.CpuProblemRecorderDetectIssueEvent;
import a.zero.antivirus.security.function.notification.SecurityNotificationManager;
import a.zero.antivirus.security.function.scan.remind.notify.RemindScanFloatWindow;
import a.zero.antivirus.security.function.scan.remind.notify.RemindScanNotification;
import a.zero.antivirus.security.function.wifi.newwifiswitch.WifiSwitchNewDetector;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchDetector;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.MathUtil;
import a.zero.antivirus.security.util.device.SystemPermissionUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.numberblock.activity.BlockNumberUploadActivity;

import java.util.List;

public class DebugToolsAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Outer index is the group position and inner index the child position; the list is kept as
     * passed in, not copied.
     */
    private List<List<DebugToolsItemBean>> mDebugGroupList;
    /**
     * Settings singleton fetched once at construction; it supplies and stores the memory boost
     * notification switch state.
     */
    private SecuritySettingsManager mSettingMgr;
    /**
     * Both switch images are loaded once here and shared by every row, so binding a row never
     * reloads resources.
     */
    private Drawable mTurnOffPhoto;
    private Drawable mTurnOnPhoto;


    /**
     * DebugToolsActivity passes itself as the context, which is then used to inflate rows, start
     * activities and show toasts.
     */
    public DebugToolsAdapter(Context context, List<List<DebugToolsItemBean>> debugGroupList){
        mDebugGroupList = debugGroupList;
        SecuritySettingsManager settingManager = LauncherModel.getInstance().getSecuritySettingManager();
        mSettingMgr = settingManager;
        mContext = context;
        mTurnOffPhoto = context.getResources().getDrawable(R.drawable.security_settings_switch_off);
        mTurnOnPhoto = context.getResources().getDrawable(R.drawable.security_settings_switch_on);
    }

    /**
     * Binds one entry row: reuses or inflates the view, sets its text and switch image from
     * current state, then replaces both click listeners so a recycled row never keeps the actions
     * of the entry it showed before.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolderItem holderItem;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.security_setting_item, parent, false);
            holderItem = new ViewHolderItem(convertView);
            convertView.setTag(holderItem);
        } else {
            holderItem = (ViewHolderItem) convertView.getTag();
        }
        convertView.setBackgroundResource(R.drawable.bg_card_menu_item);
        final DebugToolsItemBean itemBean = getChild(groupPosition, childPosition);
        final String itemBeanString = itemBean.getItemBeanString();
        final int itemBeanType = itemBean.getItemBeanType();
        holderItem.mTv.setText(itemBeanString);

        // Hidden first because a recycled row that last showed a check-box entry would still show
        // its switch; only CHECK_BOX_DEBUG entries make it visible again.
        holderItem.mImgV.setVisibility(View.INVISIBLE);
        if(itemBeanType == DebugToolsItemInfo.CHECK_BOX_DEBUG){
            holderItem.mImgV.setVisibility(View.VISIBLE);
            Loger.i("DebugToolsAdapter", "itemBeanType = " + itemBeanType + " itemBeanString = " + itemBeanString);
            // A String switch matches with equals on the entry text, so the text must equal a
            // constant exactly; a check-box entry without a case here would keep whatever image
            // the recycled view last had.
            switch (itemBeanString){
                case DebugToolsItemInfo.DEBUG_TYPE_DEMO_SETTING_SWITCHER:
                    // Always bound as off; a tap only swaps the image, so rebinding this row shows
                    // off again.
                    holderItem.mImgV.setImageDrawable(mTurnOffPhoto);
                    break;
                case DebugToolsItemInfo.DEBUG_TYPE_MEMORY_BOOST_NOTIFICATION:
                    // Reads the stored memory boost setting on each bind, so the image stays right
                    // after recycling.
                    holderItem.mImgV.setImageDrawable(mSettingMgr.isMemoryBoostNotifyOn() ? mTurnOnPhoto : mTurnOffPhoto);
                    break;
            }
        }

        // A tap on the row runs the entry's action; the switch image has its own listener below,
        // so a tap on the visible image goes there instead of here.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemBeanString){
                    case DebugToolsItemInfo.DEBUG_TYPE_REQUEST_AD:
                        BoostNotificationListener.getInstance(mContext.getApplicationContext()).popNotification();
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_GET_REPLACE_AD:
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_BROWSER:
                        gotoActivity(BrowserMainActivity.class);
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_SHOW_UNLOCK_AD:
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_WIFI_AUTO_SCAN:
                        // Stores style 1 under KEY_WIFI_SWITCH_STYLE before starting the scan on
                        // WifiSwitchDetector; the next entry stores 2 and scans with
                        // WifiSwitchNewDetector.
                        LauncherModel.getInstance().getSharedPreferencesManager().commitInt("KEY_WIFI_SWITCH_STYLE", 1);
                        WifiSwitchDetector.getInstance().startScan();
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_NEW_WIFI_AUTO_SCAN:
                        LauncherModel.getInstance().getSharedPreferencesManager().commitInt("KEY_WIFI_SWITCH_STYLE", 2);
                        WifiSwitchNewDetector.getsInstance().startScan();
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_SCAN_TIP_POP: {
                        RemindScanFloatWindow vgView = new RemindScanFloatWindow(mContext.getApplicationContext(), RemindScanFloatWindow.REMIND_SCAN_TYPE_VIRUS);
                        vgView.show();
                    }
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_REMIND_SCAN_NOTIFICATION:{
                        // Picks a type from REMIND_SCAN_TYPE_DAYS to REMIND_SCAN_TYPE_DEEPSCAN,
                        // since nextInt(4) gives 0 to 3.
                        int notifyId = MathUtil.RANDOM.nextInt(4) + RemindScanFloatWindow.REMIND_SCAN_TYPE_DAYS;
                        RemindScanNotification notification = new RemindScanNotification(mContext, notifyId);
                        SecurityNotificationManager.getInstance().showNotification(notification);
                    }
                        break;
                        case DebugToolsItemInfo.DEBUG_TYPE_APP_LOCK_NOTIFICATION:
                            // The launcher icon is decoded into a new bitmap on each tap and
                            // passed in with a fixed package name.
                            ApplockGuideNotification notification = new ApplockGuideNotification(
                                    mContext, "a.zero.antivirus.security", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_flat_launcher));
                            SecurityNotificationManager.getInstance().showNotification(notification);
                            break;
                        case DebugToolsItemInfo.DEBUG_TYPE_SAVE_POWER_NOTIFICATION:
                            // Only posts OnTestBatteryDropEvent on the global event bus; nothing
                            // here shows a notification directly.
                            MainApplication.getGlobalEventBus().post(new OnTestBatteryDropEvent());
                            break;
                    case DebugToolsItemInfo.DEBUG_TYPE_APPLOCK_STYLE_SWITCH:
                        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
                        // Reads false when the key is absent, so the first tap stores true and
                        // each later tap inverts the stored value.
                        boolean style = sharedPreferencesManager.getBoolean("app_lock_ancient_style", false);
                        sharedPreferencesManager.commitBoolean("app_lock_ancient_style", !style);
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_APPLOCK_SHOW_AD_CHANCE:
                        AppLockAdManager.getInstance().shuffle();
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_SAVE_POWER:
                        gotoActivity(BatterySaverAnalyzingActivity.class);
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_SWITCH_TO_COIN_PREMIUM_USER:
                    case DebugToolsItemInfo.DEBUG_TYPE_SWITCH_TO_NO_COIN_PREMIUM_USER:
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_UPDATE_AB_TEST:
                        Toast.makeText(mContext,"开始更新AB Test配置",Toast.LENGTH_SHORT).show();
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_CHECK_FLOAT_WINDOW_PERMISSION:
                        // The toast text is the label followed by the result of
                        // checkFloatWindowPermission.
                        Toast.makeText(mContext,"悬浮窗权限为：" + SystemPermissionUtils.checkFloatWindowPermission(mContext),Toast.LENGTH_SHORT).show();
                        break;

                    case DebugToolsItemInfo.DEBUG_TYPE_APP_CPU_NOTIFICATION:
                        //发送CPU弹通知
                        MainApplication.getGlobalEventBus().post(new CpuProblemRecorderDetectIssueEvent(true));
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_NUMBER_BLOCK_SDK:
                        // The intent comes from the block-number screen's own createIntent, called
                        // with fixed arguments.
                        Intent intent = BlockNumberUploadActivity
                                .createIntent(mContext, "111111", 2);
                        mContext.startActivity(intent);
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_DEMO_SETTING_SWITCHER:
                        break;
                }
            }
        });

        // Handles taps on the switch image; only the two check-box entries react, and on other
        // rows the image is invisible and gets no taps.
        holderItem.mImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemBeanString){
                    case DebugToolsItemInfo.DEBUG_TYPE_DEMO_SETTING_SWITCHER:
                        // Only the image changes; no setting is written.
                        holderItem.mImgV.setImageDrawable(mTurnOnPhoto);
                        break;
                    case DebugToolsItemInfo.DEBUG_TYPE_MEMORY_BOOST_NOTIFICATION:
                        // Toggle trace: with the setting on, toOn is false, so false is committed
                        // under key_memory_boost_notify_manual_set, the setting manager turns it
                        // off, and the off image is shown.
                        boolean isOn = mSettingMgr.isMemoryBoostNotifyOn();
                        boolean toOn = !isOn;
                        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean(
                                "key_memory_boost_notify_manual_set", toOn
                        );
                        mSettingMgr.setMemoryBoostNotifyOn(toOn);
                        holderItem.mImgV.setImageDrawable(toOn ? mTurnOnPhoto : mTurnOffPhoto);
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Opens the given screen from mContext; FLAG_ACTIVITY_CLEAR_TOP closes any screens above an
     * existing copy of it in the task instead of stacking a second copy.
     */
    private void gotoActivity(Class<?> activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * Size of the inner list at groupPosition; a position outside the outer list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mDebugGroupList.get(groupPosition).size();
    }

    @Override
    public int getGroupCount() {
        return mDebugGroupList.size();
    }

    /**
     * Binds a group header with the same holder reuse as the rows; the title is looked up by
     * position in DebugToolsItemInfo, so the group order must match its title array.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holderGroup;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(mContext).inflate(
                            R.layout.security_setting_group, parent, false);
            holderGroup = new ViewHolderGroup(convertView);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }
        String title = DebugToolsItemInfo.getGroupTitle(groupPosition);
        holderGroup.mTitle.setText(title);

        // The first group has no divider above it and every later group shows one; both branches
        // set visibility because headers are recycled.
        if (groupPosition == 0) {
            holderGroup.mGroupDivider.setVisibility(View.GONE);
        } else {
            holderGroup.mGroupDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Returns the bean from which getChildView reads the text and type.
     */
    @Override
    public DebugToolsItemBean getChild(int groupPosition, int childPosition) {
        return mDebugGroupList.get(groupPosition).get(childPosition);
    }

    @Override
    public List<DebugToolsItemBean> getGroup(int groupPosition) {
        return mDebugGroupList.get(groupPosition);
    }

    /**
     * Ids are plain positions, so they repeat across groups: child 0 of group 0 and child 0 of
     * group 1 both report 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Rows are not selectable in the list's sense; taps are handled by the listeners attached in
     * getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holds a row's child views, looked up once per inflated row and kept in the view's tag.
     */
    private class ViewHolderItem {
        private TextView mTv;
        private ImageView mImgV;
        private ImageView mIvFlag;
        private TextView mTip;

        public ViewHolderItem(View convertView) {
            mTv = (TextView) convertView.findViewById(R.id.security_setting_item_title);
            mImgV = (ImageView) convertView.findViewById(R.id.security_setting_item_switch);
            mIvFlag = (ImageView) convertView.findViewById(R.id.security_setting_item_flag);
            mTip = (TextView) convertView.findViewById(R.id.security_setting_item_tip);
        }
    }

    /**
     * Holds a header's divider and title views, kept in the header view's tag.
     */
    private class ViewHolderGroup {
        private LinearLayout mGroupDivider;
        private TextView mTitle;

        public ViewHolderGroup(View convertView) {
            mGroupDivider =
                    (LinearLayout) convertView.findViewById(R.id.security_setting_group_divider);
            mTitle = (TextView) convertView.findViewById(R.id.security_setting_group_title);
        }

    }
}
