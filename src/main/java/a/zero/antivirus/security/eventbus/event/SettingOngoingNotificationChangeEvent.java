/*
 * Event carrying one open/closed flag, defaulting to false but always set by the constructor; a
 * setter can change it later.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * 常驻通知开关状态改变事件
 *
 */
public class SettingOngoingNotificationChangeEvent {

	private boolean mIsOpen = false;

	public SettingOngoingNotificationChangeEvent(boolean isOpen) {
		mIsOpen = isOpen;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void setIsOpen(boolean isOpen) {
		mIsOpen = isOpen;
	}
}
