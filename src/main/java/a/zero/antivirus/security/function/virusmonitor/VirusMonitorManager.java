/*
 * Watches package installs, replacements and removals, and network changes, and turns them into
 * single-app virus scans and status notifications. An added or replaced package is scanned only
 * when real-time protection is on and the package is not whitelisted, not in ZERO_APPS and not in
 * the recommended-lock list. When online, a short "empty" notification is posted and the scan
 * starts at once; when offline, the package name goes into a '#'-joined preference list that
 * startOfflineScan drains once connectivity returns. Scan results come back as
 * SingleCloudScanFinishEvent: a virus opens a dialog, posts a danger notification, raises the
 * virus count and is cached in mVirusCache, while clearNotification reverses all three.
 */
package a.zero.antivirus.security.function.virusmonitor;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.constant.PackageNameConstant;
import a.zero.antivirus.security.eventbus.IOnEventSubscriber;
import a.zero.antivirus.security.eventbus.event.PackageAddedEvent;
import a.zero.antivirus.security.eventbus.event.PackageRemovedEvent;
import a.zero.antivirus.security.eventbus.event.PackageReplacedEvent;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.cloudscan.CloudScanUtils;
import a.zero.antivirus.security.function.scan.event.SingleCloudScanFinishEvent;
import a.zero.antivirus.security.function.scan.result.AppWhiteListUtil;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.function.virusmonitor.view.NotificationClearReceiver;
import a.zero.antivirus.security.function.virusmonitor.view.TransparentActivity;
import a.zero.antivirus.security.function.virusmonitor.view.VirusDialogActivity;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.trustlook.sdk.data.AppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirusMonitorManager {
    public static final String TAG = ">>> VirusMonitorManager";
    /**
     * Intent extra key that carries the VirusBean from a danger notification to MainActivity.
     */
    public static final String DANGER_NOTIFY_EXTRA = "virus";
    /**
     * Preference key for the offline queue, stored as package names joined by '#', for example
     * "a.b#c.d".
     */
    public static final String SHARE_KEY_VIRUS = "a.zero.antivirus.security.monitor_list";
    public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Created lazily by getInstance; the constructor registers every subscriber and receiver, so
     * this happens once per process.
     */
    private static VirusMonitorManager sInstance;
    private final Context mContext;

    /**
     * Null-checked before use in saveApkInfo and startOfflineScan, so both do nothing when the
     * manager is missing.
     */
    private SharedPreferencesManager mPreferenceManager;

    //保存已经暴露的病毒信息
    private Map<String, VirusBean> mVirusCache = new HashMap<>();

    /**
     * Holds the last safe notification built; it serves only as a "one was posted before" check
     * ahead of cancelling APK_SAFE_ID.
     */
    private Notification mNotificationSafe;
    private NotificationManager mManager;
    /**
     * Holds the last empty notification; like mNotificationSafe, it only decides whether
     * APK_EMPTY_ID is cancelled before reposting.
     */
    private Notification mEmptyNotification;

    /**
     * Handles each single-app cloud scan result on the main thread. Virus results are tracked in
     * mVirusCache and the virus counter, and clean results can produce a safe notification.
     */
    private class ApkSubscriber implements IOnEventSubscriber<SingleCloudScanFinishEvent> {
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(SingleCloudScanFinishEvent event) {
            AppInfo appInfo = event.mAppInfo;
            String pkgName = appInfo.getPackageName();
            String appName = AppUtils.getAppName(mContext, pkgName);

            if (CloudScanUtils.isVirus(appInfo)) {
                // Removes any earlier danger entry for the same package first, which also
                // decrements the counter. This keeps increaseVirusNumber below balanced when the
                // package is scanned again.
                clearNotification(pkgName);
                // A random id per danger notification, so several infected packages each keep
                // their own notification, and getDangerNotification reuses it as the PendingIntent
                // request code.
                int notifyId = Math.abs(new Random().nextInt()) + NotificationConstant.APK_DANGER_ID;

                VirusBean infoBean = new VirusBean();

                infoBean.mNotifyId = notifyId;
                infoBean.mAppName = appName;
                infoBean.mPackageName = pkgName;

                infoBean.mSummary = appInfo.getSummary();
                infoBean.mVirusName = appInfo.getVirusNameInCloud();

                // Install time is the APK file's modification time, or 0 when the package can't be
                // looked up.
                infoBean.mInstalledTime = getApkInstallTime(pkgName);

                //病毒个数+1
                AppStateManager.getInstance().increaseVirusNumber();

                Intent intent = new Intent(mContext, VirusDialogActivity.class);
                intent.putExtra("extra_virus_info", infoBean);
                // NEW_TASK is required because mContext is the application context, not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                // An empty tip means no ticker; getNotification also skips the ticker for
                // non-cancelable notifications.
                mManager.notify(notifyId, getDangerNotification(mContext, infoBean, ""));

                //病毒信息缓存起来
                mVirusCache.put(pkgName, infoBean);
            } else {
                // Clean results show nothing unless the event asks for a notification.
                if (event.mSendNotification) {
                    showSafeNotification(pkgName, appName);
                }
            }
        }
    }

    private VirusMonitorManager() {
        // The application context is kept, since the singleton outlives any single Activity.
        mContext = MainApplication.getAppContext();

        mPreferenceManager = LauncherModel.getInstance().getSharedPreferencesManager();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Registration happens here, so subscribers exist only after the first getInstance call.
        initReceiver();
    }

    /**
     * 获取当前类的持有对象 线程同步的方式
     */
    public synchronized static VirusMonitorManager getInstance() {
        // Because getInstance is synchronized, concurrent first calls still build a single
        // instance and register the receivers only once.
        if (sInstance == null) {
            sInstance = new VirusMonitorManager();
        }
        return sInstance;
    }

    /**
     * Each call creates its own Timer, whose background thread cancels notiId after delayTime
     * milliseconds. The cancel therefore runs off the main thread.
     */
    private void autoDelayClearNotification(final int notiId, final long delayTime) {
        Timer timer = new Timer("clear_safe_notification");
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mManager.cancel(notiId);
            }
        };
        timer.schedule(timerTask, delayTime);
    }

    /**
     * 获取文件安装时间
     */
    private long getApkInstallTime(String pkgName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            // getApplicationInfo throws for an unknown package; the catch turns that into a return
            // value of 0.
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
            String apkPath = ai.sourceDir;
            File file = new File(apkPath);
            // File.lastModified also yields 0 if the APK path does not exist.
            return file.lastModified();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private Notification getDangerNotification(Context context, VirusBean infoBean, String
            notificationTip) {
        // Non-cancelable here means only that no ticker is set. getNotification adds
        // FLAG_AUTO_CANCEL whatever the argument.
        Notification notification = getNotification(false, notificationTip);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout
                .notification_apk_monitor_danger);
        contentView.setTextViewText(R.id.tv_noti_title, String.format(context.getResources()
                        .getString(R.string.notification_danger_title),
                infoBean.mAppName));
        contentView.setTextViewText(R.id.tv_noti_desc, context.getResources().getString(R.string
                .notification_danger_desc));
        contentView.setTextViewText(R.id.tv_noti_btn, context.getResources().getString(R.string
                .notification_danger_btn));

        notification.contentView = contentView;

        Intent intent = new Intent(context, MainActivity.class);

        intent.putExtra(DANGER_NOTIFY_EXTRA, infoBean);
        // The CLEAR_TOP and SINGLE_TOP flags are applied only above SDK 18; on older versions the
        // intent carries no launch flags.
        if (Build.VERSION.SDK_INT > 18) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // The explicit action lets MainActivity recognise an entry from a virus notification. It
        // also distinguishes this PendingIntent from other MainActivity intents, and the request
        // code keeps each danger notification's PendingIntent separate.
        intent.setAction("a.zero.antivirus.security.action.notification.virus");

        PendingIntent p_intent = PendingIntent.getActivity(context, infoBean.mNotifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = p_intent;

        // The intent variable is reused for the swipe-away broadcast.
        intent = new Intent(context, NotificationClearReceiver.class);
        // Type 1 plus the VirusBean lets NotificationClearReceiver tell a dismissed danger
        // notification apart from a safe one, which uses type 0.
        intent.putExtra("notification_key_type", 1);
        intent.putExtra("virus", infoBean);

        // Using the same mNotifyId request code keeps each notification's delete broadcast bound
        // to its own bean.
        notification.deleteIntent = PendingIntent.getBroadcast(context, infoBean.mNotifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return notification;
    }

    /**
     * Builds the cancelable, contentless layout shown while a scan runs, and remembers it for
     * showEmptyNotification's cancel check.
     */
    private Notification getEmptyNotification(Context context, String notificationTip) {
        Notification notification = getNotification(true, notificationTip);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout
                .notification_apk_monitor_empty);

        notification.contentView = contentView;

        mEmptyNotification = notification;
        return notification;
    }

    /**
     * Shared base for all three notification kinds: timestamp set to now, fixed icon, and
     * FLAG_AUTO_CANCEL always ORed in, so a tap dismisses every kind.
     */
    private Notification getNotification(boolean cancelable, String notificationTip) {
        Notification.Builder builder = new Notification.Builder(MainApplication.getAppContext());
        builder.setAutoCancel(cancelable);
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        // The ticker appears only for cancelable notifications with a non-empty tip, which here
        // means the empty and safe ones.
        if (!TextUtils.isEmpty(notificationTip) && cancelable) {
            notification.tickerText = notificationTip;
        }
        notification.icon = R.drawable.notification_toggle_silver_icon;
        return notification;
    }

    /**
     * Builds the clean-result notification. Tapping it opens TransparentActivity with the package
     * name, and swiping it sends a type-0 broadcast.
     */
    private Notification getSafeNotification(Context context, String pkgName, String appName,
                                             String notificationTip) {
        Notification notification = getNotification(true, notificationTip);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout
                .notification_apk_monitor_safe);
        String title = String.format(context.getResources().getString(R.string
                .notification_safe_desc), appName);
        String content = context.getResources().getString(
                R.string.notification_safe_title_format,
                context.getResources().getString(R.string.app_name));
        contentView.setTextViewText(R.id.tv_noti_title, title);
        contentView.setTextViewText(R.id.tv_noti_desc, content);
        // The title is forced to black only from SDK 21 on, leaving the older layouts' default
        // color.
        if (Build.VERSION.SDK_INT >= 21) {
            contentView.setTextColor(R.id.tv_noti_title, Color.BLACK);
        }
        contentView.setTextViewText(R.id.tv_noti_btn, context.getResources().getString(R.string
                .notification_safe_btn));

        notification.contentView = contentView;

        Intent intent = new Intent(context, TransparentActivity.class);
        intent.setAction("a.zero.antivirus.security.action.notification.safeopen");
        intent.putExtra("extra_key_package_name", pkgName);

        // Request code 0 with FLAG_UPDATE_CURRENT means every safe notification shares one
        // PendingIntent whose extras are replaced. This matches the single APK_SAFE_ID slot, where
        // only the latest package counts.
        PendingIntent p_intent = PendingIntent.getActivity(context, 0, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        notification.contentIntent = p_intent;

        intent = new Intent(context, NotificationClearReceiver.class);
        intent.putExtra("notification_key_type", 0);
        // The delete intent carries no bean and uses flags 0, so an existing matching
        // PendingIntent is reused as is.
        notification.deleteIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        mNotificationSafe = notification;
        return notification;
    }

    private void initReceiver() {
        // 接收apk接收的broadcast
        MainApplication.getGlobalEventBus().register(new ApkSubscriber());
        // Added and replaced packages take the same path through onAppAddOrUpdate.
        MainApplication.getGlobalEventBus().register(new IOnEventSubscriber<PackageAddedEvent>() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            @Override
            public void onEvent(PackageAddedEvent event) {
                onAppAddOrUpdate(event.getPackageName());
            }
        });
        MainApplication.getGlobalEventBus().register(new IOnEventSubscriber<PackageReplacedEvent>() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            @Override
            public void onEvent(PackageReplacedEvent event) {
                onAppAddOrUpdate(event.getPackageName());
            }
        });
        // On removal the danger notification and counter are cleared only if protection is on and
        // the package isn't whitelisted. Otherwise the cache entry stays.
        MainApplication.getGlobalEventBus().register(new IOnEventSubscriber<PackageRemovedEvent>() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            @Override
            public void onEvent(PackageRemovedEvent event) {
                String pkgName = event.getPackageName();
                if (!TextUtils.isEmpty(pkgName)) {
                    SecuritySettingsManager securitySettingsManager = LauncherModel
                            .getInstance().getSecuritySettingManager();
                    boolean inWhiteList = AppWhiteListUtil.isInWhiteList
                            (MainApplication.getAppContext(), pkgName);
                    if (securitySettingsManager.isOpenRealTimeProtection() && !inWhiteList) {
                        clearNotification(pkgName);
                    }
                }
            }
        });

        // 接收网络变化的broadcast
        MainApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // With no active network, getActiveNetworkInfo returns null, which counts as
                // disconnected.
                boolean isNetConnected = networkInfo != null && networkInfo.isConnected();
                if (isNetConnected) {
                    // Runs on every connected broadcast. Repeats cost little, because
                    // startOfflineScan empties the queue after each pass.
                    startOfflineScan();
                }
            }
        }, new IntentFilter(ACTION_CONNECTIVITY_CHANGE));
    }

    /**
     * Uses the same connectivity test as the broadcast receiver, here to decide between an
     * immediate scan and queueing.
     */
    private boolean isConnectedNetwork() {
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isNetConnected = networkInfo != null && networkInfo.isConnected();
        return isNetConnected;
    }

    /**
     * Whitelist and Zero-app checks run right away. The recommended-lock check and the protection
     * setting are read inside the asynchronous callback, so the setting is taken at callback time.
     */
    private void onAppAddOrUpdate(final String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            SecuritySettingsManager securitySettingsManager = LauncherModel.getInstance()
                    .getSecuritySettingManager();
            boolean inWhiteList = AppWhiteListUtil.isInWhiteList(MainApplication.getAppContext(),
                    pkgName);
            boolean isZeroApp = PackageNameConstant.ZERO_APPS.contains(pkgName);
            Loger.i(TAG, "应用是否在白名单里：" + inWhiteList + " 是否是Zero的应用：" + isZeroApp);
            AppLockerDataManager.getInstance().getRecommendLockerData(
                    new BaseOnAppLockerDataListener() {
                        @Override
                        public void onGetRecommendLockerData(List<LockerItem> data) {
                            boolean isRecommend = false;
                            // Exact package-name match; an empty list leaves isRecommend false, so
                            // the scan can still start.
                            for (LockerItem item : data) {
                                if (item.getPackageName().equals(pkgName)) {
                                    isRecommend = true;
                                    break;
                                }
                            }
                            Loger.i(TAG, "应用是否在推荐加锁的列表里：" + isRecommend);
                            if (securitySettingsManager.isOpenRealTimeProtection() &&
                                    !inWhiteList && !isZeroApp && !isRecommend) {
                                Loger.i(TAG, "开启了实时防护，且用户不在白名单里，不是zero的应用，不是推荐加锁的应用，此时弹出病毒扫描");
                                startScan(pkgName);
                            }
                        }
                    });
        }
    }

    /**
     * Appends pkgName to the offline queue unless it is whitelisted or already present. For
     * example, "a.b" plus "c.d" gives "a.b#c.d", and saving "a.b" again writes nothing.
     */
    private void saveApkInfo(String pkgName) {
        if (AppWhiteListUtil.isInWhiteList(mContext, pkgName)) {
            return;
        }

        if (mPreferenceManager != null) {
            String pkgList = mPreferenceManager.getString(SHARE_KEY_VIRUS, "");
            boolean isNew = true;
            if (!TextUtils.isEmpty(pkgList)) {
                String[] pkgArray = pkgList.split("#");
                for (String item : pkgArray) {
                    // Whole-entry comparison after the split, so a name that is only a prefix of a
                    // queued one is still treated as new.
                    if (item.equals(pkgName)) {
                        isNew = false;
                        break;
                    }
                }
                if (isNew) {
                    pkgList = pkgList + "#" + pkgName;
                }
            } else {
                pkgList = pkgName;
            }

            // The preference is written only when the list actually changed.
            if (isNew) {
                mPreferenceManager.commitString(SHARE_KEY_VIRUS, pkgList);
            }
        }
    }

    /**
     * 显示空通知
     */
    private void showEmptyNotification(String appName) {
        // Fixed id APK_EMPTY_ID is shared by every empty notification, so a new scan first removes
        // the previous one before reposting.
        if (mEmptyNotification != null) {
            // APK_EMPTY_ID is cancelled only if an empty notification was built earlier in this
            // process.
            mManager.cancel(NotificationConstant.APK_EMPTY_ID);
        }

        // The tip becomes the ticker text, since the empty notification is cancelable.
        Notification notification = getEmptyNotification(
                mContext, String.format(
                        mContext.getString(R.string.notification_tick_before_format, mContext
                                .getString(R.string.app_name)), appName));
        mManager.notify(NotificationConstant.APK_EMPTY_ID, notification);
        // The empty notification is removed after TimeConstant.SECOND milliseconds, whether or not
        // the scan has finished.
        autoDelayClearNotification(NotificationConstant.APK_EMPTY_ID, TimeConstant.SECOND);
    }

    /**
     * 显示安全通知
     */
    private void showSafeNotification(String pkgName, String appName) {

        // Fixed id APK_SAFE_ID is shared by all safe notifications, so only the latest clean result
        // is shown.
        if (mNotificationSafe != null) {
            mManager.cancel(NotificationConstant.APK_SAFE_ID);
        }

        Notification notification = getSafeNotification(
                mContext, pkgName, appName, String.format(mContext.getResources().getString(R
                        .string.notification_tick_safe), appName));
        // One APK_SAFE_ID slot, so a newer clean result replaces the older one.
        mManager.notify(NotificationConstant.APK_SAFE_ID, notification);
        // Safe results stay up for TimeConstant.MINUTE milliseconds before the timer cancels them.
        autoDelayClearNotification(NotificationConstant.APK_SAFE_ID, TimeConstant.MINUTE);
    }

    /**
     * Does nothing for packages not in mVirusCache, so repeated calls never decrement the counter
     * twice for one detection.
     */
    public void clearNotification(String pkgName) {
        VirusBean virusBean = mVirusCache.get(pkgName);
        if (virusBean != null) {
            mManager.cancel(virusBean.mNotifyId);
            AppStateManager.getInstance().decreaseVirusNumber();
            mVirusCache.remove(pkgName);
        }
    }

    /**
     * Rescans every queued package that is still installed and not whitelisted, then empties the
     * queue. Skipped packages are dropped rather than kept for later.
     */
    public void startOfflineScan() {
        if (mPreferenceManager != null) {
            final String monitorList = mPreferenceManager.getString(SHARE_KEY_VIRUS, "");
            if (!TextUtils.isEmpty(monitorList)) {
                Context context = mContext;

                String[] pkgArray = monitorList.split("#");
                for (String pkgName : pkgArray) {
                    if (!AppWhiteListUtil.isInWhiteList(context, pkgName)) {
                        if (AppUtils.isAppExist(context, pkgName)) {
                            PackageInfo packageInfo = AppUtils.getAppPackageInfo
                                    (context, pkgName);
                            // Offline-queued scans pass false, unlike the online path in
                            // startScan, which passes true.
                            ScanMaster.getInstance().scanSingleApp(packageInfo, false);
                        }
                    }
                }

                // Clearing after the loop means a package queued while this loop runs would be
                // lost.
                mPreferenceManager.commitString(SHARE_KEY_VIRUS, "");
            }
        }
    }

    /**
     * 开始查毒操作
     *
     * @param pkgName 待查毒的包名
     */
    public void startScan(String pkgName) {
        // Only null is rejected here; onAppAddOrUpdate already filters empty names.
        if (pkgName == null) {
            return;
        }

        if (isConnectedNetwork()) {
            // 如果当前有网络
            showEmptyNotification(AppUtils.getAppName(mContext, pkgName));
            PackageInfo packageInfo = AppUtils.getAppPackageInfo(mContext, pkgName);
            ScanMaster.getInstance().scanSingleApp(packageInfo, true);
        } else {
            // Offline: the package is queued for the next connectivity broadcast instead of
            // scanned.
            saveApkInfo(pkgName);
        }
    }

    /**
     * Scans directly with the flag false, bypassing the protection, whitelist and network checks
     * of the other overload.
     */
    public void startScan(PackageInfo packageInfo) {
        ScanMaster.getInstance().scanSingleApp(packageInfo, false);
    }
}
