/*
 * Decides on each screen-on event whether to show a memory boost notification, and shows it when
 * the limits allow. Setup waits for the ad manager to initialize, then subscribes to screen events
 * and loads the pop interval and daily limit from shared preferences, using the remote values for
 * buy or non-buy users. checkShouldPop checks, in order, a daily counter reset, network, the
 * minimum gap since the last pop, the daily pop limit and free memory, and only then calls
 * popNotification. Counters and timestamps live in shared preferences, so the limits hold across
 * process restarts.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.ad.AdManager;
import a.zero.antivirus.security.ad.event.AdManagerInitedEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.buyuser.BuyUserManager;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.function.batterysaver.BatterySaverAnalyzingActivity;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 内存加速通知
public class BoostNotificationListener {
    public static final String TAG = "MEMORY_BOOST";
    private static BoostNotificationListener sInstance;

    /**
     * Minimum gap between pops in milliseconds. updateStatus replaces it with a remote value given
     * in hours, so 6 hours remains only when that replacement is skipped.
     */
    private long mCheckPopInterval = TimeConstant.HOUR_6;//default : 6 hours
    /**
     * Pops allowed per counting day; it follows the same replacement rules as the interval, with 1
     * as the remote default.
     */
    private int mMaxPopTimesInOneDay = 2;

    private Context mContext;
    private SharedPreferencesManager mSpm;
    private SecuritySettingsManager mSettingsManager;

    /**
     * Registered only in init, after ad setup; it acts only on screen-on, and only when the user
     * setting is on.
     */
    private final Object mEventSubscriber = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ScreenOnOrOffEvent isScreenOnEvent) {
            if (isScreenOnEvent.getIsOn()) {
                Loger.d(TAG, "screen on");
                if (mSettingsManager.isMemoryBoostNotifyOn()) {
                    checkShouldPop();
                }
            }
        }

    };

    private void checkShouldPop() {
        // A new counting day starts once more than TimeConstant.DAY has passed since the last
        // reset, not at midnight, and the reset time then becomes now; the default of 0 makes the
        // first call always reset.
        long lastPopResetTime = mSpm.getLong("key_last_memory_boost_noti_pop_reset_time", 0);
        long now = System.currentTimeMillis();
        if (now - lastPopResetTime > TimeConstant.DAY) {
            Loger.d(TAG, "new day, reset today pop record to 0");
            mSpm.commitInt("key_today_memory_boost_noti_pop_times", 0);
            mSpm.commitLong("key_last_memory_boost_noti_pop_reset_time",
                    System.currentTimeMillis());
        }
        // Without network nothing is counted or shown, though the daily reset above has already
        // been applied.
        if (NetworkUtil.isNetworkOK(mContext)) {
            long lastPopTime = mSpm.getLong("key_last_memory_noti_time", 0);
            // With a 12-hour interval, a pop at 08:00 blocks further pops until after 20:00; the
            // never-popped default of 0 always passes.
            if (System.currentTimeMillis() - lastPopTime > mCheckPopInterval) {
                int todayPopTimes = mSpm.getInt("key_today_memory_boost_noti_pop_times", 0);
                // Both the daily count and the memory test must pass, and the count goes up only
                // when a notification is actually shown.
                if (todayPopTimes < mMaxPopTimesInOneDay && isFreeMemoryReachLimit()) {
                    Loger.d(TAG, "pop notification!");
                    // The count and last-pop time are committed before the notification is posted,
                    // so they are stored even if posting throws.
                    mSpm.commitInt("key_today_memory_boost_noti_pop_times",
                            mSpm.getInt("key_today_memory_boost_noti_pop_times", 0) + 1);
                    mSpm.commitLong("key_last_memory_noti_time", System.currentTimeMillis());
                    popNotification();
                }
            } else {
                Loger.d(TAG, "last pop less than " + mCheckPopInterval / TimeConstant.HOUR + "h");
            }
        } else {
            Loger.d(TAG, "no network");
        }
    }

    private BoostNotificationListener(Context context) {
        mContext = context.getApplicationContext();
        mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
        mSettingsManager = LauncherModel.getInstance().getSecuritySettingManager();
        // If the ad manager is not ready, a one-shot subscriber defers init until
        // AdManagerInitedEvent arrives, unregistering itself first so that this path runs init
        // once.
        if (AdManager.isInited()) {
            Loger.d(TAG, "global data has load");
            init();
        } else {
            MainApplication.getGlobalEventBus().register(new IOnEventMainThreadSubscriber<AdManagerInitedEvent>() {
                @Override
                @Subscribe(threadMode = ThreadMode.MAIN)
                public void onEventMainThread(AdManagerInitedEvent urlConfigInitedEvent) {
                    MainApplication.getGlobalEventBus().unregister(this);
                    init();
                }
            });
        }
    }

    private void init() {
        MainApplication.getGlobalEventBus().register(mEventSubscriber);
        // false skips the upload of remote setting statistics at startup.
        updateStatus(false);
    }

    private boolean isFreeMemoryReachLimit() {
        ProcessManager processManager = ProcessManager.getInstance(mContext);
        // The division by 1024 affects only the log; the ratio decides. For example, 1,500,000 of
        // 3,000,000 units free gives 0.5, below 0.8, so the check passes, while 2,700,000 free
        // gives 0.9 and fails.
        long f = processManager.getAvaliableMemory() / 1024;
        long t = processManager.getTotalMemory() / 1024;
        float perc = (float) f / t;
        Loger.d(TAG, "f: " + f + " t:" + t + " P: " + perc);
        return perc < 0.8f;
    }

    private void updateStatus(boolean isUpload) {
        boolean isBuyUser = BuyUserManager.getInstance().isBuyUser();
        // When the user has not toggled the setting by hand, the group's remote flag overwrites
        // the on/off setting, and the interval and limit always take the group's remote values, or
        // 12 hours and 1 pop when none are stored.
        if (!mSpm.getBoolean("key_memory_boost_notify_manual_set", false)) {
            if (isBuyUser) {
                mSettingsManager.setMemoryBoostNotifyOn(mSpm.getBoolean(
                        "key_remote_memory_boost_notify_enable_buy", false));
                // Stored in hours and turned into milliseconds: 12 becomes 43,200,000.
                mCheckPopInterval = mSpm.getInt("key_remote_memory_boost_notify_check_interval_buy",
                        12) * 60 * 60 * 1000;//hour
                mMaxPopTimesInOneDay = mSpm.getInt("key_remote_memory_boost_notify_pop_limit_buy", 1);
            } else {
                mSettingsManager.setMemoryBoostNotifyOn(mSpm.getBoolean(
                        "key_remote_memory_boost_notify_enable_non_buy", false));
                mCheckPopInterval = mSpm.getInt(
                        "key_remote_memory_boost_notify_check_interval_non_buy", 12) * 60 * 60
                        * 1000;//hour
                mMaxPopTimesInOneDay = mSpm.getInt("key_remote_memory_boost_notify_pop_limit_non_buy",
                        1);
            }
            if (isUpload) {
                uploadRemoteSettingStatistics();
            }
        } else {
            // After a manual toggle the user's on/off choice is left alone, and the group's
            // interval and limit are applied only when its remote enable flag is true; otherwise
            // the current values stay.
            if (isBuyUser) {
                if (mSpm.getBoolean("key_remote_memory_boost_notify_enable_buy", false)) {
                    mCheckPopInterval = mSpm.getInt("key_remote_memory_boost_notify_check_interval_buy",
                            12) * 60 * 60 * 1000;//hour
                    mMaxPopTimesInOneDay = mSpm.getInt("key_remote_memory_boost_notify_pop_limit_buy",
                            1);
                }
            } else {
                if (mSpm.getBoolean("key_remote_memory_boost_notify_enable_non_buy", false)) {
                    mCheckPopInterval = mSpm.getInt(
                            "key_remote_memory_boost_notify_check_interval_non_buy", 12) * 60 * 60
                            * 1000;//hour
                    mMaxPopTimesInOneDay = mSpm.getInt("key_remote_memory_boost_notify_pop_limit_non_buy",
                            1);
                }
            }
        }
        Loger.d(TAG,
                "user switch button manually: "
                        + mSpm.getBoolean("key_memory_boost_notify_manual_set", false));
        Loger.d(TAG, "isBuyUser: " + isBuyUser + " interval: " + mCheckPopInterval / TimeConstant.HOUR + "h popLimit: "
                + mMaxPopTimesInOneDay);
    }

    private void uploadRemoteSettingStatistics() {
        String uploadedDate = mSpm.getString("key_remote_memory_notify_upload_date", "");
        String currentDate = TimeUtils.getTodayDate();
        // Writes today's date at most once per date string, so repeat calls on the same day change
        // nothing; a null date is ignored.
        if (currentDate != null && !currentDate.equals(uploadedDate)) {
            mSpm.commitString("key_remote_memory_notify_upload_date", currentDate);
        }
    }

    public void popNotification() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = new Notification();
        // Auto-cancel removes the notification once it is tapped.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.when = System.currentTimeMillis();
        noti.icon = R.drawable.notification_ongoing_icon;

        RemoteViews rv_noti = new RemoteViews(mContext.getPackageName(), R.layout.notification_memory_boost);

        // The title text is set to black only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rv_noti.setTextColor(R.id.tv_noti_title, Color.BLACK);
        }

        noti.contentView = rv_noti;
        Intent intent = new Intent(mContext, BatterySaverAnalyzingActivity.class);
        intent.putExtra("entrance", 2);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity and
        // refreshes its extras on each pop.
        PendingIntent pi = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        noti.contentIntent = pi;
        // Fixed id MEMORY_BOOST, so a new pop replaces the previous notification instead of
        // stacking.
        manager.notify(NotificationConstant.MEMORY_BOOST, noti);
        statisticsNotifyPop();
    }

    private void statisticsNotifyPop() {
    }

    public static BoostNotificationListener getInstance(Context context) {
        // Lazy and not synchronized; the context matters only on the first call, and later calls
        // ignore it.
        if (sInstance == null) {
            sInstance = new BoostNotificationListener(context);
        }
        return sInstance;
    }

}
