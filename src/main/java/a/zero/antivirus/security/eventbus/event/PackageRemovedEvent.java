/*
 * Immutable event holding one package name, given to the constructor and returned unchanged by
 * getPackageName.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 卸载的事件
 */
public class PackageRemovedEvent {
    private String mPackageName;
    public PackageRemovedEvent(String packageName) {
        mPackageName = packageName;
    }
    public String getPackageName() {
        return mPackageName;
    }
}
