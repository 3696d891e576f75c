/*
 * Defines a table that keeps at most one CPU usage value per package name. Its UNIQUE clause with
 * ON CONFLICT REPLACE makes an insert for a package already present delete the old row and write
 * the new one, so the latest value wins and the row gets a fresh _id.
 */
package a.zero.antivirus.security.database.table;

public class CpuProblemTable {

    public static final String TABLE_NAME = "cpu_problem";

    public static final String ID = "_id";

    public static final String COL_PACKAGE_NAME = "package_name";

    /**
     * Holds NUMERIC values and becomes 0 when an insert leaves it out.
     */
    public static final String COL_CPU_USAGE = "cpu_usage";

    /**
     * CPU使用情况的表
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ["
            + TABLE_NAME + "] ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COL_PACKAGE_NAME + " TEXT,"
            + COL_CPU_USAGE + " NUMERIC DEFAULT 0,"
            + "UNIQUE (" + COL_PACKAGE_NAME + ") ON CONFLICT REPLACE"// 列插入冲突 new 替换 old
            + ")";

}
