package a.zero.antivirus.security.eventbus.event;

/**
 * 这个事件会在手机从无电源变成有电源以及从usb充电改变为交流电充电时触发。
 */
public class OnBatteryPluggedSourceChangedEvent {
}
