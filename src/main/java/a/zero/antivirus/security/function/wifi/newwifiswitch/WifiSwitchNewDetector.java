/*
 * Lazily created singleton that runs a speed test when the phone switches Wi-Fi networks and shows
 * the verdict in a floating window. checkFunctioned decides on or off from a user choice or stored
 * remote preferences, then adds or removes the connection listener and screen-lock receivers. A
 * connect callback calls startScan, which plays a tips animation and starts a test tagged 1001.
 * The WifiSpeedTestEndEvent then feeds confirmResult, which shows a slow, stable or no-internet
 * verdict and saves the new sample. A switch during screen lock is replayed after unlock, and a
 * result that arrives while the window is busy is retried on the window's end event.
 */
package a.zero.antivirus.security.function.wifi.newwifiswitch;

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
import a.zero.antivirus.security.function.applock.model.dao.WifiSwitchInfoDao;
import a.zero.antivirus.security.function.wifi.WifiApManager;
import a.zero.antivirus.security.function.wifi.speedtest.WifiSpeedTestEndEvent;
import a.zero.antivirus.security.function.wifi.speedtest.WifiSpeedTestUtils;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchAdManager;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchSettingChangedEvent;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiSwitchNewDetector implements WifiApManager.WifiConnectionListener{

    /**
     * Verdict codes. NULL means no verdict yet; it is reset each time a test starts.
     */
    public static final int WIFI_SPEED_TEST_RESULT_NULL = 2001;
    public static final int WIFI_SPEED_TEST_RESULT_STABLE = 2002;
    public static final int WIFI_SPEED_TEST_RESULT_SLOW = 2003;
    public static final int WIFI_SPEED_TEST_RESULT_NO_INTERNET = 2004;

    private Context mContext;
    private SharedPreferencesManager mPreferencesManager;
    private SecuritySettingsManager mSettingManager;
    private WifiSpeedTestUtils mSpeedTestTool;
    private WifiApManager mWifiApManager;
    private WifiSwitchInfoDao mDao;
    private WifiSwitchNewLockedReceiver mLockedReceiver;
    private WifiSwitchNewUnlockedReceiver mUnlockReceiver;
    private WifiSwitchNewWindow mFloatWindow;

    private static WifiSwitchNewDetector sInstance;
    private int mWifiSpeedTestResult = WIFI_SPEED_TEST_RESULT_NULL;
    /**
     * Fraction of the network's stored average speed at or below which a result counts as slow.
     * Each successful test reloads it from "remote_wifi_relative_slow_standard", with the current
     * value as the default.
     */
    private float mPercent = 0.5f;

    /**\brief 标记功能是否开启。*/
    private boolean mFlagIsFuncitoned = false;
    /**\brief 标记是否解锁屏幕，优化。 */
    private boolean mFlagIsUnlock = true;
    /**\brief 标记锁屏期间发生的wifi切换，解锁后再扫描。 */
    private boolean mFlagIsWifiSwitch = false;
    /**\brief 标识是否正在测速*/
    private boolean mFlagIsScanning = false;
    /**\brief 标识首次连接回调，用于跳过*/
    public boolean mFlagIsInit = true;
    /**\brief 标识是注销过广播*/
    private boolean mFlagIsUnRegister = false;
    /**\brief 标识测速完成是否在show*/
    private boolean mFlagIsShowingWindow = false;
    /**\brief 标识测速完成时连接是否断开*/
    private boolean mFlagIsDisconnect = false;
    /**\brief 缓存广告*/
    private IAdWrapper mAdvAdViewBean;

    /**
     * Registers on the event bus and for both screen broadcasts at once, but does not add the
     * connection listener. Only openDetector adds it, after checkFunctioned turns the feature on.
     */
    private WifiSwitchNewDetector() {
        MainApplication.getGlobalEventBus().register(this);
        mContext = MainApplication.getAppContext();
        mWifiApManager = WifiApManager.getInstance();
        mPreferencesManager = LauncherModel.getInstance()
                .getSharedPreferencesManager();
        mSettingManager = LauncherModel.getInstance().getSecuritySettingManager();
        mSpeedTestTool = WifiSpeedTestUtils.getInstance();
        mDao = LauncherModel.getInstance().getDataProvider().getWifiSwtichInfoDao();
        mUnlockReceiver = new WifiSwitchNewUnlockedReceiver();
        mLockedReceiver = new WifiSwitchNewLockedReceiver();
        mContext.registerReceiver(mUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        mContext.registerReceiver(mLockedReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        checkFloatWindowInit();
    }

    private void checkFloatWindowInit() {
        if (mFloatWindow != null) {
            return;
        }
        mFloatWindow = new WifiSwitchNewWindow();
    }

    private void closeDetector() {
        // The listener removal always runs. The receivers are unregistered only once per
        // registration, guarded by mFlagIsUnRegister, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        mWifiApManager.removeWifiConnectionListener(sInstance);
        if (!mFlagIsUnRegister) {
            mContext.unregisterReceiver(mLockedReceiver);
            mContext.unregisterReceiver(mUnlockReceiver);
            mFlagIsUnRegister = true;
        }
    }

    /**
     * Does nothing if the link dropped or a test is still running. If the floating window still
     * has content, it only sets mFlagIsShowingWindow, and the WifiSwtichNewWindowEndEvent handler
     * calls back in later with the stored disconnect flag.
     */
    private void confirmResult(boolean disconnect) {
        if (disconnect) {
            return;
        }
        if (!mSpeedTestTool.isTesting()) {
            if (!mFloatWindow.isContentViewAdded()) {
                mFlagIsShowingWindow = false;
                if (mSpeedTestTool.isTestSuccess()) {
                    mPercent = LauncherModel.getInstance().getSharedPreferencesManager().getFloat("remote_wifi_relative_slow_standard", mPercent);
                    float speed = mSpeedTestTool.getTestResultFloat();
                    Loger.i("WIFI_SWITCH", "测速成功！speed=" + speed);

                    // 获取绝对网速
                    float absoluteSpeed = LauncherModel.getInstance().getSharedPreferencesManager().getInt("remote_wifi_absolute_slow_standard", 32);
                    // 获取平均网速
                    float averageSpeed = mDao.getAverageSpeedBySSID(mWifiApManager.getWifiSSID());
                    Loger.i("WIFI_SWITCH", "averageSpeed：" + averageSpeed);
                    // With the defaults (absolute 32, percent 0.5) and a stored average of 100,
                    // speed 30 is slow by the absolute rule, 45 is slow because it is at most 50,
                    // and 60 is stable.
                    if (speed <= absoluteSpeed) {
                        mWifiSpeedTestResult = WIFI_SPEED_TEST_RESULT_SLOW;
                        Loger.i("WIFI_SWITCH", "低于绝对低速");
                        // Window types: 101 stable, 102 slow, 103 no internet. The second argument
                        // is the text to display.
                        showResult(102, mSpeedTestTool.getTestResult());
                    } else if (speed <= averageSpeed * mPercent) {
                        mWifiSpeedTestResult = WIFI_SPEED_TEST_RESULT_SLOW;
                        Loger.i("WIFI_SWITCH", "低于平均速度的" + mPercent);
                        showResult(102, mSpeedTestTool.getTestResult());
                    } else {
                        mWifiSpeedTestResult = WIFI_SPEED_TEST_RESULT_STABLE;
                        Loger.i("WIFI_SWITCH", "速度正常");
                        showResult(101, mSpeedTestTool.getTestResult());
                    }
                    // The sample is saved after the comparison, so the average used above was read
                    // before this sample was added.
                    saveNewAverageSpeed(speed);
                } else {
                    mWifiSpeedTestResult = WIFI_SPEED_TEST_RESULT_NO_INTERNET;
                    Loger.i("WIFI_SWITCH", "测速失败！result=" + mSpeedTestTool.getErrorCode());
                    showResult(103, mContext.getString(R.string.wifi_switch_status_no_internet));

                }
            } else {
                mFlagIsShowingWindow = true;
            }
        }
    }

    /**
     * 从服务器拿到开关设置
     */
    private boolean getRemoteSetting() {
        // Returns false when the key was never stored, which leaves the feature off under server
        // control.
        return mPreferencesManager.getBoolean("key_wifi_switch", false);
    }

    /**
     * Synchronized so only one instance is built. The first call also registers the receivers and
     * event bus subscriptions.
     */
    public static synchronized WifiSwitchNewDetector getsInstance() {
        if (sInstance == null) {
            sInstance = new WifiSwitchNewDetector();
        }
        return sInstance;
    }

    /**
     * 打开侦测功能
     */
    private void openDetector() {
        // Clears mFlagIsUnRegister so the next closeDetector unregisters the receivers again.
        mWifiApManager.addWifiConnectionListener(sInstance);
        mContext.registerReceiver(mUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        mContext.registerReceiver(mLockedReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        mFlagIsUnRegister = false;
    }

    /**\brief 存储新的平均速度到数据库*/
    private void saveNewAverageSpeed(float speed) {
        // Stores the sample under the current SSID, from which getAverageSpeedBySSID computes the
        // average for later comparisons.
        mDao.addSpeedResultBySSID(mWifiApManager.getWifiSSID(), speed);
    }


    /**
     * Show switch tips window.
     */
    private void showSwitchTips(AnimatorListenerAdapter listener) {
        mFloatWindow.showSwitchTips(listener);
    }

    public void checkFunctioned() {
        //使用手动设置的值
        if (mSettingManager.isWifiSwitchChangeByUser()) {
            // A choice the user made wins over all server and purchase state.
            mFlagIsFuncitoned = mSettingManager.getWifiSwitch();
        } else {
            //服务器控制
            boolean flagIsPaidUser = false;
            // Any stored value other than -1 under this key counts as a paid user, which forces
            // the feature off.
            if (mPreferencesManager.getInt("key_gp_out_of_data", -1) != -1) {
                flagIsPaidUser = true;
            }
            boolean serverControl = getRemoteSetting();
            Loger.i("NEW_WIFI_SWITCH", "服务器控制：" + serverControl + ",是否付费用户："
                    + flagIsPaidUser + ",是否买量用户：" + BuyUserManager.getInstance().isBuyUser());
            if (flagIsPaidUser) {
                mFlagIsFuncitoned = false;
            } else {
                mFlagIsFuncitoned = serverControl;
            }
            // 服务器状态同步到本地
            mSettingManager.setWifiSwitch(mFlagIsFuncitoned);
            mPreferencesManager.getString("key_remote_setting_v2", null);
        }

        //服务器控制开关时，判断是否采用旧版
        boolean isOldStyle = mPreferencesManager.getInt
                ("KEY_WIFI_SWITCH_STYLE", 1)
                == 1;
        Loger.i("NEW_WIFI_SWITCH", "服务器控制是否采用旧版：" + isOldStyle);
        // 如果采用旧版，关闭功能
        mFlagIsFuncitoned = mFlagIsFuncitoned && !isOldStyle;
        // Both event handlers call this again, so open or close can run many times over the
        // singleton's life.
        if (mFlagIsFuncitoned) {
            Loger.i("NEW_WIFI_SWITCH", "打开功能");
            openDetector();
        } else {
            Loger.i("NEW_WIFI_SWITCH", "关闭功能");
            closeDetector();
        }
    }

    @Override
    public void connectedToWifi() {
        //跳过初始化时的首次回调
        if (mFlagIsInit) {
            mFlagIsInit = false;
        } else {
            Loger.i("WIFI_SWITCH", "连接到wifi，connectedToWifi()被调用");
            startScan();
        }
    }

    @Override
    public void disconnectedFromWifi() {
        Loger.i("WIFI_SWITCH", "从wifi连接断开，disconnectedFromWifi()被调用");
        // Clearing the flag lets the next startScan begin a test even if the end event for the
        // interrupted test has not arrived.
        mFlagIsScanning = false;
    }

    public int getWifiSpeedTestResult() {
        return mWifiSpeedTestResult;
    }

    /**
     * Subcribe setting changed event.
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiSwitchSettingChangedEvent event) {
        //当设置打开或者关闭时，调用checkFunction函数。
        checkFunctioned();
    }

    public void showResult(int type, String errorCode) {
        // Tapping the window opens the result screen. FLAG_ACTIVITY_NEW_TASK is required because
        // the start comes from the application context, not an activity.
        mFloatWindow.showResult(type, errorCode, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, WifiSwtichNewResultActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Start wifi scanning.
     */
    public void startScan() {
        // While the screen is locked, it only records that a switch happened; the unlock receiver
        // then calls startScan. When unlocked, mFlagIsScanning stops a second test from starting
        // while one is running.
        if (!mFlagIsUnlock) {
            mFlagIsWifiSwitch = true;
            Loger.i("WIFI_SWITCH", "锁屏状态下不播放扫描， mFlagIsWifiSwitch = true");
        } else {
            if (!mFlagIsScanning) {
                showSwitchTips(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Tag 1001 marks the test as this detector's, so the end event handlers
                        // ignore tests started elsewhere. The flags change only if the test
                        // actually started.
                        if (mSpeedTestTool.startTest(1001)) {
                            mWifiSpeedTestResult = WIFI_SPEED_TEST_RESULT_NULL;
                            mFlagIsScanning = true;
                            Loger.i("WIFI_SWITCH", "开始测速");
                        }
                    }
                });
            }
        }

    }

    /**
     * Subscribe purchase status changed event.
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
        Loger.w("WIFI_SWITCH", "接收到付费检测完毕广播");
        checkFunctioned();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiSpeedTestEndEvent event) {
        if (mSpeedTestTool.getKeyFrom() == 1001) {
            mFlagIsScanning = false;
            Loger.i("WIFI_SWITCH", "测速结束");

            // Kept in a field so the window end handler can replay confirmResult with the same
            // disconnect state.
            mFlagIsDisconnect = event.isDisconnect();
            confirmResult(mFlagIsDisconnect);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiSwtichNewWindowEndEvent event) {
        // Acts only when confirmResult was deferred because the window was busy.
        if (mFlagIsShowingWindow) {
            mFlagIsScanning = false;
            mFlagIsShowingWindow = false;
            if (mSpeedTestTool.getKeyFrom() == 1001) {
                confirmResult(mFlagIsDisconnect);
            }
        }
    }



    /**
     * Subscribe ad click event.
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnAdClickEvent event) {

        Loger.i("WIFI_SWITCH", "收到event，entrance：" + event.getEntrance());
        // ENTRANCE_WIFISWITCH is the one this detector handles. The click is counted on the first cached
        // ad, if any, and then the ads are destroyed.
        if (event.getEntrance() == AdEntry.ENTRANCE_WIFISWITCH) {
            Loger.i("WIFI_SWITCH", "广告被点击");
            event.getAdType();
            if (WifiSwitchAdManager.getInstance().getAds() != null && WifiSwitchAdManager.getInstance().getAds().size() > 0) {
                mAdvAdViewBean = (IAdWrapper) WifiSwitchAdManager.getInstance().getAds().get(0);
            }
            // mAdvAdViewBean is never cleared, so a click when the ad list is empty still reports
            // the ad cached earlier.
            if (mAdvAdViewBean != null) {
                BindAdHelper.helpAppCenterClickStaticstic(mContext, mAdvAdViewBean);
            }
            WifiSwitchAdManager.getInstance().destroyAd();
        }
    }

    /**
     * 处理锁屏广播
     *
     */
    public class WifiSwitchNewLockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Loger.i("WIFI_SWITCH", "接收到锁屏广播，mFlagIsUnlock = false");
            // Blocks new scans until the unlock broadcast arrives. ACTION_USER_PRESENT is used for
            // unlock rather than screen-on, so the scan waits until the keyguard is dismissed.
            mFlagIsUnlock = false;
        }
    }

    /**
     * 处理解锁屏幕后的广播
     *
     */
    public class WifiSwitchNewUnlockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Loger.i("WIFI_SWITCH", "接收到解锁广播，mFlagIsUnlock = true");
            mFlagIsUnlock = true;
            // Replays a scan only if a switch was deferred during the lock. The flag is cleared
            // first so the replay cannot repeat.
            if (mFlagIsWifiSwitch) {
                Loger.i("WIFI_SWITCH", "接收到解锁广播，再次开启扫描，mFlagIsWifiSwitch = false");
                mFlagIsWifiSwitch = false;
                startScan();
            }
        }
    }

}
