/*
 * Names the block history table and its columns, and holds the statement that creates it.
 */
package unnamed;

/**
 * The number block history: one row per blocked call.
 */
public class BlockHistoryTable {
    public static final String TABLE_NAME = "block_history_table";
    public static final String ID = "_id";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String BLOCK_TYPE = "block_type";
    public static final String TIME = "time";

    /**
     * Unlike the block list, NUMBER has no UNIQUE constraint, so one number can have many rows,
     * one per blocked call.
     */
    public static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NUMBER + " TEXT, "
            + NAME + " TEXT, "
            + BLOCK_TYPE + " TEXT, "
            + TIME + " INTEGER)";
}
