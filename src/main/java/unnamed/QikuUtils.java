/*
 * Overlay permission check for this vendor ROM: it returns the shared SystemPermissionUtils check
 * for the context as is.
 */
package unnamed;

import a.zero.antivirus.security.util.device.SystemPermissionUtils;

import android.content.Context;

/**
 * The draw-over-other-apps check on 360 OS ROMs before Android 6: the app-ops entry of this app.
 */
public class QikuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return SystemPermissionUtils.checkFloatWindowPermission(context);
    }
}
