package a.zero.antivirus.security.eventbus.event;

/**
 * app管理界面已安装应用信息搜集完成通知事件
 *
 */

public class AppManagerDataCompleteEvent {
}
