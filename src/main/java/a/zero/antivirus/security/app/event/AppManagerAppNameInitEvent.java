package a.zero.antivirus.security.app.event;

/**
 * 表示 {@link a.zero.antivirus.security.app.AppManager} 初始化时应用名加载完毕.
 */
public class AppManagerAppNameInitEvent {}
