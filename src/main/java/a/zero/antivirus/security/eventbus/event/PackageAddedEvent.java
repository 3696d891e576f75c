/*
 * Carries one package name string, stored as given and returned by getPackageName.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 包安装好触发的事件
 *
 */
public class PackageAddedEvent {
    private String mPackageName;

    public PackageAddedEvent(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
