/*
 * Schema for the built-in browser's bookmarks, with one row per web_url holding its title and
 * icon_add text.
 */
package a.zero.antivirus.security.database.table;

import a.zero.antivirus.security.database.ITable;

/**
 * 内置浏览器收藏表
 * 
 */
public class BrowserBookMarkTable implements ITable {
	
	public static final String TABLE_NAME = "browser_bookmark_table";
	public static final String ID = "_id";
	public static final String WEB_URL = "web_url";
	public static final String TITLE = "title";
	public static final String ICON_ADD = "icon_add";

    /**
     * The unique web_url with ON CONFLICT REPLACE means bookmarking an already saved URL
     * overwrites its row instead of adding a second one.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (" + ID + " INTEGER PRIMARY KEY, "
			+ WEB_URL + " TEXT, " 
			+ TITLE + " TEXT, "
			+ ICON_ADD + " TEXT, "
			+ "UNIQUE (" + WEB_URL + ") ON CONFLICT REPLACE)";


}
