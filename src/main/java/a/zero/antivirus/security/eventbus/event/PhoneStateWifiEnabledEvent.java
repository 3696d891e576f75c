/*
 * Immutable event with one enabled flag, fixed at construction and read back through isEnabled.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * wifi是否打开
 *
 */
public class PhoneStateWifiEnabledEvent {
	
	private boolean mIsEnabled;
	
	public PhoneStateWifiEnabledEvent(boolean isEnabled) {
		mIsEnabled = isEnabled;
	}
	
	public boolean isEnabled() {
		return mIsEnabled;
	}
}
