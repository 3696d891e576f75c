/*
 * Event object holding one ComponentName; the field is set only in the constructor and has no
 * setter, so it never changes after construction.
 */
package a.zero.antivirus.security.function.applock.event;

import android.content.ComponentName;

/**
 * Posted when a locked app comes to the front; the lock screen is raised over this component.
 */
public class AppLockerLockAppEvent {

	private ComponentName mComponentName;

	public AppLockerLockAppEvent(ComponentName componentName) {
		mComponentName = componentName;
	}

	public ComponentName getComponentName() {
		return mComponentName;
	}
}
