/*
 * Creates and opens the app's SQLite database, building the whole schema when the database is
 * first created and passing version changes to DatabaseUpgrade. The constructor opens the database
 * at once, which makes the platform helper run onCreate or onUpgrade. If the base class flag
 * mIsUpgrade is still false after that open, the file is deleted and opened again, so onCreate
 * rebuilds it. onCreate makes every table in one transaction, then inserts default rows, then
 * writes first-start preferences and starts an A/B test plan.
 */
package a.zero.antivirus.security.database;

import a.zero.antivirus.security.abtest.ABTestPlan;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.table.AntiPeepTable;
import a.zero.antivirus.security.database.table.BatteryIgnoreListTable;
import a.zero.antivirus.security.database.table.BoostIgnoreListTable;
import a.zero.antivirus.security.database.table.BrowserBookMarkTable;
import a.zero.antivirus.security.database.table.CleanIgnoreTable;
import a.zero.antivirus.security.database.table.FullDiskAppTable;
import a.zero.antivirus.security.database.table.IgnoreListTable;
import a.zero.antivirus.security.database.table.LegitAppTable;
import a.zero.antivirus.security.database.table.MsgTable;
import a.zero.antivirus.security.database.table.NotificationAppTable;
import a.zero.antivirus.security.database.table.NotificationBoxInterceptTable;
import a.zero.antivirus.security.database.table.PermissionAppTable;
import a.zero.antivirus.security.database.table.PurchaseTable;
import a.zero.antivirus.security.database.table.SafeAppTable;
import a.zero.antivirus.security.database.table.ScannedWifiTable;
import a.zero.antivirus.security.database.table.SettingTable;
import a.zero.antivirus.security.database.table.SkuTable;
import a.zero.antivirus.security.database.table.WifiSwitchInfoTable;
import a.zero.antivirus.security.database.table.WifiSwitchTable;
import a.zero.antivirus.security.database.update.DatabaseUpgrade;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.preferences.PreferencesManager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper extends BaseDatabaseHelper {
	public static final String TAG = ">>> DatabaseHelper";

	private static final String DATABASE_NAME = "boost.db";
	/**
	 * Current database schema version; upgrades are handled by upgradeDb
	 * (oldVersion):(newVersion)
	 */
	private static final int DB_VERSION = 15;

	/**
	 * Held for onCreate and onUpgrade, which run later inside getWritableDatabase rather than in
	 * the super constructor.
	 */
	private Context mContext;

	public DatabaseHelper(Context context) {
		super(context, getDbName(), getDbVersion());

		// Must be assigned before the first getWritableDatabase call below, because onCreate and
		// onUpgrade read mContext during that call.
		mContext = context;

		try {
			SQLiteDatabase db = getWritableDatabase();
			// When mIsUpgrade is false, the database is closed before it is deleted, and the
			// second getWritableDatabase recreates the file through onCreate.
			if (!mIsUpgrade) {
				if (null != db) {
					db.close();
				}

				context.deleteDatabase(getDbName());
				getWritableDatabase();
			}
		} catch (Exception e) {
			// Any failure while opening leaves no database file behind, so the next helper that
			// opens it starts from onCreate.
			context.deleteDatabase(getDbName());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema statements commit together: if one throws, endTransaction runs without
		// setTransactionSuccessful and every table created here is rolled back.
		db.beginTransaction();
		try {
			db.execSQL(SettingTable.TABLE_SQL);

			// The UNIQUE clause with ON CONFLICT REPLACE means a second insert for the same
			// package_name replaces the old row, so the table never holds duplicate packages.
			db.execSQL("CREATE TABLE IF NOT EXISTS [ignore_list_table] (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "package_name TEXT, " + "UNIQUE (package_name) ON CONFLICT REPLACE)");
			IgnoreListTable.insertDefaultValue(mContext, db);

			db.execSQL(CleanIgnoreTable.CREATE_TABLE);

			// Applock
			db.execSQL("create table applock_secure (key text, value text)");
			// Unlike the IF NOT EXISTS tables, these applock tables raise an error if a table of
			// that name already exists, and that error rolls back the whole transaction.
			db.execSQL("create table applock_locker (componentname text)");
			db.execSQL("create table applock_sense (id numeric, title text, has_delete numeric, has_editer numeric, isAllLocked numeric, isAllUnlocked numeric, action text, position numeric)");
			db.execSQL("create table applock_sense_item (scene_id numeric,componentname text)");

			// anti-peep
			db.execSQL(AntiPeepTable.CREATE_TABLE);

			// Add battery list table
			db.execSQL("CREATE TABLE IF NOT EXISTS [battery_ignore_list_table] (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "package_name TEXT, " + "UNIQUE (package_name) ON CONFLICT REPLACE)");


			// boost_ignore_list_table
			db.execSQL("CREATE TABLE IF NOT EXISTS [boost_ignore_list_table] (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "package_name TEXT, " + "UNIQUE (package_name) ON CONFLICT REPLACE)");


			// cpu_use
			db.execSQL("CREATE TABLE IF NOT EXISTS [cpu_use] ("

					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"

					+ "package_name TEXT,"

					+ "mark_time NUMERIC DEFAULT 0,"

					+ "running_time NUMERIC DEFAULT 0,"

					+ "total_time NUMERIC DEFAULT 0,"

					+ "UNIQUE (package_name) ON CONFLICT REPLACE)");

			// cpu_problem
			db.execSQL("CREATE TABLE IF NOT EXISTS [cpu_problem] ("

					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"

					+ "package_name TEXT,"

					+ "cpu_usage NUMERIC DEFAULT 0,"

					+ "UNIQUE (package_name) ON CONFLICT REPLACE)");

			// cpu_thief
			db.execSQL("CREATE TABLE IF NOT EXISTS [cpu_thief] ("

					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"

					+ "package_name TEXT,"

					+ "cpu_usage NUMERIC DEFAULT 0,"

					+ "cpu_record_count NUMERIC DEFAULT 0,"

					+ "UNIQUE (package_name) ON CONFLICT REPLACE)");

			// Add safe app table
			db.execSQL(SafeAppTable.CREATE_TABLE);
			db.execSQL(SafeAppTable.CREATE_INDEX);

			// Add full disk app table
			db.execSQL(FullDiskAppTable.CREATE_TABLE);
			db.execSQL(FullDiskAppTable.CREATE_INDEX);

			// wifi table
			db.execSQL(ScannedWifiTable.CREATE_TABLE);
			db.execSQL(ScannedWifiTable.CREATE_INDEX);

			// Add Permissions table
			db.execSQL(PermissionAppTable.CREATE_TABLE);
			db.execSQL(PermissionAppTable.CREATE_INDEX);

			db.execSQL(NotificationAppTable.CREATE_TABLE);

			// Uniqueness is on the pair, so a repeated notification_id with a different
			// notification_tag is stored as a separate row.
			db.execSQL("CREATE TABLE IF NOT EXISTS notification_box_table (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "notification_id INTEGER," + "notification_tag TEXT," + "notification_key TEXT," + "package_name TEXT," + "title TEXT," + "content_text TEXT," + "image_path TEXT," + "image_res_id INTEGER," + "post_time INTEGER," + "checked TEXT," + "UNIQUE (notification_id,notification_tag) ON CONFLICT REPLACE)");

			db.execSQL("CREATE TABLE IF NOT EXISTS notification_box_intercept_table (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "package_name TEXT," + "is_intercept TEXT," + "UNIQUE (package_name) ON CONFLICT REPLACE)");

			// sku table
			db.execSQL(SkuTable.CREATE_TABLE);

			// purchase table
			db.execSQL(PurchaseTable.CREATE_TABLE);

			// msg table
			db.execSQL(MsgTable.CREATE_TABLE);

			// legit app
			db.execSQL(LegitAppTable.CREATE_TABLE);
			db.execSQL(LegitAppTable.CREATE_INDEX);

			// wifi switch
			db.execSQL(WifiSwitchTable.CREATE_TABLE);

			// wifi switch info
			db.execSQL(WifiSwitchInfoTable.CREATE_TABLE);

			//browser book mark table
			db.execSQL(BrowserBookMarkTable.CREATE_TABLE);

			// Set only after every statement above has run, so the default rows below are added
			// only when schema creation reached its end.
			mIsNewDB = true;
			db.setTransactionSuccessful();

		} catch (Exception e) {
			// The exception is only printed, so onCreate still goes on to write the preferences
			// even when the schema was rolled back.
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		// These inserts run after the commit and outside any transaction, so a failure here is
		// printed and does not undo the schema.
		try {
			if (mIsNewDB) {
				IgnoreListTable.insertDefaultValue(mContext, db);
				NotificationBoxInterceptTable.insertTable(db);

				// Add default ignore lists
				BatteryIgnoreListTable.insertDefaultValue(mContext, db);
				BoostIgnoreListTable.insertDefaultValue(mContext, db);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		PreferencesManager sp = PreferencesManager.getDefaultSharedPreference(mContext);
		// Starts the edit that the puts below add to; nothing is written until commitImmediate at
		// the end.
		sp.edit();
		sp.putLong("key_first_start_app_time", System.currentTimeMillis());
		// Records the current app version code, read through the application context rather than
		// mContext.
		sp.putInt("key_install_after_170_first_time", AppUtils.getVersionCode(MainApplication.getAppContext()));

		ABTestPlan.startPlan(mContext, "plan_m");
		sp.putString("key_ab_test_sampling_start_time", "2017-6-13 00:00:00");
		sp.putString("key_ab_test_sampling_end_time", "2017-6-28 23:59:00");
		sp.putString("key_ab_test_test_start_time", "2017-6-13 00:00:00");
		sp.putString("key_ab_test_test_end_time", "2017-6-28 23:59:00");

		sp.putBoolean("key_has_check_old_buy_user_channel", true);
		sp.commitImmediate();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Returns with no schema change when oldVersion is below 1, above newVersion, or
		// newVersion is beyond DB_VERSION. For example, 14 to 15 passes and is upgraded, while 15
		// to 16 is ignored.
		if (oldVersion < 1 || oldVersion > newVersion || newVersion > DB_VERSION) {
			return;
		}

		new DatabaseUpgrade(mContext).upgradeDb(db, oldVersion, newVersion);
	}

	/**
	 * Static because the constructor passes it to super, where instance members cannot yet be
	 * used.
	 */
	public static final String getDbName() {
		return DATABASE_NAME;
	}

	public static int getDbVersion() {
		return DB_VERSION;
	}
}
