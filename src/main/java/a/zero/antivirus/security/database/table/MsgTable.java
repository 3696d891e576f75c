/*
 * Names a table of messages, each with a long id, a JSON text body and a time, plus the statement
 * that creates it if absent.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class MsgTable implements ITable{
    public static final String TABLE_NAME = "msg_table";

    public static final String MESSAGE_ID = "message_id";

    public static final String JSON = "json";

    /**
     * The Java constant and the column name differ, so SQL must use receive_time.
     */
    public static final String OUT_DATE_TIME = "receive_time";

    /**
     * No _id column is declared, so rows are reached through SQLite's hidden rowid or by
     * message_id, which is not unique.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    MESSAGE_ID + " LONG, " +
                    JSON + " TEXT, " +
                    OUT_DATE_TIME + " LONG)";
}
