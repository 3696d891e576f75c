/*
 * Runs schema migrations one version at a time. upgradeDb first sets a preference flag. Then, for
 * each version from oldVersion up to newVersion minus one, it uses reflection to find the method
 * here whose UpgradeStep old value equals that version, and invokes it with the database.
 */
package com.zero.numberblock.database.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;

import com.zero.numberblock.common.NBLog;

import unnamed.BlackListTable;
import unnamed.BlockHistoryTable;
import unnamed.PreferenceUtil;

public class DatabaseUpgrade extends DatabaseUpgradeBase{
    private static final String TAG = "DatabaseUpgrade";

    public DatabaseUpgrade(Context context) {
        super(context);
    }

    private void markDatabaseUpgraded() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(mContext);
        preferenceUtil.edit();
        preferenceUtil.putBoolean("key_data_base_upgraded_number_block", true);
        preferenceUtil.apply();
    }

    @Override
    public boolean upgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
        markDatabaseUpgraded();
        // getDeclaredMethods sees only methods declared in DatabaseUpgrade, so a step must live
        // here and take a single SQLiteDatabase argument.
        Method[] methods = DatabaseUpgrade.class.getDeclaredMethods();
        for (int i = oldVersion; i < newVersion; i++) {
            Method temp = null;
            for (Method method: methods) {
                if(method.isAnnotationPresent(UpgradeStep.class)) {
                    if (i == method.getAnnotation(UpgradeStep.class).old()) {
                        temp = method;
                        break;
                    }
                }
            }
            // A version with no matching step is skipped; a step that throws is printed and the
            // loop continues with the next version.
            if (temp != null) {
                try {
                    temp.invoke(this, db);
                    NBLog.logDebug(TAG, "upgrade" + " oldVersion: " + i + ", newVersion : " + (newVersion));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Drops both tables and recreates them from their CREATE statements, so their existing rows
     * are not kept.
     */
    @UpgradeStep(old = 1)
    public void upgrade1To2(SQLiteDatabase db) {
        NBLog.logDebug(TAG, "upgrade1To2");
        db.execSQL("DROP TABLE IF EXISTS black_list_table");
        db.execSQL("DROP TABLE IF EXISTS block_history_table");
        db.execSQL(BlackListTable.CREATE);
        db.execSQL(BlockHistoryTable.CREATE);
        NBLog.logInfo(TAG, "upgrade success");
    }
}
