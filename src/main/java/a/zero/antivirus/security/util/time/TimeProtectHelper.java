package a.zero.antivirus.security.util.time;

import android.os.SystemClock;

/**
 * A throttle: isNeedToUpdate() answers true at most once per interval.
 */
public class TimeProtectHelper {
	private final long mInterval;
	private long mLastTime = -1;

	public TimeProtectHelper(long interval) {
		mInterval = interval;
	}

	public synchronized boolean isNeedToUpdate() {
		long now = SystemClock.elapsedRealtime();
		if (mLastTime < 0 || now - mLastTime >= mInterval) {
			mLastTime = now;
			return true;
		}
		return false;
	}
}
