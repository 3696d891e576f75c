/*
 * Only names the columns of clean_ignore_table and builds its create statement; nothing here reads
 * or writes rows.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

/**
 * Junk the user chose to keep: one row per ignored app cache, cache folder or ad folder, told apart
 * by the CleanIgnoreBean type.
 */
public class CleanIgnoreTable implements ITable {
	public static final String TABLE_NAME = "clean_ignore_table";
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	public static final String PACKAGE_NAME = "package_name";
	public static final String PATH = "path";

	/**
	 * IF NOT EXISTS lets the statement run again on an existing database without error, and
	 * AUTOINCREMENT on _ID means ids of deleted rows are never handed out again.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TYPE + " INTEGER, "
			+ TITLE + " TEXT, "
			+ PACKAGE_NAME + " TEXT, "
			+ PATH + " TEXT)";
}
