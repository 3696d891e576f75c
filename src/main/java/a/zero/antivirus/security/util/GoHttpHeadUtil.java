/*
 * Answers two device questions for other helpers: whether the Play Store app is installed, and
 * which lower-case country code to report, with the SIM's country preferred over the default
 * locale's.
 */
package a.zero.antivirus.security.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class GoHttpHeadUtil {
	private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

	public static boolean isExistGooglePlay(Context context) {
		try {
			// Only the lookup's success matters; the returned package info is discarded, and a
			// missing package lands in the catch.
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The user's country code: the SIM's when there is one, else the locale's (never null).
	 */
	public static String getLocal(Context context) {
		String country = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				country = tm.getSimCountryIso();
			}
		} catch (Exception e) {
			country = null;
		}
		// An empty SIM code, as on a device with no SIM, also falls through to the locale.
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		return country == null ? "" : country.toLowerCase(Locale.US);
	}
}
