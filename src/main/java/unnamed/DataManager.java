/*
 * Owns the number block SQLite database through a private open helper. The helper creates both
 * tables on first open and hands later version changes to DatabaseUpgrade. getInstance builds the
 * single manager from the application context. save writes a block list row stamped with the
 * current time, and queryAll reads either table back into item objects, newest first.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zero.numberblock.common.NBLog;
import com.zero.numberblock.database.base.DatabaseUpgrade;

import java.util.ArrayList;
import java.util.List;

import a.zero.antivirus.security.application.MainApplication;

/**
 * The number block database (block list and block history): saves blocked numbers and reads the
 * rows back as list items.
 */
public class DataManager {
    private static final String TAG = "DataManager";
    private static final String DB_NAME = "number_block.db";
    /**
     * Raising this makes the helper call onUpgrade on an existing database with its old number and
     * this one, e.g. 1 and 2.
     */
    private static final int DB_VERSION = 2;

    private static DataManager sInstance;
    private final DbHelper mHelper;

    private DataManager(Context context) {
        mHelper = new DbHelper(context.getApplicationContext());
    }

    /**
     * Synchronized, so concurrent first calls make one instance; the context comes from
     * MainApplication, not the caller.
     */
    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager(MainApplication.getAppContext());
        }
        return sInstance;
    }

    /**
     * Saves the contact in the block list; a number already listed is replaced.
     */
    public boolean save(BlockContact contact) {
        ContentValues cv = new ContentValues();
        cv.put(BlackListTable.NUMBER, contact.getNumber());
        cv.put(BlackListTable.NAME, contact.getName());
        cv.put(BlackListTable.STATUS, contact.getStatus());
        cv.put(BlackListTable.BLOCK_TYPE, contact.getBlockType());
        // Stamped at save time in milliseconds, so a replaced number moves to the top of
        // queryAll's newest-first order.
        cv.put(BlackListTable.TIME, System.currentTimeMillis());
        // Because NUMBER is UNIQUE, CONFLICT_REPLACE deletes the existing row for the number and
        // inserts a new one with a new _id; insertWithOnConflict returns -1 on failure, which
        // becomes false.
        long row = mHelper.getWritableDatabase().insertWithOnConflict(BlackListTable.TABLE_NAME, null, cv,
                SQLiteDatabase.CONFLICT_REPLACE);
        NBLog.logDebug(TAG, "save " + contact.getNumber() + " row " + row);
        return row != -1;
    }

    /**
     * Reads every row of the block list (BlockListItem) or the block history (BlockHistoryItem),
     * newest first.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> queryAll(Class<T> type) {
        List<T> result = new ArrayList<T>();
        // Any type other than BlockHistoryItem.class selects the block list and yields
        // BlockListItem objects; the casts are unchecked, so the caller's T has to match the item
        // class.
        boolean history = type == BlockHistoryItem.class;
        String table = history ? BlockHistoryTable.TABLE_NAME : BlackListTable.TABLE_NAME;
        // All columns and no filter; both tables have a time column, so "time DESC" puts the
        // newest rows first in either.
        Cursor c = mHelper.getReadableDatabase().query(table, null, null, null, null, null, "time DESC");
        try {
            // The cursor starts before the first row, so an empty table gives an empty list.
            while (c.moveToNext()) {
                if (history) {
                    BlockHistoryItem item = new BlockHistoryItem();
                    // Columns are found by name, so the reads don't depend on column order in the
                    // table.
                    item.number = c.getString(c.getColumnIndex(BlockHistoryTable.NUMBER));
                    item.name = c.getString(c.getColumnIndex(BlockHistoryTable.NAME));
                    item.blockType = c.getString(c.getColumnIndex(BlockHistoryTable.BLOCK_TYPE));
                    item.time = c.getLong(c.getColumnIndex(BlockHistoryTable.TIME));
                    result.add((T) item);
                } else {
                    BlockListItem item = new BlockListItem();
                    item.number = c.getString(c.getColumnIndex(BlackListTable.NUMBER));
                    item.name = c.getString(c.getColumnIndex(BlackListTable.NAME));
                    item.status = c.getString(c.getColumnIndex(BlackListTable.STATUS));
                    item.blockType = c.getString(c.getColumnIndex(BlackListTable.BLOCK_TYPE));
                    item.time = c.getLong(c.getColumnIndex(BlackListTable.TIME));
                    result.add((T) item);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when a read throws.
            c.close();
        }
        return result;
    }

    /**
     * The database opens on the first getWritableDatabase or getReadableDatabase call, so onCreate
     * or onUpgrade runs then, not when the helper is built.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        private final Context mContext;

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a new database file and builds both tables at DB_VERSION, so onUpgrade
            // only ever sees files from older versions.
            db.execSQL(BlackListTable.CREATE);
            db.execSQL(BlockHistoryTable.CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // SQLiteOpenHelper runs this inside a transaction, with the application context the
            // helper kept.
            new DatabaseUpgrade(mContext).upgradeDb(db, oldVersion, newVersion);
        }
    }
}
