/*
 * Listens for system close-system-dialogs broadcasts and turns the "reason" extra into home,
 * recent-apps or lock callbacks on a listener. The receiver is registered in the constructor. The
 * owner must call unregisterReceiver when done, which clears the field so that a second call does
 * nothing. Empty or unknown reasons are ignored.
 */
package a.zero.antivirus.security.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class HomeKeyMonitor {

	private BroadcastReceiver mHomeKeyReceiver = null;
	private Context mContext = null;
	private OnHomeKeyListener mOnHomeKeyListener = null;

	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";
	private static final String SYSTEM_HOME_RECENT_APPS = "recentapps";
	private static final String SYSTEM_HOME_LOCK = "lock";

	public HomeKeyMonitor(Context context, OnHomeKeyListener onHomeKeyListener) {
		mContext = context;
		mOnHomeKeyListener = onHomeKeyListener;

		if (mHomeKeyReceiver == null) {
			mHomeKeyReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						String action = intent.getAction();

						if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
							// Only the exact strings "homekey", "recentapps" and "lock" are
							// mapped; each callback is skipped if the listener is null.
							String reason = intent.getStringExtra(SYSTEM_REASON);
							if (!TextUtils.isEmpty(reason)) {
								if (reason.equals(SYSTEM_HOME_KEY)) {
									if (mOnHomeKeyListener != null) {
										mOnHomeKeyListener.onHome();
									}
								} else if (reason.equals(SYSTEM_HOME_RECENT_APPS)) {
									if (mOnHomeKeyListener != null) {
										mOnHomeKeyListener.onRecentApps();
									}
								} else if (reason.equals(SYSTEM_HOME_LOCK)) {
									if (mOnHomeKeyListener != null) {
										mOnHomeKeyListener.onLock();
									}
								}
							}
						}
					}
				}
			};
		}

		// Registration happens as a side effect of construction, so every instance must later be
		// unregistered.
		mContext.registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * Idempotent: the field is nulled after unregistering, so repeated calls are not passed to the
	 * context again.
	 */
	public void unregisterReceiver() {
		if (mHomeKeyReceiver != null) {
			mContext.unregisterReceiver(mHomeKeyReceiver);
			mHomeKeyReceiver = null;
		}
	}
}
