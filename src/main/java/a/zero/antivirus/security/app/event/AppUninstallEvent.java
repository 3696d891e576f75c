/*
 * Carries only a package name string, not an AppItemInfo. It is set once in the constructor and
 * returned unchanged.
 */
package a.zero.antivirus.security.app.event;

public class AppUninstallEvent {

    private String mPackageNameString;

    public AppUninstallEvent(String packageNameString) {
        this.mPackageNameString = packageNameString;
    }

    public String getPackageNameString() {
        return mPackageNameString;
    }
}
