package a.zero.antivirus.security.app.event;

/**
 * 表示 LauncherPackageNameList 发生过更新.
 */
public class OnLauncherPackageNameListUpdatedEvent {}
