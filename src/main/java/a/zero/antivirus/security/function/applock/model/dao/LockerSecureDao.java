/*
 * Keeps the app lock password of each type and a recovery email in LockerSecureDatabaseHelper,
 * each as an encoded value plus token pair built by SafetyManager. Each secret lives under one key
 * and its token under a second key; for type 1 these are locker_secure1 and locker_secure1token.
 * Reads decode the stored value and accept it only when the MD5 of the decoded text equals the
 * stored token. Otherwise they return null.
 */
package a.zero.antivirus.security.function.applock.model.dao;

import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.applock.database.LockerSecureDatabaseHelper;

import android.content.Context;
import android.text.TextUtils;

/**
 * 保存加锁软件密码信息的数据库类
 *
 */

public class LockerSecureDao {
    private LockerSecureDatabaseHelper mLockerSecureDatabaseHelper = null;
    public static final int TYPE_NUMBER = 1;//数字
    public static final int TYPE_PATTERN = 2;//图案

    public LockerSecureDao(Context context,DataProvider provider) {

        // Each instance of this class creates its own helper.
        mLockerSecureDatabaseHelper = new LockerSecureDatabaseHelper(context,provider);
    }

    /**
     * Returns false when either entry is missing. Otherwise it decodes content and compares the
     * token that SafetyManager derives from the decoded text with the stored token.
     */
    private boolean checkVaild(String content, String tokenString) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(tokenString)) {
            return false;
        }
        SafetyManager manager = new SafetyManager(SafetyManager.ACTION_DECODER, content);
        String token = manager.getToken();
        return tokenString.equals(token);
    }

    public String getLockerEmail() {
        String mailContent = mLockerSecureDatabaseHelper.querySecure("locker_secure_email");
        String token = mLockerSecureDatabaseHelper.querySecure("locker_secure_email_token");
        if (checkVaild(mailContent, token)) {
            // The value is decoded again here because checkVaild returns only a boolean, not the
            // decoded text.
            SafetyManager s = new SafetyManager(SafetyManager.ACTION_DECODER, mailContent);
            return s.getValue();
        }
        return null;
    }

    public String getLockerPassWord(int type) {
        String content = mLockerSecureDatabaseHelper.querySecure(String.format("locker_secure%s", type));
        String token = mLockerSecureDatabaseHelper.querySecure(String.format("locker_secure%stoken", type));

        if (checkVaild(content, token)) {
            SafetyManager s = new SafetyManager(SafetyManager.ACTION_DECODER, content);
            return s.getValue();
        }
        return null;
    }

    /**
     * 是否有图案密码
     */
    public boolean hasGraphicPassword() {
        // Only the presence of the encoded value is checked here; its token is not verified.
        String content = mLockerSecureDatabaseHelper.querySecure(String.format("locker_secure%s", TYPE_PATTERN));
        return !TextUtils.isEmpty(content);
    }

    /**
     * 是否有数字密码
     */
    public boolean hasNumberPassword() {
        String content = mLockerSecureDatabaseHelper.querySecure(String.format("locker_secure%s", TYPE_NUMBER));
        return !TextUtils.isEmpty(content);
    }

    public boolean modifyLockerPassword(int type, String newpw) {
        String content = mLockerSecureDatabaseHelper.querySecure(String.format("locker_secure%s", type));
        String token = mLockerSecureDatabaseHelper.querySecure(String.format("locker_secure%stoken", type));
        // The new password is saved only when the entry already stored for this type passes the
        // token check; no old password from the caller is compared.
        if (checkVaild(content, token)) {
            savePassWordHandle(type, newpw);
            return true;
        }
        return false;
    }

    public void saveLockerEmail(String value) {
        SafetyManager s = new SafetyManager(SafetyManager.ACTION_ENCODER, value);
        mLockerSecureDatabaseHelper.updateSecure("locker_secure_email", s.getValue(),
                "locker_secure_email_token", s.getToken());
    }

    public void savePassWordHandle(int type, String value) {
        // The encoded value and its token go to the helper in a single updateSecure call.
        SafetyManager s = new SafetyManager(SafetyManager.ACTION_ENCODER, value);
        mLockerSecureDatabaseHelper.updateSecure(String.format("locker_secure%s", type), s.getValue(),
                String.format("locker_secure%stoken", type), s.getToken());
    }
}
