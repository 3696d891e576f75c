/*
 * Symmetric DES helpers: initKey makes a random key as Base64 text, and encrypt and decrypt decode
 * that text back into a key on every call.
 */
package a.zero.antivirus.security.util.encryption.diffiehellman;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with keys passed as Base64 text.
 */
public abstract class DESCoder extends Coder {
	public static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/** A SecretKey from the first 8 bytes of the key material. */
	static SecretKey toKey(byte[] key) throws Exception {
		// DESKeySpec throws InvalidKeyException for material shorter than 8 bytes and ignores
		// extra bytes, which lets DHCoder pass a longer agreed secret.
		DESKeySpec dks = new DESKeySpec(key);
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(dks);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The key is rebuilt from text on each call; ECB uses no IV, so the same key text is all
		// that decryption needs.
		cipher.init(Cipher.DECRYPT_MODE, toKey(decryptBASE64(key)));
		return cipher.doFinal(data);
	}

	public static byte[] encrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(decryptBASE64(key)));
		return cipher.doFinal(data);
	}

	/** A new random DES key as Base64 text. */
	public static String initKey() throws Exception {
		KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
		kg.init(new SecureRandom());
		return encryptBASE64(kg.generateKey().getEncoded());
	}
}
