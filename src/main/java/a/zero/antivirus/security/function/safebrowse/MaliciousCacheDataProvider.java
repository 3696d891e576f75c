/*
 * Stores URL check results in one SQLite table through BaseDataProvider, behind a lazily created
 * singleton. queryAllMalicious reads every row back as UrlBean objects. addMalicious writes one
 * row, replacing any earlier row for the same URL.
 */
package a.zero.antivirus.security.function.safebrowse;

import a.zero.antivirus.security.database.BaseDataProvider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Cache of URL check results (host, CatType ordinal, description) in the malicious_table of its
 * own database, so a host already checked is not sent to the server again.
 */
public class MaliciousCacheDataProvider extends BaseDataProvider {
    private static final String DATABASE_NAME = "malicious.db";
    private static final int DB_VERSION = 1;

    /**
     * The UNIQUE constraint with ON CONFLICT REPLACE makes a second insert of the same URL delete
     * the old row and add a new one with a new _ID, so each URL has at most one row.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + MaliciousTable.TABLE_NAME + " ("
            + MaliciousTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MaliciousTable.MALICIOUS_URL + " TEXT, "
            + MaliciousTable.MALICIOUS_TYPE + " INTEGER, "
            + MaliciousTable.MALICIOUS_DESC + " TEXT, "
            + "UNIQUE (" + MaliciousTable.MALICIOUS_URL + ") ON CONFLICT REPLACE)";

    private static MaliciousCacheDataProvider sInstance;

    private MaliciousCacheDataProvider(Context context) {
        super(context, DATABASE_NAME, DB_VERSION, CREATE_TABLE);
    }

    public static synchronized MaliciousCacheDataProvider getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            sInstance = new MaliciousCacheDataProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    public ArrayList<UrlBean> queryAllMalicious() {
        ArrayList<UrlBean> list = new ArrayList<UrlBean>();
        Cursor cursor = null;
        try {
            // The column order here fixes the indexes 0, 1 and 2 read below.
            cursor = query(MaliciousTable.TABLE_NAME, new String[]{MaliciousTable.MALICIOUS_URL,
                    MaliciousTable.MALICIOUS_TYPE, MaliciousTable.MALICIOUS_DESC}, null, null, null);
            while (cursor.moveToNext()) {
                UrlBean bean = new UrlBean();
                bean.mUrl = cursor.getString(0);
                bean.mType = cursor.getInt(1);
                bean.mDesc = cursor.getString(2);
                list.add(bean);
            }
        } catch (Exception e) {
            // Any failure is printed and the rows read so far are returned; the cursor is closed
            // in every case.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void addMalicious(String url, int type, String desc) {
        ContentValues cv = new ContentValues();
        cv.put(MaliciousTable.MALICIOUS_URL, url);
        cv.put(MaliciousTable.MALICIOUS_TYPE, type);
        cv.put(MaliciousTable.MALICIOUS_DESC, desc);
        insert(MaliciousTable.TABLE_NAME, cv);
    }
}
