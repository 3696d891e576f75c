package a.zero.antivirus.security.function.browser.event;

/**
 * <br>功能简述:
 * 通知网页输入栏回移到标题栏
 */
public class WebInputBackToMainEvent {
}
