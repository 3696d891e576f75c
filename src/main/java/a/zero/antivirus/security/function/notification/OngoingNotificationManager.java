/*
 * Keeps one ongoing status notification for the app's protection state, with a virus-protection
 * row, a Wi-Fi warning icon and a privacy warning icon. Event-bus handlers, all delivered on the
 * main thread, update the shared problem flags and then ask GuardService for a refresh instead of
 * touching the notification themselves. refreshOngoingNotification, given a Service, reads those
 * flags and the real-time protection setting, builds RemoteViews with three click targets, and
 * posts the result as a foreground notification on Android O and later, or through
 * NotificationManager before that. When neither the ongoing-notification setting nor an enabled
 * app lock keeps it on, the posted notification is removed again 5000 ms later.
 */
package a.zero.antivirus.security.function.notification;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.Constants;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.eventbus.event.SettingOngoingNotificationChangeEvent;
import a.zero.antivirus.security.eventbus.event.SettingRealTimeProtectionChangeEvent;
import a.zero.antivirus.security.eventbus.event.VirusAllResolvedEvent;
import a.zero.antivirus.security.eventbus.event.WifiProblemStateChangeEvent;
import a.zero.antivirus.security.function.applock.AppLockerCenter;
import a.zero.antivirus.security.function.scan.cloudscan.CloudScanUtils;
import a.zero.antivirus.security.function.scan.event.PrivacyScanFinishEvent;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.function.scan.event.SingleCloudScanFinishEvent;
import a.zero.antivirus.security.function.scan.privacyscan.PrivacyScanAppMonitor;
import a.zero.antivirus.security.function.wifi.WifiApManager;
import a.zero.antivirus.security.function.wifi.WifiScanActivity;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.util.HandlerFactory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lazily created singleton; its constructor registers it on the global event bus, and this class
 * never unregisters it.
 */
public class OngoingNotificationManager {

    public static final String TAG = "WINTER_SALE";

    /**
     * Same value as the channel id literal used by createChannel and by the notification builder.
     */
    public static final String CHANNEL_ID_ONGOING = "ongoing";
    /**
     * Boolean extra set to true on all three click intents built for the notification.
     */
    public static final String EXTRA_ONGOING_NOTIFICATION = "ongoing-notification";

    /**
     * Problem flags written only by the event handlers below and read by
     * refreshOngoingNotification to pick icons, colors and texts.
     */
    private boolean mVirusFound = false;
    private boolean mWifiHasProblem = false;
    private boolean mPrivacyHasProblem = false;

    /**
     * Issue count from the previous privacy scan, which decides whether the next scan result
     * counts as a problem.
     */
    private int mPrivacyIssueCount = 0;

    /**
     * Recomputed by refreshSwitch at the start of each refresh, so a value set by the settings
     * event lasts only until the next refresh.
     */
    private boolean mOngoingNotificationEnabled = false;

    private SharedPreferencesManager mPreferencesManager;
    private static OngoingNotificationManager sInstance;
    private final Context mContext;
    private NotificationManager mManager;

    private OngoingNotificationManager() {
        mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        mContext = MainApplication.getAppContext();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registration comes before refreshSwitch, so events posted from this point on reach the
        // instance.
        MainApplication.getGlobalEventBus().register(this);

        refreshSwitch();

        // When the switch is already on at creation, a manual privacy scan is started at once.
        if (mOngoingNotificationEnabled) {
            PrivacyScanAppMonitor.getInstance().scanPrivacyManually();
        }
    }

    /**
     * Before Android O there are no channels, so it returns at once. It runs on every refresh,
     * which does no harm, because creating a channel whose id already exists does not reset that
     * channel's importance.
     */
    private void createChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel("ongoing", "ongoing", NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each build an instance
     * and register it on the event bus.
     */
    public static synchronized OngoingNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new OngoingNotificationManager();
        }
        return sInstance;
    }

    /**
     * Picks black or white by reading the platform's default notification title text color (the
     * Material style on Lollipop and later), masking off alpha and comparing the RGB value with
     * 0x7FFFFF. For example, 0xDE000000 masks to 0x000000 and gives BLACK, while 0xFFFFFFFF masks
     * to 0xFFFFFF and gives WHITE. The whole packed value is compared, so a red byte of 0x80 or
     * more always gives WHITE. A missing attribute reads as 0 and gives BLACK.
     */
    public static int getTextColor() {
        int[] attrs = new int[] {
                android.R.attr.textColor
        };

        int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.TextAppearance_Material_Notification_Title
                : android.R.style.TextAppearance_StatusBar_EventContent_Title;

        TypedArray ta = MainApplication.getAppContext().obtainStyledAttributes(theme, attrs);
        int dColor = ta.getColor(0, 0);
        // TypedArray instances are pooled, so it is recycled right after the single color read.
        ta.recycle();

        if ((0xFFFFFF & dColor) < 0x7FFFFF) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Does not build the notification itself: it sends COMMAND_REFRESH_NOTIFICATION to
     * GuardService, which is how the event handlers here ask for an update.
     */
    private void refreshNotify() {
        GuardService.startGuardService(mContext, GuardService.COMMAND_REFRESH_NOTIFICATION, null);
    }

    /**
     * The notification counts as enabled when the user setting is on, or when the app locker is
     * both initialized and enabled, even if the setting is off.
     */
    private void refreshSwitch() {
        mOngoingNotificationEnabled = LauncherModel.getInstance().getSecuritySettingManager().getOngoingNotification() || (AppLockerCenter.getInstance().isAppLockerInitialed() && AppLockerCenter.getInstance().isAppLockerEnable());
    }

    /**
     * On Android O and later the notification is the service's foreground notification, so
     * stopForeground(true) removes it. Earlier versions cancel it by ONGOING_ID, which is the id
     * refreshOngoingNotification posted it under.
     */
    public void hideOngoingNotification(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.stopForeground(true);
        } else {
            mManager.cancel(NotificationConstant.ONGOING_ID);
        }
    }

    /**
     * Takes the new state straight from the event and starts or stops the privacy monitor to
     * match, then refreshes. At the next refresh, refreshSwitch can still turn the flag on again
     * through the app-lock check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEve(SettingOngoingNotificationChangeEvent event) {
        mOngoingNotificationEnabled = event.isOpen();
        if (event.isOpen()) {
            PrivacyScanAppMonitor.getInstance().startMonitor();
        } else {
            PrivacyScanAppMonitor.getInstance().endMonitor();
        }
        refreshNotify();
    }

    /**
     * A refresh is all that is needed, because the protection state is read from the settings
     * manager each time the notification is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingRealTimeProtectionChangeEvent event) {
        refreshNotify();
    }

    /**
     * Must receive the service that will hold the notification in the foreground on Android O and
     * later. It recomputes the switch first, because the hide step at the end depends on it.
     */
    public void refreshOngoingNotification(Service service) {
        int notificationId = NotificationConstant.ONGOING_ID;

        refreshSwitch();

        String packageName = mContext.getPackageName();
        RemoteViews contentView = new RemoteViews(packageName, R.layout.notification_ongoing);

        int textColor = getTextColor();
        if (textColor == Color.BLACK) {
            // BLACK means the platform title text is dark, which implies a light background, so
            // the title uses the dialog title color; otherwise it uses white.
            contentView.setTextColor(R.id.tv_title1, mContext.getResources().getColor(R.color.common_dialog_title));
        } else {
            contentView.setTextColor(R.id.tv_title1, mContext.getResources().getColor(R.color.white));
        }

        // With real-time protection on, mVirusFound chooses between the danger and the safe icon,
        // color and text. With it off, the disabled icon and danger-colored text appear whatever
        // mVirusFound holds.
        if (LauncherModel.getInstance().getSecuritySettingManager().isOpenRealTimeProtection()) {
            contentView.setTextViewText(R.id.tv_title1, mContext.getString(R.string.ongoing_notification_virus_on));
            if (mVirusFound) {
                contentView.setImageViewResource(R.id.iv_icon1, R.drawable.notification_danger_icon);
                contentView.setTextColor(R.id.tv_desc1, mContext.getResources().getColor(R.color.danger_deep));
                contentView.setTextViewText(R.id.tv_desc1, mContext.getString(R.string.ongoing_notification_virus_danger));
            } else {
                contentView.setImageViewResource(R.id.iv_icon1, R.drawable.notification_safe_icon);
                contentView.setTextColor(R.id.tv_desc1, mContext.getResources().getColor(R.color.safe_deep));
                contentView.setTextViewText(R.id.tv_desc1, mContext.getString(R.string.ongoing_notification_virus_safe));
            }
        } else {
            contentView.setImageViewResource(R.id.iv_icon1, R.drawable.notification_disabled_icon);
            contentView.setTextViewText(R.id.tv_title1, mContext.getString(R.string.ongoing_notification_virus_off));
            contentView.setTextColor(R.id.tv_desc1, mContext.getResources().getColor(R.color.danger_deep));
            contentView.setTextViewText(R.id.tv_desc1, mContext.getString(R.string.ongoing_notification_virus_disabled));
        }

        // The Wi-Fi warning icon shows only while Wi-Fi is connected and the last Wi-Fi event
        // reported a problem, so a stale flag stays hidden while disconnected.
        if (WifiApManager.getInstance().isWifiConnected()) {
            if (mWifiHasProblem) {
                contentView.setViewVisibility(R.id.iv_status_icon2, View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.iv_status_icon2, View.GONE);
            }
        } else {
            contentView.setViewVisibility(R.id.iv_status_icon2, View.GONE);
        }

        if (mPrivacyHasProblem) {
            contentView.setViewVisibility(R.id.iv_status_icon3, View.VISIBLE);
        } else {
            contentView.setViewVisibility(R.id.iv_status_icon3, View.GONE);
        }

        // Each click target gets its own request code (1, 2, 3). Pending intents are matched by
        // action, data, component and request code, but not by extras. Without distinct codes, the
        // plain and the privacy MainActivity intents would share one PendingIntent, and
        // FLAG_UPDATE_CURRENT would overwrite one's extras with the other's.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra(EXTRA_ONGOING_NOTIFICATION, true);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the task and
        // delivers the intent to it, rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.rl_content1, pendingIntent);

        Intent wifiIntent = new Intent(mContext, WifiScanActivity.class);
        wifiIntent.putExtra(EXTRA_ONGOING_NOTIFICATION, true);
        // The back stack built from WifiScanActivity's declared parents lets Back from the opened
        // screen lead into the app's parent screens.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(WifiScanActivity.class);
        stackBuilder.addNextIntent(wifiIntent);
        PendingIntent wifiPendingIntent = stackBuilder.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.rl_content2, wifiPendingIntent);

        Intent intentPrivacy = new Intent(mContext, MainActivity.class);
        intentPrivacy.putExtra("scan-virus", true);
        intentPrivacy.putExtra(EXTRA_ONGOING_NOTIFICATION, true);
        intentPrivacy.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent privacyPendingIntent = PendingIntent.getActivity(mContext, 3, intentPrivacy, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.rl_content3, privacyPendingIntent);

        // The builder uses the same channel id that createChannel registers. setOngoing keeps the
        // user from swiping the notification away, and setAutoCancel(false) keeps a tap from
        // dismissing it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, "ongoing");
        notificationBuilder.setAutoCancel(false)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(R.drawable.notification_ongoing_icon)
                .setContent(contentView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        }

        Notification notification = notificationBuilder.build();
        // The channel is created after build and before posting, which is when it has to exist.
        createChannel(mManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Any Throwable from startForeground is caught and printed, so a failed start leaves
            // this refresh without a posted notification instead of crashing the caller.
            try {
                service.startForeground(notificationId, notification);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            mManager.notify(notificationId, notification);
        }

        // The notification is posted first even when disabled; in that case
        // hideOngoingNotification removes it 5000 ms later on the main thread, using the same
        // service.
        if (!mOngoingNotificationEnabled) {
            HandlerFactory.main().postDelayed(() -> hideOngoingNotification(service), 5000);
        }
    }

    /**
     * A single cloud result can only set the virus flag; only a full virus scan or
     * VirusAllResolvedEvent clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleCloudScanFinishEvent event) {
        if (CloudScanUtils.isVirus(event.mAppInfo)) {
            mVirusFound = true;
        }
        refreshNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanFinishEvent event) {
        // Only scans of type SCAN_VIRUS update the virus flag; other types just trigger a refresh.
        if (event.getType() == Constants.SCAN_VIRUS) {
            // Any positive count marks a virus, and zero clears the flag, so a clean full scan
            // overrides an earlier single-app detection.
            if (event.getItemFounded() > 0) {
                mVirusFound = true;
            } else {
                mVirusFound = false;
            }
        }
        refreshNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VirusAllResolvedEvent event) {
        mVirusFound = false;
        refreshNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WifiProblemStateChangeEvent event) {
        // Stored even while Wi-Fi is disconnected; refreshOngoingNotification combines it with the
        // connection state to decide visibility.
        mWifiHasProblem = event.hasProblem();
        refreshNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PrivacyScanFinishEvent event) {
        // A problem is flagged only when the previous scan had issues and the new count did not
        // drop. Example: counts 0, 3, 3, 2 give false, false, true, false, because the first 3
        // follows a zero count and the 2 is lower than 3.
        if (event.getCount() >= mPrivacyIssueCount && mPrivacyIssueCount > 0) {
            mPrivacyHasProblem = true;
        } else {
            mPrivacyHasProblem = false;
        }

        // The count is saved only after the comparison, so the next scan is compared against this
        // one.
        mPrivacyIssueCount = event.getCount();
        refreshNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
    }
}
