package a.zero.antivirus.security.ad.cache;

import a.zero.antivirus.security.util.log.Loger;

import java.util.Locale;

public class AdIdManager {

    private static final String TAG = "AdManager";
    private static final int THREE_AD = 1534;
    // 广告样式

    public static final int AD_STYLE_OLD = 101;
    /**
     * The styles are consecutive: OLD 101, MIX 102, NEW 103.
     */
    public static final int AD_STYLE_MIX = AD_STYLE_OLD + 1;
    public static final int AD_STYLE_NEW = AD_STYLE_OLD + 2;

    /**
     * Static and shared by every instance; it stays OLD until entrance 360 is requested.
     */
    public static int sAdStyle = AD_STYLE_OLD;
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
     * Maps an entrance to its ad ID. Entrances 19 and 25 share one ID, and any unlisted entrance
     * gets WORNG_ID (10).
     */
    public int getAdId(int entrance) {
        int adId = 0;
        switch (entrance) {
        case 19:
        case 25:
            adId = APP_CHARGE_LOCK;

            break;

        case 28:
            adId = MEMORY_BOOST_AD; // boost ok后的banner 。
            break;

        case 26:
            adId = OUTSIDE_AD;
            break;

        case 29:
            adId = APPLOCK_TEST_ANCIENT;
            break;

        case 30:
            adId = APPLOCK_TEST_MODERN;
            break;

        case 31:
            adId = NOTIFICATION_AD;
            break;

        case 37:
            adId = VPN_MOPUB_IAB;

            break;
        case 36:
            adId = VPN_NATIVE;
            break;

        case 35:
            adId = VPN_FULL_SCREEN;
            break;
        case 34:
            adId = CPU_COOLER; // 降温Banner
            break;
        case 362:
            adId = POWER_SAVER;
            break;
        case 24:
            adId = APP_BENCH_AD;
            break;
        case 363:
            adId = APP_WIFI_SECURITY;
            break;
        case 360:
            // Side effect: rewrites the static sAdStyle each time entrance 360 is requested, so
            // the style follows the current locale.
            getStyleByLanguage(); // 帮助确认广告的样式
            adId = APP_FINISHED_PAGE;
            break;

        case 365:
            adId = WIFISTITCH_AD;

            break;
        case 359:
            adId = APP_LOCK_PAGE;
            break;
        case 361:
            adId = APP_DEEP_SCAN;
            break;

        default:
            adId = WORNG_ID; // DEFAULT AD ID
        }
        Loger.i(TAG, "entrance:" + entrance + "----->getAppAdId(" + entrance + ")的ID=" + adId);
        return adId;
    }

    private void getStyleByLanguage() {
        Loger.i(TAG, "Is using English = " + isUsingEnglish());
        if (isUsingEnglish()) {
            sAdStyle = AD_STYLE_MIX;
        } else {
            sAdStyle = AD_STYLE_NEW;
        }
    }

    /**
     * Nothing in this class calls this; the style choice depends on language only, not on country.
     */
    private boolean isCountryInList() {

        // Upper-cased with Locale.US so the comparison does not depend on the device locale.
        String country = Locale.getDefault().getCountry()
                .toUpperCase(Locale.US);

        for (String targetCountry : STYLE_COUNTRY_LIST) {
            if (targetCountry.equals(country)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses endsWith, so any language code ending in "en" counts, not only "en" itself.
     */
    private boolean isUsingEnglish() {
        String language = Locale.getDefault().getLanguage();
        return language.endsWith("en");
    }
}
