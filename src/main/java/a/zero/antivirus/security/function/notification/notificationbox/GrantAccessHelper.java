/*
 * Sends the user to the system notification-listener settings, then polls the notification
 * permission every 500 ms on a Handler. When the permission is granted, it posts
 * NotificationServiceGrantedEvent and reopens NotificationBoxSettingsActivity. Polling stops when
 * the user reaches the home screen, which the handler check or a HomeKeyMonitor reports as an
 * AT_HOME_ON event. It also stops after an 80-second timeout. A grant float window is shown on the
 * UI thread and dismissed on resume, on grant, or when checking stops. onCreate must run before
 * gotoGrantAccess, and onDestroy detaches the handler and the event subscriber.
 */
package a.zero.antivirus.security.function.notification.notificationbox;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventBackgroundThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.OnHomeStateChangedEvent;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationServiceGrantedEvent;
import a.zero.antivirus.security.function.notification.notificationbox.view.NotificationBoxGrantFloatWindow;
import a.zero.antivirus.security.service.HomeKeyMonitor;
import a.zero.antivirus.security.service.OnHomeKeyListener;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrantAccessHelper {
    private static final String TAG = "GrantAccessHelper";

    /**
     * Static, so it is shared by every instance; the granted event carries the value from the most
     * recent gotoGrantAccess call.
     */
    private static boolean sIsFromDialog;
    private Activity mActivity;
    private boolean mIsCheckingPermission;
    private CheckPermissionHandler mHandler;
    private IOnEventBackgroundThreadSubscriber<OnHomeStateChangedEvent> mOnHomeStateChangedSubscriber;
    private HomeKeyMonitor mHomeKeyMonitor;
    private NotificationBoxGrantFloatWindow mFloatWindow;
    private NotificationBoxManager mNotificationBoxManager;

    /**
     * After onDestroy clears the back reference, any queued message is logged and dropped instead
     * of touching the destroyed helper.
     */
    private static class CheckPermissionHandler extends Handler {
        private GrantAccessHelper mGrantAccessHelper;

        public CheckPermissionHandler(GrantAccessHelper grantAccessHelper) {
            mGrantAccessHelper = grantAccessHelper;
        }

        public void onDestroy() {
            mGrantAccessHelper = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mGrantAccessHelper == null) {
                Loger.d(TAG, "Activity has been destroy! ");
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_CHECK_GRANT:
                    Loger.d(TAG, "MSG_WHAT_CHECK_GRANT");
                    // Clears other queued checks so that at most one check is pending at a time.
                    mGrantAccessHelper.mHandler.removeMessages(MSG_WHAT_CHECK_GRANT);
                    // When the user is on the home screen, AT_HOME_ON is posted and the subscriber
                    // calls stopCheckingPermission; no new check is scheduled, so polling ends
                    // here.
                    if (AppUtils.isBackToHomeAboveLolipop(MainApplication.getAppContext())) {
                        MainApplication.getGlobalEventBus().post(OnHomeStateChangedEvent.AT_HOME_ON);
                    } else {
                        boolean isGranted = AppUtils.checkNotificationPermission();
                        if (!isGranted) {
                            // Not yet granted: schedules itself again 500 ms later, and repeats
                            // until granted, at home, or timed out.
                            mGrantAccessHelper.mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_GRANT,
                                    CHECK_GRANT_TIME_DURATION);
                            return;
                        }
                        Loger.d(TAG, "has granted");
                        MainApplication.getGlobalEventBus().post(new NotificationServiceGrantedEvent(sIsFromDialog));
                        // Granted, so the pending timeout is cancelled; no further check is
                        // scheduled after this branch.
                        mGrantAccessHelper.mHandler.removeMessages(MSG_WHAT_CHECK_GRANT_TIMEOUT);
                        mGrantAccessHelper.reOpenActivity();
                    }

                    break;
                case MSG_WHAT_CHECK_GRANT_TIMEOUT:
                    Loger.d(TAG, "MSG_WHAT_CHECK_GRANT_TIMEOUT");
                    // Removes both message types, so neither the polling loop nor a second timeout
                    // stays queued.
                    mGrantAccessHelper.mHandler.removeMessages(MSG_WHAT_CHECK_GRANT);
                    mGrantAccessHelper.mHandler.removeMessages(MSG_WHAT_CHECK_GRANT_TIMEOUT);
                    break;
            }
        }
    }

    private static final int MSG_WHAT_CHECK_GRANT = 0;
    private static final int MSG_WHAT_CHECK_GRANT_TIMEOUT = 1;

    /**
     * Poll interval in milliseconds; it is also the delay before the first check.
     */
    private static final long CHECK_GRANT_TIME_DURATION = 500;

    /**
     * Sets up the handler and the NotificationBoxManager that every other method uses, so it has
     * to be called first.
     */
    public void onCreate(Activity activity) {
        mActivity = activity;
        mHandler = new CheckPermissionHandler(this);
        mNotificationBoxManager = NotificationBoxManager
                .getInstance(mActivity.getApplicationContext());
    }

    /**
     * Dismisses the float window when the host activity comes back to the foreground.
     */
    public void onResume() {
        Loger.d(TAG, "onResume");
        if (mFloatWindow != null) {
            mFloatWindow.dismiss();
        }
    }

    public void onDestroy() {
        if (mOnHomeStateChangedSubscriber != null) {
            MainApplication.getGlobalEventBus().unregister(mOnHomeStateChangedSubscriber);
            mOnHomeStateChangedSubscriber = null;
        }
        // Messages that are still queued are not removed; the handler ignores them once its
        // reference is cleared.
        mHandler.onDestroy();
    }

    private void reOpenActivity() {
        if (mFloatWindow != null) {
            mFloatWindow.dismiss();
        }
        mNotificationBoxManager.saveFunctionEnable(true);
        // ENTRANCE_REOPEN is passed through unchanged as the entrance value.
        Intent intent = NotificationBoxSettingsActivity.getEntranceIntent(mActivity.getApplicationContext(), NotificationBoxSettingsActivity.ENTRANCE_REOPEN);
        // The start goes through the application context, so FLAG_ACTIVITY_NEW_TASK is required;
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.getApplicationContext().startActivity(intent);
    }

    private void stopCheckingPermission() {
        if (mIsCheckingPermission) {
            Loger.d(TAG, "stop checking!!");
            // A timeout message with zero delay clears the pending checks on the handler's own
            // thread instead of here.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_GRANT_TIMEOUT, 0);
            mIsCheckingPermission = false;
            if (mFloatWindow != null) {
                // This can run on a background thread through the subscriber, so the window is
                // dismissed on the UI thread; the home-key monitor is unregistered only when the
                // window exists, because both are created in the same runnable.
                MainApplication.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFloatWindow.dismiss();
                    }
                });
                mHomeKeyMonitor.unregisterReceiver();
            }
        }
    }

    /**
     * @param isFromDialog: 是否是从dialog授权
     */
    public void gotoGrantAccess(boolean isFromDialog) {
        try {
            sIsFromDialog = isFromDialog;
            // The function is marked enabled before the settings screen opens; on
            // ActivityNotFoundException a toast is shown and nothing is scheduled.
            mNotificationBoxManager.saveFunctionEnable(true);
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mActivity, R.string.notification_box_not_support_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts the check loop, and the checking flag tells stopCheckingPermission that there is
        // something to stop.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_GRANT, CHECK_GRANT_TIME_DURATION);
        mIsCheckingPermission = true;
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_GRANT_TIMEOUT, CHECK_GRANT_TIMEOUT_DURATION);
        // On the UI thread, it creates a HomeKeyMonitor whose onHome posts AT_HOME_ON and shows
        // the grant float window; onLock and onRecentApps do nothing.
        MainApplication.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHomeKeyMonitor = new HomeKeyMonitor(mActivity, new OnHomeKeyListener() {
                    @Override
                    public void onHome() {
                        Loger.i("NOTIFICATION_BOX", "onHome");
                        MainApplication.getGlobalEventBus().post(OnHomeStateChangedEvent.AT_HOME_ON);

                    }

                    @Override
                    public void onLock() {

                    }

                    @Override
                    public void onRecentApps() {

                    }
                });
                mFloatWindow = NotificationBoxGrantFloatWindow.newInstance(MainApplication.getAppContext());
                mFloatWindow.show();
            }
        }, 600);

        // Runs on a background thread; the first at-home event stops checking and unregisters this
        // subscriber, so later events have no effect.
        mOnHomeStateChangedSubscriber = new IOnEventBackgroundThreadSubscriber<OnHomeStateChangedEvent>() {
            @Override

            @Subscribe(threadMode = ThreadMode.BACKGROUND)
            public void onEventBackgroundThread(OnHomeStateChangedEvent event) {
                Loger.d(TAG, "onHomeStateChange event:" + event.isAtHome());
                if (event.isAtHome()) {
                    stopCheckingPermission();
                    if (mOnHomeStateChangedSubscriber != null) {
                        MainApplication.getGlobalEventBus().unregister(mOnHomeStateChangedSubscriber);
                        mOnHomeStateChangedSubscriber = null;
                    }
                }
            }
        };
        MainApplication.getGlobalEventBus().register(mOnHomeStateChangedSubscriber);
    }

    /**
     * 80 × 1,000 ms = 80,000 ms of polling at most before the timeout message clears the loop.
     */
    private static final long CHECK_GRANT_TIMEOUT_DURATION = 80 * DateUtils.SECOND_IN_MILLIS;
}
