/*
 * Defines the table of per-package intercept flags and seeds it from a fixed list of package
 * names. The UNIQUE rule on package name keeps one row per package, because a repeated insert
 * replaces the earlier row.
 */
package a.zero.antivirus.security.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class NotificationBoxInterceptTable {

    public static final String TABLE_NAME = "notification_box_intercept_table";

    public static final String ID = "_id";

    public static final String PACKAGE_NAME = "package_name";

    /**
     * Declared TEXT, so the integer 0 that insertTable writes is stored as the text '0' under
     * SQLite's TEXT affinity, and readers see a string.
     */
    public static final String IS_INTERCEPT = "is_intercept";

    /**
     * Because of the replace-on-conflict rule, inserting a package already present deletes its row
     * and writes the new one, with a new _id.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PACKAGE_NAME + " TEXT,"
            + IS_INTERCEPT + " TEXT,"
            + "UNIQUE (" + PACKAGE_NAME + ") ON CONFLICT REPLACE"// 列插入冲突 new 替换 old
            + ")";

    /**
     * Package names that insertTable writes, in order. Some names appear twice. Each still ends up
     * as a single row, because the second insert replaces the first.
     */
    public static final String[] LIST = {
            "com.snapchat.android"
            , "com.facebook.katana"
            , "com.twitter.android"
            , "jp.naver.line.android"
            , "com.chatous.pointblank"
            , "com.badoo.mobile"
            , "com.sgiggle.production"
            , "co.vine.android"
            , "com.instagram.android"
            , "com.ss.android.article.master"
            , "com.aol.mobile.aolapp"
            , "com.cnn.mobile.android.phone"
            , "com.foxnews.android"
            , "com.mobilesrepublic.appy"
            , "com.google.android.apps.genie.geniewidget"
            , "com.yahoo.mobile.client.android.atom"
            , "flipboard.app"
            , "com.zumobi.msnbc"
            , "com.skype.raider"
            , "com.facebook.orca"
            , "com.google.android.apps.messaging"
            , "com.whatsapp"
            , "com.tencent.mobileqq"
            , "com.tencent.mm"
            , "com.google.android.dialer"
            , "com.google.android.gm"
            , "com.google.android.deskclock"
            , "com.zero.emoji.gokeyboard"
            , "com.zero.gosms"
            , "com.zeroteam.launcherex"
            , "com.zeroteam.launcherex.gowidget.weatherwidget"
            , "com.zeroteam.goscreenlock"
            , "a.zero.antivirus.security"
            , "com.zeroteam.alock"
            , "com.zero.safebox"
            , "com.zeroteam.launcherex.gowidget.gopowermaster"
            , "com.zeroteam.zerolauncher"
            , "com.zeroteam.fastestflashlight"
            , "com.zero.zcamera"
            , "com.zero.godialer"
            , "com.ubercab"

            , "com.linkedin.android"
            , "kik.android"
            , "com.viber.voip"
            , "com.google.android.talk"
            , "com.android.mms"
            , "com.tencent.mm"
            , "com.tencent.mobileqq"
            , "com.immomo.momo"
            , "com.alibaba.android.rimet"
            , "com.tencent.wework"
            , "com.tencent.qqlite"
            , "com.tencent.androidqqmail"
            , "com.p1.mobile.putong"
            , "com.netease.mail"
            , "com.sina.weibo"
    };

    /**
     * Expects an open, writable database in which CREATE_TABLE has already run. It writes each
     * LIST entry with IS_INTERCEPT set to 0. Calling it again resets every listed package to 0
     * through the replace rule and leaves packages outside LIST alone. It opens no transaction of
     * its own, so unless the caller has one, each insert commits separately.
     */
    public static void insertTable(SQLiteDatabase db) {
        for (String pkt : LIST) {
            // A fresh ContentValues for each row keeps values from carrying over between packages.
            ContentValues cv = new ContentValues();
            cv.put(PACKAGE_NAME, pkt);
            cv.put(IS_INTERCEPT, 0);
            // On error, insert returns -1 rather than throwing. The result is ignored here, so a
            // failed row is skipped without notice.
            db.insert(TABLE_NAME, null, cv);
        }
    }
}
