/*
 * Asks PrivacyHelper to guard the screen when it is created, and drops the guard when it is
 * destroyed.
 */
package a.zero.antivirus.security.privacy;

import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;

import android.os.Bundle;

/**
 * The fragment-hosting form of PrivacyGuardActivity: without the user's consent it shows the
 * consent screen over itself and closes when that is left without agreeing.
 */
public abstract class PrivacyConfirmGuardFragmentActivity<T extends BaseFragmentManager>
		extends BaseFragmentActivity<T> {

	private Object mPrivacyGuard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when consent was already given; unguard then does nothing.
		mPrivacyGuard = PrivacyHelper.guard(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the subscriber so it no longer acts for this screen.
		PrivacyHelper.unguard(mPrivacyGuard);
	}
}
