/*
 * Keeps the security, app-lock, wifi and scan-reminder settings as text in one map keyed by fixed
 * strings. The constructor fills it with defaults, and readObject then overwrites them with rows
 * from a database cursor. Typed getters parse the stored text with Boolean.valueOf or
 * Integer.valueOf, and setters store String.valueOf of their argument, so every value lives as a
 * string. Only keys already in the map are taken from the cursor, so the call order is: construct,
 * optionally put extra keys, call readObject, then read or change values.
 */
package a.zero.antivirus.security;

import a.zero.antivirus.security.database.IDatabaseObject;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

/**
 * Implements IDatabaseObject; all state is the single mInfos map, so each getter and setter below
 * is a thin view over one key.
 */
public class SecuritySettingInfo implements IDatabaseObject {

    public static final String NULL = "null";

    /**
     * Each KEY_ string is compared verbatim with column 1 of the cursor in readObject, so changing
     * a key's text stops stored rows for that setting from loading.
     */
    public static final String KEY_UPDATE = "update";

    public static final String KEY_REAL_TIME_PROTECTION = "real_time_protection";

    public static final String KEY_ADVANCED_PROTECTION = "advanced_protection";

    public static final String KEY_IGNORE_LIST = "ignore_list";

    public static final String KEY_BROWSER_HISTORY = "browser_history";

    public static final String KEY_SEARCH_HISTORY = "search_history";

    public static final String KEY_CLIPBOARD_CONTENT = "clipboard_content";

    public static final String KEY_SCREEN_OFF_LOCK = "key_screen_off_lock";

    public static final String KEY_LANGUAGE = "language";

    public static final String KEY_USER_EXPERIENCE_PROGRAM = "key_user_experience_program";

    public static final String KEY_USER_LANG = "user_lang";

    public static final String KEY_NEW_USER = "is_new_user"; // 是否为新用户.

    public static final String KEY_APP_THEME = "key_app_theme";

    public static final String KEY_TEMPERATURE_UNIT = "key_temperature_unit";

    /**
     * Stored rows are matched on the text key_is_show_pattern, which is the key isInvisiblePattern
     * and setIsInvisiblePattern use.
     */
    public static final String KEY_IS_INVISIBLE_PATTERN = "key_is_show_pattern";

    // 指纹解锁标志，true为开启，false为关闭
    public static final String KEY_FINGERPRINT_MODE_ON = "key_fingerprint_mode_on";

    public static final String KEY_UNLOCK_MODE_NUMBER = "key_unlock_mode_number";

    public static final String KEY_UNLOCK_MODE_PATTERN = "key_unlock_mode_pattern";

    public static final String KEY_ALLOW_BRIEF_EXIT = "key_allow_brief_exit";

    public static final String KEY_APPLOCK_IGNORE_PASSWORD_TIME_TYPE = "key_applock_ignore_password_time_type";

    public static final String KEY_RELOCK_STRATEGY = "key_relock_strategy";

    public static final String KEY_CHARGE = "key_charge";

    /**
     * Each wifi state key has a separate CHANGE_BY_USER companion entry, and writing one never
     * touches the other.
     */
    public static final String KEY_WIFI_STRANGE = "key_wifi_strange";
    public static final String KEY_WIFI_RISK = "key_wifi_risk";
    public static final String KEY_WIFI_SWITCH = "key_wifi_switch";
    public static final String KEY_WIFI_SWITCH_CHANGE_BY_USER = "key_wifi_switch_change_by_user";

    // 防盗设置
    // 拍照次数
    public static final String KEY_TIMES_TO_SHOT_INTRUDER = "key_times_to_shot_intruder";

    // 拍照开关
    public static final String KEY_INTRUDER_IS_ON = "key_intruder_is_on";

    public static final String KEY_MEMORY_BOOST_NOTIFY_IS_ON = "key_memory_boost_notify_is_on";

    // 常驻开关
    public static final String KEY_ONGOING_NOTIFICATION = "key_ongoing_notification";

    /** 安全上网 */
    public static final String KEY_SAFE_BROWSING = "key_safe_browsing";

    /** 提醒扫描多少天没扫描 */
    public static final String KEY_REMIND_SCAN_DAYS = "key_scan_days";

    /**
     * The CHANGE_BY_USER keys are independent entries; setting a reminder value leaves its
     * companion flag as it was.
     */
    public static final String KEY_REMIND_SCAN_DAYS_CHANGE_BY_USER = "key_remind_scan_days_change_by_user";

    /** 提醒扫描是否发现病毒 */
    public static final String KEY_REMIND_SCAN_VIRUS = "key_scan_virus";

    public static final String KEY_REMIND_SCAN_VIRUS_CHANGE_BY_USER = "key_remind_scan_virus_change_by_user";

    public static final String KEY_REMIND_SCAN_BROWSER = "key_scan_browser";

    public static final String KEY_REMIND_SCAN_BROWSER_CHANGE_BY_USER = "key_remind_scan_browser_change_by_user";

    public static final String KEY_REMIND_SCAN_DEEPSCAN = "key_scan_deepscan";

    public static final String KEY_REMIND_SCAN_DEEPSCAN_CHANGE_BY_USER = "key_remind_scan_deepscan_change_by_user";

    /**
     * TRUE and FALSE match the text String.valueOf(boolean) produces, so constructor defaults and
     * setter output look the same in the map.
     */
    public static final String TRUE = "true";

    public static final String FALSE = "false";

    /**
     * Backing store for every setting; booleans and ints are kept as text. A value can become null
     * through put or through a NULL column read in readObject, which the isValueNull guards
     * handle.
     */
    private final HashMap<String, String> mInfos = new HashMap<String, String>();

    /**
     * Every default is set before readObject runs, so a missing database row leaves the default in
     * place. KEY_ADVANCED_PROTECTION is seeded as false here, so readObject can load it.
     */
    public SecuritySettingInfo() {

        // The keys seeded here form the set readObject accepts; a setting with no default line
        // here is never loaded from the cursor.
        mInfos.put(KEY_REAL_TIME_PROTECTION, FALSE);
        mInfos.put(KEY_ADVANCED_PROTECTION, FALSE);
        // Default empty string is returned as-is by getIgnoreList until replaced.
        mInfos.put(KEY_IGNORE_LIST, "");
        mInfos.put(KEY_BROWSER_HISTORY, TRUE);
        mInfos.put(KEY_SEARCH_HISTORY, TRUE);
        mInfos.put(KEY_CLIPBOARD_CONTENT, TRUE);
        mInfos.put(KEY_LANGUAGE, "");
        mInfos.put(KEY_UPDATE, "");
        // Boolean.valueOf("") is false, so getUserExperienceProgram reports false until a value is
        // set or loaded.
        mInfos.put(KEY_USER_EXPERIENCE_PROGRAM, "");
        mInfos.put(KEY_USER_LANG, "");

        mInfos.put(KEY_NEW_USER, TRUE);
        // Default theme identifier, returned by getAppTheme until setAppTheme or a stored row
        // replaces it.
        mInfos.put(KEY_APP_THEME, "a.zero.antivirus.security.internal.classic");
        // Stores the key text of Celsius, the same form getTemperatureUnit hands back to
        // TemperatureUnit.getTemperatureUnit.
        mInfos.put(KEY_TEMPERATURE_UNIT, TemperatureUnit.Celsius.getKey());
        mInfos.put(KEY_IS_INVISIBLE_PATTERN, FALSE);
        mInfos.put(KEY_FINGERPRINT_MODE_ON, TRUE);
        mInfos.put(KEY_UNLOCK_MODE_NUMBER, FALSE);
        mInfos.put(KEY_UNLOCK_MODE_PATTERN, TRUE);
        mInfos.put(KEY_ALLOW_BRIEF_EXIT, FALSE);
        mInfos.put(KEY_SCREEN_OFF_LOCK, TRUE);
        // Stored as "0", so getIgnorePasswordTimeType and getRelockStrategy return 0 by default.
        mInfos.put(KEY_APPLOCK_IGNORE_PASSWORD_TIME_TYPE,
                String.valueOf(0));
        mInfos.put(KEY_RELOCK_STRATEGY,
                String.valueOf(0));
        mInfos.put(KEY_CHARGE, FALSE);
        // wifi
        mInfos.put(KEY_WIFI_STRANGE, FALSE);
        mInfos.put(KEY_WIFI_RISK, FALSE);
        mInfos.put(KEY_WIFI_SWITCH, FALSE);
        mInfos.put(KEY_WIFI_SWITCH_CHANGE_BY_USER, FALSE);

        // Stored as "2", so timesToShotIntruder returns 2 by default.
        mInfos.put(KEY_TIMES_TO_SHOT_INTRUDER, String.valueOf(2));
        mInfos.put(KEY_INTRUDER_IS_ON, FALSE);
        mInfos.put(KEY_MEMORY_BOOST_NOTIFY_IS_ON, TRUE);
        mInfos.put(KEY_ONGOING_NOTIFICATION, TRUE);
        mInfos.put(KEY_SAFE_BROWSING, FALSE);
        // 默认情况下为打开
        mInfos.put(KEY_REMIND_SCAN_DAYS, TRUE);
        // Each CHANGE_BY_USER companion starts false, independent of its reminder value starting
        // true.
        mInfos.put(KEY_REMIND_SCAN_DAYS_CHANGE_BY_USER, FALSE);
        mInfos.put(KEY_REMIND_SCAN_VIRUS, TRUE);
        mInfos.put(KEY_REMIND_SCAN_VIRUS_CHANGE_BY_USER, FALSE);
        mInfos.put(KEY_REMIND_SCAN_BROWSER, TRUE);
        mInfos.put(KEY_REMIND_SCAN_BROWSER_CHANGE_BY_USER, FALSE);
        mInfos.put(KEY_REMIND_SCAN_DEEPSCAN, TRUE);
        mInfos.put(KEY_REMIND_SCAN_DEEPSCAN_CHANGE_BY_USER, FALSE);

    }

    public boolean geClearBrowserHistory() {
        // Boolean.valueOf ignores case: "true" or "TRUE" give true, while null, "" or any other
        // text give false.
        return Boolean.valueOf(mInfos.get(KEY_BROWSER_HISTORY));
    }

    /**
     * KEY_ADVANCED_PROTECTION defaults to false until a loaded or set value replaces it.
     */
    public boolean getAdvancedProtection() {
        return Boolean.valueOf(mInfos.get(KEY_ADVANCED_PROTECTION));
    }

    public String getAppTheme() {
        return mInfos.get(KEY_APP_THEME);
    }

    public boolean getChargeSwitch() {
        // A null entry (absent key or null value) yields false, the same result the parse gives
        // for other non-true text.
        if (isValueNull(KEY_CHARGE)) {
            return false;
        } else {
            return Boolean.valueOf(mInfos.get(KEY_CHARGE)).booleanValue();
        }
    }

    public boolean getClearClipboard() {
        return Boolean.valueOf(mInfos.get(KEY_CLIPBOARD_CONTENT));
    }

    public String getIgnoreList() {
        return mInfos.get(KEY_IGNORE_LIST);
    }

    public int getIgnorePasswordTimeType() {
        // Integer.valueOf throws NumberFormatException for null, "" or non-numeric text; with the
        // default "0" this returns 0, while a loaded row holding "" would throw here.
        return Integer.valueOf(mInfos.get(KEY_APPLOCK_IGNORE_PASSWORD_TIME_TYPE));
    }

    /**
     * Reads KEY_USER_LANG, the same entry as getUserLanguage; setLanguage and setUserLanguage both
     * write it too.
     */
    public String getLanguage() {
        return mInfos.get(KEY_USER_LANG);
    }

    public boolean getOngoingNotification() {
        // Unlike the other guarded getters, a null entry yields true here, so a NULL stored value
        // keeps this on where Boolean.valueOf(null) would give false.
        if (isValueNull(KEY_ONGOING_NOTIFICATION)) {
            return true;
        }
        return Boolean.valueOf(mInfos.get(KEY_ONGOING_NOTIFICATION));
    }

    public boolean getRealTimeProtection() {
        return Boolean.valueOf(mInfos.get(KEY_REAL_TIME_PROTECTION));
    }

    public int getRelockStrategy() {
        // Same parse rule as getIgnorePasswordTimeType: default 0, and non-numeric stored text
        // throws NumberFormatException.
        return Integer.valueOf(mInfos.get(KEY_RELOCK_STRATEGY));
    }

    public boolean getRemindScanBrowser() {
        // A null entry yields false even though the constructor default for this reminder is true;
        // the same holds for the other reminder getters below.
        if (isValueNull(KEY_REMIND_SCAN_BROWSER)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_REMIND_SCAN_BROWSER));
    }

    public boolean getRemindScanBrowserChangeByUser() {
        if (isValueNull(KEY_REMIND_SCAN_BROWSER_CHANGE_BY_USER)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_REMIND_SCAN_BROWSER_CHANGE_BY_USER));
    }

    public boolean getRemindScanDays() {
        if (isValueNull(KEY_REMIND_SCAN_DAYS)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_REMIND_SCAN_DAYS));
    }

    public boolean getRemindScanDaysChangeByUser() {
        if (isValueNull(KEY_REMIND_SCAN_DAYS_CHANGE_BY_USER)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_REMIND_SCAN_DAYS_CHANGE_BY_USER));
    }

    public boolean getRemindScanDeepScan() {
        if (isValueNull(KEY_REMIND_SCAN_DEEPSCAN)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_REMIND_SCAN_DEEPSCAN));
    }

    public boolean getRemindScanDeepScanChangeByUser() {
        if (isValueNull(KEY_REMIND_SCAN_DEEPSCAN_CHANGE_BY_USER)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_REMIND_SCAN_DEEPSCAN_CHANGE_BY_USER));
    }

    public boolean getRemindScanVirus() {
        if (isValueNull(KEY_REMIND_SCAN_VIRUS)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_REMIND_SCAN_VIRUS));
    }

    public boolean getRemindScanVirusChangeByUser() {
        if (isValueNull(KEY_REMIND_SCAN_VIRUS_CHANGE_BY_USER)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_REMIND_SCAN_VIRUS_CHANGE_BY_USER));
    }

    public boolean getSafeBrowsing() {
        if (isValueNull(KEY_SAFE_BROWSING)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_SAFE_BROWSING));
    }

    public boolean getSearchHistory() {
        return Boolean.valueOf(mInfos.get(KEY_SEARCH_HISTORY));
    }

    public TemperatureUnit getTemperatureUnit() {
        // Passes the raw stored text; how unknown or null text maps to a unit is decided by
        // TemperatureUnit.getTemperatureUnit.
        return TemperatureUnit.getTemperatureUnit(mInfos.get(KEY_TEMPERATURE_UNIT));
    }

    public String getUpdate() {
        // Returns the text as stored, "" by default, with no parsing.
        return mInfos.get(KEY_UPDATE);
    }

    public boolean getUserExperienceProgram() {
        return Boolean.valueOf(mInfos.get(KEY_USER_EXPERIENCE_PROGRAM));
    }

    public String getUserLanguage() {
        return mInfos.get(KEY_USER_LANG);
    }

    public boolean getWifiRisk() {
        if (isValueNull(KEY_WIFI_RISK)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_WIFI_RISK));
    }

    public boolean getWifiStrange() {
        if (isValueNull(KEY_WIFI_STRANGE)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_WIFI_STRANGE));
    }

    public boolean getWifiSwitch() {
        if (isValueNull(KEY_WIFI_SWITCH)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_WIFI_SWITCH));
    }

    public boolean getWifiSwitchChangeByUser() {
        if (isValueNull(KEY_WIFI_SWITCH_CHANGE_BY_USER)) {
            return false;
        }
        return Boolean.valueOf(mInfos.get(KEY_WIFI_SWITCH_CHANGE_BY_USER));
    }

    public boolean isAllowBriefExit() {
        return Boolean.valueOf(mInfos.get(KEY_ALLOW_BRIEF_EXIT));
    }

    /**
     * Defaults to true, so fingerprint mode reads as on until set false or loaded.
     */
    public boolean isFingerPrintModeOn() {
        return Boolean.valueOf(mInfos.get(KEY_FINGERPRINT_MODE_ON));
    }

    public boolean isIntruderOn() {
        return Boolean.valueOf(mInfos.get(KEY_INTRUDER_IS_ON));
    }

    public boolean isInvisiblePattern() {
        return Boolean.valueOf(mInfos.get(KEY_IS_INVISIBLE_PATTERN));
    }

    public boolean isMemoryBoostNotifyOn() {
        return Boolean.valueOf(mInfos.get(KEY_MEMORY_BOOST_NOTIFY_IS_ON));
    }

    public boolean isNewUser() {
        return Boolean.valueOf(mInfos.get(KEY_NEW_USER));
    }

    public boolean isNumberUnlockMode() {
        // Number and pattern modes are separate keys, defaulting to false and true; setting one
        // does not clear the other.
        return Boolean.valueOf(mInfos.get(KEY_UNLOCK_MODE_NUMBER));
    }

    public boolean isPatternUnlockMode() {
        return Boolean.valueOf(mInfos.get(KEY_UNLOCK_MODE_PATTERN));
    }

    public boolean isScreenOffLock() {
        return Boolean.valueOf(mInfos.get(KEY_SCREEN_OFF_LOCK));
    }

    /**
     * True both when the key was never put and when its value is null, since HashMap.get returns
     * null in either case.
     */
    public boolean isValueNull(String key) {
        return mInfos.get(key) == null;
    }

    public void put(String key, String value) {
        // No key check, so any string key can be added; a key added before readObject becomes
        // loadable from the cursor, and a null value is later reported by isValueNull.
        mInfos.put(key, value);
    }

    @Override
    public void readObject(Cursor cursor, String tableName) {
        // A null cursor or one with no rows leaves every default unchanged; moveToFirst also
        // positions the cursor before the first read.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column 1 holds the key and column 2 the value; column 0 is not read, so the
                // query must return at least three columns in this order.
                String key = cursor.getString(1);
                String value = cursor.getString(2);
                // Unknown keys are skipped: a row ("foo", "true") is ignored, while ("key_charge",
                // "true") replaces the FALSE default. When several rows share a key, the last one
                // in cursor order wins because each put overwrites.
                if (mInfos.containsKey(key)) {
                    // Logs each accepted key and value at debug level before storing it.
                    Loger.d("kvanx", "key: " + key + " value: " + value);
                    mInfos.put(key, value);
                }
            } while (cursor.moveToNext());
        }
    }

    public void setAdvancedProtection(boolean open) {
        mInfos.put(KEY_ADVANCED_PROTECTION, String.valueOf(open));
    }

    public void setAllowBriefExit(boolean enable) {
        mInfos.put(KEY_ALLOW_BRIEF_EXIT, String.valueOf(enable));
    }

    /**
     * Stores the argument as given; a null argument makes getAppTheme return null.
     */
    public void setAppTheme(String packageName) {
        mInfos.put(KEY_APP_THEME, packageName);
    }

    public void setChargeSwitch(boolean open) {
        mInfos.put(KEY_CHARGE, String.valueOf(open));
    }

    public void setClearBrowserHistory(boolean open) {
        mInfos.put(KEY_BROWSER_HISTORY, String.valueOf(open));
    }

    public void setClearClipboard(boolean open) {
        mInfos.put(KEY_CLIPBOARD_CONTENT, String.valueOf(open));
    }

    public void setClearSearchHistory(boolean open) {
        mInfos.put(KEY_SEARCH_HISTORY, String.valueOf(open));
    }

    public void setFingerprintMode(boolean fingerPrintModeOn) {
        mInfos.put(KEY_FINGERPRINT_MODE_ON, String.valueOf(fingerPrintModeOn));
    }

    public void setIgnoreList(String ignoreList) {
        mInfos.put(KEY_IGNORE_LIST, ignoreList);
    }

    /**
     * Stores decimal text, e.g. 3 becomes "3", which getIgnorePasswordTimeType parses back to 3.
     */
    public void setIgnorePasswordTimeType(int checkPeriod) {
        mInfos.put(KEY_APPLOCK_IGNORE_PASSWORD_TIME_TYPE, String.valueOf(checkPeriod));
    }

    public void setIsIntruderOn(boolean isIntruderOn) {
        mInfos.put(KEY_INTRUDER_IS_ON, String.valueOf(isIntruderOn));
    }

    public void setIsInvisiblePattern(boolean isInvisiblePattern) {
        mInfos.put(KEY_IS_INVISIBLE_PATTERN, String.valueOf(isInvisiblePattern));
    }

    public void setLanguage(String lang) {
        mInfos.put(KEY_USER_LANG, lang);
    }

    public void setMemoryBoostNotifyOn(boolean open) {
        mInfos.put(KEY_MEMORY_BOOST_NOTIFY_IS_ON, String.valueOf(open));
    }

    public void setNotNewUser() {
        // No setter here turns KEY_NEW_USER back to true; only put or a loaded row can.
        mInfos.put(KEY_NEW_USER, FALSE);
    }

    /**
     * Stores "true" or "false"; KEY_UNLOCK_MODE_PATTERN is left as it was.
     */
    public void setNumberUnlockMode(boolean isNumberUnlock) {
        mInfos.put(KEY_UNLOCK_MODE_NUMBER, String.valueOf(isNumberUnlock));
    }

    public void setOngoingNotification(boolean open) {
        mInfos.put(KEY_ONGOING_NOTIFICATION, String.valueOf(open));
    }

    /**
     * Stores "true" or "false"; KEY_UNLOCK_MODE_NUMBER is left as it was.
     */
    public void setPatternUnlockMode(boolean isPatternUnlock) {
        mInfos.put(KEY_UNLOCK_MODE_PATTERN, String.valueOf(isPatternUnlock));
    }

    public void setRealTimeProtection(boolean open) {
        mInfos.put(KEY_REAL_TIME_PROTECTION, String.valueOf(open));
    }

    public void setRelockStrategy(int relockStrategy) {
        mInfos.put(KEY_RELOCK_STRATEGY, String.valueOf(relockStrategy));
    }

    public void setRemindScanBrowser(boolean isOpen) {
        mInfos.put(KEY_REMIND_SCAN_BROWSER, String.valueOf(isOpen));
    }

    public void setRemindScanBrowserChangeByUser(boolean remindScanBrowser) {
        mInfos.put(KEY_REMIND_SCAN_BROWSER_CHANGE_BY_USER,
                String.valueOf(remindScanBrowser));
    }

    public void setRemindScanDays(boolean isOpen) {
        mInfos.put(KEY_REMIND_SCAN_DAYS, String.valueOf(isOpen));
    }

    public void setRemindScanDaysChangeByUser(boolean remindScanDays) {
        mInfos.put(KEY_REMIND_SCAN_DAYS_CHANGE_BY_USER, String.valueOf(remindScanDays));
    }

    public void setRemindScanDeepScan(boolean isOpen) {
        mInfos.put(KEY_REMIND_SCAN_DEEPSCAN, String.valueOf(isOpen));
    }

    public void setRemindScanDeepScanChangeByUser(boolean remindDeepScan) {
        mInfos.put(KEY_REMIND_SCAN_DEEPSCAN_CHANGE_BY_USER, String.valueOf(remindDeepScan));
    }

    public void setRemindScanVirus(boolean isOpen) {
        mInfos.put(KEY_REMIND_SCAN_VIRUS, String.valueOf(isOpen));
    }

    public void setRemindScanVirusChangeByUser(boolean remindScanVirus) {
        mInfos.put(KEY_REMIND_SCAN_VIRUS_CHANGE_BY_USER, String.valueOf(remindScanVirus));
    }

    public void setSafeBrowsing(boolean open) {
        mInfos.put(KEY_SAFE_BROWSING, String.valueOf(open));
    }

    public void setScreenOffLock(boolean isScreenOff) {
        mInfos.put(KEY_SCREEN_OFF_LOCK, String.valueOf(isScreenOff));
    }

    public void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        // Stores temperatureUnit.getKey(), so a null argument throws NullPointerException.
        mInfos.put(KEY_TEMPERATURE_UNIT, temperatureUnit.getKey());
    }

    public void setTimesToShotIntruder(int times) {
        // Any int is stored as text with no range check, e.g. -1 becomes "-1" and reads back as
        // -1.
        mInfos.put(KEY_TIMES_TO_SHOT_INTRUDER, String.valueOf(times));
    }

    public void setUpdate(String update) {
        mInfos.put(KEY_UPDATE, update);
    }

    public void setUserExperienceProgram(boolean open) {
        mInfos.put(KEY_USER_EXPERIENCE_PROGRAM, String.valueOf(open));
    }

    public void setUserLanguage(String language) {
        mInfos.put(KEY_USER_LANG, language);
    }

    public void setWifiRisk(boolean isOpen) {
        mInfos.put(KEY_WIFI_RISK, String.valueOf(isOpen));
    }

    public void setWifiStrange(boolean isOpen) {
        mInfos.put(KEY_WIFI_STRANGE, String.valueOf(isOpen));
    }

    public void setWifiSwitch(boolean bSwitch) {
        mInfos.put(KEY_WIFI_SWITCH, String.valueOf(bSwitch));
    }

    public void setWifiSwitchChangeByUser(boolean wifiSwitch) {
        mInfos.put(KEY_WIFI_SWITCH_CHANGE_BY_USER, String.valueOf(wifiSwitch));
    }

    public int timesToShotIntruder() {
        // Returns 2 by default; stored text that is not an integer throws NumberFormatException.
        return Integer.valueOf(mInfos.get(KEY_TIMES_TO_SHOT_INTRUDER));
    }

    @Override
    public void writeObject(ContentValues value, String tableName) {
    }

}
