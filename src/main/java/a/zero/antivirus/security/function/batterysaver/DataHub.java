/*
 * A process-wide key-value store backed by one static instance over a ConcurrentHashMap, with
 * static methods that forward to private instance methods. getData removes what it returns, so
 * each stored object can be handed from one screen or component to another only once. The key
 * constants name the expected entries.
 */
package a.zero.antivirus.security.function.batterysaver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataHub {
    public static final String KEY_ACCESSIBILITTY_ALL_ENABLED_APPS_COUNT = "key_accessibilitty_all_enabled_apps_count";
    public static final String KEY_ACCESSIBILITTY_DISABLE_APPS = "key_accessibility_disable_app";
    public static final String KEY_AD_ENTRANCE_ID = "key_ad_entrance_id";
    public static final String KEY_CLEAR_CACHE_LIST = "key_clear_cache_list";
    public static final String KEY_PREINSTALL_DISABLED_APPS = "key_preinstall_disabled_app";
    public static final String KEY_RECOMMEND_APP_LOCK_APP_USAGE_BEANS = "key_recommend_app_lock_app_usage_beans";
    public static final String KEY_RUNNING_APPS_FOR_CUP = "key_running_apps_for_cup";
    public static final String KEY_TO_BOOST_RUNNING_APPS = "key_to_boost_running_apps";
    public static final String KEY_USER_INSTALL_FRAGMENT_TAG = "key_user_install_fragment_tag";

    private static final DataHub INSTANCE = new DataHub();

    public static boolean containsData(Object value) {
        return INSTANCE.containsDataPrivate(value);
    }

    /**
     * Returns null when the key is absent or has already been read, because each read removes the
     * entry.
     */
    public static Object getData(String key) {
        return INSTANCE.getDataPrivate(key);
    }

    private final Map<String, Object> mData = new ConcurrentHashMap<>();

    // reading an entry also removes it
    private Object getDataPrivate(String key) {
        return mData.remove(key);
    }

    public static void putData(String key, Object data) {
        INSTANCE.putDataPrivate(key, data);
    }

    private void putDataPrivate(String key, Object data) {
        // ConcurrentHashMap rejects null keys and values, so putData with either one null throws
        // NullPointerException; a second put with the same key replaces the earlier value.
        mData.put(key, data);
    }

    // searches the stored values, not the keys
    public boolean containsDataPrivate(Object value) {
        return mData.containsValue(value);
    }
}
