/*
 * Payload-free event; only its type matters to subscribers, and the constructor takes nothing.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * 设置数据加载完成
 *
 */
public class SettingLoadDataDoneEvent {
	
	public SettingLoadDataDoneEvent() {
	}
}
