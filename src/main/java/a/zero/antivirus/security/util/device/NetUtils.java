/*
 * Asks the ConnectivityManager whether the active network is connected, treating a null context, a
 * missing service or any exception as offline.
 */
package a.zero.antivirus.security.util.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetWorkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			// getActiveNetworkInfo returns null when no network is active.
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
