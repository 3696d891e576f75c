/*
 * Filters the broadcast first by its action and then by its reason extra, and posts only for the
 * home key reason. Any other reason, or no reason at all, posts nothing.
 */
package a.zero.antivirus.security.receiver;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnHomeClickEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Registered by a page for the close system dialogs broadcast: a home key press posts
 * OnHomeClickEvent with that page's id, so only the page's own subscriber acts on it.
 */
public class HomeKeyEventReceiver extends BroadcastReceiver {

	private static final String SYSTEM_REASON = "reason";
	private static final String SYSTEM_HOME_KEY = "homekey";

	/**
	 * The id of the page that created this receiver; every event it posts carries this id.
	 */
	private final int mPageId;

	public HomeKeyEventReceiver(int pageId) {
		mPageId = pageId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			return;
		}
		String reason = intent.getStringExtra(SYSTEM_REASON);
		// The isEmpty check keeps a missing reason extra from reaching equals as null.
		if (!TextUtils.isEmpty(reason) && reason.equals(SYSTEM_HOME_KEY)) {
			MainApplication.getGlobalEventBus().post(new OnHomeClickEvent(mPageId));
		}
	}
}
