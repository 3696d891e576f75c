package a.zero.antivirus.security.util;

import android.os.Build;

import java.util.Locale;

public class RomUtil {

	/** Huawei and Honor devices. */
	public static boolean isHuawei() {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
		String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.US);
		return manufacturer.contains("huawei") || brand.contains("huawei") || brand.contains("honor");
	}
}
