/*
 * Base class that gives DESCoder and DHCoder static Base64 conversion for keys, turning bytes into
 * one-line text and text back into bytes.
 */
package a.zero.antivirus.security.util.encryption.diffiehellman;

import android.util.Base64;

/**
 * Base64 for keys and cipher text (one line, no wrapping).
 */
public abstract class Coder {

	public static byte[] decryptBASE64(String key) throws Exception {
		return Base64.decode(key, Base64.DEFAULT);
	}

	public static String encryptBASE64(byte[] key) throws Exception {
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}
}
