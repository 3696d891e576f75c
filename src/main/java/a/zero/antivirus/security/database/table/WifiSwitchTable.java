/*
 * Schema for a per-SSID scan counter that holds one row per SSID with the latest scan date as text
 * and the count for that date. Because of UNIQUE (ssid) ON CONFLICT REPLACE, a repeat insert swaps
 * in a whole new row, so columns it omits are lost.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class WifiSwitchTable implements ITable {

	public static final String TABLE_NAME = "wifi_switch_table_new";

	public static final String ID = _ID;

	public static final String SSID = "ssid";

	/**
	 * 最近一次扫描的日期
	 */
	public static final String SCAN_DATE = "scan_date";

	/**
	 * 最近一次扫描的日期内, 该SSID被扫描到的总次数
	 */
	public static final String TODAY_SCAN_COUNT = "today_scan_count";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY, " + SSID
			+ " TEXT, " + SCAN_DATE + " TEXT, " + TODAY_SCAN_COUNT
			+ " INTEGER, UNIQUE (" + SSID + ") ON CONFLICT REPLACE)";
}
