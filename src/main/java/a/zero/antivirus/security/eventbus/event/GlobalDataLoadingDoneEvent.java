package a.zero.antivirus.security.eventbus.event;

/**
 * 在载入清理项、垃圾识别库等全局需要用到的重要数据完成后发送该事件通知。<br>
 *
 */
public class GlobalDataLoadingDoneEvent {
}
