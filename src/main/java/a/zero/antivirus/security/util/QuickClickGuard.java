/*
 * Per-instance click debounce; the map of last accepted times is never cleared.
 */
package a.zero.antivirus.security.util;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

/**
 * Tells a click that follows the last one on the same view within the limit time.
 */
public class QuickClickGuard {
	private static final long DEFAULT_LIMIT_TIME = 500L;

	private long mLimitTime = DEFAULT_LIMIT_TIME;
	private final SparseArray<Long> mLastClickTimes = new SparseArray<Long>();

	public void setLimitTime(long limitTime) {
		mLimitTime = limitTime;
	}

	public boolean isQuickClick(View view) {
		// Views without an id are keyed by identity hash; every null view shares key 0.
		int key = view == null ? 0
				: (view.getId() != View.NO_ID ? view.getId() : System.identityHashCode(view));
		long now = SystemClock.elapsedRealtime();
		Long last = mLastClickTimes.get(key);
		if (last != null && now - last < mLimitTime) {
			return true;
		}
		// Only accepted clicks record their time, so with 500 ms, taps at 0, 300 and 600 give
		// false, true, false, since 600 is measured from 0.
		mLastClickTimes.put(key, now);
		return false;
	}
}
