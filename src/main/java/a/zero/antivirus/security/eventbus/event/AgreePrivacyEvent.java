/*
 * Carries no data; subscribers match on its type alone.
 */
package a.zero.antivirus.security.eventbus.event;

public class AgreePrivacyEvent {
}
