/*
 * Holds the table and column names for titles stored per ad and language, plus the statement that
 * creates that table only when it is missing.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class CleanAdLangTable implements ITable{
    public static final String TABLE_NAME = "ad_lang_table";

    public static final String AD_ID = "ad_id";

    public static final String LANG_CODE = "lang_code";

    public static final String AD_TITLE = "title";

    /**
     * Nothing makes ad_id plus lang_code unique, so inserting the same pair twice adds a second
     * row rather than replacing the first.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, " +
                    AD_ID + " INTEGER, " +
                    LANG_CODE + " TEXT, " + AD_TITLE + " TEXT)";
}
