/*
 * Immutable event with one enabled flag, fixed at construction and read back through isEnabled.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * gprs是否打开
 *
 */
public class PhoneStateGPRSEnabledEvent {
	
	private boolean mIsEnabled;
	
	public PhoneStateGPRSEnabledEvent(boolean isEnabled) {
		mIsEnabled = isEnabled;
	}
	
	public boolean isEnabled() {
		return mIsEnabled;
	}
}
