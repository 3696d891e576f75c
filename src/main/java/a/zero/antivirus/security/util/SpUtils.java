/*
 * Wraps the application's SharedPreferences files behind typed getters and savers. obtain caches
 * each file's SharedPreferences in a static map under soft references, reloads it once the
 * reference is cleared, and returns a new wrapper on every call. The no-argument form uses a fixed
 * default file name. Methods named save write with apply, which queues the disk write, while
 * saveSyn, savASyn and removeASyn use commit, which writes before returning. The static
 * getSharedPreferences skips the cache and opens the file with MODE_MULTI_PROCESS instead of
 * MODE_PRIVATE.
 */
package a.zero.antivirus.security.util;

import a.zero.antivirus.security.application.BaseApplication;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 获取管理类
 */
public class SpUtils {

    private static Context sContext = BaseApplication.getInstance();

    /**
     * Keyed by file name. Soft references let the garbage collector drop an entry under memory
     * pressure, and obtain sees that as a null get().
     */
    private static Map<String, SoftReference<SharedPreferences>> sMap = new HashMap<String, SoftReference<SharedPreferences>>();

    private SharedPreferences mSharedPreferences;

    private SpUtils(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public static SharedPreferences getSharedPreferences(String fileName) {
        return sContext.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
    }

    public static SpUtils obtain() {
        return obtain("default_share_preference");
    }

    public static SpUtils obtain(String shareFileName) {
        SharedPreferences sharedPreferences = null;

        // Both a missing key and a cleared reference fall through to a fresh load, which replaces
        // the map entry.
        if (sMap.containsKey(shareFileName)) {
            SoftReference<SharedPreferences> softReference = sMap.get(shareFileName);
            if (softReference != null) {
                sharedPreferences = softReference.get();
            }
        }

        if (sharedPreferences == null) {
            sharedPreferences = sContext.getSharedPreferences(shareFileName, Context.MODE_PRIVATE);
            sMap.put(shareFileName, new SoftReference<SharedPreferences>(sharedPreferences));
        }

        return new SpUtils(sharedPreferences);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public SharedPreferences.Editor getEditor() {
        return mSharedPreferences.edit();
    }

    /**
     * Defaults without an explicit value: getFloat, getInt and getLong return -1, getString and
     * getStringSet return null, and getBoolean returns false.
     */
    public float getFloat(String key) {
        return getFloat(key, -1);
    }

    public float getFloat(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defalutValue) {
        return mSharedPreferences.getLong(key, defalutValue);
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key) {
        return this.getStringSet(key, null);
    }

    public Set<String> getStringSet(String key, Set<String> defaultSet) {
        return mSharedPreferences.getStringSet(key, defaultSet);
    }

    public int getInt(String key) {
        return this.getInt(key, -1);
    }

    public long getLong(String key) {
        return this.getLong(key, -1);
    }

    /**
     * A null or empty argument writes nothing. Otherwise all removals share one editor and go out
     * in a single apply.
     */
    public void remove(String... keys) {
        if (keys != null && keys.length > 0) {
            SharedPreferences.Editor editor = getEditor();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    /**
     * Same as remove, but commit blocks until the file is written, and its boolean result is
     * dropped.
     */
    public void removeASyn(String... keys) {
        if (keys != null && keys.length > 0) {
            SharedPreferences.Editor editor = getEditor();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.commit();
        }
    }

    /**
     * Each save opens its own editor, so several calls in a row are separate writes rather than
     * one batch.
     */
    public void save(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void save(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public void saveSyn(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public void save(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public void save(String key, Set<String> value) {
        getEditor().putStringSet(key, value).apply();
    }

    public void savASyn(String key, float value) {
        getEditor().putFloat(key, value).commit();
    }

    public void saveSyn(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public void save(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void saveSyn(String key, long value) {
        getEditor().putLong(key, value).commit();
    }

    public void save(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public void saveSyn(String key, String value) {
        getEditor().putString(key, value).commit();
    }

}
