/*
 * Builds a pinned-shortcut request for each of two features, each with a fixed id, label, icon and
 * target activity, through the support library's ShortcutManagerCompat. Both public methods go
 * through sendShortcut. sendShortcut logs and returns when the launcher cannot pin shortcuts, and
 * otherwise hands the request over. Because null is passed instead of a callback intent, the
 * caller never learns whether the user accepted.
 */
package a.zero.antivirus.security.shortcut;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.browser.BrowserMainActivity;
import a.zero.antivirus.security.shortcut.activity.ShortcutWifiScanTransitActivity;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Puts the app's launcher shortcuts on the home screen: the Wi-Fi scan and the private browser.
 */
public class ShortcutUtil {

    private static final String TAG = "ShortcutUtil";

    public static void sendWifiScanShortcut(Context context) {
        Intent intent = new Intent(context, ShortcutWifiScanTransitActivity.class);
        sendShortcut(context, "wifi_scan", R.string.shortcut_wifi_scan_name, R.drawable.shortcut_wifi_scan_icon, intent);
    }

    public static void sendPrivateBrowserShortcut(Context context) {
        Intent intent = new Intent(context, BrowserMainActivity.class);
        // Marks the launch as coming from the shortcut, using BrowserMainActivity's own extra key.
        intent.putExtra(BrowserMainActivity.FROM_SHORTCUT, true);
        sendShortcut(context, "private_browser", R.string.shortcut_private_browser_name,
                R.drawable.shortcut_private_browser_icon, intent);
    }

    private static void sendShortcut(Context context, String id, int labelResId, int iconResId, Intent intent) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Loger.w(TAG, "launcher does not take shortcuts: " + id);
            return;
        }
        // A shortcut intent must have an action, so ACTION_MAIN is set on every target. NEW_TASK
        // is needed because the launcher starts the shortcut from outside the app, and CLEAR_TOP
        // brings an existing instance of the activity to the top.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(context.getString(labelResId))
                .setIcon(IconCompat.createWithResource(context, iconResId))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
