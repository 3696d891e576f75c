/*
 * Serves a persisted A/B group number through a content-provider query, while insert, update,
 * delete and getType do nothing. Subclasses supply the test's begin time, duration and group
 * count, which AbUserAssigner reads. A normal query reads the stored group from a private
 * preferences file, assigns and saves one on first use, and returns it as a one-column AbCursor.
 * Upgrade queries always return -3 and re-save whatever value is already stored.
 */
package com.welnero.components;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public abstract class WelneRoProvider extends ContentProvider {

    public static final String KEY_SP_AB_LOCAL_USER = "KEY_SP_AB_LOCAL_USER";
    private static final String FILE_AB_LOCAL_NAME = "KEY_SP_AB_LOCAL_NAME";

    private static boolean sSaveAb = true;

    public abstract long getBeginDate();

    public abstract int getAbDuration();

    public abstract int getAbCount();

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        log("entry #query() + " + uri.toString());
        // Only the exact parameter value "1" marks an upgrade user; any other value, or none,
        // makes a normal query.
        return handleQueryWelneRo("1".equals(uri.getQueryParameter("isUpgradeUser")));
    }

    @Override
    public final String getType(Uri uri) {
        return "";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Synchronized so that concurrent queries on one provider instance cannot both find no stored
     * value and assign two different groups.
     */
    private synchronized Cursor handleQueryWelneRo(boolean upgradeUser) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(FILE_AB_LOCAL_NAME, Context.MODE_PRIVATE);
        int abUser;
        if (upgradeUser) {
            abUser = -3;
            handleUpgradeUser(sharedPreferences);
        } else {
            abUser = readAbUser(sharedPreferences);
            // -1 is the default for a missing key, meaning no group is stored yet.
            if (abUser == -1) {
                abUser = buildAbUser(sharedPreferences);
            }
        }
        AbCursor matrixCursor = new AbCursor();
        matrixCursor.putColumn(KEY_SP_AB_LOCAL_USER, abUser);
        return matrixCursor;
    }

    private int readAbUser(SharedPreferences sharedPreferences) {
        int ab = sharedPreferences.getInt(KEY_SP_AB_LOCAL_USER, -1);
        log("#readAbUser() has ab already, abUser=[" + ab + "]");
        return ab;
    }

    private int buildAbUser(SharedPreferences sharedPreferences) {
        // Re-reads before assigning, so it stays correct even when called without a prior read.
        int ab = readAbUser(sharedPreferences);
        if (ab == -1) {
            ab = AbUserAssigner.assignAbUser(this);
            log("#buildAbUser() no old ab, build abUser=[" + ab + "]");
            // The results -1 and -2 are saved too: a stored -2 keeps an out-of-window user at -2,
            // while a stored -1 triggers a fresh assignment next time.
            saveAb(sharedPreferences, ab);
        }
        return ab;
    }

    private void handleUpgradeUser(SharedPreferences sharedPreferences) {
        int ab = sharedPreferences.getInt(KEY_SP_AB_LOCAL_USER, -1);
        log("#handleUpgradeUser ab= " + ab);
        // A stored -1, or a missing key, is written back as an explicit -1.
        if (ab != -3) {
            saveAb(sharedPreferences, ab);
        }
    }

    private void saveAb(SharedPreferences sharedPreferences, int ab) {
        // Once ignoreSaveAB has run, nothing is persisted, so every normal query assigns a group
        // afresh.
        if (!sSaveAb) {
            return;
        }
        sharedPreferences.edit().putInt(KEY_SP_AB_LOCAL_USER, ab).apply();
    }

    static void ignoreSaveAB() {
        sSaveAb = false;
    }

    static void log(Object msg) {
        if (!WelneRoSdk.isDebug()) {
            return;
        }
        Log.d("WelneRoSdk", "" + msg);
    }

    /**
     * The authority is the package name plus ".abtest", and the flag travels as the isUpgradeUser
     * query parameter that query() reads.
     */
    static Uri parseUri(String packageName, int isUpgradeUser) {
        StringBuilder builder = new StringBuilder();
        builder.append("content://").append(packageName).append(".abtest").append("/type");
        builder.append("?isUpgradeUser=" + isUpgradeUser);
        log(builder.toString());
        return Uri.parse(builder.toString());
    }

}
