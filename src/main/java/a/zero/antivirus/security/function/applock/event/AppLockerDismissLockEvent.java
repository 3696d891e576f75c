/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * <br>类描述:app加锁解锁动作event
 * 
 */
public class AppLockerDismissLockEvent {
	public AppLockerDismissLockEvent() {
	}
}
