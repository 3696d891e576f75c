/*
 * Shared constants for the privacy scan and clean. They are the status codes passed to
 * PrivacyScanStatusListener, the content-provider URIs for system-browser and Chrome history and
 * searches, and two preference keys. A lazy singleton adds isScanOpen, which reports whether any
 * of the three clean settings is enabled.
 */
package a.zero.antivirus.security.function.scan.privacyscan;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;

/**
 * 清理包括
 * <li>剪贴板</li>
 * <li>浏览记录</li>
 * <li>搜索关键字</li>
 */
public class PrivacyManager {
    private PrivacyManager() {
    }

    private static PrivacyManager sInstance;
    /**
     * 扫描/清理状态
     */
    public static final int STATE_CLIPBOARD_FINISHED = 0;
    public static final int STATE_HISTORY_FINISHED = 1;
    public static final int STATE_SEARCH_FINISHED = 2;
    /**
     * The two clear states are reported with size 0.
     */
    public static final int STATE_CLEAR_HISTORY_FINISHED = 3;
    public static final int STATE_CLEAR_SEARCH_FINISHED = 4;

    /**
     * Both the helper's queries and the clean tasks' deletes and updates target these provider
     * URIs.
     */
    public static final String URI_DEFAULT_HISTORY = "content://browser/bookmarks";
    public static final String URI_DEFAULT_SEARCHES = "content://browser/searches";
    public static final String URI_CHROME_HISTORY = "content://com.android.chrome.browser/bookmarks";
    public static final String URI_CHROME_SEARCHES = "content://com.android.chrome.browser/searches";
    static final String PREF_KEY_HISTORY_FIRST = "pref_browser_history_first";
    static final String PREF_KEY_SEARCH_FIRST = "pref_browser_search_first";

    /**
     * Lazy singleton built with a check, a class lock and a second check, so concurrent first
     * calls create one instance.
     */
    public static PrivacyManager getInstance() {
        if (sInstance == null) {
            synchronized (PrivacyManager.class) {
                if (sInstance == null) {
                    sInstance = new PrivacyManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * True when at least one of history, search or clipboard cleaning is enabled. It returns false
     * only when all three are off.
     */
    public boolean isScanOpen() {
        SecuritySettingsManager securitySettingManager = LauncherModel.getInstance().getSecuritySettingManager();
        return (securitySettingManager.isClearBrowserHistory() ||
                securitySettingManager.isClearSearchHistory() ||
                securitySettingManager.isClearClipboard());
    }


    /**
     * Callback for scan and clean progress. state is one of the STATE_ codes, and size is an item
     * count for the clipboard or 0 for the clear states.
     */
    public static abstract class PrivacyScanStatusListener {

        public abstract void onScanStatusChange(int state, int size);
    }
}
