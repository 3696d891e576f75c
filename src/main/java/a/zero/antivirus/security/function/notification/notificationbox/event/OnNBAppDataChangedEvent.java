/*
 * Event that carries no data, so receivers must read the updated intercept-app state elsewhere.
 */
package a.zero.antivirus.security.function.notification.notificationbox.event;

/**
 * app数据改变
 *
 */

public class OnNBAppDataChangedEvent {
    public OnNBAppDataChangedEvent() {
    }
}
