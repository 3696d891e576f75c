/*
 * Immutable event holding one package name, given to the constructor and returned unchanged by
 * getPackageName.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 更新覆盖安装的事件
 */
public class PackageReplacedEvent {
    private String mPackageName;
    public PackageReplacedEvent(String packageName) {
        mPackageName = packageName;
    }
    public String getPackageName() {
        return mPackageName;
    }
}
