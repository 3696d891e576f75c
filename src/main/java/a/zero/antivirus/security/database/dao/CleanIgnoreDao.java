/*
 * Stores the clean ignore list in one table of a BaseDatabaseHelper, with rows told apart by their
 * TYPE value. Each add writes type and title, plus the package name, the path or both, depending
 * on the kind. The other columns are stored as null. The removes delete by type together with that
 * key, and the queries read one type back in insertion order. Each row becomes the bean subclass
 * for its kind. Calls go straight to the helper without a lock. Errors are printed and otherwise
 * ignored, so a failed add or remove is invisible to the caller.
 */
package a.zero.antivirus.security.database.dao;

import a.zero.antivirus.security.database.BaseDatabaseHelper;
import a.zero.antivirus.security.database.DatabaseException;
import a.zero.antivirus.security.database.table.CleanIgnoreTable;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreAdBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreCacheAppBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreCachePathBean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The clean ignore list: app caches by package, cache folders by path and ad folders by their key.
 */
public class CleanIgnoreDao {
    private Context mContext;
    private BaseDatabaseHelper mDBHelper;

    public CleanIgnoreDao(Context context, BaseDatabaseHelper dbHelper) {
        mContext = context;
        mDBHelper = dbHelper;
    }

    public void addCachePath(CleanIgnoreCachePathBean bean) {
        // A cache path row keeps both the owning package and the path. That is why
        // removeCachePathByPackageName can find it.
        add(bean.getType(), bean.getTitle(), bean.getPackageName(), bean.getPath());
    }

    public void removeCachePath(CleanIgnoreCachePathBean bean) {
        // The match is on type and path only, so every row with that path is removed, whatever
        // package it was stored with.
        remove(CleanIgnoreTable.TYPE + "=? AND " + CleanIgnoreTable.PATH + "=?",
                new String[] { String.valueOf(bean.getType()), bean.getPath() });
    }

    public void removeCachePathByPackageName(String packageName) {
        // This removes every ignored cache folder of one package in a single delete, as when the
        // package itself is gone.
        remove(CleanIgnoreTable.TYPE + "=? AND " + CleanIgnoreTable.PACKAGE_NAME + "=?",
                new String[] { String.valueOf(CleanIgnoreBean.TYPE_CACHE_PATH), packageName });
    }

    public void addCacheApp(CleanIgnoreCacheAppBean bean) {
        add(bean.getType(), bean.getTitle(), bean.getPackageName(), null);
    }

    public void removeCacheApp(CleanIgnoreCacheAppBean bean) {
        remove(CleanIgnoreTable.TYPE + "=? AND " + CleanIgnoreTable.PACKAGE_NAME + "=?",
                new String[] { String.valueOf(bean.getType()), bean.getPackageName() });
    }

    /**
     * An ad row has no package. Its path is the key that removeAd matches on.
     */
    public void addAd(CleanIgnoreAdBean bean) {
        add(bean.getType(), bean.getTitle(), null, bean.getPath());
    }

    public void removeAd(CleanIgnoreAdBean bean) {
        remove(CleanIgnoreTable.TYPE + "=? AND " + CleanIgnoreTable.PATH + "=?",
                new String[] { String.valueOf(bean.getType()), bean.getPath() });
    }

    public List<CleanIgnoreBean> queryAd() {
        return query(CleanIgnoreBean.TYPE_AD);
    }

    public List<CleanIgnoreBean> queryCacheApp() {
        return query(CleanIgnoreBean.TYPE_CACHE_APP);
    }

    public List<CleanIgnoreBean> queryCachePath() {
        return query(CleanIgnoreBean.TYPE_CACHE_PATH);
    }

    /**
     * No existing row is looked up first. Whether adding the same item twice leaves two rows
     * depends on the table's constraints.
     */
    private void add(int type, String title, String packageName, String path) {
        ContentValues values = new ContentValues();
        values.put(CleanIgnoreTable.TYPE, type);
        values.put(CleanIgnoreTable.TITLE, title);
        values.put(CleanIgnoreTable.PACKAGE_NAME, packageName);
        values.put(CleanIgnoreTable.PATH, path);
        try {
            mDBHelper.insert(CleanIgnoreTable.TABLE_NAME, values);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    private void remove(String where, String[] args) {
        try {
            mDBHelper.delete(CleanIgnoreTable.TABLE_NAME, where, args);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    private List<CleanIgnoreBean> query(int type) {
        List<CleanIgnoreBean> list = new ArrayList<CleanIgnoreBean>();
        Cursor cursor = null;
        try {
            // Ordering by _ID returns the rows in the order they were added.
            cursor = mDBHelper.query(CleanIgnoreTable.TABLE_NAME, null, CleanIgnoreTable.TYPE + "=?",
                    new String[] { String.valueOf(type) }, CleanIgnoreTable._ID);
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex(CleanIgnoreTable.TITLE));
                String packageName = cursor.getString(cursor.getColumnIndex(CleanIgnoreTable.PACKAGE_NAME));
                String path = cursor.getString(cursor.getColumnIndex(CleanIgnoreTable.PATH));
                CleanIgnoreBean bean;
                // Every type other than ad and cache app is built as a cache path bean. Only the
                // fields its kind uses are copied from the row.
                if (type == CleanIgnoreBean.TYPE_AD) {
                    CleanIgnoreAdBean ad = new CleanIgnoreAdBean();
                    ad.setPath(path);
                    bean = ad;
                } else if (type == CleanIgnoreBean.TYPE_CACHE_APP) {
                    CleanIgnoreCacheAppBean app = new CleanIgnoreCacheAppBean();
                    app.setPackageName(packageName);
                    bean = app;
                } else {
                    CleanIgnoreCachePathBean folder = new CleanIgnoreCachePathBean();
                    folder.setPackageName(packageName);
                    folder.setPath(path);
                    bean = folder;
                }
                bean.setTitle(title);
                list.add(bean);
            }
        } catch (Exception e) {
            // After a failure, the beans read so far are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
