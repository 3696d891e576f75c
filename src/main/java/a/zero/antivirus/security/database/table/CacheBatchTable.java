/*
 * Schema of the table holding the latest batch_id and its md5 text.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

/**
 * 
 * 保存最新的批次id
 * 
 */
public class CacheBatchTable implements ITable {
	
	public static final String TABLE_NAME = "batch_table";
	public static final String BATCH_ID = "batch_id";
	public static final String MD5 = "md5";

    /**
     * No unique constraint is declared, so nothing here limits the table to one row.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY, "
			+ BATCH_ID + " INTEGER, " 
			+ MD5 + " TEXT) ";
}
