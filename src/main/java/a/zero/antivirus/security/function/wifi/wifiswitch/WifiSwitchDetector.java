/*
 * Watches Wi-Fi connections and, when the feature is on, scans each newly joined network in a
 * floating window, reports captive-portal, no-internet and unencrypted results, and shows an ad.
 * checkFunctioned decides whether the detector listens at all. If it is on, connectedToWifi calls
 * startScan, which starts the portal check; isWifiPortal records problems as bit flags, and the
 * scan-end event draws the result. Screen lock and unlock broadcasts defer a scan until the user
 * unlocks. A user closing the ad layout can later lead isNeedCloseGuide to open a one-time guide
 * dialog once enough daily ad showings have been counted.
 */
package a.zero.antivirus.security.function.wifi.wifiswitch;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.ad.data.BindAdHelper;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.buyuser.BuyUserManager;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.function.applock.model.dao.WifiSwitchDao;
import a.zero.antivirus.security.function.wifi.WifiApManager;
import a.zero.antivirus.security.function.wifi.WifiPortalCheck;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.unbingad.AdClickEvent;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The single instance is the Wi-Fi listener, the portal-check callback, the ad listener and an
 * event bus subscriber, so all of these share the flags below.
 */
public class WifiSwitchDetector implements WifiApManager.WifiConnectionListener,
        WifiPortalCheck.WifiPortalCheckCallBack, WifiSwitchAdManager.AdListener {

    /**
     * Created lazily by getInstance. openDetector and closeDetector pass this field rather than
     * this, so they rely on it already being set.
     */
    private static WifiSwitchDetector sInstance;
    /**
     * These are the result codes handled by the scan-end event. The same values 1, 2 and 4 are
     * also the bits summed into mWifiProblems.
     */
    public static final int WIFI_SCAN_NOTHING = 0;
    public static final int WIFI_SCAN_WIFI_PORTAL = 1;
    public static final int WIFI_SCAN_INTERNET_AVAILABILITY = 2;
    public static final int WIFI_SCAN_WIFI_SECURITY = 4;

    /**
     * This is the final on/off decision made by checkFunctioned, after the remote style gate is
     * applied.
     */
    public boolean mFlagIsFuncitoned = false;
    /**
     * Starts true, so the first connectedToWifi callback only clears it and does not scan.
     */
    public boolean mFlagIsInit = true;

    /**
     * Sum of the WIFI_SCAN_* bits found by the latest check. It is reset to 0 at each scan start;
     * for example, a portal on an open network gives 1 + 4 = 5.
     */
    private int mWifiProblems = 0;
    private int mWifiPortalCheckResult = WifiPortalCheck.WIFI_PORTAL_UNCHECKED;
    /**
     * Set to 4 when a scan starts and back to 0 when the scan-end event arrives.
     */
    private int mCurrentStatus = 0;

    /**
     * Starts true and is then driven by the screen-off and user-present receivers.
     */
    private boolean mFlagIsUnlock = true;
    /**
     * Records that a scan was asked for while the screen was locked, so the unlock receiver can
     * run it later.
     */
    private boolean mFlagIsWifiSwitch = false;
    /**
     * Guards closeDetector so the receivers are unregistered only once per registration.
     */
    private boolean mFlagIsUnRegister = false;
    /**
     * Blocks overlapping scans. Only the scan-end handler clears it; stopScan does not.
     */
    private boolean mFlagIsScanning = false;
    private WifiSwitchDao mWifiDao;
    /**
     * Set when the user closes the window or the ad, and cleared only by isNeedCloseGuide.
     */
    private boolean mFlagIsClickClosed = false;

    /**
     * Holds 60 while scanning, then 130 or 400, matching the minimum height passed to expand. A
     * value of 400 marks the ad layout, which isNeedCloseGuide checks for.
     */
    public int mCurrentStyle;

    /**
     * Full network name, read at scan start. It may be shortened to 15 characters plus "..." for
     * the portal message.
     */
    private String mSSID;
    private Context mContext;
    private WifiApManager mWifiApManager;
    private WifiSwitchFloatWindow mFloatWindow;
    private SharedPreferencesManager mPreferencesManager;

    private WifiSwitchUnlockedReceiver mUnlockReceiver;
    private WifiSwitchLockedReceiver mLockedReceiver;
    private WifiSwitchAdManager mAdManager;

    private SecuritySettingsManager mSettingManager;

    /**
     * Uses the application context, so the receivers and activities started here are not tied to
     * any activity.
     */
    private WifiSwitchDetector() {
        mContext = MainApplication.getAppContext();
        mWifiApManager = WifiApManager.getInstance();
        mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        mSettingManager = LauncherModel.getInstance().getSecuritySettingManager();
        mAdManager = WifiSwitchAdManager.getInstance();
        mWifiDao = LauncherModel.getInstance().getDataProvider().getWifiSwitchDao();

        MainApplication.getGlobalEventBus().register(this);

        mUnlockReceiver = new WifiSwitchUnlockedReceiver();
        mLockedReceiver = new WifiSwitchLockedReceiver();

        mContext.registerReceiver(mUnlockReceiver,
                new IntentFilter(Intent.ACTION_USER_PRESENT));
        mContext.registerReceiver(mLockedReceiver,
                new IntentFilter(Intent.ACTION_SCREEN_OFF));
        mFlagIsUnRegister = false;
    }

    /**
     * Builds the window only once and reuses it for later scans. Its listener sends the close
     * click and the end of the out-animation back into this class.
     */
    private void checkFloatWindowInit() {
        if (mFloatWindow != null) {
            return;
        }
        mFloatWindow = new WifiSwitchFloatWindow(mContext, new WifiSwitchFloatWindow.FloatWindowListener() {
            @Override
            public void onAnimInEnd() {

            }

            @Override
            public void onAnimExpendEnd() {

            }

            @Override
            public void onAnimOutEnd() {
                // Runs only after the window has finished animating out, so mFlagIsClickClosed and
                // mCurrentStyle still describe the scan that was just shown.
                isNeedCloseGuide();
            }

            @Override
            public void onClosedClick() {
                // The flag must be set before dismissing, because dismissing leads to
                // onAnimOutEnd, which reads it.
                mFlagIsClickClosed = true;
                WifiSwitchDetector.this.stopScan();
            }
        });
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot create two detectors
     * and register receivers twice.
     */
    public synchronized static WifiSwitchDetector getInstance() {
        if (sInstance == null) {
            sInstance = new WifiSwitchDetector();
        }
        return sInstance;
    }

    /**
     * A user choice wins; otherwise the feature is on only for non-paid users with the remote
     * switch on. Then a style value other than 1 turns it off. For example: no user change,
     * key_gp_out_of_data is -1, key_wifi_switch is true and the style is 1, so the result is on;
     * if the style is 2, the result is off and closeDetector runs.
     */
    public void checkFunctioned() {
        if (mSettingManager.isWifiSwitchChangeByUser()) {
            mFlagIsFuncitoned = mSettingManager.getWifiSwitch();
            uploadRemoteSettingStatistics(true, mFlagIsFuncitoned);

        } else {
            // Any stored value other than the default -1 counts as a paid user.
            boolean isPaidUser = mPreferencesManager.getInt("key_gp_out_of_data", -1) != -1;
            boolean isRemoteOn = getRemoteSetting();
            Loger.i("WIFI_SWITCH",
                    "服务器控制：" + isRemoteOn + ",是否付费用户：" + isPaidUser +
                            ",是否买量用户：" + BuyUserManager.getInstance().isBuyUser());
            mFlagIsFuncitoned = !isPaidUser && isRemoteOn;
            // Writes the computed value back, so the stored setting matches the remote decision
            // until the user changes it.
            mSettingManager.setWifiSwitch(mFlagIsFuncitoned);

            if (mPreferencesManager.getString("key_remote_setting_v2", null) != null) {
                uploadRemoteSettingStatistics(false, mFlagIsFuncitoned);
            }
        }

        int style = mPreferencesManager.getInt("KEY_WIFI_SWITCH_STYLE", 1);
        boolean isGrayTypeOld = style == 1;
        Loger.i("WIFI_SWITCH", "服务器控制是否采用旧版：" + isGrayTypeOld);
        mFlagIsFuncitoned = (mFlagIsFuncitoned && isGrayTypeOld);

        if (mFlagIsFuncitoned) {
            Loger.i("WIFI_SWITCH", "打开功能");
            openDetector();
        } else {
            Loger.i("WIFI_SWITCH", "关闭功能");
            closeDetector();
        }
    }

    private boolean getRemoteSetting() {
        return mPreferencesManager.getBoolean("key_wifi_switch", false);
    }

    /**
     * Subscribes to connection changes and ad callbacks, and registers the lock and unlock
     * receivers again before clearing the unregister guard.
     */
    private void openDetector() {
        mWifiApManager.addWifiConnectionListener(sInstance);
        mAdManager.setAdListener(sInstance);

        mContext.registerReceiver(mUnlockReceiver,
                new IntentFilter(Intent.ACTION_USER_PRESENT));
        mContext.registerReceiver(mLockedReceiver,
                new IntentFilter(Intent.ACTION_SCREEN_OFF));
        mFlagIsUnRegister = false;
    }

    private void closeDetector() {
        mWifiApManager.removeWifiConnectionListener(sInstance);
        mAdManager.setAdListener(null);

        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this flag keeps repeated close calls from doing that.
        if (!mFlagIsUnRegister) {
            mContext.unregisterReceiver(mLockedReceiver);
            mContext.unregisterReceiver(mUnlockReceiver);
            mFlagIsUnRegister = true;
        }
    }

    @Override
    public void connectedToWifi() {
        if (mFlagIsInit) {
            mFlagIsInit = false;
        } else {
            Loger.i("WIFI_SWITCH",
                    "连接到wifi，connectedToWifi()被调用,上传wifi连接统计");
            startScan();
        }
    }

    @Override
    public void disconnectedFromWifi() {
        Loger.i("WIFI_SWITCH", "从wifi连接断开，disconnectedFromWifi()被调用");
    }

    public int getWifiPortalCheckResult() {
        return mWifiPortalCheckResult;
    }

    /**
     * A hit is counted when checkmask ANDed with the problems equals exactly 1, or when the
     * internet bit or the security bit is set; those last two tests read mWifiProblems alone. For
     * example, with problems = 4 and a mask of 4: 4 & 4 = 4, which is not 1, but the security test
     * matches, so the method returns true.
     */
    public boolean hasProblem(int checkmask) {
        int count = 0;
        if ((checkmask & mWifiProblems) == 1) {
            count += 1;
        }
        if ((mWifiProblems & WIFI_SCAN_INTERNET_AVAILABILITY) == 2) {
            count += 1;
        }
        if ((mWifiProblems & WIFI_SCAN_WIFI_SECURITY) == 4) {
            count += 1;
        }
        return count > 0;
    }

    @Override
    public void isWifiPortal(int isPortal) {
        mWifiPortalCheckResult = isPortal;
        Loger.i("WIFI_SWITCH",
                "isWifiPortal：" + mWifiPortalCheckResult);

        if (mWifiPortalCheckResult == WifiPortalCheck.WIFI_HAS_PORTAL) {
            mWifiProblems += WIFI_SCAN_WIFI_PORTAL;
            Loger.i("WIFI_SWITCH",
                    "结果为：1、有二次连接，无法访问外网。");
        } else if (mWifiPortalCheckResult == WifiPortalCheck.WIFI_NO_INTERNET) {
            mWifiProblems += WIFI_SCAN_INTERNET_AVAILABILITY;
            Loger.i("WIFI_SWITCH", "结果为：" + "无法访问外网。");
        } else {
            Loger.i("WIFI_SWITCH",
                    "结果为：" + "1、没有二次连接。\n" +
                            "    2、可以访问外网。");
        }

        // Cipher type 1 is counted as an unencrypted network and adds the security bit, whatever
        // the portal result was.
        if (mWifiApManager.getWifiCipherType() == 1) {
            Loger.i("WIFI_SWITCH", "结果为：" + "wifi没有加密");
            mWifiProblems += WIFI_SCAN_WIFI_SECURITY;
        } else {
            Loger.i("WIFI_SWITCH", "结果为：" + "3、wifi已加密。");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiSwitchSettingChangedEvent event) {
        checkFunctioned();
    }

    @Override
    public void onAdLoaded() {
        mAdManager.hasAd();
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setCurrentStatus(int status) {
        mCurrentStatus = status;
    }

    /**
     * Scans only when the screen is unlocked, no scan is running, and the DAO allows this SSID
     * today within the remote maximum count, which defaults to 1.
     */
    public void startScan() {
        if (mFlagIsUnlock) {
            String ssid = mWifiApManager.getWifiSSID();
            int maxCount = getSSIDCount();
            if (!mFlagIsScanning && mWifiDao.isWifiCanScanNow(ssid,
                    maxCount)) {
                mFlagIsScanning = true;
                checkFloatWindowInit();
                // Records today's scan for this SSID before the window appears, so later
                // connections count against the limit.
                mWifiDao.setWifiScanToday(ssid);
                // Clears the previous scan's results, so the portal callback adds bits starting
                // from zero.
                mWifiPortalCheckResult = WifiPortalCheck.WIFI_PORTAL_UNCHECKED;
                mWifiProblems = 0;
                // Destroys any old ad before requesting a new one, so the result view is not shown
                // with an ad from an earlier scan.
                mAdManager.destroyAd();
                mAdManager.requestAd();
                mFloatWindow.show();
                mCurrentStyle = 60;
                mSSID = mWifiApManager.getWifiNameNoLimited();
                mFloatWindow.setTitle(mSSID);
                // Starts the asynchronous check; its result arrives in isWifiPortal.
                mWifiApManager.wifiPortalCheck(this);
                mCurrentStatus = 4;
                mFloatWindow.startScan();
            }
        } else {
            // While the screen is locked, the scan is only marked as pending; the unlock receiver
            // runs startScan again.
            mFlagIsWifiSwitch = true;
            Loger.i("WIFI_SWITCH",
                    "锁屏状态下不播放扫描， mFlagIsWifiSwitch = true");
        }
    }

    private int getSSIDCount() {
        return mPreferencesManager.getInt("key_wifi_switch_ssid_max_count", 1);
    }

    /**
     * Only hides the window. The scanning flag and the window object stay as they are for reuse.
     */
    public void stopScan() {
        if (mFloatWindow == null) {
            return;
        }
        mFloatWindow.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(AdClickEvent event) {
        // Only the close event from this feature's ad view (id ENTRANCE_WIFISEC) counts as a user close.
        if (event != null && event.id == AdEntry.ENTRANCE_WIFISEC) {
            mFlagIsClickClosed = true;
            stopScan();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WifiSwitchScanEndEvent event) {
        if (mFloatWindow == null) {
            return;
        }
        mCurrentStatus = 0;
        mFloatWindow.getViewScan().stopScan();
        switch (event.mResult) {
            case WIFI_SCAN_NOTHING:
                mFloatWindow.setTitle(R.string.wifi_switch_float_title_safe);

                // When an ad is ready, the window expands to the tall ad layout (400) and the
                // daily ad-show counter may increase. An unencrypted network still switches the
                // title and icon to the risk state.
                if (mAdManager.hasAd()) {
                    expendWindow(400);
                    mCurrentStyle = 400;
                    saveShowCount();
                    mFloatWindow.setStatus(R.string.wifi_switch_float_recommands, null);
                    if (hasProblem(WIFI_SCAN_WIFI_SECURITY)) {
                        mFloatWindow.setTitle(R.string.wifi_switch_float_title_risk);
                        mFloatWindow.setWifiIcon(R.drawable.icon_wifiswitch_wifi_wrong);
                        mFloatWindow.setStatus(R.string.wifi_scanning_result_desc_no_encryption,
                                mSSID);
                    }
                } else {
                    // Without an ad, the short layout (130) is used and its button only closes the
                    // window.
                    mCurrentStyle = 130;
                    expendWindow(130);
                    mFloatWindow.setStatus(R.string.wifi_switch_float_enjoy, null);
                    mFloatWindow.getConfirmButton().setText(R.string.apk_monitor_dialog_btn_close);
                    mFloatWindow.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WifiSwitchDetector.this.stopScan();
                        }
                    });
                }
                // This runs after the branch above, so it replaces the warning icon set there for
                // an unencrypted network.
                mFloatWindow.setWifiIcon(R.drawable.icon_wifiswitch_wifi_right);
                break;
            case WIFI_SCAN_WIFI_PORTAL:
            // Both portal and no-internet results share one layout, whose button opens the system
            // Wi-Fi settings in a new task and closes the window.
            case WIFI_SCAN_INTERNET_AVAILABILITY:
                mFloatWindow.getConfirmButton().setText(R.string.wifi_scanning_result_select_wifi);
                mFloatWindow.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                        wifiSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(wifiSettingsIntent);
                        WifiSwitchDetector.this.stopScan();
                    }
                });
                expendWindow(130);
                mCurrentStyle = 130;
                mFloatWindow.setTitle(R.string.wifi_switch_float_title_risk);
                mFloatWindow.setWifiIcon(R.drawable.icon_wifiswitch_wifi_wrong);
                // For example, a 20-character name becomes its first 15 characters followed by
                // "...".
                if (mSSID.length() > 15) {
                    mSSID = mSSID.substring(0, 15) + "...";
                }
                mFloatWindow.setStatus(R.string.wifi_scanning_result_desc_need_portal, mSSID);
                break;
            // Any other result code only gets the shared steps below: the spinner is hidden and
            // scanning is cleared.
            default:
                break;
        }
        mFloatWindow.getLoadingIcon().setVisibility(View.GONE);
        mFlagIsScanning = false;
    }

    private void expendWindow(int minHeight) {
        if (mFloatWindow == null) {
            return;
        }
        mFloatWindow.expand(500, minHeight);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnAdClickEvent event) {
        Loger.i("WIFI_SWITCH",
                "收到event，entrance：" + event.getEntrance());
        // ENTRANCE_WIFISWITCH identifies clicks on this feature's ad.
        if (event.getEntrance() == AdEntry.ENTRANCE_WIFISWITCH) {
            Loger.i("WIFI_SWITCH", "广告被点击");

            // Restarting the show count from 0 here means the guide needs three new daily showings
            // after an ad click.
            if (!mPreferencesManager.getBoolean("KEY_WIFI_SWITCH_IS_SHOWN_GUIDE", false)) {
                Loger.i("WIFI_SWITCH", "广告被点击，" +
                        "重置引导判断数据");
                mPreferencesManager.commitLong("KEY_WIFI_SWITCH_LAST_SHOWN_AD_TIME",
                        System.currentTimeMillis());
                mPreferencesManager.commitInt("KEY_WIFI_SWITCH_SHOW_AD_COUNT", 0);
            }
            stopScan();
            BindAdHelper.helpAppCenterClickStaticstic(mContext,
                    (IAdWrapper) WifiSwitchAdManager.getInstance().getAds().get(0));
            WifiSwitchAdManager.getInstance().destroyAd();
        }
    }

    /**
     * Counts at most one ad showing per 24 hours. For example, with no stored time (0) the
     * interval is huge, so the count rises to 1; ten hours later the interval is 10, so nothing is
     * saved.
     */
    private void saveShowCount() {
        long lastShownTime = mPreferencesManager.getLong("KEY_WIFI_SWITCH_LAST_SHOWN_AD_TIME", 0);
        int count = mPreferencesManager.getInt("KEY_WIFI_SWITCH_SHOW_AD_COUNT", 0);
        long now = System.currentTimeMillis();
        if (getHourInterval(now, lastShownTime) >= 24) {
            mPreferencesManager.commitLong("KEY_WIFI_SWITCH_LAST_SHOWN_AD_TIME", now);
            count++;
            mPreferencesManager.commitInt("KEY_WIFI_SWITCH_SHOW_AD_COUNT", count);
            Loger.i("WIFI_SWITCH",
                    "保存弹出广告记录--上一次弹出时间：" + now);
            Loger.i("WIFI_SWITCH", "保存弹出广告记录--弹出次数：" + count);
        } else {
            Loger.i("WIFI_SWITCH",
                    "不满足条件，不保存广告弹出记录,上一次弹出时间：" + now);
        }
    }

    /**
     * Integer division rounds down, so 23 hours and 59 minutes gives 23 and does not reach the
     * 24-hour limit.
     */
    private long getHourInterval(long now, long lastShown) {
        return (now - lastShown) / TimeConstant.HOUR;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
        Loger.w("WIFI_SWITCH", "接收到付费检测完毕广播");
        checkFunctioned();
    }

    /**
     * Returns early when today's date is unavailable or already stored, so the stored date is
     * written at most once per day.
     */
    private void uploadRemoteSettingStatistics(boolean isFromLocal, boolean isOpen) {
        String updateTime = mPreferencesManager.getString
                ("key_wifi_switch_upload_date", null);
        String today = TimeUtils.getTodayDate();
        if (today == null || today.equals(updateTime)) {
            return;
        }

        mPreferencesManager.commitString("key_wifi_switch_upload_date", today);

    }

    public void statistics(String id, String remark) {

    }

    /**
     * On unlock, marks the screen as usable and runs a scan that was deferred while the screen was
     * locked.
     */
    public class WifiSwitchUnlockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Loger.i("WIFI_SWITCH",
                    "接收到解锁广播，mFlagIsUnlock = true");
            mFlagIsUnlock = true;
            if (mFlagIsWifiSwitch) {
                Loger.i("WIFI_SWITCH",
                        "接收到解锁广播，再次开启扫描，mFlagIsWifiSwitch = false");
                // The pending flag is cleared before calling startScan; if the screen is still
                // marked locked there, startScan sets it again.
                mFlagIsWifiSwitch = false;
                startScan();
            }
        }
    }

    /**
     * From screen-off until the next unlock, startScan defers scans instead of showing the window.
     */
    public class WifiSwitchLockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Loger.i("WIFI_SWITCH",
                    "接收到锁屏广播，mFlagIsUnlock = false");
            mFlagIsUnlock = false;
        }
    }

    /**
     * The guide appears only if the user closed the ad layout (style 400), the remote guide switch
     * is on (default true), the guide has not been shown, and at least three daily ad showings
     * were counted.
     */
    private void isNeedCloseGuide() {
        Loger.i("WIFI_SWITCH",
                "=======================================================================================");
        Loger.i("WIFI_SWITCH",
                "是否由悬浮窗由点击关闭按钮关闭：" + mFlagIsClickClosed + "," +
                        "且是来自于展示广告的关闭按钮:" + (mCurrentStyle == 400));
        if (mFlagIsClickClosed && (mCurrentStyle == 400)) {
            // Consumed here, so a later automatic dismissal does not count as a user close.
            mFlagIsClickClosed = false;

            boolean isOpen = mPreferencesManager.getBoolean("key_wifi_switch_guide", true);
            Loger.i("WIFI_SWITCH", "是否开启引导服务器控制：" + isOpen);

            if (isOpen) {
                boolean isShownWifiSwitchGuide = mPreferencesManager.getBoolean
                        ("KEY_WIFI_SWITCH_IS_SHOWN_GUIDE", false);
                Loger.i("WIFI_SWITCH", "是" +
                        "已经显示过引导：" + isShownWifiSwitchGuide);

                if (!isShownWifiSwitchGuide) {
                    int count = mPreferencesManager.getInt("KEY_WIFI_SWITCH_SHOW_AD_COUNT", 0);
                    Loger.i("WIFI_SWITCH",
                            "广告弹出记录（每24小时只记录一次）：" + count);
                    if (count >= 3) {
                        Loger.i("WIFI_SWITCH",
                                "满足弹出>=3次,弹出引导");
                        // The shown flag is saved before the dialog opens, so the guide appears at
                        // most once.
                        mPreferencesManager.commitBoolean
                                ("KEY_WIFI_SWITCH_IS_SHOWN_GUIDE", true);
                        showGuideDialog();
                    }
                }
            }
        }
        Loger.i("WIFI_SWITCH",
                "=======================================================================================");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an activity.
     */
    private void showGuideDialog() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, WifiSwitchDialogActivity.class);
        mContext.startActivity(intent);
    }
}
