/*
 * Holds one reminder's open flag and two thresholds, and lists per-type defaults under four type
 * codes, 1001 to 1004; RemindScanRemoteCtrlHelper sets the public fields directly.
 */
package a.zero.antivirus.security.function.scan.remind.notify;

public class RemindScanSettingBean {
    public static final int REMIND_SCAN_BEAN_TYPE_DAYS = 1001;
    public static final int REMIND_SCAN_BEAN_DAYS_DEFAULT_LASTSCAN = 60;
    public static final int REMIND_SCAN_BEAN_DAYS_DEFAULT_LASTSHOW = 36;

    public static final int REMIND_SCAN_BEAN_TYPE_VIRUS = 1002;
    public static final int REMIND_SCAN_BEAN_VIRUS_DEFAULT_LASTSCAN = 12;
    public static final int REMIND_SCAN_BEAN_VIRUS_DEFAULT_LASTSHOW = 108;

    public static final int REMIND_SCAN_BEAN_TYPE_BROWSER = 1003;
    public static final int REMIND_SCAN_BEAN_BROWSER_DEFAULT_LASTSCAN = 12;
    public static final int REMIND_SCAN_BEAN_BROWSER_DEFAULT_LASTSHOW = 36;

    public static final int REMIND_SCAN_BEAN_TYPE_DEEPSCAN = 1004;
    public static final int REMIND_SCAN_BEAN_DEEPSCAN_DEFAULT_LASTSCAN = 168;
    public static final int REMIND_SCAN_BEAN_DEEPSCAN_DEFAULT_LASTSHOW = 72;

    /**
     * These initial values stay in place when nothing overwrites them, as on the helper's
     * user-switched-off path.
     */
    public boolean mFlagOpen = true;
    public int mLastScan = 3;
    public int mLastShow = 2;

    /**
     * Reopens the flag and loads the type's two defaults; for a code outside 1001 to 1004, only
     * the flag changes and both numbers stay as they were. Example:
     * reset(REMIND_SCAN_BEAN_TYPE_DEEPSCAN) sets 168 and 72.
     */
    public void reset(int type) {
        mFlagOpen = true;
        if (type == REMIND_SCAN_BEAN_TYPE_DAYS) {
            mLastScan = REMIND_SCAN_BEAN_DAYS_DEFAULT_LASTSCAN;
            mLastShow = REMIND_SCAN_BEAN_DAYS_DEFAULT_LASTSHOW;
        } else if (type == REMIND_SCAN_BEAN_TYPE_VIRUS) {
            mLastScan = REMIND_SCAN_BEAN_VIRUS_DEFAULT_LASTSCAN;
            mLastShow = REMIND_SCAN_BEAN_VIRUS_DEFAULT_LASTSHOW;
        } else if (type == REMIND_SCAN_BEAN_TYPE_BROWSER) {
            mLastScan = REMIND_SCAN_BEAN_BROWSER_DEFAULT_LASTSCAN;
            mLastShow = REMIND_SCAN_BEAN_BROWSER_DEFAULT_LASTSHOW;
        } else if (type == REMIND_SCAN_BEAN_TYPE_DEEPSCAN) {
            mLastScan = REMIND_SCAN_BEAN_DEEPSCAN_DEFAULT_LASTSCAN;
            mLastShow = REMIND_SCAN_BEAN_DEEPSCAN_DEFAULT_LASTSHOW;
        }
    }
}
