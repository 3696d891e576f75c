package a.zero.antivirus.security.util.file;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import a.zero.antivirus.security.util.log.Loger;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/** The primary external storage root. */
	public static final String SDCARD = Environment.getExternalStorageDirectory().getPath();

	/**
	 * The whole file as UTF-8 text, or null when it can't be read.
	 */
	public static String readFileToString(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			Loger.w(TAG, "readFileToString " + path + ": " + e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Writes the bytes to the file (replacing it), creating its folders. False on failure.
	 */
	public static boolean saveByteToSDFile(byte[] data, String path) {
		if (data == null || TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			Loger.w(TAG, "saveByteToSDFile " + path + ": " + e);
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/** The part after the last '/': "/a/b/c.jpg" gives "c.jpg". */
	public static String getNameFromFilepath(String filepath) {
		if (filepath == null) {
			return null;
		}
		int pos = filepath.lastIndexOf('/');
		return pos != -1 ? filepath.substring(pos + 1) : filepath;
	}

	/** The part before the last '/': "/a/b/c.jpg" gives "/a/b"; "" when there is none. */
	public static String getPathFromFilepath(String filepath) {
		if (filepath == null) {
			return null;
		}
		int pos = filepath.lastIndexOf('/');
		return pos != -1 ? filepath.substring(0, pos) : "";
	}

	/** The file's name, or null for an empty path. */
	public static String getName(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		return new File(path).getName();
	}

	/** Deletes one file; true when it is gone. */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * Deletes a file, or a folder with everything under it. True when it is gone.
	 */
	public static boolean deleteCategory(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return deleteRecursively(new File(path));
	}

	/** Deletes a folder with everything under it (or a single file). */
	public static boolean deleteDirectory(String path) {
		return deleteCategory(path);
	}

	private static boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		return file.delete();
	}

	/** The size of the package's installed APK file in bytes, 0 when it isn't found. */
	public static long getApkSize(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			if (info.sourceDir != null) {
				return new File(info.sourceDir).length();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Loger.w(TAG, "getApkSize: " + packageName + " not installed");
		}
		return 0;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
