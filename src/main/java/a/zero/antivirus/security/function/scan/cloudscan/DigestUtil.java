/*
 * Streams a file through a MessageDigest in 8 KB chunks and returns the digest as uppercase hex,
 * with md5 and sha1 choosing the algorithm. It returns null if the algorithm is unavailable or the
 * file cannot be opened, turns read errors into RuntimeException, and always closes the stream.
 */
package a.zero.antivirus.security.function.scan.cloudscan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DigestUtil {

	private static final String TAG = "DigestUtil";

	public static String md5(File file) {
		return generateDigest(file, "MD5");
	}

	public static String sha1(File file) {
		return generateDigest(file, "SHA1");
	}

	private static String generateDigest(File file, String algorithm) {
		byte[] buffer = new byte[8192];
		int len;
		String md5 = null;

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			return md5;
		}

		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return md5;
		}

		try {
			// read returns -1 at end of file, which ends the loop.
			while ((len = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			byte[] digestBytes = digest.digest();
			// BigInteger drops leading zero bytes, so the hex string is left-padded to two
			// characters per digest byte.
			md5 = String.format("%" + (digestBytes.length * 2) + "s", new BigInteger(1, digestBytes).toString(16))
					.replace(' ', '0').toUpperCase(Locale.US);
			return md5;
		} catch (IOException e) {
			throw new RuntimeException("Unable to process file for MD5", e);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
	}
}
