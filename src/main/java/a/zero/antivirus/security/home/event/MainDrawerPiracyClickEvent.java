package a.zero.antivirus.security.home.event;

/**
 * 主界面抽屉中盗版检测被点击事件.
 */
public class MainDrawerPiracyClickEvent {
}
