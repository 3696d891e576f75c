/*
 * Records, in the default shared preferences, the version code and time of the app's first
 * activation and first launch, and reports version changes to a replaceable listener. checkActive
 * and checkLaunch each compare the stored last version with the current version code. Each fires a
 * first-time callback when no version is stored, or one upgrade callback per version step
 * otherwise, and then stores the current version. checkLaunch also sets the static first-launch
 * flag and today's launch count, so isFirstLaunch and getLaunchToday only hold real values once it
 * has run in the process. The install getters read the first-active records lazily and cache them
 * in statics.
 */
package a.zero.antivirus.security.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class VersionCircleMonitor {

    public static final String SP_FIRST_ACTIVE_VERSION = "version_mgr_key_first_active_version";
    public static final String SP_FIRST_LAUNCH_VERSION = "version_mgr_key_first_launch_version";

    public static final String SP_FIRST_ACTIVE_TIME = "version_mgr_key_first_active_time";
    public static final String SP_FIRST_LAUNCH_TIME = "version_mgr_key_first_launch_time";
    public static final String SP_LAUNCH_LAST_TIME = "version_mgr_key_launch_last_time";

    public static final String SP_LAST_ACTIVE_VERSION = "version_mgr_key_last_active_version";
    public static final String SP_LAST_LAUNCH_VERSION = "version_mgr_key_last_launch_version";

    public static final String SP_LAUNCH_COUNT_TODAY = "version_mgr_key_launch_count_today";

    /**
     * Both are set only by checkLaunch; until it runs they stay false and 0.
     */
    private static boolean sFirstLaunch;
    private static int sLaunchToday;

    /**
     * Cached tri-state: 0 means not yet computed, 1 means an upgrade user, -1 means not.
     */
    private static int sUpgradeUser;

    private static long sInstallTime;
    private static int sInstallVersion;

    /**
     * Starts as the no-op base listener, so the callbacks never meet null.
     */
    private static VersionCircleListener sListener = new VersionCircleListener();

    public static void checkActive(Context context) {

        int currentVersion = AppUtils.getVersionCode(context);
        int lastActiveVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                SP_LAST_ACTIVE_VERSION, 0);

        // A stored value of 0 or less, including the default when the key is missing, counts as
        // the first activation.
        if (lastActiveVersion <= 0) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt(SP_FIRST_ACTIVE_VERSION, currentVersion)
                    .putLong(SP_FIRST_ACTIVE_TIME, System.currentTimeMillis())
                    .apply();
            sListener.onFirstActive(context, currentVersion);
        } else {
            // Fires once per intermediate version: last 3 and current 5 give onActiveUpgrade(4, 5)
            // and then onActiveUpgrade(5, 5). An unchanged or lower version fires nothing.
            while (lastActiveVersion < currentVersion) {
                sListener.onActiveUpgrade(context, ++lastActiveVersion, currentVersion);
            }
        }

        // Stored on every path, so the next call compares against this version.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(SP_LAST_ACTIVE_VERSION, currentVersion)
                .apply();
    }

    public static void checkLaunch(Context context) {

        final int currentVersion = AppUtils.getVersionCode(context);
        int lastLaunchVersion = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(SP_LAST_LAUNCH_VERSION, 0);

        long launchLastTime = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(SP_LAUNCH_LAST_TIME, 0);
        // The stored count carries over only when the previous launch was today; otherwise the
        // count restarts at 0.
        if (TimeUtil.isToday(launchLastTime)) {
            sLaunchToday = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(SP_LAUNCH_COUNT_TODAY, 0);
        } else {
            sLaunchToday = 0;
        }

        // The last launch version and time are overwritten before the first-launch test below,
        // which uses the value already read into lastLaunchVersion.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(SP_LAST_LAUNCH_VERSION, currentVersion)
                .putLong(SP_LAUNCH_LAST_TIME, System.currentTimeMillis())
                .apply();

        sFirstLaunch = lastLaunchVersion <= 0;
        if (sFirstLaunch) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt(SP_FIRST_LAUNCH_VERSION, currentVersion)
                    .putLong(SP_FIRST_LAUNCH_TIME, System.currentTimeMillis())
                    .apply();
            sListener.onFirstLaunch(context, currentVersion);
        } else {
            // Passes each version reached: last 3 and current 5 give onLaunchUpgrade(4) and then
            // onLaunchUpgrade(5).
            while (lastLaunchVersion < currentVersion) {
                sListener.onLaunchUpgrade(context, ++lastLaunchVersion);
            }
        }
    }

    public static boolean isFirstLaunch() {
        return sFirstLaunch;
    }

    public static int getLaunchToday() {
        return sLaunchToday;
    }

    public static boolean isUpgradeUser(Context context) {
        if (sUpgradeUser == 0) {
            final int currentVersion = AppUtils.getVersionCode(context);
            // With no first-active version stored, the default equals the current version, so the
            // user counts as not upgraded. Any stored version that differs from the current one,
            // older or newer, counts as upgraded.
            sUpgradeUser = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(SP_FIRST_ACTIVE_VERSION, currentVersion) != currentVersion ? 1 : -1;
        }
        return sUpgradeUser == 1;
    }

    public static long getInstallTime(Context context) {

        // If no first-active time is stored, the current time is cached and returned on later
        // calls in this process.
        if (sInstallTime == 0) {
            sInstallTime = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong(SP_FIRST_ACTIVE_TIME, System.currentTimeMillis());
        }
        return sInstallTime;
    }

    public static int getInstallVersion(Context context) {

        // sInstallVersion starts at 0, so the stored first-active version is read once and cached.
        if (sInstallVersion == 0) {
            // Falls back to version 1 when no first-active version is stored.
            sInstallVersion = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(SP_FIRST_ACTIVE_VERSION, 1);
        }

        return sInstallVersion;
    }

    public static void setVersionUpdateListener(VersionCircleListener listener) {
        // A null listener is replaced by the no-op base listener rather than stored.
        sListener = listener != null ? listener : new VersionCircleListener();
    }

    /**
     * Base listener whose callbacks all do nothing; callers subclass it and override only the ones
     * they need.
     */
    public static class VersionCircleListener {

        /**
         * 第一次激活 回调
         */
        public void onFirstActive(Context context, int currentVersion) {}

        /**
         * 升级后激活 回调, 每升高一个版本回调一次
         */
        public void onActiveUpgrade(Context context, int offset, int currentVersion) {}

        /**
         * 第一次启动 回调
         */
        public void onFirstLaunch(Context context, int currentVersion) {
        }

        /**
         * 升级启动, 每升高一个版本回调一次
         */
        public void onLaunchUpgrade(Context context, int currentVersion) {}
    }
}
