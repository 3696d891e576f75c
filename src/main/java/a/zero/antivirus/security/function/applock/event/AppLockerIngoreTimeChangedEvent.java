/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:applock忽略锁时长改变
 * 
 */
public class AppLockerIngoreTimeChangedEvent {
	public AppLockerIngoreTimeChangedEvent() {
	}
}
