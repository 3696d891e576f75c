package a.zero.antivirus.security.privacy;

import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.PrivacyConfirmClosedEvent;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment-hosting form of PrivacyGuardActivity: without the user's consent it shows the
 * consent screen over itself and closes when that is left without agreeing.
 */
public abstract class PrivacyConfirmGuardFragmentActivity<T extends BaseFragmentManager>
		extends BaseFragmentActivity<T> {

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
