/*
 * Process-wide singleton that caches, per uid, a package name and a display name taken from the
 * PackageManager passed in. Each lookup is synchronized and fills its own SparseArray on the first
 * success. A null result is not cached, so a uid with no name is looked up again on every call.
 */
package a.zero.antivirus.security.function.batterysaver.power.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Names of the apps behind a uid, looked up once each.
 */
public class SystemInfo {

    private static SystemInfo sInstance;

    private final SparseArray<String> mPackageNames = new SparseArray<String>();
    private final SparseArray<String> mUidNames = new SparseArray<String>();

    public static synchronized SystemInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SystemInfo();
        }
        return sInstance;
    }

    /**
     * @return the first package of the uid, or null if no package has it
     */
    public synchronized String getPackageName(int uid, PackageManager pm) {
        String name = mPackageNames.get(uid);
        if (name == null) {
            String[] packages = pm.getPackagesForUid(uid);
            if (packages == null || packages.length == 0) {
                return null;
            }
            // A uid can own several packages; only the first one the PackageManager lists is kept.
            name = packages[0];
            mPackageNames.put(uid, name);
        }
        return name;
    }

    /**
     * @return the label of the uid's app, the system's name for a shared uid, or null
     */
    public synchronized String getUidName(int uid, PackageManager pm) {
        String name = mUidNames.get(uid);
        if (name == null) {
            String[] packages = pm.getPackagesForUid(uid);
            // Only a uid with exactly one package gets its app label. A shared uid, or one with no
            // packages, falls back to getNameForUid.
            if (packages != null && packages.length == 1) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packages[0], 0);
                    CharSequence label = pm.getApplicationLabel(info);
                    // If the label is null, or the package cannot be found, the package name is
                    // used instead.
                    name = label != null ? label.toString() : packages[0];
                } catch (PackageManager.NameNotFoundException e) {
                    name = packages[0];
                }
            } else {
                name = pm.getNameForUid(uid);
            }
            if (name == null) {
                return null;
            }
            mUidNames.put(uid, name);
        }
        return name;
    }
}
