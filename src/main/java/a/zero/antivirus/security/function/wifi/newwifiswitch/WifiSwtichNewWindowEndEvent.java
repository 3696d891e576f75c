package a.zero.antivirus.security.function.wifi.newwifiswitch;

/**
 *
 * 窗口展示结束时发起的事件
 *
 */
public class WifiSwtichNewWindowEndEvent {

}
