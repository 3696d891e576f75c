/*
 * Ignore-list record for an app's cache, typed TYPE_CACHE_APP and keyed by package name with a
 * display title. The copy constructor calls this() first, so the type is set before the two fields
 * are copied from a CleanAppCacheBean.
 */
package a.zero.antivirus.security.function.clean.ignore;

import a.zero.antivirus.security.function.clean.bean.CleanAppCacheBean;

public class CleanIgnoreCacheAppBean extends CleanIgnoreBean {
    private String mTitle;
    private String mPackageName;

    /**
     * Leaves the title and package name null until the setters fill them.
     */
    public CleanIgnoreCacheAppBean() {
        super(TYPE_CACHE_APP);
    }

    public CleanIgnoreCacheAppBean(CleanAppCacheBean appCacheBean) {
        this();
        mTitle = appCacheBean.getTitle();
        mPackageName = appCacheBean.getPackageName();
    }

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public String toString() {
        return "CleanIgnoreCacheAppBean{" +
                "mTitle='" + mTitle + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                '}';
    }
}
