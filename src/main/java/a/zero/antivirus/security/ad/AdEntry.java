/*
 * Integer codes naming each ad entrance, the screen or feature where an ad can show;
 * AdManager.loadAd takes one as its entrance argument.
 */
package a.zero.antivirus.security.ad;

public class AdEntry {

    public static final int ENTRANCE_CHARGE = 19;
    public static final int ENTRANCE_BENCH = 24;
    public static final int ENTRANCE_THREE_AD = 25;
    public static final int ENTRANCE_OUTSIDE = 26;

    public static final int ENTRANCE_MEMORY_BOOST = 28;
    public static final int ENTRANCE_APPLOCK_TEST_ANCIENT = 29;
    public static final int ENTRANCE_APPLOCK_TEST_MODERN = 30;
    public static final int ENTRANCE_NOTIFICATION = 31;

    public static final int ENTRANCE_CPU_COOLER = 34;

    public static final int ENTRANCE_VPN_FULL_SCREEN = 35;
    public static final int ENTRANCE_VPN_NATIVE = 36;
    public static final int ENTRANCE_VPN_MOPUB_IAB = 37;

    /**
     * Codes from 359 up form a separate range from the low codes above, and are not contiguous
     * with them.
     */
    public static final int ENTRANCE_APPLOCK = 359;

    public static final int ENTRANCE_LASTPAGE = 360;
    /**
     * Each feature with a native slot pairs its code with a _NATIVE code 17 higher, e.g. LASTPAGE
     * 360 and LASTPAGE_NATIVE 377, FULLSCAN 361 and 378.
     */
    public static final int ENTRANCE_LASTPAGE_NATIVE = 377;

    public static final int ENTRANCE_FULLSCAN = 361;
    public static final int ENTRANCE_FULLSCAN_NATIVE = 378;

    public static final int ENTRANCE_POWER_SAVER = 362;
    public static final int ENTRANCE_POWER_SAVER_NATIVE = 379;

    public static final int ENTRANCE_WIFISEC = 363;
    public static final int ENTRANCE_WIFISEC_NATIVE = 380;

    public static final int ENTRANCE_PIRATE = 364;
    public static final int ENTRANCE_PIRATE_NATIVE = 381;

    public static final int ENTRANCE_WIFISWITCH = 365;

    /**
     * SPLASH 383 has no native partner, and 382 is left unused.
     */
    public static final int ENTRANCE_SPLASH = 383;
}
