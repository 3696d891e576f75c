/*
 * Event class with no fields; only its type identifies the event.
 */
package a.zero.antivirus.security.buyuser.event;

public class OnBuyUserStateUpdatedEvent {

}
