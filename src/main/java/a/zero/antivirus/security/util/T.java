package a.zero.antivirus.security.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows Android toasts with a given, long or short duration, from either text or a string
 * resource. All six methods do nothing while the shared flag sIsShow is false, so turning it off
 * silences every toast shown through this class.
 */
public class T {

    /**
     * The flag is public and mutable, so any caller can switch all toasts in this class on or off
     * at once.
     */
    public static boolean sIsShow = true;

    /**
     * Throwing stops construction even through reflection; every member of the class is static.
     */
    private T() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void show(Context context, CharSequence msg, int duration) {
        if (sIsShow) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    public static void showLong(Context context, CharSequence msg) {
        if (sIsShow) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void showShort(Context context, CharSequence msg) {
        if (sIsShow) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The int is passed to Toast.makeText as a resource id, not shown as a number.
     */
    public static void show(Context context, int msg, int duration) {
        if (sIsShow) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    public static void showLong(Context context, int resId) {
        if (sIsShow) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }

    public static void showShort(Context context, int resId) {
        if (sIsShow) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
