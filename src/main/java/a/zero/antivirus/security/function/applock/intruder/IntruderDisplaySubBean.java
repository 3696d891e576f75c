/*
 * Holds one intruder photo for display: its file path, a date string and a read flag. The read
 * flag starts false and is the only value that can change after construction.
 */
package a.zero.antivirus.security.function.applock.intruder;

/**
 *  Intruder 陌生人，闯入者,侵入者 的display子项，我们将它拆成子项来写。
 */

public class IntruderDisplaySubBean {
    private boolean mIsReaded;
    /**
     * The empty default is always replaced by the constructor argument, so a null path passed in
     * stays null.
     */
    private String mPath = "";
    private String mDate;

    public IntruderDisplaySubBean(String path, String date){
        mPath = path;
        mDate = date;
    }

    public String getDate() {
        return mDate;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isReaded() {
        return mIsReaded;
    }

    public void setIsReaded(boolean readed) {
        mIsReaded = readed;
    }

    /**
     * Lists the path, date and read flag for logging.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IntruderDisplaySubBean{");
        sb.append("mPath='").append(mPath).append('\'');
        sb.append(", mDate='").append(mDate).append('\'');
        sb.append(", mIsReaded=").append(mIsReaded);
        sb.append('}');
        return sb.toString();
    }
}
