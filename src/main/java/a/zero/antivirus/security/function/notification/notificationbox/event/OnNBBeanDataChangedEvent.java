/*
 * Event that carries no data, so receivers must read the updated notification beans elsewhere.
 */
package a.zero.antivirus.security.function.notification.notificationbox.event;

/**
 * 实时数据改变事件
 */


public class OnNBBeanDataChangedEvent {
    public OnNBBeanDataChangedEvent() {
    }
}
