package a.zero.antivirus.security.privacy;

import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.PrivacyConfirmClosedEvent;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen that needs the user's consent: opened without it (e.g. from a notification), it shows
 * the consent screen over itself and closes when that is left without agreeing.
 */
public class PrivacyGuardActivity extends BaseActivity {

	private final IOnEventMainThreadSubscriber<PrivacyConfirmClosedEvent> mPrivacyClosedSubscriber =
			new IOnEventMainThreadSubscriber<PrivacyConfirmClosedEvent>() {
				@Override
				@Subscribe(threadMode = ThreadMode.MAIN)
				public void onEventMainThread(PrivacyConfirmClosedEvent event) {
					MainApplication.getGlobalEventBus().unregister(this);
					if (!PrivacyHelper.isAgreePrivacy()) {
						finish();
					}
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!PrivacyHelper.isAgreePrivacy()) {
			MainApplication.getGlobalEventBus().register(mPrivacyClosedSubscriber);
			PrivacyActivity.start(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MainApplication.getGlobalEventBus().isRegistered(mPrivacyClosedSubscriber)) {
			MainApplication.getGlobalEventBus().unregister(mPrivacyClosedSubscriber);
		}
	}
}
