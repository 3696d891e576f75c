/*
 * Static helpers that read facts about this install from the package manager, the build config and
 * the default preferences, and that build a launch intent; none keeps state between calls.
 */
package a.zero.antivirus.security.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import a.zero.antivirus.security.BuildConfig;
import a.zero.antivirus.security.util.preferences.IPreferencesIds;

/**
 * The build's channel and install facts.
 */
public class MySecurityUtil {

	/** This APK was installed from the store (Google Play installed it). */
	public static boolean isMarketApk(Context context) {
		try {
			// getInstallerPackageName throws IllegalArgumentException for an unknown package, so
			// that case counts as not installed from the store.
			return "com.android.vending".equals(context.getPackageManager()
					.getInstallerPackageName(context.getPackageName()));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static String getChannel(Context context) {
		// The context is unused; the channel is fixed when the app is built.
		return BuildConfig.CHANNEL_INFO;
	}

	/** The installed version code of this app, 0 when it can't be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The utm_campaign of the stored install referrer, or "" when there is none.
	 */
	public static String getActiveCampaign(Context context) {
		String referrer = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(IPreferencesIds.KEY_GOOGLE_PLAY_INSTALL_REFERRER, "");
		if (TextUtils.isEmpty(referrer)) {
			return "";
		}
		// The stored referrer is decoded once and prefixed with ? so Uri parses it as a query; for
		// example utm_source%3Dx%26utm_campaign%3Dspring gives spring.
		String campaign = Uri.parse("?" + Uri.decode(referrer)).getQueryParameter("utm_campaign");
		return campaign == null ? "" : campaign;
	}

	/** The intent that opens this app at its launcher screen, as a new task. */
	public static Intent getOpenZeroSecurityIntent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launcher activity the fallback still targets this package, so callers always
		// get an intent rather than null.
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(context.getPackageName());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static boolean isCnUser(Context context) {
		// getLocal lower-cases the code, so the case-insensitive comparison still matches.
		return "CN".equalsIgnoreCase(GoHttpHeadUtil.getLocal(context));
	}

	/** The app targets Android 8.0 (SDK 26) or later. */
	public static boolean isTargetSdk26(Context context) {
		return context.getApplicationInfo().targetSdkVersion >= 26;
	}
}
