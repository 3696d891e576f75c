/*
 * Ignore-list record for an ad, typed TYPE_AD, holding a title and a path; it is either built
 * empty for the setters to fill or copied from a CleanAdBean.
 */
package a.zero.antivirus.security.function.clean.ignore;

import a.zero.antivirus.security.function.clean.bean.CleanAdBean;

public class CleanIgnoreAdBean extends CleanIgnoreBean {
    private String mTitle;
    private String mPath;

    public CleanIgnoreAdBean() {
        super(TYPE_AD);
    }

    public CleanIgnoreAdBean(CleanAdBean adBean) {
        this();
        mTitle = adBean.getTitle();
        // The path field takes the ad bean's DB key, so a record built this way holds that key in
        // mPath.
        mPath = adBean.getDBKey();
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public String toString() {
        return "CleanIgnoreAdBean{" +
                "mTitle='" + mTitle + '\'' +
                ", mPath='" + mPath + '\'' +
                '}';
    }
}
