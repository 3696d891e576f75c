/*
 * Progress report for a deep scan, with no setters. It is built either as a status update carrying
 * threat and APK counts, or as a per-file update while scanning. The STATUS constants give the
 * meaning of getStatus.
 */
package a.zero.antivirus.security.function.scan.event;

public class DeepScanProgressEvent {

    public static final int STATUS_SCANNING = 1;
    public static final int STATUS_QUERYING = 2;
    public static final int STATUS_ERROR_NO_NETWORK = 3;
    public static final int STATUS_FINISH = 4;

    private int mStatus;
    private int mFilesCount;
    private int mThreatNumber;
    private int mApkNum;
    private String mSdPath;
    private String mFileName;

    /**
     * Status-update form: the files count stays 0, and the path and file name stay null.
     */
    public DeepScanProgressEvent(int status, int threatNumber, int apkNum) {
        mStatus = status;
        mThreatNumber = threatNumber;
        mApkNum = apkNum;
    }

    /**
     * Per-file form: the status is always STATUS_SCANNING, and the threat and APK counts stay 0.
     */
    public DeepScanProgressEvent(int filesCount, String sdPath, String fileName) {
        mFilesCount = filesCount;
        mSdPath = sdPath;
        mFileName = fileName;
        mStatus = STATUS_SCANNING;
    }

    /**
     * Debug text listing every field, with the path and the file name in single quotes.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DeepScanProgressEvent{")
                .append("mStatus=").append(mStatus)
                .append(", mFilesCount=").append(mFilesCount)
                .append(", mThreatNumber=").append(mThreatNumber)
                .append(", mApkNum=").append(mApkNum)
                .append(", mSdPath='").append(mSdPath).append('\'')
                .append(", mFileName='").append(mFileName).append('\'')
                .append('}');
        return builder.toString();
    }

    public int getApkNum() {
        return mApkNum;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getFilesCount() {
        return mFilesCount;
    }

    public String getSdPath() {
        return mSdPath;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getThreatNumber() {
        return mThreatNumber;
    }
}
