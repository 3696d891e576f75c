/*
 * Queries the app's own A/B provider and caches the returned group in static state. init must run
 * before getAbType. The URI is built on the first init only, so the upgrade flag passed to later
 * calls does not change it.
 */
package com.welnero.components;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class WelneRoSdk {
    private static Uri abUri;
    private static int abType = -1;
    private static boolean debugEnabled;

    public static void init(Context context, boolean isUpgradeUser) {
        if (abUri == null) {
            abUri = WelneRoProvider.parseUri(context.getPackageName(), isUpgradeUser ? 1 : 0);
        }
        Cursor cursor = context.getContentResolver().query(abUri, null, null, null, null);
        if (cursor == null) {
            return;
        }
        int index = cursor.getColumnIndex(WelneRoProvider.KEY_SP_AB_LOCAL_USER);
        // If the cursor has no row, abType keeps its previous value, initially -1.
        if (cursor.moveToFirst()) {
            abType = cursor.getInt(index);
            WelneRoProvider.log("sAbType: " + abType);
        }
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void setDebug(boolean isDebug) {
        WelneRoSdk.debugEnabled = isDebug;
    }

    public static int getAbType() {
        // Guards against reading before init, since abUri is set only there.
        if (abUri == null) {
            throw new RuntimeException("WelneRoSdk.init(Context, boolean) must be call first");
        }
        return abType;
    }

}
