/*
 * Empty marker event; OutsideUnlockAdListener waits for it before running its init step.
 */
package a.zero.antivirus.security.ad.event;

public class AdManagerInitedEvent {
}
