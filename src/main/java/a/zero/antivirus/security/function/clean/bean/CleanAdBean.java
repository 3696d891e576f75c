/*
 * Ad-group clean item that adds a database key, plus the folder and file counts required by
 * CleanFolderBean, to the title, path and size of CleanItemBean.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * An ad folder found on the storage: its title from the ad table, the folder path, the path
 * that keys it in the database and ignore list, and what the scan counted under it.
 */
public class CleanAdBean extends CleanItemBean implements CleanFolderBean {

    /**
     * Key matched against the ignore list in CleanAdManager.getAdList, kept separate from the full
     * folder path returned by getPath.
     */
    private String mDBKey;
    private int mFolderCount;
    private int mFileCount;

    public CleanAdBean() {
        super(CleanGroupType.AD);
    }

    public String getDBKey() {
        return mDBKey;
    }

    public void setDBKey(String dbKey) {
        mDBKey = dbKey;
    }

    @Override
    public int getFolderCount() {
        return mFolderCount;
    }

    @Override
    public void setFolderCount(int count) {
        mFolderCount = count;
    }

    @Override
    public void setFileCount(int count) {
        mFileCount = count;
    }

    @Override
    public int getFileCount() {
        return mFileCount;
    }

    /**
     * Leaves out the key and the counts.
     */
    @Override
    public String toString() {
        return "CleanAdBean{" + "mTitle='" + getTitle() + '\'' + ", mPath='" + getPath() + '\''
                + ", mSize=" + getSize() + '}';
    }
}
