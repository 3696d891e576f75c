/*
 * Opens the system app-details settings screen for one package and reports whether an activity
 * took the intent.
 */
package a.zero.antivirus.security.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import a.zero.antivirus.security.util.log.Loger;

public class AppManagerUtils {

	/** Opens the system's details screen of the package. */
	public static boolean openDetail(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null));
		// NEW_TASK lets a non-activity context, such as a service or the application, start the
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Loger.w("AppManagerUtils", "openDetail " + packageName + ": " + e);
			return false;
		}
	}
}
