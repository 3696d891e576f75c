/*
 * Runs a self-rescheduling runnable on the looper of the given HandlerThread, so every tick and
 * every event post happen on that one thread. The constructor starts the loop at once. onDestroy
 * sets a flag and removes the pending runnable; the flag makes a run that was already dequeued
 * return without ticking or rescheduling. mFrontPackageName and mIsAtHome hold the last state
 * reported, so the change events fire only on a real transition, while the tick event fires every
 * time.
 */
package a.zero.antivirus.security.service;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnFrontAppChangedEvent;
import a.zero.antivirus.security.eventbus.event.OnFrontAppTickEvent;
import a.zero.antivirus.security.eventbus.event.OnHomeStateChangedEvent;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

/**
 * Watches the foreground app from GuardService's worker thread. Every tick it reads the top
 * activity (usage stats) and posts OnFrontAppTickEvent; when another app comes to the front it
 * posts OnFrontAppChangedEvent, and when the launcher comes to or leaves the front it posts
 * OnHomeStateChangedEvent.
 */
public class FrontAppMonitor {
	private static final String TAG = "FrontAppMonitor";

	/** Time between two reads of the foreground app. */
	static final long TICK_INTERVAL = 500;

	private static final String INVALID_PACKAGE_NAME = "invalid_package_name";

	private final Context mContext;
	private final Handler mHandler;
	private String mFrontPackageName;
	/**
	 * A Boolean rather than a boolean, so null can mean that nothing has been reported yet, which
	 * forces the first home event.
	 */
	private Boolean mIsAtHome;
	private boolean mIsDestroyed;

	private final Runnable mTickRunnable = new Runnable() {
		@Override
		public void run() {
			if (mIsDestroyed) {
				return;
			}
			tick();
			// Rescheduled after the tick has finished, so ticks are 500 ms apart plus however long
			// tick takes.
			mHandler.postDelayed(this, TICK_INTERVAL);
		}
	};

	public FrontAppMonitor(Context context, HandlerThread handlerThread) {
		mContext = context.getApplicationContext();
		mHandler = new Handler(handlerThread.getLooper());
		mHandler.post(mTickRunnable);
	}

	private void tick() {
		ComponentName topActivity = AppUtils.getTopPackageName(mContext);
		MainApplication.getGlobalEventBus().post(new OnFrontAppTickEvent(topActivity));

		String packageName = topActivity.getPackageName();
		// The placeholder means no app came to the front lately: the last one is still there.
		if (TextUtils.isEmpty(packageName) || INVALID_PACKAGE_NAME.equals(packageName)
				|| packageName.equals(mFrontPackageName)) {
			return;
		}
		Loger.d(TAG, "front app changed: " + mFrontPackageName + " -> " + packageName);
		mFrontPackageName = packageName;
		MainApplication.getGlobalEventBus().post(new OnFrontAppChangedEvent(packageName));

		boolean isAtHome = AppUtils.isPkgNameHome(mContext, packageName);
		// Example: going from the launcher to a browser posts AT_HOME_OFF once, and moving between
		// two non-launcher apps after that posts no home event.
		if (mIsAtHome == null || mIsAtHome != isAtHome) {
			mIsAtHome = isAtHome;
			MainApplication.getGlobalEventBus().post(isAtHome
					? OnHomeStateChangedEvent.AT_HOME_ON : OnHomeStateChangedEvent.AT_HOME_OFF);
		}
	}

	public void onDestroy() {
		mIsDestroyed = true;
		mHandler.removeCallbacks(mTickRunnable);
	}
}
