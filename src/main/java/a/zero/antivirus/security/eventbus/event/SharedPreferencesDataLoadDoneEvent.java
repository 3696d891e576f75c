/*
 * Payload-free event; only its type matters to subscribers, and the constructor takes nothing.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * 读取全部SharedPreferences数据完成
 *
 */
public class SharedPreferencesDataLoadDoneEvent {
	
	public SharedPreferencesDataLoadDoneEvent() {
	}
}
