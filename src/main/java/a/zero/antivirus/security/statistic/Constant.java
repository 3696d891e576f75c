/*
 * Gathers numeric ids for ad modules and remote config entries, plus SDK app-id strings and two
 * CGI base URLs. They are kept in one place so callers refer to them by name rather than by raw
 * number. No logic runs here; every member is a compile-time constant.
 */
package a.zero.antivirus.security.statistic;

/**
 * Interface fields are implicitly public static final, so these values are inlined wherever they
 * are used. Changing one means recompiling every class that reads it.
 */
public interface Constant {
    /**
     * The name is used exactly as spelled; with the value false, any branch that tests it is dead
     * code.
     */
    boolean DEUUG = false;

    int TEST_AD_ID = 238;
    String TENCENT_ID = "YOUR_TENCENT_APP_ID";
    String BAIDU_ID = "YOUR_BAIDU_APP_ID";

    /**
     * Two separate base URLs: CONFIG_CGI and STATISTICS_CGI differ only in their path segment.
     */
    String CONFIG_CGI = "http://stats.example/cs/cgi";
    String STATISTICS_CGI = "http://stats.example/ss/cgi";

    // sdk
    String KUAI_SHOW = "YOUR_KUAISHOU_APP_ID";

    String AD_TEST_UUID = "YOUR_AD_TEST_UUID";

    int UNLOCK_MODULE_ID = 366;
    int UNLOCK_CONFIG_ID = 367;

    int CLEAN_MODULE_ID = 368;
    /**
     * This holds the same number as SCREEN_CLEAN_PART, so a lookup by value cannot tell the two
     * apart.
     */
    int CLEAN_MODULE_ID_B = 1605;
    int CLEAN_CONFIG_ID = 369;

    int CHARGING_MODULE_ID = 370;
    int CHARGING_CONFIG_ID = 371;

    int SCREEN_CLEAN_PART = 1605;

    int HOME_MODULE_ID = 374;
    int HOME_CONFIG_ID = 373;

    int SMS_CONTENT_CONFIG_ID = 2663;
    int SMS_SWITCH_CONFIG_ID = 2664;

    int CONFIG_LOCK_SCREEN = 375;
    int MAIN_PAGE_ICON_CONFIG_ID = 376;

    /**
     * These native-ad ids form their own block, separate from the ad-location ids below, even
     * where the feature names match (for example WIFI here and WIFISEC or WIFI_SCAN below).
     */
    int AD_ONE_CLICK_SCAN_NATIVE = 377;
    int AD_MODULE_FULL_SCAN_NATIVE = 378;
    int AD_MODULE_POWER_SAVE_NATIVE = 379;
    int AD_MODULE_WIFI_NATIVE = 380;
    int AD_MODULE_PIRATE_NATIVE = 381;

    int UPGRADE_CONFIG_ID = 382;

    int FLOW_CONFIG_ID = 384;

    int CONFIG_MODULE_FLOAT = 386;

    int COMMERCE_CONFIG_ID=387;

    // Ad location
    int AD_MODULE_LOCK_SCREEN_BANNER = 372;
    int AD_MODULE_ONE_CLICK_SCAN = 360;
    int AD_MODULE_FULL_SCAN = 361;
    int AD_MODULE_POWER_SAVE = 362;
    int AD_MODULE_WIFISEC = 363;
    int AD_MODULE_PIRATE = 364;

    /**
     * Both uninstall-clean ids exist side by side, and neither replaces the other in this
     * interface.
     */
    int AD_MODULE_UNINSTALL_CLEAN2 = 1268;
    int AD_MODULE_UNINSTALL_CLEAN = 389;
    int AD_MODULE_APP_LOCKER = 359;
    int AD_MODULE_WIFI_SCAN = 365;
    int AD_MODULE_EXIT = 388;
    int AD_MODULE_SPLASH = 383;
    int AD_MODULE_FLOAT = 385;
    /**
     * The home-function entries come in pairs: each AD_ID is one lower than its CONFIG_ID, for
     * example 715 and 716.
     */
    int HOME_FUNCTION_RAM_AD_ID = 715;
    int HOME_FUNCTION_RAM_CONFIG_ID = 716;
    int HOME_FUNCTION_CLEAN_AD_ID = 713;
    int HOME_FUNCTION_CLEAN_CONFIG_ID = 714;
    int HOME_FUNCTION_BATTERY_AD_ID = 717;
    int HOME_FUNCTION_BATTERY_CONFIG_ID = 718;

    // applocker_locker
    int AD_MODULE_LOCKER_CLEAN = 423;
    int AD_MODULE_LOCKER_BATTERY = 424;
    int AD_MODULE_LOCKER_FEED = 429;
    int WALLPAPER_SWITCH = 1272;

    // auto open
    int AUTO_OPEN_CONFIG_ID = 1267;
    int INSTALL_CLEAN_CONFIG_ID = 1266;

    // sms
    int SMS_CLOSE_AD = 2665;
    int SMS_CLOSE_DIALOG_AD = 2666;

    /**
     * A single id on its own, outside the ad-location blocks above.
     */
    int ALL_AD_SWITCH = 2853;
}
