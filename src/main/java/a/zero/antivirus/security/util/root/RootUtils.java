package a.zero.antivirus.security.util.root;

import java.io.File;

public class RootUtils {
	private static final String[] SU_PATHS = {
			"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/vendor/bin/su",
			"/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su",
	};

	/** Whether the device has a su binary in one of Android's usual places. */
	public static boolean isRootAvailable() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
