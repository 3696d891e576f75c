/*
 * Ignore-list entry of type TYPE_CACHE_PATH for one cache folder, holding the owning package, the
 * folder path and a display title. The title overrides the base class accessors and is kept in
 * this class's own field.
 */
package a.zero.antivirus.security.function.clean.ignore;

/**
 * Ignore entry for one cache folder of an app, identified by its path.
 */
public class CleanIgnoreCachePathBean extends CleanIgnoreBean {
    private String mTitle;
    private String mPackageName;
    private String mPath;

    public CleanIgnoreCachePathBean() {
        super(TYPE_CACHE_PATH);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Prints all three fields, so two entries for one package differ by their path.
     */
    @Override
    public String toString() {
        return "CleanIgnoreCachePathBean{" +
                "mTitle='" + mTitle + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mPath='" + mPath + '\'' +
                '}';
    }
}
