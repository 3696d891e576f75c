/*
 * Event carrying one open/closed flag, defaulting to false but always set by the constructor; a
 * setter can change it later.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * 实时监控开关状态改变事件
 *
 */
public class SettingRealTimeProtectionChangeEvent {

	private boolean mIsOpen = false;

	public SettingRealTimeProtectionChangeEvent(boolean isOpen) {
		mIsOpen = isOpen;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void setIsOpen(boolean isOpen) {
		mIsOpen = isOpen;
	}
}
