/*
 * Starts a privacy scan automatically, either when the user leaves a browser or once an hour.
 * startMonitor picks the path. With usage-stats access it listens for foreground-app changes
 * pushed by the guard service. Without that access it registers its own broadcast receiver and
 * arms a one-shot hour alarm, which the receiver re-arms after each scan. A clean-finish
 * subscriber is registered in both cases. endMonitor undoes the event-bus registrations and the
 * receiver, and clears mAlarmManager, which is also the guard that lets the alarm path be started
 * again.
 */
package a.zero.antivirus.security.function.scan.privacyscan;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.Constants;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.IOnEventSubscriber;
import a.zero.antivirus.security.eventbus.event.OnFrontAppChangedEvent;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.event.CleanFinishEvent;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.device.Machine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivacyScanAppMonitor {
    /**
     * 一小时
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;

    private static final String ACTION_PRIVACY_ALARM = "a.zero.antivirus.security.alarm.privacy";

    /**
     * Lazily created by the synchronized getInstance, so concurrent first calls share one monitor.
     */
    public static PrivacyScanAppMonitor sInstance;
    /**
     * Package name of the last non-empty foreground app seen, read on the next change event to
     * tell which app was just left.
     */
    private String mPackageName;
    private AlarmManager mAlarmManager;
    private PrivacyScanReceiver mReceiver;
    private IOnEventMainThreadSubscriber<OnFrontAppChangedEvent> mSubscriber =
            new IOnEventMainThreadSubscriber<OnFrontAppChangedEvent>() {

                // Delivered on the main thread, so mPackageName is only read and written from that
                // thread.
                @Subscribe(threadMode = ThreadMode.MAIN)
                @Override
                public void onEventMainThread(OnFrontAppChangedEvent event) {
                    String packageName = event.getFrontAppPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        // Tests the previous front app, not the new one, so the scan fires when
                        // the user switches away from Chrome or the system browser. For example,
                        // going from the Chrome package to a launcher scans once, while opening
                        // Chrome does not.
                        if (Utils.isPacakgeBrowser(mPackageName)) {
                            ScanMaster.getInstance().startScan(Constants.SCAN_PRIVACY);
                        }
                        // Updated only for non-empty names, so an empty event keeps the last known
                        // app.
                        mPackageName = packageName;
                    }
                }
            };

    /**
     *
     * 描述：监听清理完成后自动开启隐私扫描
     */
    private IOnEventSubscriber<CleanFinishEvent> mCleanSubscriber =
            new IOnEventSubscriber<CleanFinishEvent>() {

                // Only history and search-history cleans trigger a rescan; other clean types are
                // ignored.
                @Subscribe(threadMode = ThreadMode.MAIN)
                @Override
                public void onEvent(CleanFinishEvent event) {
                    // 清理类型为 CLEAN_HISTORY 或 CLEAN_SEARCH 时重新扫描隐私
                    if (CleanFinishEvent.CLEAN_HISTORY == event.mType
                            || CleanFinishEvent.CLEAN_SEARCH == event.mType) {
                        ScanMaster.getInstance().startScan(Constants.SCAN_PRIVACY);
                    }
                }
            };

    private PrivacyScanAppMonitor() {
    }

    public synchronized static PrivacyScanAppMonitor getInstance() {
        if (null == sInstance) {
            sInstance = new PrivacyScanAppMonitor();
        }
        return sInstance;
    }

    /**
     * 描述：当前有无获取应用栈权限
     */
    private boolean hasAppStackPermission() {

        // Devices older than Lollipop have no usage-stats permission to check, so they count as
        // having access and take the event-driven path.
        boolean result = true;
        // The 5.1.1 check runs first because it is the narrower level; Lollipop 5.0 falls through
        // to its own check.
        if (Machine.HAS_SDK_5_1_1) {
            result = AppUtils.isPermissionPackageUsageStatsGrandedLollipopMr1(MainApplication
                    .getAppContext());
        } else if (Machine.HAS_SDK_LOLLIPOP) {
            result =
                    AppUtils.isPermissionPackageUsageStatsGrandedOnLollipop(MainApplication
                            .getAppContext());
        }

        return result;

    }

    /**
     * 描述：设置闹钟间隔（1个小时）
     */
    private void setAlarm() {
        long time = System.currentTimeMillis();
        Intent intent = new Intent(ACTION_PRIVACY_ALARM);
        // Request code 0 with the fixed action gives an equivalent PendingIntent on every call, so
        // each new alarm replaces the pending one instead of stacking.
        PendingIntent pendIntent = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                intent, 0);
        // 下次隐私扫描的时间为现在时间加上闹钟间隔时间
        long nextTime = time + ONE_HOUR;
        // RTC_WAKEUP with a single set call fires once, even if the device is asleep; the repeat
        // comes from the receiver calling setAlarm again.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendIntent);
    }

    /**
     * 描述：开启自定义的监听器（无权限的情况下进入）
     */
    private void startAlarmMonitor() {
        // A non-null alarm manager means the receiver is already registered, so repeated calls do
        // not register a second receiver or arm a second chain.
        if (null == mAlarmManager) {
            mAlarmManager =
                    (AlarmManager) MainApplication.getAppContext().getSystemService(
                            Context.ALARM_SERVICE);

            mReceiver = new PrivacyScanReceiver();
            MainApplication.getAppContext().registerReceiver(mReceiver,
                    new IntentFilter(ACTION_PRIVACY_ALARM));
            setAlarm();
        }

    }

    /**
     * 描述：关闭监听器、反注册eventbus
     */
    public void endMonitor() {
        if (MainApplication.getGlobalEventBus().isRegistered(mSubscriber)) {
            MainApplication.getGlobalEventBus().unregister(mSubscriber);
        }
        if (MainApplication.getGlobalEventBus().isRegistered(mCleanSubscriber)) {
            MainApplication.getGlobalEventBus().unregister(mCleanSubscriber);
        }
        // mReceiver is set only on the alarm path, so this skips unregisterReceiver when the
        // event-driven path was used.
        if (null != mReceiver) {
            MainApplication.getAppContext().unregisterReceiver(mReceiver);
            // Clearing the alarm manager lets a later startAlarmMonitor register afresh.
            mAlarmManager = null;
            mReceiver = null;
        }
    }

    /**
     * 手动开始隐私扫描
     */
    public void scanPrivacyManually() {
        ScanMaster.getInstance().startScan(Constants.SCAN_PRIVACY);
    }

    /**
     * 描述：开始监听前台应用
     */
    public void startMonitor() {

        MainApplication.getGlobalEventBus().register(mCleanSubscriber);

        // The choice between the two paths is made once per call, so a permission granted later
        // takes effect only on the next startMonitor.
        if (hasAppStackPermission()) {
            MainApplication.getGlobalEventBus().register(mSubscriber);
            // The foreground-app events come from the guard service's front monitor.
            GuardService.startGuardService(MainApplication.getAppContext(), GuardService.COMMAND_FRONT_MONITOR, null);
        } else {
            startAlarmMonitor();
        }
    }

    /**
     * Registered dynamically only while the alarm path is active; each delivery runs one scan and
     * schedules the next one an hour later.
     */
    private class PrivacyScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action in case other broadcasts reach the receiver.
            if (intent != null && ACTION_PRIVACY_ALARM.equals(intent.getAction())) {

                ScanMaster.getInstance().startScan(Constants.SCAN_PRIVACY);

                // Re-arming after the scan keeps the one-shot alarm firing about every hour.
                setAlarm();
            }
        }
    }

}
