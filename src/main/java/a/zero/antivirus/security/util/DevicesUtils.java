/*
 * Collects app and device facts in two shapes: a newline-separated text block for feedback and a
 * Properties map for crash reports. Both read the version name through getVersionName, which
 * yields an empty string instead of failing, and the version code through MySecurityUtil. In the
 * map, Build fields are wrapped in String.valueOf because Properties is a Hashtable and rejects
 * null values.
 */
package a.zero.antivirus.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Properties;

/**
 * Device facts for feedback mails and crash reports.
 */
public class DevicesUtils {

	/**
	 * Lines "name: value" describing the app and device, headed by the feedback type.
	 */
	public static String getFeedbackDeviceInfo(Context context, String type) {
		StringBuilder sb = new StringBuilder();
		sb.append("Type: ").append(type).append('\n');
		sb.append("Product: ").append(context.getPackageName()).append('\n');
		// Example line: Version: 1.2 (34).
		sb.append("Version: ").append(getVersionName(context)).append(" (")
				.append(MySecurityUtil.getVersionCode(context)).append(")\n");
		sb.append("Phone model: ").append(Build.MODEL).append('\n');
		sb.append("Manufacturer: ").append(Build.MANUFACTURER).append('\n');
		sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (SDK ")
				.append(Build.VERSION.SDK_INT).append(")\n");
		sb.append("Language: ").append(Locale.getDefault().toString()).append('\n');
		sb.append("Country: ").append(GoHttpHeadUtil.getLocal(context)).append('\n');
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The size is written as width then height, for example Screen: 1080x1920.
		sb.append("Screen: ").append(dm.widthPixels).append('x').append(dm.heightPixels).append('\n');
		return sb.toString();
	}

	/**
	 * The app, build and device facts a crash report carries.
	 */
	public static Properties retrieveCrashData(Context context, String channel) {
		Properties info = new Properties();
		info.put("package", context.getPackageName());
		info.put("versionName", getVersionName(context));
		info.put("versionCode", String.valueOf(MySecurityUtil.getVersionCode(context)));
		// Properties cannot hold null, so a missing channel is stored as an empty string.
		info.put("channel", channel == null ? "" : channel);
		info.put("model", String.valueOf(Build.MODEL));
		info.put("manufacturer", String.valueOf(Build.MANUFACTURER));
		info.put("brand", String.valueOf(Build.BRAND));
		info.put("device", String.valueOf(Build.DEVICE));
		info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
		info.put("release", String.valueOf(Build.VERSION.RELEASE));
		info.put("fingerprint", String.valueOf(Build.FINGERPRINT));
		info.put("locale", Locale.getDefault().toString());
		return info;
	}

	/**
	 * Looks up the app's own package, so the lookup is expected to succeed. A
	 * NameNotFoundException and a null versionName both give an empty string.
	 */
	private static String getVersionName(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName == null ? "" : pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
