package a.zero.antivirus.security.eventbus.event;

/**
 * 消息说明: 订单事件<br>
 */
public class OnPurchaseStatusChangedEvent {
}
