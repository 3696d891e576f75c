package a.zero.antivirus.security.eventbus.event;

/**
 * 多语言列表数据准备完成
 *
 */

public class OnLanguageTipsDataReadyEvent {
}
