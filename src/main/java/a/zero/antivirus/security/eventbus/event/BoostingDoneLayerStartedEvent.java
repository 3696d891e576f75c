package a.zero.antivirus.security.eventbus.event;

/**
 * 加速完成界面开始转场动画事件
 *
 */

public class BoostingDoneLayerStartedEvent {
}
