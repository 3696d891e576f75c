package a.zero.antivirus.security.eventbus.event;

/**
 * 当隐私声明的activity被关闭时发出该事件。
 */
public class PrivacyConfirmClosedEvent {

}
