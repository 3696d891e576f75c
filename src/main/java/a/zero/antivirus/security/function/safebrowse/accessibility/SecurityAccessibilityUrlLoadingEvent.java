/*
 * Carries a URL paired with a package name; the constructor sets both and the two getters read
 * them.
 */
package a.zero.antivirus.security.function.safebrowse.accessibility;

public class SecurityAccessibilityUrlLoadingEvent{
    
    String mUrl;
    String mPackageName;
    
    public String getPackageName() {
        return mPackageName;
    }

    public String getUrl() {
        return mUrl;
    }

    public SecurityAccessibilityUrlLoadingEvent(String packageName, String url) {
        mUrl = url;
        mPackageName = packageName;
    }
}
