/*
 * Turns the notification-delete broadcast into an OnNotificationDeleteEvent on the global event
 * bus. The getIntent methods build the ACTION_DELETE intent with style, entrance and, optionally,
 * a notification id, and getIntentFilter matches the same action for registration. onReceive reads
 * the extras back, using 0 for any extra that is missing.
 */
package a.zero.antivirus.security.function.batterysaver.notification;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnNotificationDeleteEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NotificationLimitBroadcast extends BroadcastReceiver {

    public static final String ACTION_DELETE = "a.zero.antivirus.security.function.batterysaver.notification.NotificationLimitBroadcast.delete";
    private static final String EXTRA_STYLE = "extra_style";
    private static final String EXTRA_ENTRANCE = "extra_entrance";
    private static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";

    /**
     * Omits the notification id, so the receiver reports 0 for it.
     */
    public static Intent getIntent(int style, int entrance) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DELETE);
        intent.putExtra(EXTRA_STYLE, style);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        return intent;
    }

    public static Intent getIntent(int style, int entrance, int notificationId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DELETE);
        intent.putExtra(EXTRA_STYLE, style);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return intent;
    }

    public static IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DELETE);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (ACTION_DELETE.equals(action)) {
            int style = intent.getIntExtra(EXTRA_STYLE, 0);
            int entrance = intent.getIntExtra(EXTRA_ENTRANCE, 0);
            int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
            // Subscribers such as LowPowerBill receive this event on their own bus threads, not on
            // the receiver.
            MainApplication.getGlobalEventBus().post(new OnNotificationDeleteEvent(style, entrance, notificationId));
        }
    }
}
