package a.zero.antivirus.security.eventbus.event;

/**
 * Cpu温度通知栏弹出事件
 */
public class NotificationCpuPoppedEvent {
}
