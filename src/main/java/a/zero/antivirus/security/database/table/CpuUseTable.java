/*
 * Defines the table that keeps one row per package with a mark time, a running time and a total
 * time. Any insert for a package already present deletes the old row and writes the new one.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class CpuUseTable implements ITable {

    public static final String TABLE_NAME = "cpu_use";

    public static final String ID = "_id";

    public static final String COL_PACKAGE_NAME = "package_name";

    public static final String COL_MARK_TIME = "mark_time";

    public static final String COL_RUNNING_TIME = "running_time";

    public static final String COL_TOTAL_TIME = "total_time";

    /**
     * Columns that an insert leaves out come back as 0 after a replace, not as their earlier
     * values; for example, inserting only package_name and running_time leaves mark_time and
     * total_time at 0. The brackets quote the table name as an identifier.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ["
            + TABLE_NAME + "] ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COL_PACKAGE_NAME + " TEXT,"
            + COL_MARK_TIME + " NUMERIC DEFAULT 0,"
            + COL_RUNNING_TIME + " NUMERIC DEFAULT 0,"
            + COL_TOTAL_TIME + " NUMERIC DEFAULT 0,"
            + "UNIQUE (" + COL_PACKAGE_NAME + ") ON CONFLICT REPLACE"// 列插入冲突 new 替换 old
            + ")";
}
