/*
 * Connectivity checks: general availability is delegated to NetUtils, while the Wi-Fi check
 * repeats that lookup and adds a type test.
 */
package a.zero.antivirus.security.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import a.zero.antivirus.security.util.device.NetUtils;

public class NetworkUtil {

	public static boolean isNetworkOK(Context context) {
		return NetUtils.isNetWorkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// True only for a connected active network of Wi-Fi type; a missing service or any
			// exception reads as false.
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception e) {
			return false;
		}
	}
}
