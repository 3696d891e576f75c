/*
 * Builds the security settings screen as a fully expanded list of five groups of setting rows,
 * each row seeded from the shared SecuritySettingsManager when the activity is created. onCreate
 * runs init, which fills mGroupList before handing it to SecuritySettingAdapter and expanding
 * every group. The three Wi-Fi request codes tie two callbacks together. A permission result with
 * both grants may open the system overlay-permission screen under the same code. onActivityResult
 * then re-checks overlay access before refreshSwitch turns the matching manager setting on and
 * redraws the list.
 */
package a.zero.antivirus.security.function.menu.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.common.ui.floatlistview.FloatingGroupExpandableListView;
import a.zero.antivirus.security.common.ui.floatlistview.WrapperExpandableListAdapter;
import a.zero.antivirus.security.function.applock.activity.AppLockPreActivity;
import a.zero.antivirus.security.function.menu.bean.SecuritySettingAdapter;
import a.zero.antivirus.security.function.menu.bean.SecuritySettingGroupDataBean;
import a.zero.antivirus.security.function.menu.bean.SecuritySettingItemDataBean;
import a.zero.antivirus.security.function.menu.bean.SecuritySettingItemType;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchSettingChangedEvent;
import a.zero.antivirus.security.util.MySecurityUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SecurityMenuSettingActivity extends BaseActivity {
    /**
     * Filled once by loadSettings and given to the adapter by reference, so the order of groups
     * here is their display order.
     */
    private ArrayList<SecuritySettingGroupDataBean> mGroupList;
    private SecuritySettingAdapter mAdapter;
    private SecuritySettingsManager mSecuritySettingsMgr;
    private FloatingGroupExpandableListView mListview;
    private CommonTitle mTitle;

    /**
     * Used both for runtime permission requests and for the overlay-permission screen, so either
     * callback can hand the same code to refreshSwitch.
     */
    public static final int REQUEST_CODE_STRANGE = 160;
    public static final int REQUEST_CODE_RISK = 161;
    public static final int REQUEST_CODE_SWITCH = 162;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_setting);
        init();
    }

    private void init() {
        mTitle = (CommonTitle) findViewById(R.id.activity_setting_title);
        mTitle.setOnBackListener(this::onBackPressed);
        updateTitle();
        mListview =
                (FloatingGroupExpandableListView) findViewById(R.id.container_setting_setting);
        // Must be set before loadSettings, which reads every initial row value from this manager.
        mSecuritySettingsMgr = LauncherModel.getInstance().getSecuritySettingManager();
        mGroupList = new ArrayList<SecuritySettingGroupDataBean>();
        loadSettings();
        mAdapter = new SecuritySettingAdapter(mGroupList, this);
        // The list view is given the wrapper, not mAdapter directly, and the group count for the
        // expand loop below is read from the wrapper.
        WrapperExpandableListAdapter wrapperTempAdapter = new WrapperExpandableListAdapter(mAdapter);
        // Null removes the default expand/collapse arrow from group headers.
        mListview.setGroupIndicator(null);
        mListview.setFloatingGroupEnabled(false);
        mListview.setAdapter(wrapperTempAdapter);
        // 遮蔽explist默认的事件，这时，列表项就没办法向下传递event
        mListview.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        // Every group is expanded once here; because the click listener above returns true,
        // tapping a header cannot collapse it again.
        int len = wrapperTempAdapter.getGroupCount();
        for (int i = 0; i < len; i++) {
            mListview.expandGroup(i);
        }
    }

    /**
     * Builds the groups in display order: anti-virus (5 rows), privacy cleaner (4), Wi-Fi security
     * (3), ongoing notification (1) and general (1). Each row pairs an item type with the
     * manager's current value at this moment. Rows with no stored setting, IGNORE_LIST and ABOUT,
     * get false.
     */
    private void loadSettings() {
        List<SecuritySettingItemDataBean> item = new ArrayList<SecuritySettingItemDataBean>(3);
        item.add(new SecuritySettingItemDataBean(SecuritySettingItemType.REAL_TIME_PROTECTION,
                mSecuritySettingsMgr.isOpenRealTimeProtection()));
        item.add(new SecuritySettingItemDataBean(SecuritySettingItemType.REMIND_SCAN_VIRUS,
                mSecuritySettingsMgr.getRemindScanVirus()));
        item.add(new SecuritySettingItemDataBean(SecuritySettingItemType.REMIND_SCAN_DAYS,
                mSecuritySettingsMgr.getRemindScanDays()));
        item.add(new SecuritySettingItemDataBean(SecuritySettingItemType.REMIND_SCAN_DEEPSCAN,
                mSecuritySettingsMgr.getRemindScanDeepScan()));
        item.add(new SecuritySettingItemDataBean(SecuritySettingItemType.IGNORE_LIST, false));

        SecuritySettingGroupDataBean antivirusGroup =
                new SecuritySettingGroupDataBean(item, R.string.settings_group_anti_virus);

        List<SecuritySettingItemDataBean> privacy = new ArrayList<SecuritySettingItemDataBean>(3);
        privacy.add(new SecuritySettingItemDataBean(SecuritySettingItemType.BROWSER_HISTORY,
                mSecuritySettingsMgr.isClearBrowserHistory()));
        privacy.add(new SecuritySettingItemDataBean(SecuritySettingItemType.SEARCH_HISTORY,
                mSecuritySettingsMgr.isClearSearchHistory()));
        privacy.add(new SecuritySettingItemDataBean(SecuritySettingItemType.CLIPBOARD_CONTENT,
                mSecuritySettingsMgr.isClearClipboard()));
        privacy.add(new SecuritySettingItemDataBean(SecuritySettingItemType.REMIND_SCAN_BROWSER,
                mSecuritySettingsMgr.getRemindScanBrowser()));

        SecuritySettingGroupDataBean privacyGroup =
                new SecuritySettingGroupDataBean(privacy, R.string.settings_group_privacy_cleaner);

        List<SecuritySettingItemDataBean> wifi = new ArrayList<SecuritySettingItemDataBean>(2);
        wifi.add(new SecuritySettingItemDataBean(SecuritySettingItemType.WIFI_STRANGE,
                mSecuritySettingsMgr.getWifiStrange()));
        wifi.add(new SecuritySettingItemDataBean(SecuritySettingItemType.WIFI_RISK,
                mSecuritySettingsMgr.getWifiRisk()));
        wifi.add(new SecuritySettingItemDataBean(SecuritySettingItemType.WIFI_SWITCH,
                mSecuritySettingsMgr.getWifiSwitch()));

        SecuritySettingGroupDataBean wifiGroup =
                new SecuritySettingGroupDataBean(wifi, R.string.settings_group_wifi_security);

        List<SecuritySettingItemDataBean> notification =
                new ArrayList<SecuritySettingItemDataBean>(1);
        notification.add(new SecuritySettingItemDataBean(SecuritySettingItemType.ONGOING_NOTIFICATION,
                mSecuritySettingsMgr.getOngoingNotification()));
        SecuritySettingGroupDataBean notificationGroup =
                new SecuritySettingGroupDataBean(notification,
                        R.string.settings_group_ongoing_notification);

        List<SecuritySettingItemDataBean> generals = new ArrayList<SecuritySettingItemDataBean>(4);
        MySecurityUtil.isMarketApk(this);

        generals.add(new SecuritySettingItemDataBean(SecuritySettingItemType.ABOUT, false));

        SecuritySettingGroupDataBean generalGroup =
                new SecuritySettingGroupDataBean(generals, R.string.settings_group_general);

        mGroupList.add(antivirusGroup);
        mGroupList.add(privacyGroup);
        mGroupList.add(wifiGroup);
        mGroupList.add(notificationGroup);
        mGroupList.add(generalGroup);
    }

    private void updateTitle() {
        mTitle.setTitleName(R.string.common_settings);
    }

    /**
     * Turns on the manager setting that matches the request code. For REQUEST_CODE_SWITCH it also
     * records that the user made the change and posts WifiSwitchSettingChangedEvent on the global
     * event bus. A code outside the three constants changes no setting.
     */
    private void refreshSwitch(int requestCode) {
        SecuritySettingsManager manager = LauncherModel.getInstance().getSecuritySettingManager();
        switch (requestCode) {
            case REQUEST_CODE_RISK: {
                manager.setWifiRisk(true);
            }
            break;
            case REQUEST_CODE_STRANGE: {
                manager.setWifiStrange(true);
                break;
            }
            case REQUEST_CODE_SWITCH: {
                // 用户打开通知栏的 WiFi Switch
                manager.setWifiSwitchChangeByUser(true);
                manager.setWifiSwitch(true);
                MainApplication.getGlobalEventBus().post(new WifiSwitchSettingChangedEvent());
                break;
            }
            default:
                break;
        }

        // Runs for every code, including unmatched ones, so the list is redrawn after any call.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 with RESULT_OK only asks the adapter to re-check device permission and is
        // handled apart from the three Wi-Fi codes.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            mAdapter.checkDevicePermission();
        } else if (requestCode == REQUEST_CODE_STRANGE || requestCode == REQUEST_CODE_RISK
                || requestCode == REQUEST_CODE_SWITCH) {

            // On API 23 and above the setting is turned on only if overlay drawing is now allowed.
            // For example, returning with code 161 without granting overlay access leaves Wi-Fi
            // risk unchanged. Below API 23 the setting is turned on directly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    return;
                }
            }

            refreshSwitch(requestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list each time the screen comes to the front; the null check covers the case
        // where init has not yet created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onLanguageChange() {
        super.onLanguageChange();

        // Reapplies the title string so it shows in the new language.
        updateTitle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds only when at least two results came back and the first two are both granted;
        // fewer results or any denial leaves every setting untouched.
        if (grantResults.length >= 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Only the three Wi-Fi request codes are acted on; any other code returns below.
            int[] whiteListMatters = new int[]{REQUEST_CODE_STRANGE, REQUEST_CODE_RISK,
                    REQUEST_CODE_SWITCH};
            boolean accept = false;
            for (int which : whiteListMatters) {
                if (requestCode == which) {
                    accept = true;
                    break;
                }
            }

            if (!accept) {
                return;
            }

            // Example: code 160 with both permissions granted, on API 23 or above with overlay
            // already allowed, goes straight to refreshSwitch(160), turning the strange-Wi-Fi
            // setting on. Without overlay access, the system overlay-permission screen opens under
            // code 160, and onActivityResult finishes the work.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!AppLockPreActivity.checkOverLayPermission(SecurityMenuSettingActivity.this)) {
                    Intent intent =
                            new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivityForResult(intent, requestCode);
                    return;
                }
            } else {
                // Below API 23 this path returns without calling refreshSwitch.
                return;
            }
            refreshSwitch(requestCode);
        }
    }
}
