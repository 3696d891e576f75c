/*
 * Record of one app judged safe, keyed by package and version, stored and uploaded after cloud
 * scans.
 */
package a.zero.antivirus.security.function.scan.cloudscan;

public class SafeAppBean {

    public String packageName;
    public int versionCode;
    public String versionName;
    public long lastUpdateTime;
    public boolean isUpdate = false;
    public int mScore;
    public String md5;
}
