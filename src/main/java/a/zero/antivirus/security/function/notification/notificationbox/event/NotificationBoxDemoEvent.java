/*
 * Empty marker event class that carries no data and declares no members.
 */
package a.zero.antivirus.security.function.notification.notificationbox.event;

public class NotificationBoxDemoEvent {
}
