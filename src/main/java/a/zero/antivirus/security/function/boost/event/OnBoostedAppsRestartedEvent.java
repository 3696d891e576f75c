/*
 * Event listing apps that restarted after a boost.
 */
package a.zero.antivirus.security.function.boost.event;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

import java.util.ArrayList;
import java.util.List;

public class OnBoostedAppsRestartedEvent {

	final List<RunningAppModel> mRestartApps = new ArrayList<RunningAppModel>();

	/**
	 * Copies the given list into its own, so later changes to the caller's list don't show here;
	 * null leaves it empty.
	 */
	public OnBoostedAppsRestartedEvent (List<RunningAppModel> restartApps) {
		if (null != restartApps) {
			mRestartApps.addAll(restartApps);
		}
	}

	public List<RunningAppModel> getRestartApps () {
		return mRestartApps;
	}
}
