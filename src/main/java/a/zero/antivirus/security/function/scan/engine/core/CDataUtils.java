/*
 * Supplies the device's Android ID and redirects the scan service addresses when a system property
 * names another server.
 */
package a.zero.antivirus.security.function.scan.engine.core;

import android.content.Context;
import android.provider.Settings;

/**
 * Device data and server address helpers for the scan clients.
 */
public class CDataUtils {
	/**
	 * Setting that points the scan clients at another server: "scheme://host[:port]". When it is
	 * set, the scheme, host and port of each default address are replaced by it.
	 */
	public static final String SERVER_SETTING = "zero.scan.server";

	public static String getAndroidId(Context context) {
		// A null context or a missing ID gives an empty string, so callers always receive a
		// non-null value.
		if (context == null) {
			return "";
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	/**
	 * For example, with the setting "http://127.0.0.1:8080" the default
	 * "https://host.example/v2/x" becomes "http://127.0.0.1:8080/v2/x".
	 */
	public static String serverUrl(String defaultUrl) {
		String server = System.getProperty(SERVER_SETTING);
		if (server == null || server.length() == 0) {
			return defaultUrl;
		}
		// The path starts at the first slash after the scheme separator; an address with no path
		// keeps only the server part.
		int hostStart = defaultUrl.indexOf("://") + 3;
		int pathStart = defaultUrl.indexOf('/', hostStart);
		String path = pathStart < 0 ? "" : defaultUrl.substring(pathStart);
		// One trailing slash is dropped so that exactly one slash joins the server and the path.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + path;
	}
}
