/*
 * SQLite schema constants for a table that stores a JSON text payload with its last update time,
 * plus a six-hour interval in milliseconds (6 × 60 × 60 × 1000 = 21,600,000).
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class SkuTable implements ITable {

	public static final String TABLE_NAME = "sku_table";

	public static final String LAST_UPDATE = "last_update";
	public static final String JSON = "json";

	// 6 hours
	public static final int UPDATE_INTERVAL = 6 * 60 * 60 * 1000;

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY, " + LAST_UPDATE
			+ " LONG, " + JSON + " TEXT) ";
}
