/*
 * Event with no fields; its type alone signals completion.
 */
package a.zero.antivirus.security.function.scan.event;

public class LegitScanFinishEvent {
}
