/*
 * Carries one package name string, stored as given and returned unchanged by getPackageName.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 清除应用数据事件
 *
 */
public class PackageDataClearedEvent {
    private String mPackageName;

    public PackageDataClearedEvent(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
