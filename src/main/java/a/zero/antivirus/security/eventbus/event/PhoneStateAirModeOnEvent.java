/*
 * Immutable event with one boolean, fixed at construction and read back through isOn.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * 飞行模式
 *
 */
public class PhoneStateAirModeOnEvent {
	
	private boolean mIsOn;
	
	public PhoneStateAirModeOnEvent(boolean isOn) {
		mIsOn = isOn;
	}
	
	public boolean isOn() {
		return mIsOn;
	}
}
