/*
 * Wraps one BaseDatabaseHelper and runs each call on it under a single lock. Write failures arrive
 * as DatabaseException; they are logged with Loger and turned into false, 0 or nothing. The
 * protected constructor builds a helper that runs the given create statements and then the
 * onCreate hook when the file is first created.
 */
package a.zero.antivirus.security.database;

import a.zero.antivirus.security.util.log.Loger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Serialises the app's access to its database helper. Failures are logged and reported through
 * the return values instead of exceptions.
 */
public class BaseDataProvider {
	private static final String TAG = "BaseDataProvider";

	/**
	 * One lock per provider instance orders all of this provider's calls on the helper.
	 */
	protected final Object mLock = new Object();
	protected Context mContext;
	/**
	 * The protected constructor sets this. The public one leaves it for a subclass to assign
	 * before any call.
	 */
	protected BaseDatabaseHelper mDBHelper;

	public BaseDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * For a store of its own at one schema version: the statements run when its file is created.
	 */
	protected BaseDataProvider(Context context, String name, int version, final String... createSql) {
		this(context);
		// onUpgrade does nothing, so a store made this way keeps its existing tables when the
		// version number rises.
		mDBHelper = new BaseDatabaseHelper(context, name, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : createSql) {
					db.execSQL(sql);
				}
				// The hook runs after the create statements so that the tables exist before any
				// row is inserted.
				BaseDataProvider.this.onCreate(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Runs after the create statements when such a store's file is created: the rows it ships with.
	 */
	protected void onCreate(SQLiteDatabase db) {
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		// The lock covers only creating the cursor. The caller reads and closes the cursor after
		// the lock is released.
		synchronized (mLock) {
			return mDBHelper.query(table, columns, selection, selectionArgs, orderBy);
		}
	}

	public Cursor rawQuery(String sql) {
		synchronized (mLock) {
			return mDBHelper.rawQuery(sql, null);
		}
	}

	public boolean insert(InsertParams params) {
		return insert(params.getTableName(), params.getContentValues());
	}

	public boolean insert(String table, ContentValues values) {
		synchronized (mLock) {
			try {
				// This is false when the helper returns -1 or throws.
				return mDBHelper.insert(table, values) != -1;
			} catch (DatabaseException e) {
				Loger.w(TAG, "insert " + table + ": " + e.getMessage());
				return false;
			}
		}
	}

	public boolean insert(List<InsertParams> list) {
		synchronized (mLock) {
			try {
				// The batch is one transaction, so false means none of its rows were kept.
				mDBHelper.insert(list);
				return true;
			} catch (DatabaseException e) {
				Loger.w(TAG, "insert: " + e.getMessage());
				return false;
			}
		}
	}

	/**
	 * @return true if at least one row changed
	 */
	public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		synchronized (mLock) {
			try {
				return mDBHelper.update(table, values, whereClause, whereArgs) > 0;
			} catch (DatabaseException e) {
				Loger.w(TAG, "update " + table + ": " + e.getMessage());
				return false;
			}
		}
	}

	public void update(List<UpdatePamas> list) {
		synchronized (mLock) {
			try {
				// Failures here are only logged, because this method returns nothing.
				mDBHelper.update(list);
			} catch (DatabaseException e) {
				Loger.w(TAG, "update: " + e.getMessage());
			}
		}
	}

	/**
	 * @return the number of rows deleted, 0 on failure
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		synchronized (mLock) {
			try {
				return mDBHelper.delete(table, whereClause, whereArgs);
			} catch (DatabaseException e) {
				Loger.w(TAG, "delete " + table + ": " + e.getMessage());
				return 0;
			}
		}
	}

	public boolean delete(List<DeletePamas> list) {
		synchronized (mLock) {
			try {
				mDBHelper.delete(list);
				return true;
			} catch (DatabaseException e) {
				Loger.w(TAG, "delete: " + e.getMessage());
				return false;
			}
		}
	}

	public void exec(String sql) {
		synchronized (mLock) {
			try {
				mDBHelper.exec(sql);
			} catch (DatabaseException e) {
				Loger.w(TAG, "exec: " + e.getMessage());
			}
		}
	}
}
