/*
 * Hex-encodes an MD5 digest of a string, returning empty text instead of throwing when the input
 * is null or MD5 is unavailable.
 */
package a.zero.antivirus.security.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits ("" for null). */
	public static String md5(String text) {
		if (text == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// High nibble, then low nibble, per byte; masking with 0xf drops the sign
				// extension, so byte -1 gives ff.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
