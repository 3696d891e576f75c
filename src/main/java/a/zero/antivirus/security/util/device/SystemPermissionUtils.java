/*
 * Checks the draw-over-other-apps permission by SDK level: the public settings call from 23, a
 * reflective AppOps check from 19, and an unconditional true below that.
 */
package a.zero.antivirus.security.util.device;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.provider.Settings;

import java.lang.reflect.Method;

public class SystemPermissionUtils {
	/** AppOpsManager.OP_SYSTEM_ALERT_WINDOW */
	private static final int OP_SYSTEM_ALERT_WINDOW = 24;

	/** Whether the app may show windows over other apps. */
	public static boolean checkFloatWindowPermission(Context context) {
		if (Machine.HAS_SDK_6) {
			return Settings.canDrawOverlays(context);
		}
		if (Machine.HAS_SDK_KITKAT) {
			try {
				AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				// checkOp(int, int, String) is not public API, so it is reached by reflection; any
				// failure, including a missing method, reads as not allowed.
				Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
				int mode = (Integer) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
						context.getPackageName());
				return mode == AppOpsManager.MODE_ALLOWED;
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
}
