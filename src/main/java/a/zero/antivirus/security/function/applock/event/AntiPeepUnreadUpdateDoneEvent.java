/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:antipeep未读数更新完成
 * 
 */
public class AntiPeepUnreadUpdateDoneEvent {
	public AntiPeepUnreadUpdateDoneEvent() {
	}
}
