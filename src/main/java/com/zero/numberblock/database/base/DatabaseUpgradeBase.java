/*
 * Base for the steps that upgrade the number block database, keeping the context they were built
 * with.
 */
package com.zero.numberblock.database.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the number block database upgrade: the open helper hands it each version change.
 */
public abstract class DatabaseUpgradeBase {
    protected Context mContext;

    public DatabaseUpgradeBase(Context context) {
        mContext = context;
    }

    /**
     * Runs against the open database with the version pair the open helper received, e.g. 1 and 2.
     */
    public abstract boolean upgradeDb(SQLiteDatabase db, int oldVersion, int newVersion);
}
