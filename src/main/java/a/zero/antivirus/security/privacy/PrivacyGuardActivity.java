/*
 * Applies the same guard as the fragment form: PrivacyHelper.guard in onCreate and unguard in
 * onDestroy.
 */
package a.zero.antivirus.security.privacy;

import a.zero.antivirus.security.activity.BaseActivity;

import android.os.Bundle;

/**
 * A screen that needs the user's consent: opened without it (e.g. from a notification), it shows
 * the consent screen over itself and closes when that is left without agreeing.
 */
public class PrivacyGuardActivity extends BaseActivity {

	private Object mPrivacyGuard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The returned subscriber is kept only to unregister it when the screen goes away.
		mPrivacyGuard = PrivacyHelper.guard(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrivacyHelper.unguard(mPrivacyGuard);
	}
}
