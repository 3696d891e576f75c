/*
 * Holds a show count and a deleted flag as mutable fields; they start at 0 and false, and the
 * setters store any value as given.
 */
package a.zero.antivirus.security.ad.cache;

public class CacheAdWrapper {

    private int mShowCount;
    private boolean mIsDeleted;

    public int getShowCount() {
        return mShowCount;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setDeleted(boolean is) {
        mIsDeleted = is;
    }

    public void setShowCount(int itemCount) {
        mShowCount = itemCount;
    }
}
