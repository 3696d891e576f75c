/*
 * Runs the scan reminder end to end: preferences put the last scan ten days back, the default time
 * zone is shifted so that the current moment is 10:00 local time, the reminder alarm and an unlock
 * broadcast are sent, and tapping the resulting notification must open ScanResultActivity. The
 * time zone and the cloud server outlive the test, so both are restored or stopped in finally.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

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
        // The reminder windows are 10-12 and 14-18 local time: a time zone puts "now" at 10 o'clock.
        long now = System.currentTimeMillis();
        // The offset that makes local time 10:00 now: at 15:00 UTC, (10h − 15h + 48h) mod 24h =
        // 19h, which is over 14h and so becomes −5h; the two added days keep the modulo
        // non-negative.
        int offset = (int) ((10 * 3600000L - now % (24 * 3600000L) + 24 * 3600000L * 2) % (24 * 3600000L));
        TimeZone saved = TimeZone.getDefault();
        // Folding offsets above 14 h to negative ones keeps the zone between −10 h and +14 h.
        TimeZone.setDefault(new SimpleTimeZone(offset > 14 * 3600000 ? offset - 24 * 3600000 : offset, "reminder"));
        SharedPreferencesManager prefs = LauncherModel.getInstance().getSharedPreferencesManager();
        prefs.commitInt("key_remind_scan_window_type", 1);
        // Both times are set ten days before now.
        prefs.commitLong("main_screen_last_scan_time", now - 10 * 24 * 3600 * 1000L);
        prefs.commitLong("key_scan_days_show_time", now - 10 * 24 * 3600 * 1000L);
        // An empty signature list: the background scan still has a server to reach but nothing to
        // flag.
        CloudScanServer server = new CloudScanServer(CloudScanServer.SignatureList.parse(""));
        server.start();
        try {
            app.sendBroadcast(new Intent("a.zero.antivirus.security.function.scan.remind.notify.SCAN_ALARM"));
            // Always true, so this only gives the alarm's work one 100 ms looper step before the
            // unlock.
            ScanTestSupport.waitFor("alarm", () -> true);
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            ScanTestSupport.waitFor("reminder", () -> shadowOf(nm).getNotification(30) != null);
            Notification reminder = shadowOf(nm).getNotification(30);

            // Sending the notification's pending intent stands for the user's tap.
            reminder.contentIntent.send();
            Intent[] next = new Intent[1];
            ScanTestSupport.waitFor("result page", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(ScanResultActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            server.stop();
            TimeZone.setDefault(saved);
        }
    }
}
