package a.zero.antivirus.security.eventbus.event;

/**
 * Demo说明: 即将跳转加速届面时事件
 *
 */

public class BoostingDoneLayerStartingEvent {
}
