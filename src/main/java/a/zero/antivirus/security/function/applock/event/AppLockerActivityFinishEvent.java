/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * <br>类描述:activity finish的时候发送
 * 
 */
public class AppLockerActivityFinishEvent {
	public AppLockerActivityFinishEvent() {
		
	}
}
