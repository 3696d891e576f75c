/*
 * Runs the daily routine when the alarm broadcast arrives, holding a partial wake lock so the CPU
 * stays awake.
 */
package a.zero.antivirus.security.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class DailyRoutineAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		// work() runs synchronously here, so the lock covers it until release.
		wakeLock.acquire();
		DailyRoutine.getInstance(context).work();
		wakeLock.release();
	}

}
