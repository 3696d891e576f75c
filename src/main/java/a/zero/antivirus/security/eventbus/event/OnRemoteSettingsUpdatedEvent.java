package a.zero.antivirus.security.eventbus.event;

/**
 * 实时拉取配置命令：当通过渠道号配置过远程配置项并已刷新完成。
 *
 */

public class OnRemoteSettingsUpdatedEvent {
}
