/*
 * Holds the latest installed-app cache size reported by the clean scan, and announces the end of
 * that scan by posting CleanScanDoneEvent.SysCacheScanDoneEvent on the global event bus. Both
 * calls go through the lazily created singleton.
 */
package a.zero.antivirus.security.function.clean;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.clean.event.CleanScanDoneEvent;
import a.zero.antivirus.security.util.log.Loger;

/**
 * Keeps the results of the clean scans and tells the app when one is done.
 */
public class CleanEventManager {

	private static final String TAG = "CleanEventManager";

	private static CleanEventManager sInstance;

	private volatile long mSysCacheSize;

	private CleanEventManager() {
	}

	/**
	 * Synchronized, so threads that call this first at the same moment still share one instance.
	 */
	public static synchronized CleanEventManager getInstance() {
		if (sInstance == null) {
			sInstance = new CleanEventManager();
		}
		return sInstance;
	}

	/**
	 * @param size total cache of the installed apps, in bytes
	 */
	public void sendSysCacheSize(long size) {
		mSysCacheSize = size;
		Loger.d(TAG, "sys cache size: " + size);
	}

	public void sendSysCacheScanDoneEvent() {
		MainApplication.getGlobalEventBus().post(CleanScanDoneEvent.SysCacheScanDoneEvent);
	}
}
