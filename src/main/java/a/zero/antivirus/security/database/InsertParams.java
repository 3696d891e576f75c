/*
 * Immutable pairing of a table name with the ContentValues to insert into it, exposed through two
 * getters.
 */
package a.zero.antivirus.security.database;

import android.content.ContentValues;

public class InsertParams {

    private String mTableName;

    private ContentValues mContentValues;

    public InsertParams(String tableName, ContentValues contentValues) {
        this.mTableName = tableName;
        this.mContentValues = contentValues;
    }

    public ContentValues getContentValues() {
        return mContentValues;
    }

    public String getTableName() {
        return mTableName;
    }

    /**
     * Relies on mContentValues being non-null, because calling toString on a null value throws
     * NullPointerException.
     */
    @Override
    public String toString() {
        return new StringBuffer().append("mTableName : ").append(mTableName).append("mContentValues : ").append(mContentValues.toString()).toString();
    }
}
