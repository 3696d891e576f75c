/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述: 获取到使用情况权限后设置完成通知
 * 
 */
public class OnPermissionGrantEvent {
	public OnPermissionGrantEvent() {
	}
}
