/*
 * Turns capture times and existing photo paths into paths in the two folders; UNREAD_DIR is a
 * subfolder of PHOTO_DIR.
 */
package a.zero.antivirus.security.function.applock.presenter;

import a.zero.antivirus.security.application.SecurityEnv;

import java.io.File;

/**
 * Where intruder photos live: new (unread) photos in the unread folder, seen ones in the photo
 * folder, under the same file name "<time taken in ms>.jpg".
 */
public class AntiPeepFileUtil {

	public static final String PHOTO_DIR = SecurityEnv.BOOSTER_DIR + "/intruder";
	public static final String UNREAD_DIR = PHOTO_DIR + "/unread";

	public static String getUnreadPath(long createTime) {
		return UNREAD_DIR + File.separator + createTime + ".jpg";
	}

	public static String getReadPath(String path) {
		return PHOTO_DIR + File.separator + new File(path).getName();
	}

	/**
	 * The other place the same photo can be in: an unread photo's read path and the other way
	 * round.
	 */
	public static String convertPath(String path) {
		String name = new File(path).getName();
		// Parents are compared as File paths, e.g. UNREAD_DIR/12345.jpg maps to
		// PHOTO_DIR/12345.jpg, and a file in any other folder maps to UNREAD_DIR.
		if (new File(path).getParent().equals(new File(UNREAD_DIR).getPath())) {
			return PHOTO_DIR + File.separator + name;
		}
		return UNREAD_DIR + File.separator + name;
	}
}
