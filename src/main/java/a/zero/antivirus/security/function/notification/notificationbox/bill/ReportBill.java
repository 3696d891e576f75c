/*
 * Base for status-bar notification bills. Subclasses give the id, the Notification, the rules for
 * showing only on the home screen, and a business step in execute. It also keeps a lock time in
 * shared preferences under key_mem_notif_lock_millis, written by saveMemLockMillis and checked by
 * isMemLockRealse.
 */
package a.zero.antivirus.security.function.notification.notificationbox.bill;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Notification;

public abstract class ReportBill implements Comparable<ReportBill> {

    
    public static final String EXTRAS_NOTIFICTION = "extras_notification";
    
    protected SharedPreferencesManager mSpm;
    
    public ReportBill() {
        // Runs for every subclass, so each bill needs LauncherModel's preferences manager when it
        // is constructed.
        mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
    }
    
    /**
     * 获取通知id
     */
    abstract public int getNotificationId();
    /**
     * 获取Notification
     */
    abstract public Notification getNotification();
    
    /**
     * Every pair compares equal, so ordering by this ranks no bill ahead of another.
     */
    @Override
    public int compareTo(ReportBill another) {
        
        return 0;
    }
    
    /**
     * 是否在Home界面才能弹出通知栏
     */
    abstract public boolean isPopOnHomeScreen();
    
    /**
     * 当检查Home界面失败的时候，是否允许通知栏弹出
     */
    abstract public boolean isPopAllowedOnHomeScreenDetectedFailed();
    
    /**
     * 执行业务逻辑
     */
    abstract public boolean execute();
    
    /**
     * 通知栏显示后的回调，默认不做处理
     */
    public void onNotificationShown() {
        
    }
    
    protected long getMemLockMillis() {
        // Reads 0 when no lock time has been saved.
        long memLockMills = mSpm.getLong("key_mem_notif_lock_millis", 0L);
        return memLockMills;
    }
    
    /**
     * True once more than one hour has passed since the saved lock time. A missing
     * key reads as 0, which counts as released.
     */
    protected boolean isMemLockRealse() {
        long memLockMillis = getMemLockMillis();
        boolean isMemLockRelase = System.currentTimeMillis() - memLockMillis > TimeConstant.HOUR;
        Loger.d("LowPowerBill", String.format("memLockMills = %s, pass = %s", memLockMillis, isMemLockRelase));
        return isMemLockRelase;
    }
    
    protected static long getProtectIntervalTime() {
        return 10800000L;
    }
    
    protected void saveMemLockMillis() {
        // Stores the current time; isMemLockRealse then returns false until more than an hour has
        // passed, e.g. saved at 10:00, still locked at 10:59, released after 11:00.
        mSpm.commitLong("key_mem_notif_lock_millis", System.currentTimeMillis());
    }
}
