/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:intruder分享功能完成消息通知
 * 
 */
public class OnIntruderShareEvent {
	public OnIntruderShareEvent() {
	}
}
