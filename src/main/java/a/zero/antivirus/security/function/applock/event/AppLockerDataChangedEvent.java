/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

public class AppLockerDataChangedEvent {
	public AppLockerDataChangedEvent() {
	}
}
