package a.zero.antivirus.security.eventbus.event;

/**
 * app管理页面已安装信息急搜集完成通知事件
 *
 */

public class AppManagerHalfCompleteEvent {
}
