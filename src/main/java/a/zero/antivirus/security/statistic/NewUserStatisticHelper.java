/*
 * Reports an analytics event at most once per event id, and only during the first fifteen minutes
 * after install. Each id's done flag lives in a private SharedPreferences file, so the limit
 * survives restarts. The event itself is forwarded to UMSdkHelper.onEventSelf.
 */
package a.zero.antivirus.security.statistic;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.VersionCircleMonitor;

import android.content.Context;

public class NewUserStatisticHelper {

    public static final String NEW_USER_STATISTIC_INFO = "new_user_statistic_info";

    public static void statisticNewUser(String eventId) {
        // The window is 60 * 1000 * 15 = 900000 ms. Once that has passed since install, every call
        // returns here without touching preferences.
        if (System.currentTimeMillis() - VersionCircleMonitor.getInstallTime(MainApplication.getAppContext()) > 60 * 1000 * 15) {
            return;
        }
        boolean isStatistic = MainApplication.getAppContext().getSharedPreferences(NEW_USER_STATISTIC_INFO, Context.MODE_PRIVATE).getBoolean(eventId, false);
        if (isStatistic) {
            return;
        }
        // The flag is saved before forwarding, so a repeat call with the same id is skipped even
        // if forwarding has no effect.
        MainApplication.getAppContext().getSharedPreferences(NEW_USER_STATISTIC_INFO, Context.MODE_PRIVATE).edit().putBoolean(eventId, true).apply();
        UMSdkHelper.onEventSelf(eventId);
    }
}
