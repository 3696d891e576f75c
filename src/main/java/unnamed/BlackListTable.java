/*
 * Names the block list table and its columns, and holds the statement that creates it.
 */
package unnamed;

/**
 * The number block list: one row per blocked number.
 */
public class BlackListTable {
    public static final String TABLE_NAME = "black_list_table";
    public static final String ID = "_id";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String STATUS = "status";
    public static final String BLOCK_TYPE = "block_type";
    public static final String TIME = "time";

    /**
     * NUMBER is UNIQUE, so a second save of a listed number conflicts, and DataManager.save
     * resolves that by replacing the row. IF NOT EXISTS makes a repeated CREATE do nothing, and
     * TIME holds milliseconds.
     */
    public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NUMBER + " TEXT UNIQUE, "
            + NAME + " TEXT, "
            + STATUS + " TEXT, "
            + BLOCK_TYPE + " TEXT, "
            + TIME + " INTEGER)";
}
