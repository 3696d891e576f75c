/*
 * Identifies the vendor ROM from system properties, read through reflection on the hidden
 * SystemProperties class, and from Build.MANUFACTURER. Each check stands alone, so more than one
 * can be true on a device.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs, from its build properties and manufacturer name; used
 * by OverlayPermissionChecker to pick the vendor's own overlay permission check and by
 * AutoStartManagerProxy.
 */
public class RomUtils {

    /**
     * SystemProperties is not public API, hence reflection; any failure returns null, which
     * TextUtils.isEmpty treats like an empty value.
     */
    private static String getSystemProperty(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean manufacturerContains(String name) {
        // The manufacturer is lower-cased before matching, so upper-case names still match; it is
        // a substring test, so any name containing the word counts.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }

    public static boolean checkIsMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean checkIsMeizuRom() {
        // True when the display id mentions the ROM name in any case, or when the manufacturer
        // matches.
        String flyme = getSystemProperty("ro.build.display.id");
        return (!TextUtils.isEmpty(flyme) && flyme.toLowerCase().contains("flyme"))
                || manufacturerContains("meizu");
    }

    public static boolean checkIsHuaweiRom() {
        return manufacturerContains("huawei");
    }

    public static boolean checkIs360Rom() {
        // Either of two manufacturer strings is accepted.
        return manufacturerContains("qiku") || manufacturerContains("360");
    }

    public static boolean checkIsOppoRom() {
        return manufacturerContains("oppo");
    }
}
