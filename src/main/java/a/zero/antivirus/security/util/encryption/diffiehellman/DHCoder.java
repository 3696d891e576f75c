/*
 * Keys live in a two-entry map only between generation and export; every other method takes Base64
 * text and rebuilds the key objects on each call, so this class keeps no state. The needed order
 * is initKey() on one side, initKey(publicKey) on the other, an exchange of public keys, then
 * encrypt or decrypt with the peer's public key and one's own private key.
 */
package a.zero.antivirus.security.util.encryption.diffiehellman;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * Diffie-Hellman key agreement: each side makes a key pair (the second from the first's public
 * key parameters); one side's public key with the other's private key gives both the same DES key,
 * which encrypt/decrypt use. Keys travel as Base64 text (X.509 public, PKCS#8 private).
 */
public abstract class DHCoder extends Coder {
	public static final String ALGORITHM = "DH";
	/**
	 * Only the first party generates 1024-bit parameters; the second inherits them from the
	 * received public key.
	 */
	private static final int KEY_SIZE = 1024;
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * Map keys under which a generated pair's public and private keys are stored.
	 */
	private static final String PUBLIC_KEY = "DHPublicKey";
	private static final String PRIVATE_KEY = "DHPrivateKey";

	/** A new key pair (first party). */
	public static Map<String, Object> initKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
		generator.initialize(KEY_SIZE);
		return toMap(generator.generateKeyPair());
	}

	/** A key pair on the parameters of the other party's public key (second party). */
	public static Map<String, Object> initKey(String key) throws Exception {
		PublicKey remote = toPublicKey(key);
		// The cast requires the text to encode a DH public key; another key type throws
		// ClassCastException.
		DHParameterSpec params = ((DHPublicKey) remote).getParams();
		KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
		// Both pairs must share the same p and g for the agreement to produce a common secret.
		generator.initialize(params);
		return toMap(generator.generateKeyPair());
	}

	private static Map<String, Object> toMap(KeyPair pair) {
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY, pair.getPublic());
		keyMap.put(PRIVATE_KEY, pair.getPrivate());
		return keyMap;
	}

	public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
		// getEncoded gives X.509 bytes for the public key and PKCS#8 bytes for the private one,
		// matching the specs used to rebuild them.
		return encryptBASE64(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
	}

	public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
		return encryptBASE64(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
	}

	public static byte[] encrypt(byte[] data, String publicKey, String privateKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The shared secret is recomputed from both keys on every call.
		cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(publicKey, privateKey));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, String publicKey, String privateKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getSecretKey(publicKey, privateKey));
		return cipher.doFinal(data);
	}

	/** The agreed secret; its first 8 bytes make the DES key. */
	private static SecretKey getSecretKey(String publicKey, String privateKey) throws Exception {
		PublicKey pubKey = toPublicKey(publicKey);
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		PrivateKey priKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(decryptBASE64(privateKey)));
		KeyAgreement agreement = KeyAgreement.getInstance(ALGORITHM);
		agreement.init(priKey);
		// true marks this as the last phase, and two-party agreement needs only one.
		agreement.doPhase(pubKey, true);
		// Both sides compute the same secret and so the same DES key: data encrypted with A's
		// private key and B's public key decrypts with B's private key and A's public key.
		return DESCoder.toKey(agreement.generateSecret());
	}

	private static PublicKey toPublicKey(String key) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
		return keyFactory.generatePublic(new X509EncodedKeySpec(decryptBASE64(key)));
	}
}
