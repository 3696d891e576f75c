/*
 * Translates AdEntry entrance constants into numeric ad IDs through one switch in getAdId, falling
 * back to WORNG_ID for entrances it does not list. The only shared state is the static sAdStyle,
 * which getAdId updates via getStyleByLanguage when the last-page entrance is looked up, so
 * readers of sAdStyle see the style from the latest such lookup. Locale checks read
 * Locale.getDefault() at call time, so a locale change takes effect on the next last-page lookup.
 */
package a.zero.antivirus.security.ad.cache;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.util.log.Loger;

import java.util.Locale;

public class AdIdManager {

    private static final String TAG = "AdManager";
    private static final int THREE_AD = 1534;
    // 广告样式

    public static final int AD_STYLE_OLD = 101;
    /**
     * Styles are consecutive from OLD: OLD is 101, MIX is 102 and NEW is 103.
     */
    public static final int AD_STYLE_MIX = AD_STYLE_OLD + 1;
    public static final int AD_STYLE_NEW = AD_STYLE_OLD + 2;

    /**
     * Static and shared by every instance; it stays OLD until AdEntry.ENTRANCE_LASTPAGE is requested.
     */
    public static int sAdStyle = AD_STYLE_OLD;
    /**
     * Codes are upper-case two-letter country codes, matched exactly against the default locale's
     * country in isCountryInList.
     */
    private static final String[] STYLE_COUNTRY_LIST = { "US", "CA", "AU", "GB" };


    /**
     *  未知或默认的广告id
     */
    public static final int WORNG_ID = 10;


    private static final int APP_FINISHED_PAGE_OLD = 2266;
    private static final int APP_FINISHED_PAGE_NEW = 2268;
    private static final int APP_FINISHED_PAGE_MIX = 2270;
    private static final int APP_FINISHED_PAGE = 3556;

    public static final int WIFISTITCH_AD = 2674;

    private static final int APP_LOCK_PAGE = 1452;
    // Outside AD
    public static final int OUTSIDE_AD = 2676;
    // 1534: 3 items AD
    private static final int APP_CHARGE_LOCK = THREE_AD;
    private static final int APP_WIFI_SECURITY = 1536;
    // 1606
    private static final int APP_DEEP_SCAN = 1606;
    private static final int APP_BENCH_AD = 1868;
    private static final int ADMOB_TEST_ID = 1762;
    // boost ad: 2768
    public static final int MEMORY_BOOST_AD = 2768;
    // 老applock广告： 2766
    public static final int APPLOCK_TEST_ANCIENT = 2766;
    // 新applock广告： 2908
    public static final int APPLOCK_TEST_MODERN = 2908;
    // 2882
    public static final int NOTIFICATION_AD = 2882;

    public static final int POWER_SAVER = 2920;
    // 降温Banner
    public static final int CPU_COOLER = 3986;

    // 4170
    public static final int VPN_FULL_SCREEN = 4170;
    // 4172
    public static final int VPN_NATIVE = 4172;
    // 4168
    public static final int VPN_MOPUB_IAB = 4168;

    /**
     * Maps an entrance to its ad ID. ENTRANCE_CHARGE and ENTRANCE_THREE_AD share one ID, and any unlisted entrance
     * gets WORNG_ID (10).
     */
    public int getAdId(int entrance) {
        // The initial 0 is always overwritten, since every path through the switch, including
        // default, assigns adId.
        int adId = 0;
        switch (entrance) {
        case AdEntry.ENTRANCE_CHARGE:
        case AdEntry.ENTRANCE_THREE_AD:
            adId = APP_CHARGE_LOCK;

            break;

        case AdEntry.ENTRANCE_MEMORY_BOOST:
            adId = MEMORY_BOOST_AD; // boost ok后的banner 。
            break;

        case AdEntry.ENTRANCE_OUTSIDE:
            adId = OUTSIDE_AD;
            break;

        case AdEntry.ENTRANCE_APPLOCK_TEST_ANCIENT:
            adId = APPLOCK_TEST_ANCIENT;
            break;

        case AdEntry.ENTRANCE_APPLOCK_TEST_MODERN:
            adId = APPLOCK_TEST_MODERN;
            break;

        case AdEntry.ENTRANCE_NOTIFICATION:
            adId = NOTIFICATION_AD;
            break;

        case AdEntry.ENTRANCE_VPN_MOPUB_IAB:
            adId = VPN_MOPUB_IAB;

            break;
        case AdEntry.ENTRANCE_VPN_NATIVE:
            adId = VPN_NATIVE;
            break;

        case AdEntry.ENTRANCE_VPN_FULL_SCREEN:
            adId = VPN_FULL_SCREEN;
            break;
        case AdEntry.ENTRANCE_CPU_COOLER:
            adId = CPU_COOLER; // 降温Banner
            break;
        case AdEntry.ENTRANCE_POWER_SAVER:
            adId = POWER_SAVER;
            break;
        case AdEntry.ENTRANCE_BENCH:
            adId = APP_BENCH_AD;
            break;
        case AdEntry.ENTRANCE_WIFISEC:
            adId = APP_WIFI_SECURITY;
            break;
        case AdEntry.ENTRANCE_LASTPAGE:
            // Side effect: rewrites the static sAdStyle each time ENTRANCE_LASTPAGE is requested, so
            // the style follows the current locale.
            getStyleByLanguage(); // 帮助确认广告的样式
            adId = APP_FINISHED_PAGE;
            break;

        case AdEntry.ENTRANCE_WIFISWITCH:
            adId = WIFISTITCH_AD;

            break;
        case AdEntry.ENTRANCE_APPLOCK:
            adId = APP_LOCK_PAGE;
            break;
        case AdEntry.ENTRANCE_FULLSCAN:
            adId = APP_DEEP_SCAN;
            break;

        default:
            adId = WORNG_ID; // DEFAULT AD ID
        }
        // Logs each lookup with its entrance and resolved ID, including fallbacks to WORNG_ID.
        Loger.i(TAG, "entrance:" + entrance + "----->getAppAdId(" + entrance + ")的ID=" + adId);
        return adId;
    }

    /**
     * Only MIX or NEW is ever written here, so OLD holds only until the first last-page lookup;
     * for example, language en gives MIX (102) and fr gives NEW (103).
     */
    private void getStyleByLanguage() {
        Loger.i(TAG, "Is using English = " + isUsingEnglish());
        if (isUsingEnglish()) {
            sAdStyle = AD_STYLE_MIX;
        } else {
            sAdStyle = AD_STYLE_NEW;
        }
    }

    private boolean isCountryInList() {

        // Upper-casing under Locale.US keeps the result independent of the default locale's case
        // rules; an empty country matches nothing and yields false.
        String country = Locale.getDefault().getCountry()
                .toUpperCase(Locale.US);

        for (String targetCountry : STYLE_COUNTRY_LIST) {
            if (targetCountry.equals(country)) {
                return true;
            }
        }

        return false;
    }

    private boolean isUsingEnglish() {
        String language = Locale.getDefault().getLanguage();
        // A suffix test rather than equality, so any language code ending in en counts as English;
        // en itself gives true and de gives false.
        return language.endsWith("en");
    }
}
