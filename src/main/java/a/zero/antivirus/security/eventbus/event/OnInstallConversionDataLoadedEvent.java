/*
 * Carries no data; the public no-argument constructor is its only member.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 转化率数据载入完成事件（分为全局和模块<br>
 * 全局数据需要等待ReferrerReceiver中转化率数据的载入）
 *
 */

public class OnInstallConversionDataLoadedEvent {

    public OnInstallConversionDataLoadedEvent() {
    }
}
