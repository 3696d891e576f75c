package a.zero.antivirus.security.eventbus.event;

/**
 * 通知 LanguageResolveHelper 语言资源解析完成
 *
 */
public class LanguageResLoadDoneEvent {
}
