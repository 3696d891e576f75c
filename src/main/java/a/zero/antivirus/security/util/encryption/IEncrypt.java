/*
 * Implemented here by XORCrypt; null handling is left to each implementation.
 */
package a.zero.antivirus.security.util.encryption;

/**
 * A reversible byte transform: decrypt(encrypt(x)) gives x back.
 */
public interface IEncrypt {

	byte[] encrypt(byte[] data);

	byte[] decrypt(byte[] data);
}
