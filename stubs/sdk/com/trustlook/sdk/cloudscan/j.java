// Stand-in for the cloud-scan SDK's package helpers (com.trustlook.sdk.cloudscan.j).
package com.trustlook.sdk.cloudscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class j {
    private static final String PREFS = "tl_uploaded";

    /** Whether the installed package is a system app; throws when it is not installed. */
    public static boolean b(Context context, String pkg) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** Records that the APK with this md5 was uploaded. */
    public static void c(Context context, String md5) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(md5, true).apply();
    }
}
