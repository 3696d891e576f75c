/*
 * Maps intruder-photo rows to AntiPeepBean objects: CREATE_TABLE and parseFromCursor use the same
 * column constants, so renaming a column changes both together.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;
import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;

import android.database.Cursor;

/**
 * Intruder photos: the app that was being unlocked, when the photo was taken and its file name.
 */
public class AntiPeepTable implements ITable {
	public static final String TABLE_NAME = "anti_peep_table";
	public static final String PKG_NAME = "pkg_name";
	public static final String CREATE_TIME = "create_time";
	public static final String FILE_NAME = "file_name";

	/**
	 * The table declares no key or unique column, so every insert adds a row; under SQLite's
	 * affinity rules LONG gives numeric affinity, which keeps millisecond times as integers.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ PKG_NAME + " TEXT, "
			+ CREATE_TIME + " LONG, "
			+ FILE_NAME + " TEXT)";

	/**
	 * The bean's path holds the stored file name, which AntiPeepDao compares with the photo files.
	 */
	public static AntiPeepBean parseFromCursor(Cursor cursor) {
		AntiPeepBean bean = new AntiPeepBean();
		// The cursor must be on a row and hold all three columns; getColumnIndex returns -1 for a
		// missing one, and the getter then fails.
		bean.setPackageName(cursor.getString(cursor.getColumnIndex(PKG_NAME)));
		bean.setCreateTime(cursor.getLong(cursor.getColumnIndex(CREATE_TIME)));
		bean.setPath(cursor.getString(cursor.getColumnIndex(FILE_NAME)));
		return bean;
	}
}
