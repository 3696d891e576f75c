/*
 * Notification ids for the app. Posting with an id already in use replaces that notification, so
 * every value here is distinct.
 */
package a.zero.antivirus.security.constant;

public class NotificationConstant {


    public static final int UNKOWN_ID = 0;
    public static final int NOTIFICATION_BOX_ID = 26;
    public static final int APK_SAFE_ID = 100;
    public static final int APK_EMPTY_ID = 101;
    public static final int APK_DANGER_ID = 22;

    public static final int REMOTE_NOTIFY_ID = 102;

    public static final int WIFI_ID = 200;

    /**
     * The two base values start ranges placed well above every fixed id here, which are all at
     * most 501.
     */
    public static final int PRIVACY_SUMMARY_BASE_ID = 1900;

    public static final int PRIVACY_BASE_ID = 900;

    /**
     * The ongoing pair uses adjacent ids, 500 and 501.
     */
    public static final int ONGOING_ID = 500;
    public static final int ONGOING_EMPTY_ID = 501;

    public static final int CPU_BILL_ID = 32;
    public static final int MEMORY_BOOST = 107;
    public static final int SALE_NOTIFY_ID = 106;
    public static final int APPLOCK_NOTIFY_ID = 105;
    /**
     * Ids 26 through 32 are packed together, so any new id must skip that run.
     */
    public static final int NOTIFICATION_BOX_RECOMMEND_ID = 27;
    public static final int NOTIFICATION_BOX_OLD_USER = 28;
    public static final int NOTIFICATION_LOW_POWER_ID = 29;
    public static final int NOTIFICATION_SCAN_REMIND_ID = 30;
    // applock 入口功能指引
    public static final int NOTIFICATION_APPLOCK_GUIDE_ID = 31;
}
