/*
 * Keeps one instance that schedules a repeating daily wake-up alarm when it is created, and runs a
 * routine at most once per calendar day when that alarm fires. The first alarm time is saved in
 * shared preferences, so each later setup reuses that same daily moment instead of starting from
 * the current time. work() saves the time it last ran and checks it before running.
 */
package a.zero.antivirus.security.daily;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class DailyRoutine {
	public static final String TAG = "DailyRoutine";

	private Context mContext;
	private static DailyRoutine sInstance;

	/**
	 * Makes the instance lazily from the application context. Making it also registers the alarm,
	 * so the first call by anyone starts the daily schedule.
	 */
	public static DailyRoutine getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DailyRoutine(context.getApplicationContext());
		}
		return sInstance;
	}

	private DailyRoutine(Context context) {
		mContext = context;
		setAlarm(context);
	}

	private void setAlarm(Context context) {
		SharedPreferencesManager mgr = LauncherModel.getInstance().getSharedPreferencesManager();
		long firstSetTime = mgr.getLong("key_daily_routine_alarm_first_set_time", 0);
		Loger.d(TAG, "first set time: " + firstSetTime);
		// A stored 0 means no time was ever saved. The current time is then committed once and
		// becomes the fixed daily trigger time from then on.
		if (firstSetTime == 0) {
			firstSetTime = System.currentTimeMillis();
			mgr.commitLong("key_daily_routine_alarm_first_set_time", firstSetTime);
		}
		
		Loger.d(TAG, "set alarm");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, DailyRoutineAlarmReceiver.class);
		// The request code and intent stay the same on every setup, so registering again replaces
		// the earlier alarm rather than adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstSetTime, AlarmManager.INTERVAL_DAY,
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkDeviceSupportFingerpint() {
		FingerprintManager fingerprintManager = (FingerprintManager) mContext
				.getSystemService(Context.FINGERPRINT_SERVICE);
		boolean support = fingerprintManager.isHardwareDetected();
		return support;
	}

	public void work() {
		Loger.d(TAG, "daily routine start...");
		SharedPreferencesManager mgr = LauncherModel.getInstance().getSharedPreferencesManager();
		
		// The default 0 is the epoch, which is never on the same day as now, so the first call
		// always goes ahead.
		boolean isToday = TimeUtils.isSameDayOfMillis(System.currentTimeMillis(),
				mgr.getLong("key_daily_routine_last_execute_date", 0));
		if (isToday) {
			Loger.d(TAG, "today has done once.");
			return;
		}
		
		Loger.d(TAG, "let's do it!");
		// The time is stored before the work is done, so another trigger later the same day
		// returns early.
		mgr.commitLong("key_daily_routine_last_execute_date", System.currentTimeMillis());

		isSupportFingerprintStatistic();

	}
	
	private void isSupportFingerprintStatistic() {
	}
}
