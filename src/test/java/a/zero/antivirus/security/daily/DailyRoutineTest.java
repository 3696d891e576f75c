package a.zero.antivirus.security.daily;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app start sets a daily alarm; its receiver runs the daily work once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyRoutineTest {

    @Test
    public void dailyAlarmRunsTheWorkOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm daily = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY && alarm.operation != null
                    && DailyRoutineAlarmReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                daily = alarm;
            }
        }
        assertNotNull(daily);

        SharedPreferencesManager prefs = LauncherModel.getInstance().getSharedPreferencesManager();
        daily.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        long firstRun = prefs.getLong("key_daily_routine_last_execute_date", 0);
        assertTrue(firstRun > 0);

        daily.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(firstRun, prefs.getLong("key_daily_routine_last_execute_date", 0));
    }
}
