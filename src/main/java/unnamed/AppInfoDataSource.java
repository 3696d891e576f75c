/*
 * Caches APK hashes across runs, so an unchanged APK is read only once. queryMd5 checks that the
 * path is a file and builds a stamp from its size and modification time. It then returns the
 * stored hash when the entry starts with that stamp; otherwise it hashes the file and stores the
 * stamp with the hash.
 */
package unnamed;

import a.zero.antivirus.security.function.scan.cloudscan.DigestUtil;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Persistent store of APK MD5s, keyed by package and path. An entry counts only while the file
 * keeps the size and modification time it had when it was hashed; otherwise the file is hashed
 * again and the entry replaced.
 */
public class AppInfoDataSource {
    private static final String PREFS_NAME = "app_info_md5";

    private final SharedPreferences mPrefs;

    AppInfoDataSource(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The MD5 (upper-case hex) of the APK, or null when the file can't be read.
     */
    public synchronized String queryMd5(String packageName, String apkPath) {
        File file = new File(apkPath);
        if (!file.isFile()) {
            return null;
        }
        // The key joins package and path, so the same APK path under two packages gets two
        // entries.
        String key = packageName + "|" + apkPath;
        // The trailing colon closes the time field: stamp "1024:17:" can't match a stored
        // "1024:170:..." the way "1024:17" would.
        String stamp = file.length() + ":" + file.lastModified() + ":";
        String entry = mPrefs.getString(key, null);
        if (entry != null && entry.startsWith(stamp)) {
            return entry.substring(stamp.length());
        }
        String md5 = DigestUtil.md5(file);
        if (md5 != null) {
            // A failed hash is not stored, so the next call tries the file again; apply writes to
            // disk in the background.
            mPrefs.edit().putString(key, stamp + md5).apply();
        }
        return md5;
    }
}
