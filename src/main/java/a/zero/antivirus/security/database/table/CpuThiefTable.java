/*
 * Defines a per-package table holding a CPU usage value and a record count, with one row per
 * package name because a conflicting insert replaces the existing row.
 */
package a.zero.antivirus.security.database.table;

public class CpuThiefTable {

    public static final String TABLE_NAME = "cpu_thief";

    public static final String ID = "_id";

    public static final String COL_PACKAGE_NAME = "package_name";

    public static final String COL_CPU_USAGE = "cpu_usage";

    /**
     * Defaults to 0, and a replace rewrites the whole row, so an insert that omits this column
     * resets the count to 0 instead of keeping the old one.
     */
    public static final String COL_CPU_RECORD_COUNT = "cpu_record_count";

    /**
     * CPU使用情况的表
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ["
            + TABLE_NAME + "] ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COL_PACKAGE_NAME + " TEXT,"
            + COL_CPU_USAGE + " NUMERIC DEFAULT 0,"
            + COL_CPU_RECORD_COUNT + " NUMERIC DEFAULT 0,"
            + "UNIQUE (" + COL_PACKAGE_NAME + ") ON CONFLICT REPLACE"// 列插入冲突 new 替换 old
            + ")";

}
