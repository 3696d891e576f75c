package a.zero.antivirus.security.util.log;

import android.util.Log;

import a.zero.antivirus.security.BuildConfig;

/**
 * The app's log: Android's Log, with DEBUG following the build's log switch.
 */
public class Loger {
	public static final boolean DEBUG = BuildConfig.LOG_DEBUG;

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
