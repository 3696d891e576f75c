/*
 * Sends the daily alarm broadcast twice and reads the stored last-run time. The first broadcast,
 * with the stored run a day old, must move the time forward; the second, sent right after, must
 * leave it unchanged.
 */
package a.zero.antivirus.security.daily;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily alarm's receiver runs the daily work once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyRoutineTest {

    @Test
    public void dailyAlarmRunsTheWorkOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager prefs = LauncherModel.getInstance().getSharedPreferencesManager();
        // 24 * 60 * 60 * 1000 ms is one day, so the stored last run is exactly a day before now.
        // The final 1000L makes the product a long.
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        prefs.commitLong("key_daily_routine_last_execute_date", yesterday);

        app.sendBroadcast(new Intent(app, DailyRoutineAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        long firstRun = prefs.getLong("key_daily_routine_last_execute_date", 0);
        assertTrue(firstRun > yesterday);

        // Sent within the same day as the first run, so the receiver must skip the work and keep
        // firstRun.
        app.sendBroadcast(new Intent(app, DailyRoutineAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(firstRun, prefs.getLong("key_daily_routine_last_execute_date", 0));
    }
}
