/*
 * Migrates the SQLite schema one version at a time. upgradeDb walks from oldVersion up to
 * newVersion and, for each version, uses reflection to find the method in this class whose
 * @DatabaseVersion old value matches, then invokes it on the same database. Most steps run CREATE
 * statements, and some then add default rows through the table classes. A failing step is printed
 * and skipped so that later steps still run, and a preference flag is written before any step
 * starts.
 */
package a.zero.antivirus.security.database.update;

import a.zero.antivirus.security.database.BaseDatabaseHelper;
import a.zero.antivirus.security.database.DatabaseVersion;
import a.zero.antivirus.security.database.table.AntiPeepTable;
import a.zero.antivirus.security.database.table.BatteryIgnoreListTable;
import a.zero.antivirus.security.database.table.BoostIgnoreListTable;
import a.zero.antivirus.security.database.table.BrowserBookMarkTable;
import a.zero.antivirus.security.database.table.FullDiskAppTable;
import a.zero.antivirus.security.database.table.LegitAppTable;
import a.zero.antivirus.security.database.table.NotificationAppTable;
import a.zero.antivirus.security.database.table.NotificationBoxInterceptTable;
import a.zero.antivirus.security.database.table.PermissionAppTable;
import a.zero.antivirus.security.database.table.PurchaseTable;
import a.zero.antivirus.security.database.table.SafeAppTable;
import a.zero.antivirus.security.database.table.ScannedWifiTable;
import a.zero.antivirus.security.database.table.SkuTable;
import a.zero.antivirus.security.database.table.WifiSwitchInfoTable;
import a.zero.antivirus.security.database.table.WifiSwitchTable;
import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.preferences.PreferencesManager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;

public class DatabaseUpgrade extends BaseDatabaseHelper.AbstractDatabaseUpgrade {
    private static final String TAG = "DatabaseUpgrade";

    public DatabaseUpgrade(Context context) {
        super(context);
    }

    @Override
    public boolean upgradeDb(SQLiteDatabase db, int oldVersion,
                             int newVersion) {
        markDatabaseUpgraded(); // 先确定已经更新过数据库, 然后再开始升级
        // Fetched once, outside the loop. getDeclaredMethods sees only methods declared in this
        // class, so every step must live here. Its order is unspecified, so each old value should
        // belong to one method only.
        Method[] methods = DatabaseUpgrade.class.getDeclaredMethods();
        // Example: oldVersion 9 and newVersion 12 run upgrade9To10, upgrade10To11 and
        // upgrade11To12 in that order; equal versions run nothing.
        for (int version = oldVersion; version < newVersion; version++) {
            Method method = null;
            for (Method m : methods) {
                if (m.isAnnotationPresent(DatabaseVersion.class)) {
                    DatabaseVersion dv = m
                            .getAnnotation(DatabaseVersion.class);
                    if (version == dv.old()) {
                        method = m;
                        break;
                    }
                }
            }
            // A version with no annotated method is passed over without any log line.
            if (method != null) {
                try {
                    // The step must take exactly one SQLiteDatabase argument; any other signature
                    // throws here.
                    method.invoke(this, db);
                    Loger.d(TAG, "upgrade oldVersion: " + version + ", newVersion : " + newVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Sets key_data_base_upgraded to true in the default shared preferences, opening with edit and
     * finishing with commitImmediate.
     */
    private void markDatabaseUpgraded() {
        final PreferencesManager pm = PreferencesManager
                .getDefaultSharedPreference(mContext);
        pm.edit();
        pm.putBoolean("key_data_base_upgraded", true);
        pm.commitImmediate();
    }

    @DatabaseVersion(old = 1)
    public void upgrade1To2(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade1To2");
        db.execSQL(SafeAppTable.CREATE_TABLE);
        db.execSQL(SafeAppTable.CREATE_INDEX);
    }

    @DatabaseVersion(old = 2)
    public void upgrade2To3(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade2To3");
        db.execSQL(ScannedWifiTable.CREATE_TABLE);
        db.execSQL(ScannedWifiTable.CREATE_INDEX);
        db.execSQL(AntiPeepTable.CREATE_TABLE);

        // 新增全盘查杀
        db.execSQL(FullDiskAppTable.CREATE_TABLE);
        db.execSQL(FullDiskAppTable.CREATE_INDEX);
    }

    @DatabaseVersion(old = 3)
    public void upgrade3To4(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade3To4");
        db.execSQL(PermissionAppTable.CREATE_TABLE);
        db.execSQL(PermissionAppTable.CREATE_INDEX);
    }

    @DatabaseVersion(old = 4)
    public void upgrade4To5(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade4To5");
        db.execSQL(NotificationAppTable.CREATE_TABLE);
    }

    @DatabaseVersion(old = 5)
    public void upgrade5To6(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade5To6");
        db.execSQL(SkuTable.CREATE_TABLE);
        db.execSQL(PurchaseTable.CREATE_TABLE);
    }

    @DatabaseVersion(old = 6)
    public void upgrade6To7(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade6To7");
        db.execSQL(LegitAppTable.CREATE_TABLE);
        db.execSQL(LegitAppTable.CREATE_INDEX);
    }

    @DatabaseVersion(old = 7)
    public void upgrade7To8(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade7To8");
    }

    @DatabaseVersion(old = 8)
    public void upgrade8To9(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade8To9");
        // The SQL is written inline instead of coming from a table class, and fixPastUpdateFailed
        // repeats it word for word, so a change here needs the same change there. UNIQUE
        // (notification_id, notification_tag) keeps one row per id and tag. SQLite treats NULL
        // values as distinct, so untagged rows with the same id do not collide.
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_box_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_id INTEGER,notification_tag TEXT,notification_key TEXT,package_name TEXT,title TEXT,content_text TEXT,image_path TEXT,image_res_id INTEGER,post_time INTEGER,checked TEXT,UNIQUE (notification_id,notification_tag) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_box_intercept_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT,is_intercept TEXT,UNIQUE (package_name) ON CONFLICT REPLACE)");
        // Called only after both tables in this step have been created.
        NotificationBoxInterceptTable.insertTable(db);
    }

    @DatabaseVersion(old = 9)
    public void upgrade9To10(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade9To10");
        // 电池忽略名单
        db.execSQL("CREATE TABLE IF NOT EXISTS [battery_ignore_list_table] (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, UNIQUE (package_name) ON CONFLICT REPLACE)");
        BatteryIgnoreListTable.insertDefaultValue(mContext, db);
        // WifiSwitchTable is created here and again in upgrade10To11. IF NOT EXISTS turns the
        // second run into a no-op for databases coming from 9, while databases already at 10 get
        // the table only from that later step.
        db.execSQL(WifiSwitchTable.CREATE_TABLE);
        // Re-runs the CREATE statements of steps 6 and 8. For the two notification-box tables, IF
        // NOT EXISTS leaves existing tables untouched and creates them where the earlier step
        // failed.
        fixPastUpdateFailed(db);
    }

    @DatabaseVersion(old = 10)
    public void upgrade10To11(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade10To11");
        // Databases that start at version 10 get this table only here.
        db.execSQL(WifiSwitchTable.CREATE_TABLE);
    }

    @DatabaseVersion(old = 11)
    public void upgrade11To12(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade11To12");
        db.execSQL(WifiSwitchInfoTable.CREATE_TABLE);
    }

    @DatabaseVersion(old = 12)
    public void upgrade12To13(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade12To13");
        db.execSQL(BrowserBookMarkTable.CREATE_TABLE);
    }

    @DatabaseVersion(old = 13)
    public void upgrade13To14(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade13To14");
        // Uses the same one-column layout as the battery ignore list, so inserting a package name
        // that is already present replaces the older row.
        db.execSQL("CREATE TABLE IF NOT EXISTS [boost_ignore_list_table] (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, UNIQUE (package_name) ON CONFLICT REPLACE)");
        BoostIgnoreListTable.insertDefaultValue(mContext, db);
    }

    @DatabaseVersion(old = 14)
    public void upgrade14To15(SQLiteDatabase db) {
        Loger.d(TAG, "upgrade14To15");
        // Each of the three CPU tables is keyed uniquely by package_name with REPLACE on conflict.
        // Numeric columns start at 0 when an insert leaves them out.
        db.execSQL("CREATE TABLE IF NOT EXISTS [cpu_use] (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,mark_time NUMERIC DEFAULT 0,running_time NUMERIC DEFAULT 0,total_time NUMERIC DEFAULT 0,UNIQUE (package_name) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS [cpu_problem] (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,cpu_usage NUMERIC DEFAULT 0,UNIQUE (package_name) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS [cpu_thief] (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,cpu_usage NUMERIC DEFAULT 0,cpu_record_count NUMERIC DEFAULT 0,UNIQUE (package_name) ON CONFLICT REPLACE)");
    }

    private void fixPastUpdateFailed(SQLiteDatabase db) {
        db.execSQL(LegitAppTable.CREATE_TABLE);
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_box_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_id INTEGER,notification_tag TEXT,notification_key TEXT,package_name TEXT,title TEXT,content_text TEXT,image_path TEXT,image_res_id INTEGER,post_time INTEGER,checked TEXT,UNIQUE (notification_id,notification_tag) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_box_intercept_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT,is_intercept TEXT,UNIQUE (package_name) ON CONFLICT REPLACE)");
        // The intercept table's UNIQUE (package_name) ON CONFLICT REPLACE means a repeated row for
        // a package replaces the earlier one instead of raising a constraint error.
        NotificationBoxInterceptTable.insertTable(db);
    }

}
