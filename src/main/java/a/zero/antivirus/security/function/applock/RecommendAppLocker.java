/*
 * Static helpers around a separate app-locker package: checking that it is installed, launching
 * it, and opening its store listing with a referrer chosen by the calling screen. The remaining
 * helpers gate a lock-page banner. recordFirstLockOtherAppTime stores the first lock time once,
 * and canShowRecommendAppLockBannerAtLockPage reads it together with the last banner time.
 * recordShowRecommendAppLockBannerAtLockPageTime writes that last time, so callers should record
 * each banner they actually show.
 */
package a.zero.antivirus.security.function.applock;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.AlarmManager;
import android.content.Context;

import java.util.Random;

public class RecommendAppLocker {
    private static final String LOG_TAG = "RecommendAppLocker";
    public static final String APP_LOCKER_PACKAGE_NAME = "com.zeroteam.alock";
    /**
     * Entrance codes accepted by recommendAppLocker; each selects its own pair of store links.
     */
    public static final int ENTRANCE_ICON = 1;
    public static final int ENTRANCE_LOCK_PAGE = 2;
    public static final int ENTRANCE_APPS_PAGE = 3;
    public static final int ENTRANCE_SETTINGS_PAGE = 4;

    public static boolean isAppLockerInstalled(Context context) {
        return AppUtils.isAppExist(context, APP_LOCKER_PACKAGE_NAME);
    }

    public static void launchAppLocker(Context context) {
        AppUtils.launchApp(context, APP_LOCKER_PACKAGE_NAME);
    }

    /**
     * To recommend App-Locker to install from google play
     *
     * @param entrance where it is recommended, used to distinguish statistics
     */
    public static void recommendAppLocker(Context context, int entrance) {
        String urlForMarket;
        String urlForWeb;
        // Each entrance sets both a market: URI and an https Play Store URL carrying the same
        // URL-encoded referrer. Any code outside 1 to 4, such as 5, throws
        // IllegalArgumentException before anything is opened.
        switch (entrance) {
            case ENTRANCE_ICON:
                urlForMarket = "market://details?id=com.zeroteam.alock&referrer="
                        +"utm_source%3Da.zero.antivirus.security_icon%26utm_medium%3DHyperlink%26utm_campaign%3Dicon";
                urlForWeb = "https://play.google.com/store/apps/details?id=com.zeroteam.alock&referrer="
                        +"utm_source%3Da.zero.antivirus.security_icon%26utm_medium%3DHyperlink%26utm_campaign%3Dicon";
                break;

            case ENTRANCE_LOCK_PAGE:
                urlForMarket = "market://details?id=com.zeroteam.alock&referrer="
                        + "utm_source%3Dcom.a.zero.antivirus.security_unlockbanner_"
                        + "%26utm_medium%3Dhyperlink%26utm_campaign%3DZboostunlockbanner";
                urlForWeb = "https://play.google.com/store/apps/details?id=com.zeroteam.alock&referrer="
                        + "utm_source%3Dcom.a.zero.antivirus.security_unlockbanner_"
                        + "%26utm_medium%3Dhyperlink%26utm_campaign%3DZboostunlockbanner";
                break;
            case ENTRANCE_APPS_PAGE:
                urlForMarket =  "market://details?id=com.zeroteam.alock&referrer=" +
                                "utm_source%3Dcom.a.zero.antivirus.security_" +
                                "applistbanner_%26" +
                                "utm_medium%3Dhyperlink%26utm_campaign%3DZboostapplistbanner";
                urlForWeb =  "https://play.google.com/store/apps/details?id=com.zeroteam.alock&referrer=" +
                        "utm_source%3Dcom.a.zero.antivirus.security_" +
                        "applistbanner_%26" +
                        "utm_medium%3Dhyperlink%26utm_campaign%3DZboostapplistbanner";

                break;
            case ENTRANCE_SETTINGS_PAGE :
                urlForMarket =  "market://details?id=com.zeroteam.alock&referrer=" +
                                "utm_source%3Dcom.a.zero.antivirus.security_" +
                                "setting_%26" +
                                "utm_medium%3Dhyperlink%26utm_campaign%3DZboostsetting";
                urlForWeb =  "https://play.google.com/store/apps/details?id=com.zeroteam.alock&referrer=" +
                        "utm_source%3Dcom.a.zero.antivirus.security_" +
                        "setting_%26" +
                        "utm_medium%3Dhyperlink%26utm_campaign%3DZboostsetting";
                break;
            default:
                throw new IllegalArgumentException("Is"+entrance+"a new entrance?");
        }

        // Both link forms are handed over together; which one gets opened is decided inside
        // AppUtils.
        AppUtils.openGooglePlayForJB(context, urlForMarket, urlForWeb);
    }

    /**
     * Writes the current time only when preferences have finished loading and no time is stored
     * yet (0), so the first lock time is kept and later calls change nothing. If loading has not
     * finished, the call does nothing and is not retried here.
     */
    public static void recordFirstLockOtherAppTime() {
        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        if (sharedPreferencesManager.isLoadDone() && sharedPreferencesManager.getLong("key_first_lock_other_app_time", 0) == 0) {
            sharedPreferencesManager.commitLong("key_first_lock_other_app_time", System.currentTimeMillis());
        }
    }

    /**
     * Returns false until global data has loaded. With the first lock at day 0, a check at 1.5
     * days is under two days and gives false, while a check at day 3 falls inside the inclusive
     * 2-to-4-day window. A never-recorded time reads as 0, so the gap is far beyond four days and
     * the banner is refused.
     */
    public static boolean canShowRecommendAppLockBannerAtLockPage() {
        if (!LauncherModel.getInstance().isGlobalDataLoadingDone()) {
            Loger.d(LOG_TAG,"app lock banner: !isGlobalDataLoadingDone");
            return false;
        }

        boolean result = false;
        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        long lockOtherAppTime = sharedPreferencesManager.getLong("key_first_lock_other_app_time", 0);
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lockOtherAppTime;
        if (!(diff >= AlarmManager.INTERVAL_DAY * 2 && diff <= AlarmManager.INTERVAL_DAY * 4)) {
            Loger.d(LOG_TAG,"app lock banner: not third day or fourth day");
            return false;
        }

        long lastShowRecommendAppLockBannerTime = sharedPreferencesManager.getLong("key_last_time_show_recommend_app_lock_banner_at_lock_page", 0);
        // A last-shown time of 0 always meets the four-hour gap; otherwise at least four hours
        // must have passed since the recorded showing.
        if ((nowTime - lastShowRecommendAppLockBannerTime) < AlarmManager.INTERVAL_HOUR * 4) {
            Loger.d(LOG_TAG,"app lock banner: should show per 4 hour");
            return false;
        }

        // nextInt(4) yields 0 to 3, so only one call in four that passes the time checks returns
        // true.
        if (new Random().nextInt(4) == 2) {
            result = true;
        }
        return result;
    }

    /**
     * Stores the timestamp that the four-hour check in canShowRecommendAppLockBannerAtLockPage
     * reads.
     */
    public static void recordShowRecommendAppLockBannerAtLockPageTime() {
        LauncherModel.getInstance().getSharedPreferencesManager().commitLong("key_last_time_show_recommend_app_lock_banner_at_lock_page", System.currentTimeMillis());
    }
}
