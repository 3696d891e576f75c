/*
 * Device facts: SDK-level flags fixed when the class loads, manufacturer and model string checks,
 * the first mail-like Google account name, and a per-install id kept in a static field after the
 * first call.
 */
package a.zero.antivirus.security.util.device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.UUID;

import a.zero.antivirus.security.util.log.Loger;

/**
 * The running device: SDK level flags and a few model checks.
 */
public class Machine {
	private static final String TAG = "Machine";
	private static final String KEY_VIRTUAL_IMEI = "key_virtual_imei";

	/**
	 * Each flag is evaluated once, during class initialization, from the running SDK level, and
	 * stays fixed while the process lives.
	 */
	public static final boolean HAS_SDK_HONEYCOMB = Build.VERSION.SDK_INT >= 11;
	public static final boolean HAS_SDK_ICS = Build.VERSION.SDK_INT >= 14;
	public static final boolean HAS_SDK_JELLY_BEAN = Build.VERSION.SDK_INT >= 16;
	public static final boolean HAS_SDK_JELLY_BEAN_MR1 = Build.VERSION.SDK_INT >= 17;
	public static final boolean HAS_SDK_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= 18;
	public static final boolean HAS_SDK_KITKAT = Build.VERSION.SDK_INT >= 19;
	public static final boolean HAS_SDK_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
	public static final boolean HAS_SDK_5_1_1 = Build.VERSION.SDK_INT >= 22;
	public static final boolean HAS_SDK_6 = Build.VERSION.SDK_INT >= 23;
	public static final boolean HAS_NOUGAT = Build.VERSION.SDK_INT >= 24;
	public static final boolean HAS_OREO = Build.VERSION.SDK_INT >= 26;

	/**
	 * The SDK_UNDER flags are the negations of the matching HAS flags at levels 19, 20 and 21.
	 */
	public static final boolean SDK_UNDER_KITKAT = Build.VERSION.SDK_INT < 19;
	public static final boolean SDK_UNDER_KITKAT_WATCH = Build.VERSION.SDK_INT < 20;
	public static final boolean SDK_UNDER_LOLIP = Build.VERSION.SDK_INT < 21;

	private static String sVirtualIMEI;

	public static boolean isSamsung() {
		return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("samsung");
	}

	/** Hongmi (Redmi) 2 models. */
	public static boolean isHONGMI_2() {
		// Spaces are removed and letters upper-cased before comparing, so a model string with
		// spaces or lower-case letters still matches.
		String model = Build.MODEL == null ? "" : Build.MODEL.replace(" ", "").toUpperCase();
		return model.startsWith("HM2") || model.equals("2014811") || model.equals("2014813")
				|| model.equals("2014812") || model.equals("2014821");
	}

	/** Galaxy S4 (SCH-I545). */
	public static boolean isSCHI545() {
		return Build.MODEL != null && Build.MODEL.toUpperCase().contains("SCH-I545");
	}

	/**
	 * The first Google account that looks like a mail address, or null when there is none (or the
	 * accounts can't be read).
	 */
	public static String getGmail(Context context) {
		try {
			// Reading accounts may need a permission; Throwable is caught, so any failure returns
			// null.
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			for (Account account : accounts) {
				if (account.name != null && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
					return account.name;
				}
			}
		} catch (Throwable e) {
			Loger.w(TAG, "getGmail: " + e);
		}
		return null;
	}

	/**
	 * A stable id for this install: ANDROID_ID when the device has one, else a random id kept in
	 * the default preferences.
	 */
	public static synchronized String getVirtualIMEI(Context context) {
		// Every path below leaves a non-empty id in the cache, so the lookup and any preference
		// write happen at most once per process.
		if (sVirtualIMEI != null) {
			return sVirtualIMEI;
		}
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			Loger.w(TAG, "getVirtualIMEI: " + e);
		}
		// An empty or missing ANDROID_ID falls back to a stored id, so the value survives app
		// restarts.
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			id = sp.getString(KEY_VIRTUAL_IMEI, null);
			if (TextUtils.isEmpty(id)) {
				// A new id is the first 16 hex digits of a random UUID with its dashes removed.
				id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				// apply writes in the background; the static cache already holds the id, so
				// callers in this process see it at once.
				sp.edit().putString(KEY_VIRTUAL_IMEI, id).apply();
			}
		}
		sVirtualIMEI = id;
		return id;
	}
}
