package a.zero.antivirus.security.function.browser.event;

/**
 * <br>类描述: 浏览器中通知WebView创建完成
 */
public class WebViewCreatedEvent {
}
