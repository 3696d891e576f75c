/*
 * Names a table of package names, the statement that creates it, and the statement for an index on
 * package name that speeds up lookups.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class PermissionAppTable implements ITable {
    public static final String TABLE_NAME = "permission_table";

    public static final String PACKAGE_NAME = "package_name";

    /**
     * No unique rule applies, so the same package can appear in several rows.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " (_id INTEGER PRIMARY KEY, " +
                    PACKAGE_NAME + " TEXT)";

    /**
     * Has no IF NOT EXISTS, so it runs once, after CREATE_TABLE; a second run fails because
     * permission_package_idx already exists.
     */
    public static final String CREATE_INDEX =
            "CREATE INDEX permission_package_idx"
                    + " ON " + TABLE_NAME
                    + " (" + PACKAGE_NAME + ")";

}
