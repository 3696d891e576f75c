/*
 * Event carrying one open/closed flag, defaulting to false but always set by the constructor; a
 * setter can change it later.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * 高级保护开关状态改变事件
 *
 */
public class SettingAdvancedProtectionChangeEvent {

	private boolean mIsOpen = false;

	public SettingAdvancedProtectionChangeEvent(boolean isOpen) {
		mIsOpen = isOpen;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void setIsOpen(boolean isOpen) {
		mIsOpen = isOpen;
	}
}
