/*
 * Opens boost.db through DataProvider, then reads it with a separate read-only handle to check its
 * version and tables. One test starts with no file and checks the seeded ignore lists and that a
 * written row is seen by a new DataProvider. The other builds a version 1 file by hand and checks
 * that opening it upgrades to version 15 with its old row kept.
 */
package a.zero.antivirus.security.database;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's local store, opened the way LauncherModel opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Lists all table names from sqlite_master. The cursor is closed by try-with-resources before
	 * the list is returned.
	 */
	private static List<String> tables(SQLiteDatabase db) {
		List<String> names = new ArrayList<>();
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		}
		return names;
	}

	private SQLiteDatabase openRaw() {
		// Opens the file read-only by path, so it reads what DataProvider wrote without going
		// through it. Each caller closes the handle before using the provider again.
		return SQLiteDatabase.openDatabase(mApp.getDatabasePath("boost.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	@Test
	public void createsEveryTableSeedsAndKeepsData() {
		// Deleting the file first makes the provider take the create path rather than upgrading a
		// file left by the other test.
		mApp.deleteDatabase("boost.db");
		DataProvider provider = new DataProvider(mApp);
		SQLiteDatabase db = openRaw();
		assertEquals(15, db.getVersion());
		assertTrue(tables(db).containsAll(Arrays.asList("settings", "ignore_list_table", "clean_ignore_table",
				"applock_secure", "applock_locker", "anti_peep_table", "battery_ignore_list_table", "boost_ignore_list_table",
				"cpu_use", "cpu_problem", "cpu_thief", "notification_box_table", "notification_box_intercept_table",
				"browser_bookmark_table")));
		db.close();
		assertTrue(provider.getIgnoreList().contains("com.android.phone"));
		assertTrue(provider.getBatteryIgnoreList().contains("com.facebook.katana"));
		assertTrue(provider.getBoostIgnoreList().contains("com.zero.zboost"));

		assertTrue(provider.insertIntoIgnoreList("com.example.kept"));
		// A second DataProvider on the same file must see the inserted row, and it can delete that
		// row again.
		DataProvider reopened = new DataProvider(mApp);
		assertTrue(reopened.getIgnoreList().contains("com.example.kept"));
		assertTrue(reopened.deleteFromIgnoreList("com.example.kept"));
		assertFalse(reopened.getIgnoreList().contains("com.example.kept"));
	}

	@Test
	public void upgradesAnOldStoreStepByStep() {
		mApp.deleteDatabase("boost.db");
		File file = mApp.getDatabasePath("boost.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// At version 1 only the ignore list table exists, with one row, so every other listed
		// table must come from the upgrade steps.
		old.execSQL("CREATE TABLE [ignore_list_table] (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, UNIQUE (package_name) ON CONFLICT REPLACE)");
		old.execSQL("INSERT INTO ignore_list_table (package_name) VALUES ('com.example.old')");
		old.setVersion(1);
		old.close();

		DataProvider provider = new DataProvider(mApp);
		SQLiteDatabase db = openRaw();
		assertEquals(15, db.getVersion());
		// tables of steps 1->2, 9->10, 12->13 and 14->15
		assertTrue(tables(db).containsAll(Arrays.asList("safeapp_table", "battery_ignore_list_table",
				"browser_bookmark_table", "cpu_use", "cpu_thief")));
		db.close();
		assertTrue(provider.getIgnoreList().contains("com.example.old"));
		assertTrue(provider.getBoostIgnoreList().contains("com.zero.zboost"));
		// Besides the schema, the upgrade must set key_data_base_upgraded in the default shared
		// preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean("key_data_base_upgraded", false));
	}
}
