package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import cloudscan.CloudScanServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan reminder: at its time, on unlock, it shows its notification; tapping it runs the
 * background scan that ends on the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanReminderTest {

    @Test
    public void reminderAtItsTimeNotifiesAndTapRunsTheBackgroundScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 30);
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
        SharedPreferencesManager prefs = LauncherModel.getInstance().getSharedPreferencesManager();
        prefs.commitInt("key_remind_scan_window_type", 1);
        prefs.commitLong("main_screen_last_scan_time", at.getTimeInMillis() - 10 * 24 * 3600 * 1000L);
        CloudScanServer server = new CloudScanServer(CloudScanServer.SignatureList.parse(""));
        server.start();
        try {
            app.sendBroadcast(new Intent("a.zero.antivirus.security.function.scan.remind.notify.SCAN_ALARM"));
            ScanTestSupport.waitFor("alarm", () -> true);
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            ScanTestSupport.waitFor("reminder", () -> shadowOf(nm).getNotification(30) != null);
            Notification reminder = shadowOf(nm).getNotification(30);

            reminder.contentIntent.send();
            Intent[] next = new Intent[1];
            ScanTestSupport.waitFor("result page", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(ScanResultActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
