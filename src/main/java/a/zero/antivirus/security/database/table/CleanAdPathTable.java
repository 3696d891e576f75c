/*
 * Holds the table and column names for rows that pair an ad id with a file path, plus the
 * statement that creates the table if it is absent.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class CleanAdPathTable implements ITable{
    public static final String TABLE_NAME = "ad_path_table";

    public static final String AD_ID = "ad_id";

    public static final String PATH = "path";

    /**
     * _id is the rowid, and no constraint ties one path to one ad, so an ad_id may have many path
     * rows.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, " +
                    AD_ID + " INGEGER, " +
                    PATH + " TEXT)";
}
