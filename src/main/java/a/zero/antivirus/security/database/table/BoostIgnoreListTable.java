/*
 * Defines the SQLite table of package names that boosting leaves alone, and seeds it with
 * defaults. insertDefaultValue combines three fixed packages, the same R.array.default_ignore_list
 * resource that BatteryIgnoreListTable reads, the installed launchers and the enabled input
 * methods. It then writes them through insertValue inside one transaction. A repeated name
 * replaces its earlier row through the unique constraint on package_name.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 加速白名单记录SQlite表
 * 
 */
public class BoostIgnoreListTable {

	public static final String TABLE_NAME = "boost_ignore_list_table";
	public static final String ID = "_id";
	public static final String COL_PACKAGE_NAME = "package_name";

	/**
	 * Because of ON CONFLICT REPLACE, re-inserting a package swaps its row for a new one with a
	 * new _id instead of raising a constraint error.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "]"
			+ " (" 
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_PACKAGE_NAME + " TEXT, "
			+ "UNIQUE (" + COL_PACKAGE_NAME + ") ON CONFLICT REPLACE)";
	
	
	/**
	 * The table from CREATE_TABLE must already exist in db.
	 */
	public static void insertDefaultValue(Context context, SQLiteDatabase db) {
		String[] defaultArray = loadDefaultIgnoreList(context);
		List<String> defaultList = new ArrayList<String>();
		defaultList.add("com.instagram.android");
		defaultList.add("com.facebook.katana");
		defaultList.add("com.zero.zboost");
		// Resource entries are added only when the array is non-null and non-empty.
		if (defaultArray != null && defaultArray.length != 0) {
			Collections.addAll(defaultList, defaultArray);
		}
		List<ResolveInfo> launcherInfoList = loadLauncherApps(context);
		List<InputMethodInfo> inputInfoList = loadIMEApps(context);
		// Either query result may be null; each is skipped in that case.
		if (launcherInfoList != null) {
			for (ResolveInfo resolveInfo : launcherInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				if (!TextUtils.isEmpty(packageName)) {
					defaultList.add(packageName);
				}
			}
		}
		if (inputInfoList != null) {
			for (InputMethodInfo inputInfo : inputInfoList) {
				String packageName = inputInfo.getPackageName();
				if (!TextUtils.isEmpty(packageName)) {
					defaultList.add(packageName);
				}
			}
		}
		insertValue(db, defaultList, true);
	}
	private static final String[] loadDefaultIgnoreList(Context context) {
		String[] defaultList = context.getResources().getStringArray(R.array.default_ignore_list);
		return defaultList;
	}
	/**
	 * Returns at once for a null or empty list.
	 */
	private static void insertValue(SQLiteDatabase db, List<String> list, boolean transaction) {
		if (list == null || list.size() == 0) {
			return;
		}
		// In transaction mode, an exception skips setTransactionSuccessful, so endTransaction
		// discards every insert made in this call.
		if (transaction) {
			db.beginTransaction();
			try {
				for (String packageName : list) {
					ContentValues values = new ContentValues();
					values.put(COL_PACKAGE_NAME, packageName);
					db.insert(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				if(Loger.DEBUG) {
					e.printStackTrace();
				}
			} finally {
				db.endTransaction();
			}
		} else {
			// Per-row mode: each insert has its own try, so one failing package does not stop the
			// rest.
			for (String packageName : list) {
				try {
					ContentValues values = new ContentValues();
					values.put(COL_PACKAGE_NAME, packageName);
					db.insert(TABLE_NAME, null, values);
				} catch (Exception e) {
					if(Loger.DEBUG) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Finds the apps that act as home screens through MAIN, HOME and DEFAULT; the flags value is
	 * forwarded unchanged.
	 */
	private static List<ResolveInfo> loadLauncherApps(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> listApps = pm.queryIntentActivities(intent, 65600);
		
		return listApps;
	}
	/**
	 * Covers enabled input methods only.
	 */
	private static List<InputMethodInfo> loadIMEApps(Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> list = manager.getEnabledInputMethodList();
		return list;
	}
}
