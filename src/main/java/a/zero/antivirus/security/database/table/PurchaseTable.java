/*
 * Names a table that stores purchase records as an item type, a JSON body and a signature, all as
 * text, plus the statement that creates it if it is absent.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

public class PurchaseTable implements ITable {
    public static final String TABLE_NAME = "purchase_table";

    public static final String ITEM_TYPE = "item_type";

    public static final String JSON = "json";

    public static final String SIGNATURE = "signature";

    /**
     * Only _id is a key, so storing the same JSON twice adds a second row.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, " +
                    ITEM_TYPE + " TEXT, " +
                    JSON + " TEXT, " +
                    SIGNATURE + " TEXT) ";

}
