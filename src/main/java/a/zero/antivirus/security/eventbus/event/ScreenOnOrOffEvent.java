/*
 * Event carrying one screen on/off flag, which a setter can still change after construction.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 屏幕点亮/消失事件
 */
public class ScreenOnOrOffEvent {

	private boolean mIsOn = false;

	public ScreenOnOrOffEvent(boolean isOn) {
		mIsOn = isOn;
	}

	public boolean getIsOn() {
		return mIsOn;
	}

	public void setIsOn(boolean isOn) {
		mIsOn = isOn;
	}
}
