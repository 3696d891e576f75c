/*
 * Plain holder pairing a batch id with its md5 string, exposed through getters, setters and a
 * debug toString.
 */
package a.zero.antivirus.security.function.clean.bean;

/**
 * batch id and its md5.
 */
public class CleanBatchMd5Bean {

    /**
     * Package-private, so classes in the same package can also read and set these fields directly.
     */
    int mBatchId;
    String mMd5;

    public int getBatchId() {
        return mBatchId;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setBatchId(int mBatchId) {
        this.mBatchId = mBatchId;
    }

    public void setMd5(String mMd5) {
        this.mMd5 = mMd5;
    }
    @Override
    public String toString() {
        return "CleanCachMd5Bean [mBatchId=" + mBatchId + ", mMd5=" + mMd5 + "]";
    }
}
