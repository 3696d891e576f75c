/*
 * Defines the string event names reported to analytics, grouped by screen or feature: home page,
 * scan results, lock screen, wallpaper, app lock, permission guides, alerts and ads. Callers use
 * the string value, not the field name, as the event id. Two of the event-name pairs resolve to
 * the same string, and some values differ in spelling from their names. A nested interface holds
 * the user-property keys. Like any interface fields, all of these are implicit public static final
 * constants, inlined at compile time.
 */
package a.zero.antivirus.security.statistic;

/**
 * 数据统计相关静态变量
 */
public interface EventConstant {
    /**
     * This value is fully uppercase, unlike every other event value here.
     */
    String APPLICATION_CREATE = "APPLICATION_CREATE";

    // home page
    String HOME_PAGE_VIEW = "home_page_view";
    String QUICK_SCAN_CLICK = "quick_scan_click";
    String DEEPSCAN_CLICK = "deepscan_click";
    String SAFE_WIFI_CLICK = "safe_wifi_click";
    /**
     * The value starts with a capital I, so it is a different string from an all-lowercase
     * spelling of the same words.
     */
    String INTRUSION_REMIND_CLICK = "Intrusion_remind_click";
    String INTERNET_PROTECT_CLICK = "internet_protect_click";
    /**
     * The spelling "bettery" is used in both the name and the value. The value has to match
     * exactly what is reported, so it cannot be corrected on one side only.
     */
    String BETTERY_OPTIMIZATION_CLICK = "bettery_optimization_click";
    String NOTICE_MANAGE_CLICK = "notice_manage_click";
    String PRIVACY_CHECK_CLICK = "privacy_check_click";
    String SAFE_BROWSER_CLICK = "safe_browser_click";
    String UPDATE_CLICK = "update_click";
    String NEWS_FLOW_CLICK = "news_flow_click";
    String PIRATE_APP_SCAN_CLICK = "pirate_app_scan_click";
    String PHONE_INTERCEPT_CLICK = "phone_intercept_click";
    String APPLOCK_CLICK = "applock_click";
    String HOME_BACK_CLICK = "home_back_click";

    // result page
    String QUICK_SCAN_START = "quick_scan_start";
    String QUICK_SCAN_FINISHED = "quick_scan_finished";
    String QUICK_SCAN_RESULT_PAGE_VIEW = "quick_scan_result_page_view";
    /**
     * Both of these sit in the result-page group, but their values describe ad attributes rather
     * than page events.
     */
    String AD_TYPE = "ad_type";
    String AD_INTERCEPT_STORAGE = "ad_intercept_storage";

    // lock screen
    String SCREEN_LOCK_SHOW = "screen_lock_show";
    String SCREEN_LOCK_CLEAN_CLICK = "screen_lock_clean_click";

    // wallpaper
    String WALLPAPER_SETTING_PAGE_ENTER = "wallpaper_setting_page_enter";
    String WALLPAPER_SETTING_SUCCEEDED = "wallpaper_setting_succeeded";

    /**
     * Success and fail come in matching home and scan pairs, so the outcome is reported per entry
     * point.
     */
    String HOME_WALLPAPER_SETTING_SUCCESS = "home_wallpaper_setting_success";
    String HOME_WALLPAPER_SETTING_FAIL = "home_wallpaper_setting_fail";

    String SCAN_WALLPAPER_SETTING_SUCCESS = "scan_wallpaper_setting_success";
    String SCAN_WALLPAPER_SETTING_FAIL = "scan_wallpaper_setting_fail";

    // app lock
    String APPLOCK_ACCESSIBILITY_POPUP_CANCEL = "applock_accessibility_popup_cancel";
    String APPLOCK_ACCESSIBILITY_POPUP_CLICK = "applock_accessibility_popup_click";

    /**
     * The field name ends in CANCE while its value ends in cancel. Code must use the name as
     * spelled to get the cancel event.
     */
    String APPLOCK_UNLOCK_ACCESSIBILITY_POPUP_CANCE = "applock_unlock_accessibility_popup_cancel";
    String APPLOCK_UNLOCK_ACCESSIBILITY_POPUP_CLICK = "applock_unlock_accessibility_popup_click";
    String APPLOCK_ACCESSIBILITY_BAR_CLICK = "applock_accessibility_bar_click";

    // user type
    String USER_MODEL = "user_model";
    String SYSTEM_VERSION = "system_version";
    String DYNAMIC_WALLPAPER_OFF = "dynamic_wallpaper_off";
    String DYNAMIC_WALLPAPER_ON = "dynamic_wallpaper_on";
    String ACCESSIBILITY_ON = "accessibility_on";
    String ACCESSIBILITY_OFF = "accessibility_off";

    // first click
    String FIRST_HOME_PAGE_SHOW = "first_home_page_show";
    String FIRST_SCAN_CLICK = "first_scan_click";
    String FIRST_SCAN_RESULT_PAGE_SHOW = "first_scan_result_page_show";
    String FIRST_SCAN_PROCESS_FINISH = "first_scan_process_finish";
    String FIRST_STARTUP_PAGE_SHOW = "first_startup_page_show";
    String FIRST_STARTUP_PAGE_ENTER_CLICK = "first_startup_page_enter_click";
    String FIRST_ACCESSIBILITY_GUIDE_SHOW = "first_accessibility_guide_show";

    // Interactive ad
    String INTERACTIVE_AD_FILLING = "interactive_ad_filling";
    String INTERACTIVE_AD_REQUEST = "interactive_ad_request";
    String INTERACTIVE_AD_SHOW = "interactive_ad_show";
    String INTERACTIVE_AD_CLICK = "interactive_ad_click";
    String INTERACTIVE_AD_REQUEST_FAIL = "interactive_ad_request_fail";

    // Home Page
    String HOME_AUTHORIZATION_SHOW = "home_authorization_show";
    String HOME_AUTHORIZATION_GUIDE_CLICK = "home_authorization_guide_click";
    String HOME_AUTHORIZATION_GUIDE_CANCEL = "home_authorization_guide_cancel";
    String HOME_AUTHORIZATION_GUIDE_SETTING_SUCCESS = "home_authorization_guide_setting_success";

    // Scan Page
    String SCAN_AUTHORIZATION_SHOW = "scan_authorization_show";
    String SCAN_AUTHORIZATION_GUIDE_CLICK = "scan_authorization_guide_click";
    String SCAN_AUTHORIZATION_GUIDE_CANCEL = "scan_authorization_guide_cancel";
    String SCAN_AUTHORIZATION_GUIDE_SETTING_SUCCESS = "scan_authorization_guide_setting_success";

    // customer alert
    String UPDATE_ALERT_SHOW = "update_alert_show";
    String UPDATE_ALERT_UPDATE = "update_alert_update";
    String UPDATE_ALERT_IGNORE = "update_alert_ignore";

    String SECURITY_CARD_IGNORE = "security_card_ignore";
    String SECURITY_CARD_CLICK = "security_card_click";
    String SECURITY_ALERT_CLICK = "security_alert_click";
    String SECURITY_ALERT_IGNORE = "security_alert_ignore";

    // authority guide
    String APPLOCK_AUTHOR_GUIDE_FLOAT_CLICK = "applock_author_guide_float_click";
    String APPLOCK_AUTHOR_GUIDE_FLOAT_SUCCESS = "applock_author_guide_float_success";
    String APPLOCK_AUTHOR_GUIDE_USAGE_ACCESS_CLICK = "applock_author_guide_usage_access_click";
    String APPLOCK_AUTHOR_GUIDE_USAGE_ACCESS_SUCCESS = "applock_author_guide_usage_access_success";

    String APPLOCK_LASTSTEP_FLOAT_CLICK = "applock_laststep_float_click";
    String APPLOCK_LASTSTEP_FLOAT_SUCCESS = "applock_laststep_float_success";
    String APPLOCK_LASTSTEP_USAGE_ACCESS_CLICK = "applock_laststep_usage_access_click";
    String APPLOCK_LASTSTEP_USAGE_ACCESS_SUCCESS = "applock_laststep_usage_access_success";

    String LOCK_PERMISSION_SETTING_SUCCESS = "lock_permission_setting_success";
    String LOCK_PERMISSION_SETTING_FAIL = "lock_permission_setting_fail";
    /**
     * The MI and VIVO pairs share identical values, so events from both report under one id and
     * cannot be told apart by id alone.
     */
    String MI_POPUP_SETTING_SUCCESS = "popup_setting_success";
    String MI_POPUP_SETTING_FAIL = "popup_setting_fail";
    String VIVO_POPUP_SETTING_SUCCESS = "popup_setting_success";
    String VIVO_POPUP_SETTING_FAIL = "popup_setting_fail";

    /**
     * Yes and no are separate ids for the same confirmation alert.
     */
    String RIGHTS_CONFIRM_ALERT_YES = "rights_confirm_alert_yes";
    String RIGHTS_CONFIRM_ALERT_NO = "rights_confirm_alert_no";

    // security permission
    String SECURITY_PERMISSION_POPUP_SHOW = "security_permission_popup_show";
    String SECURITY_PERMISSION_POPUP_CLICK = "security_permission_popup_click";

    /**
     * Holds user-property keys in lowercase field names that equal their values. Reach them as
     * EventConstant.UserProperty.user_type.
     */
    interface UserProperty {
        String user_type = "user_type";
        String ab_user = "ab_user";
    }
}
