/*
 * Gives access to AppInfoDao, which finds an installed app by APK hash. It walks every installed
 * package and gets each APK's MD5 through the shared AppInfoDataSource cache. For the first
 * package whose hash matches, it builds the SDK's AppInfo with path and system flag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.trustlook.sdk.data.AppInfo;

/**
 * Scan data of the apps on this device.
 */
public class ScanDataManager {
    private static ScanDataManager sInstance;

    private final AppInfoDao mAppInfoDao;

    /**
     * The application context lets the singleton outlive any activity.
     */
    private ScanDataManager(Context context) {
        mAppInfoDao = new AppInfoDao(context.getApplicationContext());
    }

    public static synchronized ScanDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScanDataManager(context);
        }
        return sInstance;
    }

    public AppInfoDao getAppInfoDao() {
        return mAppInfoDao;
    }

    /**
     * Looks installed apps up by the MD5 of their APK.
     */
    public static class AppInfoDao {
        private final Context mContext;

        AppInfoDao(Context context) {
            mContext = context;
        }

        /**
         * The installed app whose APK has this MD5 (any case), or null.
         */
        public AppInfo findByMd5(String md5) {
            // Through the cache, only APKs changed since their last hashing are read again; the
            // first search reads and hashes every installed APK.
            AppInfoDataSource dataSource = AppInfoDataSourceProvider.getInstance(mContext).getDataSource();
            for (PackageInfo info : mContext.getPackageManager().getInstalledPackages(0)) {
                ApplicationInfo app = info.applicationInfo;
                // Packages without application info or an APK path are skipped.
                if (app == null || app.publicSourceDir == null) {
                    continue;
                }
                String apkMd5 = dataSource.queryMd5(info.packageName, app.publicSourceDir);
                // Compared ignoring case, so the case of md5 doesn't matter; a null md5 matches
                // nothing.
                if (apkMd5 != null && apkMd5.equalsIgnoreCase(md5)) {
                    AppInfo appInfo = new AppInfo(info.packageName, apkMd5);
                    appInfo.setApkPath(app.publicSourceDir);
                    // FLAG_SYSTEM is set for apps on the system image.
                    appInfo.setSystemApp((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                    // The first match wins, in the package manager's order.
                    return appInfo;
                }
            }
            return null;
        }
    }
}
