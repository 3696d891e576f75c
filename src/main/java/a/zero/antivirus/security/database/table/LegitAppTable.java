/*
 * Names a table of packages with a version code and a last update time, the statement that creates
 * it, and the statement for an index that speeds up lookups by package name.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class LegitAppTable implements ITable {
    public static final String TABLE_NAME = "legitapp_table";

    public static final String PACKAGE_NAME = "package_name";

    public static final String VERSION_CODE = "version_code";

    /**
     * The declared type LONG gives the column NUMERIC affinity in SQLite, so long timestamps are
     * stored as integers.
     */
    public static final String LAST_UPDATE_TIME = "last_update_time";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (_id INTEGER PRIMARY KEY, "
            + PACKAGE_NAME + " TEXT, "
            + VERSION_CODE + " INTEGER, "
            + LAST_UPDATE_TIME + " LONG) ";

    /**
     * Has no IF NOT EXISTS, so running it a second time fails because legit_package_idx already
     * exists.
     */
    public static final String CREATE_INDEX =
            "CREATE INDEX legit_package_idx ON " + TABLE_NAME +
                    "(" + PACKAGE_NAME + ")";
}
