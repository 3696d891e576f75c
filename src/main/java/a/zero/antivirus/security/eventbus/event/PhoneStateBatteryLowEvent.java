/*
 * Payload-free event; only its type matters to subscribers, and the constructor takes nothing.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * 电池电量低
 *
 */
public class PhoneStateBatteryLowEvent {
	
	public PhoneStateBatteryLowEvent() {
	}
	
}
