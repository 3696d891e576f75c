/*
 * Holds string constants for the app-lock code: a preferences file name, key patterns for password
 * and email entries with matching token keys, check-code keys, and two first-scan flags.
 */
package a.zero.antivirus.security.function.applock.constant;

public interface ISharedPreferences {
	// password
	final public static String PASSWORD_SP_KEY = "locker_secure%s";
	/**
	 * Like the key above, it has a %s placeholder, so it is a format pattern rather than a ready
	 * key.
	 */
	final public static String PASSWORD_SP_KEY_TOKEN = "locker_secure%stoken";
	/**
	 * the sp file name used to save locker secure info
	 */
	final public static String SP_FILE_LOCKER_SECURE = "locker_sp_secure";
	// email
	final public static String EMAIL_SP_KEY = "locker_secure_email";
	final public static String EMAIL_SP_KEY_TOKEN = "locker_secure_email_token";

	final public static String SP_VALUE_CHECK_CODE = "check_code";
	final public static String SP_VALUE_CHECK_CODE_TOKEN = "check_code_token";
	final public static String SP_VALUE_CHECK_CODE_TIME = "check_code_time";
	
	public final static String FIRST_DONE_SCAN = "first_done_scan";
	public static final String FIRST_ENTER_MAIN_AUTO_SCAN = "first_enter_main_auto_scan";
}
