/*
 * Schema for a per-SSID table that stores a speed list as text; UNIQUE (ssid) ON CONFLICT REPLACE
 * makes inserting a known SSID delete its old row and add a new one with a new _id.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class WifiSwitchInfoTable implements ITable {

	public static final String TABLE_NAME = "wifi_switch_info_table";

	public static final String ID = _ID;

	public static final String SSID = "ssid";
	public static final String SPEED_LIST = "speedlist";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY, " + SSID
			+ " TEXT, " + SPEED_LIST + " TEXT, UNIQUE (" + SSID
			+ ") ON CONFLICT REPLACE)";
}
