/*
 * Collects browser history and search entries from the system browser provider and from Chrome's
 * provider, and turns them into BrowserHistoryData lists for the privacy scan. The entry points
 * getBrowserHistoryData and getBrowserSearchData first load the icons. They return null when the
 * matching setting is off; otherwise they call getData. getData queries both sources, drops
 * entries from the non-default browser that duplicate the default browser's, and joins the two
 * lists in an order chosen by which browser is default. The icons are cached in the shared
 * singleton. Query failures are swallowed, so a failing source gives an empty or partial list
 * instead of an exception.
 */
package a.zero.antivirus.security.function.scan.privacyscan;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录辅助类
 */
public class BrowserHelper {
    public static final String TAG = ">>> BrowserHelper";
    /**
     * Created on first use by the synchronized getInstance. The cached icons below live in this
     * one instance, so each icon is loaded once per process.
     */
    private static BrowserHelper sInstance;

    private BrowserHelper() {
    }

    /**
     * Icon given to system-provider entries. initIcon sets it to Chrome's icon when Chrome is the
     * default browser.
     */
    private Drawable mDefaultIcon;
    private Drawable mChromeIcon;

    /**
     * Fills each icon only while it is still null, so repeated scans reuse the first result. If a
     * public get*Data method is called before either entry point, it tags entries with null icons,
     * and BrowserHistoryData.getIcon then falls back to the default browser icon.
     */
    private void initIcon() {
        if (this.mDefaultIcon == null) {
            if (Utils.isDefaultBrowserChrome()) {
                this.mDefaultIcon = Utils.getChromeIcon();
            } else {
                this.mDefaultIcon = Utils.getDefaultBrowserIcon();
            }
        }
        if (this.mChromeIcon == null) {
            this.mChromeIcon = Utils.getChromeIcon();
        }
    }

    public static synchronized BrowserHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserHelper();
        }
        return sInstance;
    }

    /**
     * 获取浏览器历史记录
     */
    public List<BrowserHistoryData> getBrowserHistoryData(Context context) {
        initIcon();
        SecuritySettingsManager securitySettingManager = LauncherModel.getInstance().getSecuritySettingManager();
        // Returns null, not an empty list, when history cleaning is disabled, so callers can tell
        // "disabled" apart from "nothing found".
        if (!securitySettingManager.isClearBrowserHistory()) {
            return null;
        }
        return getData(context, false);
    }

    /**
     * 获取浏览器搜索数据
     */
    public List<BrowserHistoryData> getBrowserSearchData(Context context) {
        initIcon();
        SecuritySettingsManager securitySettingManager = LauncherModel.getInstance().getSecuritySettingManager();
        // As with history, a disabled search setting yields null rather than an empty list.
        if (!securitySettingManager.isClearSearchHistory()) {
            return null;
        }
        return getData(context, true);
    }

    /**
     * Walks every row of Chrome's bookmarks provider, keeps the rows that pass filterHistory, and
     * tags them with the Chrome icon. The result is empty when Chrome is missing or the query
     * returns null. Any exception ends the walk, and the rows gathered so far are returned.
     */
    public List<BrowserHistoryData> getChromeHistoryData(Context context) {
        List<BrowserHistoryData> result = new ArrayList<>();
        try {
            if (Utils.isChromeInstalled(context)) {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse(PrivacyManager.URI_CHROME_HISTORY);
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        if (filterHistory(cursor)) {
                            BrowserHistoryData data = parseCursor(cursor);
                            data.setIcon(mChromeIcon);
                            result.add(data);
                        }
                        cursor.moveToNext();
                    }
                }
                closeCursor(cursor);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Keeps every search row without filtering. Only mName is set, from the "search" column, with
     * no URL, so the duplicate check in getData matches these entries by name.
     */
    public List<BrowserHistoryData> getChromeSearchData(Context context) {
        List<BrowserHistoryData> result = new ArrayList<>();

        if (Utils.isChromeInstalled(context)) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse(PrivacyManager.URI_CHROME_SEARCHES);
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            BrowserHistoryData data = new BrowserHistoryData();
                            data.setIcon(mChromeIcon);
                            data.mName = cursor.getString(cursor.getColumnIndex("search"));
                            data.mIsSensitive = false;
                            result.add(data);
                            cursor.moveToNext();
                        }
                    }
                }
                closeCursor(cursor);
            } catch (Exception e) {
            }

        }

        return result;
    }

    /**
     * Builds one combined list from the system provider and, if installed, Chrome. isSearch picks
     * search rows over history rows. Both sub-lists come from the methods here and are never null.
     * The non-default browser's list is trimmed of duplicates in place before the join.
     */
    public List<BrowserHistoryData> getData(Context context, boolean isSearch) {
        List<BrowserHistoryData> totalList = new ArrayList<>();
        // Stays false when Chrome is not installed, so the ordering below then depends only on
        // whether the system browser is default.
        boolean isDefaultChrome = false;

        List<BrowserHistoryData> defaultBrowserlist = null;
        if (isSearch) {
            defaultBrowserlist = getDefaultBrowserSearchData(context);
        } else {
            defaultBrowserlist = getDefaultBrowserHistoryData(context);
        }

        List<BrowserHistoryData> chromeList = null;
        if (Utils.isChromeInstalled(context)) {
            if (isSearch) {
                chromeList = getChromeSearchData(context);
            } else {
                chromeList = getChromeHistoryData(context);
            }

            isDefaultChrome = Utils.isDefaultBrowserChrome();
            List<BrowserHistoryData> alist, blist;
            // alist belongs to the browser judged default: Chrome, otherwise the system provider.
            // Only blist loses entries, so the default browser's copy of any duplicate is kept.
            if (isDefaultChrome) {
                alist = chromeList;
                blist = defaultBrowserlist;
            } else {
                alist = defaultBrowserlist;
                blist = chromeList;
            }
            // 去掉非默认浏览器中与默认浏览器重复的记录
            for (int i = blist.size() - 1; i >= 0; i--) {
                // The loop runs backwards so that removing index i does not shift entries not yet
                // checked. Example: blist [x, y, z] where y matches an alist entry: i=2 keeps z,
                // i=1 removes y, i=0 checks x, leaving [x, z].
                BrowserHistoryData a = blist.get(i);
                for (BrowserHistoryData b : alist) {
                    // Uses BrowserHistoryData's own overload: it compares URLs when this entry has
                    // one, otherwise names.
                    if (a.equals(b)) {
                        blist.remove(i);
                        // Stops at the first match, so one index is removed at most once.
                        break;
                    }
                }
            }
        }


        // Sets the display order. A system default browser puts its entries first, a Chrome
        // default puts Chrome first, and any other default puts the longer list first.
        if (Utils.isDefaultBrowserSystem()) {
            totalList.addAll(defaultBrowserlist);
            if (chromeList != null) {
                totalList.addAll(chromeList);
            }
        } else if (isDefaultChrome) {
            if (chromeList != null) {
                totalList.addAll(chromeList);
            }
            totalList.addAll(defaultBrowserlist);
        } else {
            if (chromeList != null) {
                // Example: Chrome 5 entries and system 3 puts Chrome first. A 3-3 tie puts the
                // system list first, because the comparison is strict.
                if (chromeList.size() > defaultBrowserlist.size()) {
                    totalList.addAll(chromeList);
                    totalList.addAll(defaultBrowserlist);
                } else {
                    totalList.addAll(defaultBrowserlist);
                    totalList.addAll(chromeList);
                }
            } else {
                totalList.addAll(defaultBrowserlist);
            }
        }

        return totalList;
    }

    /**
     * 获取默认浏览器的历史记录
     */
    public List<BrowserHistoryData> getDefaultBrowserHistoryData(Context context) {
        List<BrowserHistoryData> result = new ArrayList<>();
        try {

            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(PrivacyManager.URI_DEFAULT_HISTORY);
            Cursor cursor = contentResolver.query(uri, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        if (filterHistory(cursor)) {
                            BrowserHistoryData data = parseCursor(cursor);
                            data.setIcon(mDefaultIcon);
                            result.add(data);
                        }
                        cursor.moveToNext();
                    }
                }
            }
            closeCursor(cursor);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 解析游标当前行
     */
    private BrowserHistoryData parseCursor(Cursor cursor) {
        // Reads only the current row; the caller advances the cursor. mIsSensitive keeps its false
        // default.
        BrowserHistoryData data = new BrowserHistoryData();
        data.mName = cursor.getString(cursor.getColumnIndex("title"));
        data.mUrl = cursor.getString(cursor.getColumnIndex("url"));
        return data;
    }

    /**
     * Accepts null, since a query may return no cursor. Close failures are printed, not thrown.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 过滤浏览的历史记录
     */
    private boolean filterHistory(Cursor cursor) {
        // A row is dropped when its visit count is 0 or its title or URL is empty. For example, a
        // row with visits 0 is skipped even when both title and URL are set.
        int visit = cursor.getInt(cursor.getColumnIndex("visits"));
        if (visit == 0) {
            return false;
        }

        String title = cursor.getString(cursor.getColumnIndex("title"));
        if (TextUtils.isEmpty(title)) {
            return false;
        }

        String url = cursor.getString(cursor.getColumnIndex("url"));
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return true;

    }

    /**
     * 获取默认浏览器的搜索记录，没有时从历史记录标题中提取
     */
    public List<BrowserHistoryData> getDefaultBrowserSearchData(Context context) {
        List<BrowserHistoryData> result = new ArrayList<>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(PrivacyManager.URI_DEFAULT_SEARCHES);
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        BrowserHistoryData data = new BrowserHistoryData();
                        data.setIcon(mDefaultIcon);
                        // Falls back to the "url" column when the "search" column is empty, so
                        // each row still gets a name.
                        String url = cursor.getString(cursor.getColumnIndex("search"));
                        if (TextUtils.isEmpty(url)) {
                            url = cursor.getString(cursor.getColumnIndex("url"));
                        }
                        data.mName = url;
                        data.mIsSensitive = false;
                        result.add(data);
                        cursor.moveToNext();
                    }
                }
            }
            closeCursor(cursor);

            // The fallback runs only when the search provider gave no rows. It uses the filtered
            // history list and keeps the title text before the first " - ". Example: "cats -
            // Search" gives "cats". Index must be above 0, so titles without " - " or starting
            // with it are skipped. These entries have no URL, so they are matched by name.
            if (result.size() == 0) {
                List<BrowserHistoryData> list = getDefaultBrowserHistoryData(context);
                for (BrowserHistoryData data : list) {
                    if (!TextUtils.isEmpty(data.mName)) {
                        int index = data.mName.indexOf(" - ");
                        if (index > 0) {
                            BrowserHistoryData browserHistoryData = new BrowserHistoryData();
                            browserHistoryData.setIcon(mDefaultIcon);
                            browserHistoryData.mName = data.mName.substring(0, index);
                            browserHistoryData.mIsSensitive = false;
                            result.add(browserHistoryData);
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        return result;
    }


}
