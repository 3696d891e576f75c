package a.zero.antivirus.security.eventbus.event;

/**
 * 锁屏界面已解锁 - 系统广播
 */
public class UserPresentEvent {

}
