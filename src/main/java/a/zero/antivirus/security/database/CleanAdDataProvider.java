/*
 * A separate SQLite store of ad folders, a singleton over BaseDataProvider. It has two tables:
 * folder paths per ad id, and the ad's title per ad id and language. When the file is first
 * created, the create statements run, and then onCreate inserts one path row and one en_US title
 * row for each entry of AD_FOLDERS, linked by the same ad id. The two query methods read the whole
 * tables without filtering.
 */
package a.zero.antivirus.security.database;

import a.zero.antivirus.security.database.table.CleanAdLangTable;
import a.zero.antivirus.security.database.table.CleanAdPathTable;
import a.zero.antivirus.security.function.clean.bean.CleanAdPathBean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad-folder store kept apart from boost.db: folder paths per ad id and the ad's title per
 * language. It ships with a short list of ad-cache folders; the app reads whatever rows it holds.
 */
public class CleanAdDataProvider extends BaseDataProvider {
	private static final String DATABASE_NAME = "clean_ad.db";
	/**
	 * The base helper's onUpgrade is empty, so raising this number does not add new rows to an
	 * existing store.
	 */
	private static final int DB_VERSION = 1;

	private static CleanAdDataProvider sInstance;

	/**
	 * The rows a new store holds: ad id, folder under external storage, English title.
	 */
	private static final Object[][] AD_FOLDERS = {
			{ 1, "/adsdk/cache", "Ad SDK cache" },
			{ 2, "/.adcache", "Ad cache" },
			{ 3, "/ads/download", "Downloaded ads" },
			{ 4, "/adnetwork/creatives", "Ad creatives" },
			{ 5, "/splash_ads", "Splash ads" },
	};

	private CleanAdDataProvider(Context context) {
		// The path table's create statement runs before the language table's.
		super(context, DATABASE_NAME, DB_VERSION, CleanAdPathTable.CREATE_TABLE, CleanAdLangTable.CREATE_TABLE);
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		for (Object[] row : AD_FOLDERS) {
			// Values are bound as arguments rather than joined into the SQL. Only the table and
			// column names are concatenated.
			db.execSQL("INSERT INTO " + CleanAdPathTable.TABLE_NAME + " (" + CleanAdPathTable.AD_ID + ", " + CleanAdPathTable.PATH
					+ ") VALUES (?, ?)", new Object[] { row[0], row[1] });
			db.execSQL("INSERT INTO " + CleanAdLangTable.TABLE_NAME + " (" + CleanAdLangTable.AD_ID + ", " + CleanAdLangTable.LANG_CODE
					+ ", " + CleanAdLangTable.AD_TITLE + ") VALUES (?, ?, ?)", new Object[] { row[0], "en_US", row[2] });
		}
	}

	public static synchronized CleanAdDataProvider getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept so that the singleton outlives no Activity.
			sInstance = new CleanAdDataProvider(context.getApplicationContext());
		}
		return sInstance;
	}

	public ArrayList<CleanAdPathBean> queryAllAdPath() {
		ArrayList<CleanAdPathBean> list = new ArrayList<CleanAdPathBean>();
		Cursor cursor = null;
		try {
			cursor = query(CleanAdPathTable.TABLE_NAME, new String[] { CleanAdPathTable.AD_ID, CleanAdPathTable.PATH }, null, null, null);
			// getInt(0) and getString(1) follow the order of the projection above: ad id, then
			// path.
			while (cursor.moveToNext()) {
				CleanAdPathBean bean = new CleanAdPathBean();
				bean.setAdId(cursor.getInt(0));
				bean.setPath(cursor.getString(1));
				list.add(bean);
			}
		} catch (Exception e) {
			// On an error, the rows read so far are still returned. Callers cannot tell the list
			// is partial.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * @return titles keyed "&lt;adId&gt;#&lt;language code&gt;"
	 */
	public Map<String, String> queryAllAdLang() {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = query(CleanAdLangTable.TABLE_NAME, new String[] { CleanAdLangTable.AD_ID, CleanAdLangTable.LANG_CODE, CleanAdLangTable.AD_TITLE }, null, null, null);
			while (cursor.moveToNext()) {
				// Example: ad id 3 with en_US gives the key 3#en_US, mapped to Downloaded ads. The
				// query has no ordering, so if two rows share a key, it is not fixed which title
				// remains.
				map.put(cursor.getInt(0) + "#" + cursor.getString(1), cursor.getString(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}
}
