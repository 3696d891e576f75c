/*
 * An empty event whose type alone carries the signal; it holds no data.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:antipeep为读状态更新完成
 * 
 */
public class AntiPeepAllUpdateDoneEvent {
	public AntiPeepAllUpdateDoneEvent() {
	}
}
