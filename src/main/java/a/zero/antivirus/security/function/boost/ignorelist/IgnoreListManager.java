/*
 * Loads the ignore list from the DataProvider once, in the constructor, and holds it alongside the
 * provider and context. Nothing here reloads it, so later changes to the table are not reflected
 * in the set.
 */
package a.zero.antivirus.security.function.boost.ignorelist;

import a.zero.antivirus.security.database.DataProvider;

import android.content.Context;

import java.util.LinkedHashSet;

/**
 * The general app ignore list (ignore_list_table, seeded at install), cached at start.
 */
public class IgnoreListManager {
    private final Context mContext;
    private final DataProvider mDataProvider;
    private final LinkedHashSet<String> mIgnoreList;

    public IgnoreListManager(DataProvider dataProvider, Context context) {
        mDataProvider = dataProvider;
        mContext = context;
        mIgnoreList = dataProvider.getIgnoreList();
    }
}
