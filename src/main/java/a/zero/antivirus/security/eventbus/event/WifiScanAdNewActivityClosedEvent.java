package a.zero.antivirus.security.eventbus.event;

/**
 * 用于在WIFI扫描结果页面，当广告点了关闭按钮时通知本页面等阻塞结束的事件
 *
 */
public class WifiScanAdNewActivityClosedEvent {

}
