/*
 * Reports external storage: StatFs sizes of the primary volume, and the root paths of every volume
 * the app can see, derived from its per-app files directories.
 */
package a.zero.antivirus.security.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class StorageUtil {

	/** Sizes of the primary external storage, in bytes. */
	public static class SDCardInfo {
		public long mTotal;
		public long mFree;
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Total and free bytes of the primary external storage; both 0 when it isn't there. */
	public static SDCardInfo getSDCardInfo(Context context) {
		SDCardInfo info = new SDCardInfo();
		if (!isSDCardAvailable()) {
			return info;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Sizes are block counts times block size, computed in long so large volumes do not
			// overflow.
			info.mTotal = stat.getBlockCountLong() * stat.getBlockSizeLong();
			info.mFree = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			info.mTotal = 0;
			info.mFree = 0;
		}
		return info;
	}

	/**
	 * The roots of every mounted external storage (the primary one first), each once.
	 */
	public static Set<String> getAllExternalPaths(Context context) {
		Set<String> paths = new LinkedHashSet<String>();
		if (isSDCardAvailable()) {
			// Adding the primary root first puts it at the head of the LinkedHashSet; finding the
			// same root again below adds nothing.
			paths.add(Environment.getExternalStorageDirectory().getPath());
		}
		// getExternalFilesDirs can hold null entries for volumes that are not available, so those
		// are skipped.
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir == null) {
					continue;
				}
				// <root>/Android/data/<package>/files -> <root>
				String path = dir.getPath();
				int index = path.indexOf("/Android/data/");
				if (index > 0) {
					paths.add(path.substring(0, index));
				}
			}
		}
		return paths;
	}
}
