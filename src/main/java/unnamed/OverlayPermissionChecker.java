/*
 * Decides whether the app may draw overlay windows. Below API 23 it tries the vendor checks in
 * RomUtils in a fixed order, and the first match picks a vendor-specific checker. Devices with no
 * match, and every device on API 23 or later, go to canDrawOverlaysReflect. That method asks the
 * platform Settings.canDrawOverlays by reflection.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class OverlayPermissionChecker {

    public static boolean canDrawOverlays(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Order matters: a ROM that matches several checks uses the first branch that matches.
        if (sdkInt < 23) {
            if (RomUtils.checkIsMiuiRom()) {
                return checkMiuiPermission(context);
            }

            if (RomUtils.checkIsMeizuRom()) {
                return checkMeizuPermission(context);
            }

            if (RomUtils.checkIsHuaweiRom()) {
                return checkAppOpsPermission(context);
            }

            if (RomUtils.checkIs360Rom()) {
                return checkQikuPermission(context);
            }

            if (RomUtils.checkIsOppoRom()) {
                return checkOppoPermission(context);
            }
        }
        return canDrawOverlaysReflect(context);
    }


    private static boolean canDrawOverlaysReflect(Context context) {
        // Defaults to granted. Example: a device on API 21 that matches no vendor check returns
        // true, as does a failed reflective call.
        boolean result = true;
        // Meizu ROMs use their own checker on every API level, even after the platform check
        // exists.
        if (RomUtils.checkIsMeizuRom()) {
            return checkMeizuPermission(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // canDrawOverlays is static, so it is invoked with a null receiver. If the lookup
                // or the call throws, the error is logged and result stays true.
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", new Class[]{Context.class});
                result = (boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e("FloatWindowManager", Log.getStackTraceString(e));
            }
        }
        return result;
    }

    private static boolean checkQikuPermission(Context context) {
        return QikuUtils.checkFloatWindowPermission(context);
    }

    private static boolean checkOppoPermission(Context context) {
        return OppoUtils.checkFloatWindowPermission(context);
    }

    private static boolean checkMiuiPermission(Context context) {
        return MiuiUtils.checkFloatWindowPermission(context);
    }

    /**
     * Used for ROMs that checkIsHuaweiRom matches; it delegates to HuaweiUtils.
     */
    private static boolean checkAppOpsPermission(Context context) {
        return HuaweiUtils.checkFloatWindowPermission(context);
    }

    private static boolean checkMeizuPermission(Context context) {
        return MeizuUtils.checkFloatWindowPermission(context);
    }


}
