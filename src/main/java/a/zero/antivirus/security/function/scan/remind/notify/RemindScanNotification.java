/*
 * Builds the custom scan-reminder notification and picks its texts, images and tap target from the
 * reminder type given to the constructor. The constructor stores the application context, marks
 * the reminder as a background scan and calls initNotifyData. initNotifyData fills the title,
 * subtitle, confirm text and drawable fields, and getNotification later reads those fields to fill
 * a RemoteViews layout. Whether a tap sends a broadcast or goes through GuardService depends on
 * mIsScanBackGround, which initNotifyData clears for deep-scan and unknown types.
 * remindScanStatistaics is static and only writes log lines, once for each notification built.
 */
package a.zero.antivirus.security.function.scan.remind.notify;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.function.notification.notificationbox.bill.ReportBill;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.service.TransitHelper;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Builds the scan-reminder notification for one of four types: REMIND_SCAN_TYPE_DAYS (days since
 * last scan), REMIND_SCAN_TYPE_VIRUS, REMIND_SCAN_TYPE_BROWSER and REMIND_SCAN_TYPE_DEEPSCAN. Any
 * other type is handled as REMIND_SCAN_TYPE_DEEPSCAN.
 */
public class RemindScanNotification extends ReportBill {
    private static final String TAG = "RemindScanNotification";

    /**
     * Holds the application context taken from the constructor's argument, not the caller's own
     * context.
     */
    private Context mContext;
    /**
     * Compared against the RemindScanFloatWindow constants; it chooses the texts, the tap target
     * and the layout.
     */
    private int mNotificationType = 0;
    private String mTitle = "";
    private String mSubTitle = "";
    private String mConfirmBtn = "";
    private int mBgId = 0;
    private int mImgId = 0;
    /**
     * Last notification built by getNotification; each call replaces it.
     */
    private Notification mNotification;
    /**
     * When true a tap sends a background-scan broadcast, and when false it goes to the main screen
     * through GuardService. It must be set before initNotifyData runs, because that method reads
     * it to pick the confirm text.
     */
    private boolean mIsScanBackGround = false;

    /**
     * The background flag is set before initNotifyData runs, so types REMIND_SCAN_TYPE_DAYS to
     * REMIND_SCAN_TYPE_BROWSER always get the background confirm text here. Only
     * REMIND_SCAN_TYPE_DEEPSCAN and unknown types clear the flag again.
     */
    public RemindScanNotification(Context context, int type) {
        mContext = context.getApplicationContext();
        mNotificationType = type;
        mIsScanBackGround = true;
        initNotifyData();
    }

    /**
     * Returns the day count TimeUtils.calcDifferenceDaysCeil gives from the last scan time to now.
     * When no scan is stored (value 0) it counts from the first app start instead, and with
     * neither stored it returns 3. The result fills the days title.
     */
    private int getLastScanTime() {
        int dayTimes = 0;
        final SharedPreferencesManager spManager = LauncherModel.getInstance().getSharedPreferencesManager();
        final long lastScanTime = spManager.getLong("main_screen_last_scan_time", 0);
        final long firstStartAppTime = spManager.getLong("key_first_start_app_time", 0);
        final long now = System.currentTimeMillis();
        try {
            if (lastScanTime != 0) {
                dayTimes = TimeUtils.calcDifferenceDaysCeil(lastScanTime, now);
            } else if (firstStartAppTime != 0) {
                dayTimes = TimeUtils.calcDifferenceDaysCeil(firstStartAppTime, now);
            } else {
                dayTimes = 3;
            }
        } catch (Exception e) {
        }
        return dayTimes;
    }

    private void initNotifyData() {
        // Each known type fills all five display fields. The three background-capable types pick
        // their confirm text from mIsScanBackGround, while the deep-scan branch forces the flag to
        // false first.
        switch (mNotificationType) {
            case RemindScanFloatWindow.REMIND_SCAN_TYPE_VIRUS:
                if (mIsScanBackGround) {
                    mConfirmBtn = mContext.getResources().getString(R.string.remind_scan_confrim_scan_background);
                } else {
                    mConfirmBtn = mContext.getResources().getString(R.string.remind_scan_confrim_scan_Now);
                }
                mTitle = mContext.getResources().getString(R.string.remind_scan_title_virus);
                mSubTitle = mContext.getResources().getString(R.string.remind_scan_desc_virus);
                mBgId = R.drawable.remind_scan_bg_yellow;
                mImgId = R.drawable.ic_remind_scan_virus;
                break;
            case RemindScanFloatWindow.REMIND_SCAN_TYPE_DAYS:
                if (mIsScanBackGround) {
                    mConfirmBtn = mContext.getResources().getString(R.string.remind_scan_confrim_scan_background);
                } else {
                    mConfirmBtn = mContext.getResources().getString(R.string.remind_scan_confrim_scan_Now);
                }
                // The day count is passed as the format argument of the title string resource.
                mTitle = mContext.getResources().getString(R.string.remind_scan_title_days,
                        getLastScanTime());
                mSubTitle = mContext.getResources().getString(R.string.remind_scan_desc_days);
                mBgId = R.drawable.remind_scan_bg_red;
                mImgId = R.drawable.ic_remind_scan_days;
                break;
            case RemindScanFloatWindow.REMIND_SCAN_TYPE_BROWSER:
                if (mIsScanBackGround) {
                    mConfirmBtn = mContext.getResources().getString(R.string.remind_scan_confrim_scan_background);
                } else {
                    // The browser reminder's foreground button uses the clean-now text instead of
                    // scan-now.
                    mConfirmBtn = mContext.getResources().getString(R.string.remind_scan_confrim_clean_Now);
                }
                mTitle = mContext.getResources().getString(R.string.remind_scan_title_browser);
                mSubTitle = mContext.getResources().getString(R.string.remind_scan_desc_browser);
                mBgId = R.drawable.remind_scan_bg_yellow;
                mImgId = R.drawable.ic_remind_scan_browser;
                break;
            case RemindScanFloatWindow.REMIND_SCAN_TYPE_DEEPSCAN:
            // Unknown types fall through to this branch too, so they render as deep scan and open
            // the main screen rather than scanning in the background.
            default:
                mIsScanBackGround = false;
                mTitle = mContext.getResources().getString(R.string.remind_scan_title_deepscan);
                mSubTitle = mContext.getResources().getString(R.string.remind_scan_desc_deepscan);
                mConfirmBtn = mContext.getResources().getString(R.string.remind_scan_confrim_scan_Now);
                mBgId = R.drawable.remind_scan_bg_yellow;
                mImgId = R.drawable.ic_remind_scan_deepscan;
                break;
        }
    }

    /**
     * Logs one of two lines for each known type, chosen by isShow; getNotification calls it with
     * true. Unknown types log nothing.
     */
    public static void remindScanStatistaics(int type, boolean isShow) {
        switch (type) {
            case RemindScanFloatWindow.REMIND_SCAN_TYPE_VIRUS:
                if (isShow) {
                    Loger.i(TAG, "REMIND_SCAN_TYPE_VIRUS 展示");
                } else {
                    Loger.i(TAG, "REMIND_SCAN_TYPE_VIRUS 点击");
                }
                break;
            case RemindScanFloatWindow.REMIND_SCAN_TYPE_DAYS:
                if (isShow) {
                    Loger.i(TAG, "REMIND_SCAN_TYPE_DAYS 展示");
                } else {
                    Loger.i(TAG, "REMIND_SCAN_TYPE_DAYS 点击");
                }
                break;
            case RemindScanFloatWindow.REMIND_SCAN_TYPE_BROWSER:
                if (isShow) {
                    Loger.i(TAG, "REMIND_SCAN_TYPE_BROWSER 展示");
                } else {
                    Loger.i(TAG, "REMIND_SCAN_TYPE_BROWSER 点击");
                }
                break;
            case RemindScanFloatWindow.REMIND_SCAN_TYPE_DEEPSCAN:
                if (isShow) {
                    Loger.i(TAG, "REMIND_SCAN_TYPE_DEEPSCAN 展示");
                } else {
                    Loger.i(TAG, "REMIND_SCAN_TYPE_DEEPSCAN 点击");
                }
                break;
            default:
            break;
        }
    }

    @Override
    public boolean execute() {
        return true;
    }

    @Override
    public int getNotificationId() {
        // All reminder types share this one id.
        return NotificationConstant.NOTIFICATION_SCAN_REMIND_ID;
    }

    @Override
    public boolean isPopOnHomeScreen() {
        return true;
    }

    @Override
    public boolean isPopAllowedOnHomeScreenDetectedFailed() {
        return true;
    }

    /**
     * Logs the show statistic, builds the tap PendingIntent, then lays out the custom view. Each
     * call rebuilds everything and logs again.
     */
    @Override
    public Notification getNotification() {
        remindScanStatistaics(mNotificationType, true);
        final NotificationCompat.Builder builder;
        PendingIntent intent = null;
        if (mIsScanBackGround) {
            Intent backIntent = new Intent("a.zero.antivirus.security.remote.abtest.ACTION_AB_TEST_SERVICE_REMIND_SCAN");
            // The broadcast carries the reminder type under key_from_remind_scan, so the receiver
            // can tell which reminder was tapped.
            backIntent.putExtra("key_from_remind_scan", mNotificationType);
            // FLAG_ONE_SHOT lets the PendingIntent fire only once. FLAG_UPDATE_CURRENT replaces
            // the extras of a matching pending broadcast, so the latest type wins. Request code 0
            // is shared by every background reminder.
            intent = PendingIntent.getBroadcast(mContext, 0, backIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Otherwise a tap goes through GuardService's transit command, with a bundle naming
            // MainActivity and the type, under the service's own remind-scan request code.
            final Intent mainIntent = GuardService.getService(mContext, GuardService.COMMAND_TRANSIT, TransitHelper.getTransitBundle(mContext, "MainActivity", mNotificationType));
            intent = PendingIntent.getService(mContext, GuardService.REQUEST_CODE_REMIND_SCAN, mainIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.drawable.notification_ongoing_icon);
        builder.setTicker(mTitle);
        builder.setContentIntent(intent);
        // Tapping the notification also removes it.
        builder.setAutoCancel(true);
        // The builder only sets the icon, ticker and tap action; the visible body comes from the
        // RemoteViews attached below.
        Notification notification = builder.build();

        RemoteViews rm;
        // Only the days reminder uses the first layout; the other types, unknown ones included,
        // use layout_2. Both layouts must contain every view id filled below.
        if (mNotificationType == RemindScanFloatWindow.REMIND_SCAN_TYPE_DAYS) {
            rm = new RemoteViews(mContext.getPackageName(), R.layout.remind_scan_notification_layout);
        } else {
            rm = new RemoteViews(mContext.getPackageName(), R.layout.remind_scan_notification_layout_2);
        }

        rm.setTextViewText(R.id.tv_remind_scan_title_notification, mTitle);
        rm.setTextViewText(R.id.tv_remind_scan_desc_notification, mSubTitle);
        rm.setTextViewText(R.id.tv_remind_scan_confirm_notification, mConfirmBtn);

        // The same drawable goes into all three image views.
        rm.setImageViewResource(R.id.iv_remind_scan_1_notification, mImgId);
        rm.setImageViewResource(R.id.iv_remind_scan_2_notification, mImgId);
        rm.setImageViewResource(R.id.iv_remind_scan_3_notification, mImgId);

        // Replaces the built notification's content view with the custom layout, then caches and
        // returns it.
        notification.contentView = rm;
        mNotification = notification;
        return mNotification;
    }
}
