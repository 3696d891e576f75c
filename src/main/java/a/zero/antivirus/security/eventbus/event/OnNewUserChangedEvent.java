package a.zero.antivirus.security.eventbus.event;

/**
 * 消息说明: 新用户变化事件
 *
 */

public class OnNewUserChangedEvent {
}
