/*
 * Names a table of scanned networks keyed by SSID and network id, with an integer flag for whether
 * each network is secure. It also holds the statements that create the table and a composite
 * index.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class ScannedWifiTable implements ITable {

    public static final String TABLE_NAME = "scanned_wifi_table";

    public static final String SSID = "ssid";

    public static final String NETWORK_ID = "network_id";

    /**
     * 1 代表安全，0 代表不安全
     */
    public static final String IS_SECURE = "is_secure";

    /**
     * No unique rule covers ssid and network_id, so repeated scans can add rows for the same
     * network unless the caller updates existing ones.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, " +
                    SSID + " TEXT, " +
                    NETWORK_ID + " INTEGER, " +
                    IS_SECURE + " INTEGER) ";


    /**
     * Column order matters in this index: it serves lookups by ssid alone or by ssid plus
     * network_id, but not by network_id alone.
     */
    public static final String CREATE_INDEX =
            "CREATE INDEX wifi_idx ON " + TABLE_NAME +
                    "(" + SSID + ", " + NETWORK_ID + ")";
}
