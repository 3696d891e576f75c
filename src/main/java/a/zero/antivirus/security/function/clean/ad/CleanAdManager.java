/*
 * Narrows the ad entries of CleanAdDataManager down to the folders that exist under a given
 * storage root. The entries are loaded once into mAdBeanList and reloaded only when the data
 * manager reports them out of date. getAdList loads them itself on first use, then returns fresh
 * beans that carry the full folder path.
 */
package a.zero.antivirus.security.function.clean.ad;

import a.zero.antivirus.security.function.clean.bean.CleanAdBean;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Ad folders for the junk scan: the titled entries of the ad database (CleanAdDataManager) that
 * exist under a storage root.
 */
public class CleanAdManager {

    private static final String TAG = "CleanAdManager";

    private static CleanAdManager sInstance;

    private final CleanAdDataManager mDataManager;
    /**
     * Cached entries, with paths relative to a storage root; null until the first load.
     */
    private volatile List<CleanAdBean> mAdBeanList;

    private CleanAdManager(Context context) {
        mDataManager = CleanAdDataManager.getInstance(context);
    }

    public static synchronized CleanAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CleanAdManager(context);
        }
        return sInstance;
    }

    /**
     * Reloads the ad entries from the database unless they are loaded and up to date.
     */
    public void updateDataIfNeed() {
        // A reload happens when nothing is loaded yet, or when checkIsUpdated returns false.
        if (mAdBeanList != null && mDataManager.checkIsUpdated()) {
            return;
        }
        mAdBeanList = mDataManager.getAdBeanList();
        Loger.d(TAG, "ad entries: " + mAdBeanList.size());
    }

    /**
     * @param rootPath a storage root
     * @param ignoreKeys database keys of the ad entries on the ignore list
     * @return a new bean for each ad folder that exists under rootPath and is not ignored, its path
     *         the full folder path
     */
    public ArrayList<CleanAdBean> getAdList(String rootPath, HashSet<String> ignoreKeys) {
        if (mAdBeanList == null) {
            updateDataIfNeed();
        }
        ArrayList<CleanAdBean> list = new ArrayList<CleanAdBean>();
        for (CleanAdBean entry : mAdBeanList) {
            // A null ignoreKeys ignores nothing; matching is by database key, not by folder path.
            if (ignoreKeys != null && ignoreKeys.contains(entry.getDBKey())) {
                continue;
            }
            File folder = new File(rootPath, entry.getPath());
            if (!folder.exists()) {
                continue;
            }
            // A new bean leaves the cached entry's relative path intact for the next root; its
            // size and counts stay at their defaults for the scan to fill.
            CleanAdBean bean = new CleanAdBean();
            bean.setDBKey(entry.getDBKey());
            bean.setTitle(entry.getTitle());
            bean.setPath(folder.getPath());
            list.add(bean);
        }
        return list;
    }
}
