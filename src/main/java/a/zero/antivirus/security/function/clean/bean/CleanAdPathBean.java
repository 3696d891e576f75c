/*
 * Plain holder with getters and setters for an ad id and its folder path; no field is checked or
 * given a value beyond Java's zero and null.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * One row of the ad-folder table: an ad id and a folder path relative to the storage root.
 */
public class CleanAdPathBean {

    private int mAdId;
    private String mPath;

    public int getAdId() {
        return mAdId;
    }

    public void setAdId(int adId) {
        mAdId = adId;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
