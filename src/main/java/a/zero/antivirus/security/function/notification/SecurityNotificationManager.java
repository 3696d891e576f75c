/*
 * Posts and cancels app notifications through the system NotificationManager, mostly for
 * ReportBill objects that supply their own id and Notification. The first construction of the
 * singleton also registers a NotificationLimitBroadcast receiver on the application context and
 * creates the battery bills, the low-power one only when the battery saver preference is on.
 */
package a.zero.antivirus.security.function.notification;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.batterysaver.notification.CpuBill;
import a.zero.antivirus.security.function.batterysaver.notification.LowPowerBill;
import a.zero.antivirus.security.function.batterysaver.notification.NotificationLimitBroadcast;
import a.zero.antivirus.security.function.notification.notificationbox.bill.ReportBill;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class SecurityNotificationManager {
    public static final int UNKNOWN = 0;

    private CpuBill mCpuBill;
    private LowPowerBill mLowPowerBill;
    private Context mContext;
    private NotificationManager mManager;
    private SharedPreferencesManager mPreferencesManager;
    private static SecurityNotificationManager sInstance;

    private SecurityNotificationManager() {
        mContext = MainApplication.getAppContext();

        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registered with the application context; this class never unregisters it.
        mContext.registerReceiver(new NotificationLimitBroadcast(),
                NotificationLimitBroadcast.getIntentFilter());

        //根据设置来初始化耗电账单
        mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();

        // An unset preference counts as on, so LowPowerBill is created by default. When the switch
        // is off this field stays null, while CpuBill is always created.
        if (mPreferencesManager.getBoolean("key_battery_saver_switch", true)) {
            mLowPowerBill = new LowPowerBill();
        }
        mCpuBill = new CpuBill();

        Loger.d("NotificationBoxService", "SecurityNotificationManager初始化：" + (mManager != null));
    }

    /**
     * Synchronized lazy creation, so the constructor, and with it the receiver registration, runs
     * only once per instance.
     */
    public static synchronized SecurityNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new SecurityNotificationManager();
        }
        return sInstance;
    }

    public void cancelNotification(int id) {
        mManager.cancel(id);
    }

    /**
     * Runs the bill first, then posts its notification under the bill's id, and finally calls
     * onNotificationShown. The result of execute() is only logged, so the notification is posted
     * whether it returned true or false.
     */
    public void showNotification(ReportBill reportBill) {
        boolean result = reportBill.execute();

        Loger.i("NotificationBoxService", "bill id: " + reportBill.getNotificationId() +" result: " + result);

        int id = reportBill.getNotificationId();
        Notification notification = reportBill.getNotification();
        Loger.d("NotificationBoxService", "获取消息盒子通知Notification? =" + (notification != null));
        mManager.notify(id, notification);

        reportBill.onNotificationShown();
    }
}
