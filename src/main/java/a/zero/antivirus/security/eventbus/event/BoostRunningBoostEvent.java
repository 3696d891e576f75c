package a.zero.antivirus.security.eventbus.event;

/**
 * 清理内存详情页，动画下降阶段开始计时结束清理，开始执行加速
 *
 */

public class BoostRunningBoostEvent {
}
