/*
 * Names a table of package names with an _id key, plus the statement that creates it only when it
 * is missing.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class NotificationAppTable implements ITable {
    public static final String TABLE_NAME = "notification_apps";

    public static final String ID = "_id";

    public static final String PACKAGE_NAME = "package_name";

    /**
     * No unique rule applies to package_name, so the same package can be stored in several rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            +" (" + ID + " INTEGER PRIMARY KEY, "
            + PACKAGE_NAME + " TEXT)";
}
