/*
 * Writes debug and info lines to the Android log under tags prefixed with NumberBlock-.
 */
package com.zero.numberblock.common;

import android.util.Log;

/**
 * Log of the number block module.
 */
public class NBLog {
    private static final String PREFIX = "NumberBlock-";

    public static void logDebug(String tag, String msg) {
        // String.valueOf makes a null message the text "null" rather than passing null on.
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }
}
