/*
 * Immutable event with one enabled flag, set at construction and read back through isEnabled
 * afterwards.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * wifi热点是否打开
 *
 */
public class PhoneStateWifiApEnabledEvent {
	
	private boolean mIsEnabled;
	
	public PhoneStateWifiApEnabledEvent(boolean isEnabled) {
		mIsEnabled = isEnabled;
	}
	
	public boolean isEnabled() {
		return mIsEnabled;
	}
}
