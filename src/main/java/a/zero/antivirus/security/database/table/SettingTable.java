/*
 * Defines a general text key/value settings table, with its column names, the cursor positions of
 * those columns, and the create statement built from them. All fields of an interface are
 * implicitly public static final.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

/**
 * Description: 通用的Key-Value存储表
 */
public interface SettingTable extends ITable {
    public static final String TABLE_NAME = "settings";

    public static final String KEY = "key";
    public static final String VALUE = "value";

    /**
     * Column positions in a cursor that selects every column in declared order, where 0 is _id, so
     * key is 1 and value is 2. They hold only for queries that select all columns in this order.
     */
    public static final int INDEX_KEY = 1;
    public static final int INDEX_VALUE = 2;

    public static final String SQL = "_id integer PRIMARY KEY autoincrement, "
            + KEY + " text, "
            + VALUE + " text";

    /**
     * Builds create table settings(_id integer PRIMARY KEY autoincrement, key text, value text),
     * with no IF NOT EXISTS and no unique rule on key.
     */
    public static final String TABLE_SQL = String.format("create table %s(%s)", TABLE_NAME, SQL);
}
