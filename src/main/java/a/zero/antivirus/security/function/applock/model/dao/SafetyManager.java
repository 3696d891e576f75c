/*
 * Encodes or decodes one string with XORCrypt when it is constructed, and derives a token that is
 * always the MD5 of the plain text. The constructor calls handle, so getValue and getToken are
 * ready as soon as the object exists.
 */
package a.zero.antivirus.security.function.applock.model.dao;

import a.zero.antivirus.security.util.encryption.IEncrypt;
import a.zero.antivirus.security.util.encryption.MD5;
import a.zero.antivirus.security.util.encryption.XORCrypt;

/**
 * 对字符进行编码,解码管理工具<br>
 * 请使用单线程执行
 *
 */

public class SafetyManager {

    public static final int ACTION_ENCODER = 1;
    public static final int ACTION_DECODER = 2;

    private int mAction;
    private String mValue;
    private String mToken;

    public SafetyManager(int action, String value) {
        mAction = action;
        mValue = value;
        handle();
    }

    public String getToken() {
        return mToken;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Encoding hashes before it encrypts and decoding hashes after it decrypts, so both paths hash
     * the plain text and a stored token can be checked against a decoded value. Any other action
     * leaves the value unchanged and the token null. getBytes and new String use the platform
     * default charset.
     */
    public void handle() {
        IEncrypt crypt;
        switch (mAction) {
        case ACTION_ENCODER:
            crypt = new XORCrypt();
            mToken = MD5.encode(mValue);
            mValue = new String(crypt.encrypt(mValue.getBytes()));
            break;
        case ACTION_DECODER:
            crypt = new XORCrypt();
            mValue = new String(crypt.decrypt(mValue.getBytes()));
            mToken = MD5.encode(mValue);
            break;
        default:
            break;
        }
    }
}
