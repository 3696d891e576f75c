/*
 * Carries one update's table, values, where clause and arguments until a batch update applies them
 * inside its transaction. The objects are stored by reference, so editing the ContentValues or the
 * argument array before the batch runs changes what is written.
 */
package a.zero.antivirus.security.database;

import android.content.ContentValues;

/**
 * One update for a batch: table, new values and the where clause with its arguments.
 */
public class UpdatePamas {
	private String mTableName;
	private ContentValues mContentValues;
	private String mWhereClause;
	private String[] mWhereArgs;

	public UpdatePamas(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
		mTableName = tableName;
		mContentValues = contentValues;
		mWhereClause = whereClause;
		mWhereArgs = whereArgs;
	}

	/**
	 * Use this for a where clause with no ? placeholders, since the arguments are null.
	 */
	public UpdatePamas(String tableName, ContentValues contentValues, String whereClause) {
		this(tableName, contentValues, whereClause, null);
	}

	public String getTableName() {
		return mTableName;
	}

	public ContentValues getContentValues() {
		return mContentValues;
	}

	public String getWhereClause() {
		return mWhereClause;
	}

	public String[] getWhereArgs() {
		return mWhereArgs;
	}
}
