/*
 * Names a table of package names with version codes, the statement that creates it, and the
 * statement for an index on package name.
 */
package a.zero.antivirus.security.database.table;

public class FullDiskAppTable {

    public static final String TABLE_NAME = "fulldiskapp_table";

    public static final String PACKAGE_NAME = "package_name";

    public static final String VERSION_CODE = "version_code";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            +" (_id INTEGER PRIMARY KEY, "
            + PACKAGE_NAME + " TEXT, "
            + VERSION_CODE + " INTEGER) ";

    /**
     * Unlike CREATE_TABLE, this has no IF NOT EXISTS, so it runs once per database, after the
     * table exists. Index names share one namespace in SQLite, so package_idx2 must differ from
     * every other index name.
     */
    public static final String CREATE_INDEX = "CREATE INDEX package_idx2"
            + " ON " + TABLE_NAME + "(" + PACKAGE_NAME + ")";
}
