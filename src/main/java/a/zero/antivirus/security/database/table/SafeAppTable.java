/*
 * Names a table of packages with a version code and a last update time, the statement that creates
 * it, and the statement for an index that speeds up lookups by package name.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class SafeAppTable implements ITable {
    public static final String TABLE_NAME = "safeapp_table";

    public static final String PACKAGE_NAME = "package_name";

    public static final String VERSION_CODE = "version_code";

    /**
     * The declared type LONG gives this column NUMERIC affinity, so timestamps are kept as
     * integers.
     */
    public static final String LAST_UPDATE_TIME = "last_update_time";

    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " (_id INTEGER PRIMARY KEY, " +
                    PACKAGE_NAME + " TEXT, " +
                    VERSION_CODE + " INTEGER, " +
                    LAST_UPDATE_TIME + " LONG) ";

    /**
     * Has no IF NOT EXISTS, so it runs once per database and only after the table exists. The name
     * package_idx must not clash with any other index in the same database.
     */
    public static final String CREATE_INDEX =
            "CREATE INDEX package_idx ON " + TABLE_NAME +
                    "(" + PACKAGE_NAME + ")";
}
