/*
 * Carries one package name string, stored as given and returned unchanged by getPackageName.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 包被替换（覆盖安装、换成其他渠道）触发事件
 *
 */

public class PackageChangedEvent {

    private String mPackageName;

    public PackageChangedEvent(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
