package a.zero.antivirus.security.eventbus.event;

/**
 * 测试用，电池变低两格，手机剩余电量小于20时设置消息提醒
 *
 */
public class OnTestBatteryDropEvent {
}
