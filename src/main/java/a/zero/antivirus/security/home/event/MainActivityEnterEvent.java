package a.zero.antivirus.security.home.event;

/**
 * 进入主界面事件: posted when the home screen's check page is entered.
 */
public class MainActivityEnterEvent {
}
