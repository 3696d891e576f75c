/*
 * Hands out two lazily built, shared Handler instances; both getters are synchronized on the
 * class, so concurrent first calls create only one of each.
 */
package a.zero.antivirus.security.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Shared handlers: main() posts to the main looper, quick() to one background looper for short
 * jobs.
 */
public class HandlerFactory {
	private static Handler sMain;
	private static Handler sQuick;

	public static synchronized Handler main() {
		if (sMain == null || sMain.getLooper() != Looper.getMainLooper()) {
			sMain = new Handler(Looper.getMainLooper());
		}
		return sMain;
	}

	public static synchronized Handler quick() {
		// A dead quick-handler thread, for example one whose looper has quit, is replaced by a
		// newly started thread.
		if (sQuick == null || !sQuick.getLooper().getThread().isAlive()) {
			HandlerThread thread = new HandlerThread("quick-handler");
			thread.start();
			sQuick = new Handler(thread.getLooper());
		}
		return sQuick;
	}
}
