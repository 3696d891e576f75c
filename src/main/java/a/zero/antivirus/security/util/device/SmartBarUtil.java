/*
 * Hides a device-specific bottom bar: a manufacturer check and a reflective Build.hasSmartBar call
 * decide, and only then is a system UI flag set on the view.
 */
package a.zero.antivirus.security.util.device;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Meizu's SmartBar (the bottom bar of its older phones).
 */
public class SmartBarUtil {

	private static boolean hasSmartBar() {
		if (Build.MANUFACTURER == null || !Build.MANUFACTURER.toLowerCase().contains("meizu")) {
			return false;
		}
		try {
			// The method is not part of the platform's Build class, so it is found by reflection;
			// a missing method or any other failure means no bar.
			Method method = Build.class.getMethod("hasSmartBar");
			return (Boolean) method.invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	/** Hides the SmartBar while the view is shown; nothing on other devices. */
	public static void hideSmartBar(View view) {
		if (view == null || !hasSmartBar()) {
			return;
		}
		view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
