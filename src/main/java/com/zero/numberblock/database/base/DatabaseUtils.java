/*
 * Holds SQLite schema helpers. tableExists looks the name up in sqlite_master, and columnExists
 * projects the column from the table and checks the cursor. addColumn calls columnExists so a
 * column already present is skipped.
 */
package com.zero.numberblock.database.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseUtils {

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean isExisted = false;
        String selection = "type='table' and name=?";
        Cursor cursor = null;
        try {
            // Any exception from the query is printed and the method reports false.
            cursor = db.query("sqlite_master", null,selection, new String[]{tableName},null,null,null);
            if (cursor != null && cursor.getCount() > 0){
                isExisted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return isExisted;
    }

    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName){
        boolean isExisted = false;
        Cursor cursor = null;
        try {
            // Selecting an unknown column, or from an unknown table, throws, and the catch turns
            // that into false.
            cursor = db.query(tableName, new String[]{columnName}, null, null, null, null, null);
            if (cursor != null && cursor.getColumnIndex(columnName) >= 0){
                isExisted = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return isExisted;
    }

    public static void addColumn(SQLiteDatabase db, String tableName, String columnName,
                                 String columnType, String defaultValue) {
        if(columnExists(db, tableName, columnName)){
            return ;
        }
        // The ALTER and the optional fill share one transaction; if either throws,
        // setTransactionSuccessful is skipped and endTransaction rolls both back.
        db.beginTransaction();
        try{
            db.execSQL("ALTER TABLE " + tableName + " ADD "+ columnName + " " +columnType);
            if(defaultValue != null){
                // Only the exact type text gets its default wrapped in single quotes; type integer
                // with default 0 sets every existing row to 0.
                db.execSQL("update " + tableName + " set " + columnName + " = "
                        + (columnType.equals("text")? "\'"+defaultValue+"\'" :defaultValue));
            }
            db.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(db != null){
                    db.endTransaction();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
