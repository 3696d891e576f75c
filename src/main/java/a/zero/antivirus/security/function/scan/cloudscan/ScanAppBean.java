/*
 * Plain data holder for one scanned app: package name, version, update time, update flag, score
 * and MD5 string.
 */
package a.zero.antivirus.security.function.scan.cloudscan;

public class ScanAppBean {

    public String mPackageName;
    public int mVersionCode;
    public String mVersionName;
    public long mLastUpdateTime;
    public boolean mIsUpdate = false;
    public int mScore;
    public String mMd5;
}
