/*
 * An SQLiteOpenHelper base that opens the database lazily through getReadableDatabase and
 * getWritableDatabase on each call. It turns any failure of a write into DatabaseException. Single
 * statements run on their own. The list versions wrap all their entries in one transaction, which
 * commits only when the loop finishes. Subclasses supply onCreate and onUpgrade. An
 * AbstractDatabaseUpgrade holds one version step.
 */
package a.zero.antivirus.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * SQLiteOpenHelper with the statements the app's DAOs use. Writes throw DatabaseException; a batch
 * runs in one transaction, so a failing entry rolls back the whole batch.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * True once opening brought the store to the current schema (a normal open, a create or an
	 * upgrade); a downgrade clears it so that the subclass rebuilds the store.
	 */
	protected boolean mIsUpgrade = true;

	/**
	 * Set by a subclass's onCreate when it made the schema of a new store.
	 */
	protected boolean mIsNewDB = false;

	public BaseDatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mIsUpgrade = false;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		// groupBy and having are always null here.
		return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	public long insert(String table, ContentValues values) throws DatabaseException {
		try {
			// insertOrThrow reports a constraint failure by throwing instead of returning -1. It
			// then arrives as DatabaseException.
			return getWritableDatabase().insertOrThrow(table, null, values);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	public void insert(List<InsertParams> list) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (InsertParams params : list) {
				db.insertOrThrow(params.getTableName(), null, params.getContentValues());
			}
			// Reaching this line marks the transaction to commit. If any insert throws,
			// endTransaction in finally rolls back every row of the batch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DatabaseException(e);
		} finally {
			db.endTransaction();
		}
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) throws DatabaseException {
		try {
			return getWritableDatabase().update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	public void update(List<UpdatePamas> list) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (UpdatePamas params : list) {
				// An entry that matches no rows is not an error, and the batch still commits.
				db.update(params.getTableName(), params.getContentValues(), params.getWhereClause(), params.getWhereArgs());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DatabaseException(e);
		} finally {
			db.endTransaction();
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs) throws DatabaseException {
		try {
			return getWritableDatabase().delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	public void delete(List<DeletePamas> list) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (DeletePamas params : list) {
				// As with updates, deleting nothing counts as success.
				db.delete(params.getTableName(), params.getWhereClause(), params.getWhereArgs());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DatabaseException(e);
		} finally {
			db.endTransaction();
		}
	}

	public void exec(String sql) throws DatabaseException {
		try {
			getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * One upgrade of a store from an old schema version to a newer one.
	 */
	public static abstract class AbstractDatabaseUpgrade {
		protected Context mContext;

		public AbstractDatabaseUpgrade(Context context) {
			mContext = context;
		}

		/**
		 * This runs inside the caller's upgrade with the open database and both version numbers.
		 */
		public abstract boolean upgradeDb(SQLiteDatabase db, int oldVersion, int newVersion);
	}
}
