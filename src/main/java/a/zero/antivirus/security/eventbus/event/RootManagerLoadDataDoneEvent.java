/*
 * Payload-free event; only its type matters to subscribers, and the constructor takes nothing.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * RootManager数据加载完成
 *
 */
public class RootManagerLoadDataDoneEvent {
	
	public RootManagerLoadDataDoneEvent() {
	}
}
