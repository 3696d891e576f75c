/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:未读闯入者照片变化通知
 * 
 */
public class OnIntruderUnreadPhotoChangedEvent {
	public OnIntruderUnreadPhotoChangedEvent() {
	}
}
