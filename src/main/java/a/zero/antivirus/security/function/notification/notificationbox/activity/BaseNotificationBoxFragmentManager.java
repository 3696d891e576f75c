/*
 * Builds the fragment setup for a notification box activity by adding exactly one main fragment
 * chosen from the entry code.
 */
package a.zero.antivirus.security.function.notification.notificationbox.activity;

import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.activity.fragment.FragmentManagerHelper;

import android.os.Bundle;

public class BaseNotificationBoxFragmentManager extends BaseFragmentManager {

	/**
	 * from is the activity's entry code: ENTER_NOTIFICATION adds the external main fragment, and
	 * any other value, including 0 for a missing extra, adds the standard one.
	 */
	public BaseNotificationBoxFragmentManager(BaseNotificationBoxActivity activity, int from) {
		super(activity);

		if (from == BaseNotificationBoxActivity.ENTER_NOTIFICATION) {
			FragmentManagerHelper.addMainFragment(this, activity, new NotificationBoxMainExternalFragment());
		} else {
			FragmentManagerHelper.addMainFragment(this, activity, new NotificationBoxMainFragment());
		}
	}

	@Override
	protected void startFragment(BaseFragment fragment,
			Class<? extends BaseFragment> nextFragementClass, Bundle param) {

	}
}
