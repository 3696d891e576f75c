/*
 * Base activity for the notification box screens, whose static factory picks one of two concrete
 * subclasses by entry code and stores that code as the "enter" extra. onCreate reads the extra
 * back into mEnter, and createBaseFragmentManager later hands it to the fragment manager to choose
 * the main fragment. It also binds the shared icon loader for the activity's lifetime and offers
 * back presses to the fragments before finishing.
 */
package a.zero.antivirus.security.function.notification.notificationbox.activity;

import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseNotificationBoxActivity extends BaseFragmentActivity<BaseNotificationBoxFragmentManager> {

	/**
	 * Entry code meaning the box was opened from a notification; it routes to
	 * NotificationBoxExternalActivity.
	 */
	public final static int ENTER_NOTIFICATION = 2;

	/**
	 * Entry code for the settings entrance; the main fragment hides its title extra button for it.
	 */
	public final static int ENTER_SETTING_EXTRA = 1;

	private int mEnter;
	
	/**
	 * ENTER_NOTIFICATION builds an intent for the external activity, and every other value,
	 * ENTER_SETTING_EXTRA included, builds one for NotificationBoxActivity.
	 */
	public static Intent getEnterIntent(Context context, int enter) {
		
		Intent intent;
		if (enter == ENTER_NOTIFICATION) {
			intent = new Intent(context, NotificationBoxExternalActivity.class);
		} else {
			intent = new Intent(context, NotificationBoxActivity.class);
		}
		// Starting an activity from a non-Activity context such as a service requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("enter", enter);
		return intent;
	}

	public int getEnter() {
		return mEnter;
	}
	
	@Override
	public void onBackPressed() {
		// A true result means a fragment consumed the press, so the activity does nothing more.
		if (getBaseFragmentManager().dispatchBackPressed()) {
		} else {
			// If the default back handling throws IllegalStateException, the activity is finished
			// directly instead of crashing.
			try {
				super.onBackPressed();
			} catch (IllegalStateException exception) {
				this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so mEnter is already set if createBaseFragmentManager runs
		// during it; a missing extra yields 0, which matches neither entry code.
		mEnter = getIntent().getIntExtra("enter", 0);
		// Passing null gives the superclass no saved state to restore from.
		super.onCreate(null);
		// The singleton must exist before getInstance is called; the binding here is paired with
		// the unbind in onDestroy.
		IconLoader.ensureInitSingleton(getApplicationContext());
		IconLoader.getInstance().bindServicer(this);	
	}

	@Override
	protected void onDestroy() {
		IconLoader.getInstance().unbindServicer(this);
		super.onDestroy();
	}
	
	@Override
	protected BaseNotificationBoxFragmentManager createBaseFragmentManager() {
		// mEnter comes from the entry intent, so only ENTER_NOTIFICATION picks the external fragment.
		return new BaseNotificationBoxFragmentManager(this, mEnter);
	}

}
