/*
 * Starts the main process by calling a long, fixed sequence of static initializers, one after
 * another on the caller's thread. Managers that later code reaches through getInstance are created
 * first, most visibly LauncherModel and BoostManager before the global data load starts. The
 * global data load then runs in the background while the remaining ad managers, receivers,
 * services and feature managers are set up. Several steps call getInstance only to create the
 * instance at startup and drop the returned object.
 */
package a.zero.antivirus.security.application;

import a.zero.antivirus.security.abtest.ABTest;
import a.zero.antivirus.security.ad.common.manager.CpuCoolerAdManager;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.buyuser.BuyChannelIntegrator;
import a.zero.antivirus.security.buyuser.BuyUserManager;
import a.zero.antivirus.security.daily.DailyRoutine;
import a.zero.antivirus.security.function.applock.AppLockAdManager;
import a.zero.antivirus.security.function.applock.AppLockNotificationGuideManager;
import a.zero.antivirus.security.function.applock.AppLockerCenter;
import a.zero.antivirus.security.function.applock.theme.ThemeManager;
import a.zero.antivirus.security.function.batterysaver.BatteryDataRunner;
import a.zero.antivirus.security.function.batterysaver.BatterySaverFinishAdManager;
import a.zero.antivirus.security.function.batterysaver.battery.SecurityBatteryManager;
import a.zero.antivirus.security.function.boost.BoostFinishAdManager;
import a.zero.antivirus.security.function.boost.BoostManager;
import a.zero.antivirus.security.function.boost.BoostNotificationListener;
import a.zero.antivirus.security.function.clean.ad.CleanAdManager;
import a.zero.antivirus.security.function.filecategory.FileCategoryManager;
import a.zero.antivirus.security.function.cpu.CpuManager;
import a.zero.antivirus.security.function.cpu.CpuProblemRecorder;
import a.zero.antivirus.security.function.cpu.CpuStateManager;
import a.zero.antivirus.security.function.cpu.CpuThiefRecorder;
import a.zero.antivirus.security.function.notification.SecurityNotificationManager;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationAdManager;
import a.zero.antivirus.security.function.safebrowse.UrlMonitorManager;
import a.zero.antivirus.security.function.safebrowse.accessibility.SecurityAccessibilityManager;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.BenchAdManager;
import a.zero.antivirus.security.function.scan.FullScanAdManager;
import a.zero.antivirus.security.function.scan.LastPageAdManager;
import a.zero.antivirus.security.function.scan.cloudscan.CloudScanUtils;
import a.zero.antivirus.security.function.scan.engine.DHExchangerKeyManager;
import a.zero.antivirus.security.function.scan.engine.ScanModeManager;
import a.zero.antivirus.security.function.scan.remind.notify.ScanAlarm;
import a.zero.antivirus.security.function.virusmonitor.VirusMonitorManager;
import a.zero.antivirus.security.function.wifi.WifiAdManager;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchAdManager;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchDetector;
import a.zero.antivirus.security.home.MainActivityHelper;
import a.zero.antivirus.security.receiver.GlobalBroadcastReceiver;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.app.Application;

public class ApplicationInitHelper {

    /**
     * 初始化主进程功能
     */
    public static void initMainFunction(final Application application) {

        // BasicSDKHelper.initStatistics has an empty body, so this first step has no effect.
        BasicSDKHelper.initStatistics(application);

        BuyChannelIntegrator.init(application, true, false);

        DHExchangerKeyManager.initSingleton();

        // 初始化应用管理器
        AppManager.initSingleton(application);

        ScanModeManager.init();

        ABTest.initSingleton(application);

        AppStateManager.initSingleton(application);

        // Must come before every LauncherModel.getInstance() call below. LauncherModel.getInstance
        // returns null until initSingleton has run.
        LauncherModel.initSingleton(application);

        BuyUserManager.initSingleton(application);

        //初始化 boost
        BoostManager.initSingleton(application);

        //将gpOutOfDate设置为1
        LauncherModel.getInstance().getSharedPreferencesManager().commitInt("key_gp_out_of_data", 1);

        CpuStateManager.initSingleton(application);

        // This has to follow two earlier steps. The load task calls BoostManager.getInstance(), so
        // BoostManager.initSingleton must already have run. The done callback reads
        // key_gp_out_of_data with a default of -1 and starts its extra task only when it gets -1,
        // so the key write above must already have happened. From here on, the load runs alongside
        // the initializers below.
        LauncherModel.getInstance().startLoadGlobalData();

        GlobalBroadcastReceiver.initSingleton(application);

        // Called only so the instance is created now. The returned object is not kept.
        CleanAdManager.getInstance(application);

        FileCategoryManager.initSingleton(application);

        MainActivityHelper.getInstance();

        DrawUtil.resetDensity(application);

        CpuManager.getInstance(application);

        CpuProblemRecorder.getInstance(application);

        CpuThiefRecorder.getInstance(application);

        ThemeManager.initSingleton(application);

        // The center is obtained first, and setEnable(true) is called only when it reports it was
        // already initialized. Otherwise its enabled state is left as it is.
        AppLockerCenter.getInstance();
        //如果已初始化，就设置为可用
        if (AppLockerCenter.getInstance().isAppLockerInitialed()) {
            AppLockerCenter.getInstance().setEnable(true);
        }

        AppLockNotificationGuideManager.getInstance(application);

        // 云扫描预加载本地应用
        CloudScanUtils.prepopulateApk();

        LastPageAdManager.initSingleton(application);

        AppLockAdManager.initSingleton(application);

        FullScanAdManager.initSingleton(application);

        WifiAdManager.initSingleton(application);

        WifiSwitchAdManager.initSingleton(application);

        NotificationAdManager.initSingleton(application);

        BoostFinishAdManager.initSingleton(application);

        BatterySaverFinishAdManager.initSingleton(application);

        CpuCoolerAdManager.initSingleton(application);

        BenchAdManager.initSingleton(application);

        VirusMonitorManager.getInstance();

        // CommerceSDKHelper.initChargeLocker has an empty body, so this call does nothing.
        CommerceSDKHelper.initChargeLocker(application);

        GuardService.startServiceAtApplication(application);
        UrlMonitorManager.getsInstance();
        SecurityAccessibilityManager.initSingleton(application);
        WifiSwitchDetector.getInstance().checkFunctioned();
        ScanAlarm.getInstance(application);
        BoostNotificationListener.getInstance(application);

        //初始化电池节省模块内部数据
        BatteryDataRunner.getInstance().init(application);
        //初始化电池节省
        SecurityBatteryManager.initSingleton(application);

        //初始化通知模块
        SecurityNotificationManager.getInstance();

        //初始化每日例行任务
        DailyRoutine.getInstance(application);

        //初始化来电拦截功能
        NumberBlockSDKHelper.initSDK(application);

    }

}
