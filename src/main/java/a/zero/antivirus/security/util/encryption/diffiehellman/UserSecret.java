/*
 * Keeps per-user key material in a shared static map and uses it to encrypt and decrypt strings
 * with DES or Diffie-Hellman, encoding ciphertext as Base64. initDhKeyByid must run for a user
 * first. It builds that user's DH key pair from the remote public key and adds a fresh DES key.
 * The per-user methods then look keys up by user, while the client variants take the key directly.
 */
package a.zero.antivirus.security.util.encryption.diffiehellman;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户密钥交换和加解密
 * 
 */
public class UserSecret {
	private static UserSecret instance = new UserSecret();
	/**
	 * Each entry is the key map from DHCoder.initKey plus the DES key under DES; the map is
	 * static, so every caller shares it.
	 */
	public static Map<String, Map<String, Object>> userMap = new ConcurrentHashMap<String, Map<String, Object>>();
	public static String DES = "DES";
	public static String time = "time";

	public static UserSecret getInstance() {
		return instance;
	}

	public static void main(String[] args) {
		try {
			String secret = DESCoder.initKey();
			String str = UserSecret.getInstance().desClientEncrypt("demo",
					secret);
			System.out.println("en:" + str);
			str = UserSecret.getInstance().desClientDecrypt(str, secret);
			System.out.println("end:" + str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses desClientEncrypt by Base64-decoding and then DES-decrypting. Bytes become text in
	 * the platform default charset, so both ends must use the same one.
	 */
	public String desClientDecrypt(String str, String secret) throws Exception {
		byte[] strd = Coder.decryptBASE64(str);
		byte[] end = DESCoder.decrypt(strd, secret);
		return new String(end);
	}

	public String desClientEncrypt(String str, String secret) throws Exception {
		// A null or empty key gives null instead of ciphertext.
		if (secret == null || secret.isEmpty()) {
			return null;
		}
		byte[] eni = DESCoder.encrypt(str.getBytes(), secret);
		String enis = Coder.encryptBASE64(eni);
		return enis;
	}

	// 使用按用户存储的密钥

	public String desDecrypt(String str, String user) throws Exception {
		if (user == null || user.isEmpty()) {
			return null;
		}
		byte[] strd = Coder.decryptBASE64(str);
		// getSecret yields null for a user that initDhKeyByid never registered.
		byte[] end = DESCoder.decrypt(strd, getSecret(user));
		return new String(end);
	}

	public String desEncrypt(String str, String user) throws Exception {
		if (user == null || user.isEmpty()) {
			return null;
		}
		byte[] eni = DESCoder.encrypt(str.getBytes(), getSecret(user));
		String enis = Coder.encryptBASE64(eni);
		return enis;
	}

	/**
	 * Unlike dhEncrypt, the caller passes its own private key here rather than having it looked up
	 * by user.
	 */
	public String dhDecryp(String encrystr, String remotepubkey, String myprivkey)
			throws Exception {
		byte[] strd = Coder.decryptBASE64(encrystr);
		byte[] end = DHCoder.decrypt(strd, remotepubkey, myprivkey);
		return new String(end);
	}

	public String dhEncrypt(String front, String user, String remotepubkey)
			throws Exception {
		if (user == null || user.isEmpty()) {
			return null;
		}
		byte[] eni = DHCoder.encrypt(front.getBytes(), remotepubkey,
				getDhPrivateKey(user));
		String enis = Coder.encryptBASE64(eni);
		return enis;
	}

	public String getDhPrivateKey(String user) throws Exception {
		if (user == null || user.isEmpty()) {
			return null;
		}
		Map<String, Object> usermap = userMap.get(user);
		if (usermap == null) {
			return null;
		}
		// Returns null for an unknown user.
		return DHCoder.getPrivateKey(usermap);
	}

	public String getPublicKey(String user) throws Exception {
		if (user == null || user.isEmpty()) {
			return null;
		}
		Map<String, Object> usermap = userMap.get(user);
		if (usermap == null) {
			return null;
		}
		return DHCoder.getPublicKey(usermap);
	}

	// 获取共享密钥

	public String getSecret(String user) {
		if (user == null || user.isEmpty()) {
			return null;
		}
		Map<String, Object> usermap = userMap.get(user);
		if (usermap == null) {
			return null;
		}
		return (String) usermap.get(DES);
	}

	/**
	 * Replaces any earlier entry for the user, so text encrypted under the old DES key no longer
	 * decrypts through desDecrypt. A null user makes ConcurrentHashMap.put throw.
	 */
	public void initDhKeyByid(String remotepubkey, String user)
			throws Exception {
		// 初始化密钥
		// 生成本地密钥对
		Map<String, Object> keyPair = DHCoder.initKey(remotepubkey);
		String mykey = DESCoder.initKey();
		keyPair.put(DES, mykey);
		userMap.put(user, keyPair);
	}
}
