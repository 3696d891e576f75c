/*
 * Base activity that finishes itself whenever an AppLockerActivityFinishEvent is posted on the
 * global event bus. The subscriber is registered in onCreate and unregistered in onDestroy, so one
 * post closes every subclass instance alive between those two calls.
 */
package a.zero.antivirus.security.function.applock.activity;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.function.applock.event.AppLockerActivityFinishEvent;
import a.zero.antivirus.security.function.applock.intruder.IntruderBasePermissionActivity;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockerBaseActivity extends IntruderBasePermissionActivity {
	/**
	 * Kept in a final field so that onDestroy unregisters the same instance that onCreate
	 * registered.
	 */
	private final IOnEventMainThreadSubscriber<AppLockerActivityFinishEvent> mAppLockerBaseSubscriber = new IOnEventMainThreadSubscriber<AppLockerActivityFinishEvent>() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		@Override
		public void onEventMainThread(AppLockerActivityFinishEvent event) {
			AppLockerBaseActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getGlobalEventBus().register(mAppLockerBaseSubscriber);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the bus would keep a reference to the destroyed activity and still call
		// finish on it.
		MainApplication.getGlobalEventBus().unregister(mAppLockerBaseSubscriber);
	}
}
