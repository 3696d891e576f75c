package a.zero.antivirus.security.function.wifi.wifiswitch;

/**
 * 设置改变时发送此 Event
 */
public class WifiSwitchSettingChangedEvent {
}
