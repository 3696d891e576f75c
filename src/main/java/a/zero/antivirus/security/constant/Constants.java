/*
 * Shared numeric codes for scan types and result states, the app's package prefix, and the
 * addresses of external pages.
 */
package a.zero.antivirus.security.constant;

public class Constants {
    /**
     * Ends with a dot, so appending a simple name gives a full dotted name.
     */
    public static final String PACKAGE_PREFIX = "a.zero.antivirus.security.";
    /**
     * Codes are not contiguous, since 5 is never assigned, so they cannot be treated as a dense
     * 0..n range.
     */
    public static final int SCAN_VIRUS = 0;
    public static final int SCAN_PRIVACY = 1;
    public static final int SCAN_JUNK = 2;
    public static final int SCAN_MEMORY = 3;
    public static final int SCAN_APPLOCKER = 4;
    public static final int SCAN_LEGIT = 6;
    public static final int SCAN_AUTOSTART = 7;

    /**
     * Numeric order follows severity, so a larger value means a worse state.
     */
    public static final int STATE_SAFE = 0;
    public static final int STATE_SUSPICIOUS = 1;
    public static final int STATE_DANGER = 2;

    public static final String ABOUT_GOOGLEPLUS = "https://plus.google.com/u/1/communities/110444265770972520667";
    public static final String ABOUT_FACEBOOK = "https://www.facebook.com/ZERO-Security-987392581335091/timeline";
    public static final String ABOUT_GOOGLEPLAY = "https://play.google.com/store/apps/details?id=a.zero.antivirus.security";
    /**
     * The market: scheme opens the store app directly, while the https form opens in a browser.
     */
    public static final String ABOUT_GOOGLEPLAY_M = "market://details?id=a.zero.antivirus.security";
}
