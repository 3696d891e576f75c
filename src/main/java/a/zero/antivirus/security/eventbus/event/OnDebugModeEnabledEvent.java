package a.zero.antivirus.security.eventbus.event;

/**
 * Demo说明: 先触发了跳转事件再进行debug设置
 *
 */

public class OnDebugModeEnabledEvent {
}
