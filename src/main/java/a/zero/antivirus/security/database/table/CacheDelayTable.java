/*
 * Schema for cleaning-update delay records, each pairing a package name with a time point, plus a
 * helper that turns a cursor row into a CleanUpdateDelayBean.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;
import a.zero.antivirus.security.function.clean.bean.CleanUpdateDelayBean;

import android.database.Cursor;

/**
 * 清理更新延迟记录表
 * 
 */
public class CacheDelayTable implements ITable {

	public static final String TABLE_NAME = "delay_table";
	public static final String DELAY_PKG_NAME = "pkg_name";
	public static final String DELAY_POINT = "time_point";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, " + DELAY_PKG_NAME + " TEXT, " + DELAY_POINT
			+ " LONG)";


	/**
	 * Reads only the cursor's current row, so the caller must position the cursor before calling
	 * and move or close it afterwards. The cursor must include the pkg_name and time_point
	 * columns.
	 */
	public static CleanUpdateDelayBean parseFromCursor(Cursor cursor) {
		CleanUpdateDelayBean cleanUpdateDelayBean = new CleanUpdateDelayBean();
		cleanUpdateDelayBean.setPkgName(cursor.getString(cursor.getColumnIndex(DELAY_PKG_NAME)));
		cleanUpdateDelayBean.setTimePoint(cursor.getLong(cursor.getColumnIndex(DELAY_POINT)));
		return cleanUpdateDelayBean;
	}

}
