/*
 * Event that carries no data, so its type alone is the whole message.
 */
package a.zero.antivirus.security.function.notification.notificationbox.event;

/**
 * 通知栏新功能标签消除事件
 *
 */

public class NotificationBoxFunctionNewFlagClearEvent {

    public NotificationBoxFunctionNewFlagClearEvent() {
    }
}
