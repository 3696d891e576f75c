/*
 * A cache entry tied to one package; the package name is fixed at construction and has no setter.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * The cache of one installed app.
 */
public class CleanAppCacheBean extends CleanCacheBean {

    private final String mPackageName;

    public CleanAppCacheBean(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
