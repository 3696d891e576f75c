/*
 * Carries one delete's table, where clause and arguments until a batch delete reads them inside
 * its transaction.
 */
package a.zero.antivirus.security.database;

/**
 * One delete for a batch: table and the where clause with its arguments.
 */
public class DeletePamas {
	private String mTableName;
	private String mWhereClause;
	private String[] mWhereArgs;

	/**
	 * The array is stored, not copied, so changing it before the batch runs changes the delete.
	 */
	public DeletePamas(String tableName, String whereClause, String[] whereArgs) {
		mTableName = tableName;
		mWhereClause = whereClause;
		mWhereArgs = whereArgs;
	}

	public String getTableName() {
		return mTableName;
	}

	public String getWhereClause() {
		return mWhereClause;
	}

	public String[] getWhereArgs() {
		return mWhereArgs;
	}
}
