/*
 * Immutable event with one enabled flag, fixed at construction and read back through isEnabled.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * gps是否打开
 *
 */
public class PhoneStateGpsEnabledEvent {
	
	private boolean mIsEnabled;
	
	public PhoneStateGpsEnabledEvent(boolean isEnabled) {
		mIsEnabled = isEnabled;
	}
	
	public boolean isEnabled() {
		return mIsEnabled;
	}
}
