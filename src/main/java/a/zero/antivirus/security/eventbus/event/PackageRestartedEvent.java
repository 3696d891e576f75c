/*
 * Immutable event holding one package name, given to the constructor and returned unchanged by
 * getPackageName.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 被重新启动的事件
 */
public class PackageRestartedEvent {
    private String mPackageName;
    public PackageRestartedEvent(String packageName) {
        mPackageName = packageName;
    }
    public String getPackageName() {
        return mPackageName;
    }
}
