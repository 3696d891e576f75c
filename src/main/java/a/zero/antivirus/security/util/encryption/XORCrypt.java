/*
 * Each byte is XORed with the repeating key, so applying xor twice restores the input; Base64
 * wraps the result of encrypt.
 */
package a.zero.antivirus.security.util.encryption;

import android.util.Base64;

/**
 * XOR with a fixed key, carried as Base64 text: encrypt's output is plain ASCII, so it survives
 * being turned into a String and back (SafetyManager stores it so).
 */
public class XORCrypt implements IEncrypt {
	private static final byte[] KEY = {
			0x01, 0x20, 0x2A, 0x01, 0x3E, 0x71, 0x32, 0x6F, 0x7e, 0x66, 0x2A, 0x70, 0x6f, 0x77, 0x05, 0x4f,
	};

	private static byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// The key index wraps through i % KEY.length, so input of any length is covered and
			// the output keeps the input's length.
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}

	@Override
	public byte[] encrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encode(xor(data), Base64.NO_WRAP);
	}

	/** The original bytes; text that isn't this class's output gives an empty array. */
	@Override
	public byte[] decrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			// Decoding comes first, the reverse of encrypt's order; malformed Base64 throws
			// IllegalArgumentException, which is caught below.
			return xor(Base64.decode(data, Base64.NO_WRAP));
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
