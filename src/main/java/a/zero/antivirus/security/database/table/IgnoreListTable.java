/*
 * Seeds ignore_list_table with default package names: insertDefaultValue gathers them from a
 * resource array, the package manager and the input method service, then inserts one row per
 * collected name into the database it is given.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.database.ITable;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ignore list that memory boosting never kills, seeded like the battery and boost lists: the
 * resource array, every home launcher and every enabled input method.
 */
public class IgnoreListTable implements ITable {
	public static final String TABLE_NAME = "ignore_list_table";
	public static final String COL_PACKAGE_NAME = "package_name";

	public static void insertDefaultValue(Context context, SQLiteDatabase db) {
		List<String> defaultList = new ArrayList<String>();
		Collections.addAll(defaultList, context.getResources().getStringArray(R.array.default_ignore_list));
		// Every activity answering the home intent counts, so each installed launcher is kept, not
		// just the current default one.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
			defaultList.add(info.activityInfo.packageName);
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only enabled input methods are taken, so a keyboard that is installed but switched off
		// gets no row.
		for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
			defaultList.add(info.getPackageName());
		}
		// The table's UNIQUE ... ON CONFLICT REPLACE keeps one row per package.
		for (String packageName : defaultList) {
			ContentValues values = new ContentValues();
			values.put(COL_PACKAGE_NAME, packageName);
			// SQLiteDatabase.insert returns -1 instead of throwing when a row cannot be written,
			// so a failed row is skipped and the loop goes on with the next package.
			db.insert(TABLE_NAME, null, values);
		}
	}
}
