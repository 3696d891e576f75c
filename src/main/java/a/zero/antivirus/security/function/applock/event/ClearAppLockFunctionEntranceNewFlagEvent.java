/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:清除AppLock功能表口new标识
 * 
 */
public class ClearAppLockFunctionEntranceNewFlagEvent {
	public ClearAppLockFunctionEntranceNewFlagEvent() {
	}
}
