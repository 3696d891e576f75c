/*
 * Holds the app's security and lock settings in one in-memory SecuritySettingInfo and keeps it in
 * step with the settings table behind DataProvider. onStartLoader fills the object from a cursor
 * over that table; the getters then read only the in-memory copy. Setters first change the
 * in-memory value, then write a string form under a fixed key, and some also post a change event
 * through MainApplication. Many setters compare with the current value first and do nothing when
 * it is unchanged, so listeners only hear about real changes. The temperature unit gets a
 * locale-based value in the constructor, which a later load may replace.
 */
package a.zero.antivirus.security;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.eventbus.event.OnNewUserChangedEvent;
import a.zero.antivirus.security.eventbus.event.OnTemperatureUnitChangedEvent;
import a.zero.antivirus.security.eventbus.event.SettingAdvancedProtectionChangeEvent;
import a.zero.antivirus.security.eventbus.event.SettingOngoingNotificationChangeEvent;
import a.zero.antivirus.security.eventbus.event.SettingRealTimeProtectionChangeEvent;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;
import a.zero.antivirus.security.function.safebrowse.accessibility.SettingSafeBrowsingChangeEvent;
import a.zero.antivirus.security.manager.AbstractManager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Locale;

/**
 * It is a model of setting.
 * 
 */
public class SecuritySettingsManager extends AbstractManager {

	/**
	 * The single shared copy that every getter reads and every setter writes; it exists from
	 * construction, so calls made before onStartLoader see whatever SecuritySettingInfo starts
	 * with.
	 */
	private SecuritySettingInfo mSettingInfo = new SecuritySettingInfo();
	private DataProvider mDataProvider;
	private Context mContext;

	public SecuritySettingsManager(DataProvider dataProvider, Context context) {
		mDataProvider = dataProvider;
		mContext = context;
		
		// Default temperature unit follows the current locale
		Locale locale = mContext.getResources().getConfiguration().locale;
		// Only a locale equal to Locale.US (language en, country US, no variant) gives Fahrenheit;
		// en_GB, plain en or any other locale falls to Celsius.
		if(Locale.US.equals(locale)) {
			mSettingInfo.setTemperatureUnit(TemperatureUnit.Fahrenheit);
		} else {
			mSettingInfo.setTemperatureUnit(TemperatureUnit.Celsius);
		}
	}
	
	/**
	 * Lets a getter see a stored value before the full load has run: once isLoadDone() is true it
	 * returns at once; otherwise it reads this one key straight from the DataProvider and copies
	 * it in.
	 */
	private void loadSettingIfNotLoad(String key) {
		if(isLoadDone()) {
			return;
		}
		
		String querySetting = mDataProvider.querySetting(key);
		// A null or empty stored value is skipped, so the in-memory value keeps its current
		// contents instead of being overwritten with nothing.
		if(!TextUtils.isEmpty(querySetting)) {
			mSettingInfo.put(key, querySetting);
		}
	}

	public String getAppTheme() {
		loadSettingIfNotLoad("key_app_theme");
		return mSettingInfo.getAppTheme();
	}

	@Deprecated
	public boolean getChargeSwitch() {
		// Treats a missing or empty key_charge row as true, and queries the data provider on every
		// call for this check; only when a value is stored does it return the in-memory flag.
		if (TextUtils.isEmpty(mDataProvider.querySetting("key_charge"))) {
			return true;
		}
		return mSettingInfo.getChargeSwitch();
	}

	public int getIgnorePasswordTimeType() {
		return mSettingInfo.getIgnorePasswordTimeType();
	}

	/**
	 * Reads the same charge-switch flag as getChargeSwitch but without the stored-value check, so
	 * before any load it returns the in-memory value rather than true.
	 */
	public boolean getLockScreenDisplay() {
		return mSettingInfo.getChargeSwitch();
	}

	public boolean getOngoingNotification() {
		return mSettingInfo.getOngoingNotification();
	}

	public int getRelockStrategy() {
		return mSettingInfo.getRelockStrategy();
	}

	public boolean getRemindScanBrowser() {
		return mSettingInfo.getRemindScanBrowser();
	}

	public boolean getRemindScanBrowserChangeByUser() {
		return mSettingInfo.getRemindScanBrowserChangeByUser();
	}

	public boolean getRemindScanDays() {
		return mSettingInfo.getRemindScanDays();
	}

	public boolean getRemindScanDaysChangeByUser() {
		return mSettingInfo.getRemindScanDaysChangeByUser();
	}

	public boolean getRemindScanDeepScan() {
		return mSettingInfo.getRemindScanDeepScan();
	}

	public boolean getRemindScanDeepScanChangeByUser() {
		return mSettingInfo.getRemindScanDeepScanChangeByUser();
	}

	public boolean getRemindScanVirus() {
		return mSettingInfo.getRemindScanVirus();
	}

	public boolean getRemindScanVirusChangeByUser() {
		return mSettingInfo.getRemindScanVirusChangeByUser();
	}

	public boolean getSafeBrowsing() {
		return mSettingInfo.getSafeBrowsing();
	}

	public TemperatureUnit getTemperatureUnit() {
		return mSettingInfo.getTemperatureUnit();
	}

	/**
	 * Maps two separate flags to a mode number: 1 for number, 2 for pattern. Number is checked
	 * first, so if both flags are true the result is 1, and if neither is true it also falls back
	 * to 1.
	 */
	public int getUnlockMode() {
		if (mSettingInfo.isNumberUnlockMode()) {
			return 1;
		}

		if (mSettingInfo.isPatternUnlockMode()) {
			return 2;
		}

		// 默认返回密码
		return 1;
	}

	public String getUserLanguage() {
		return mSettingInfo.getUserLanguage();
	}

	public boolean getWifiRisk() {
		return mSettingInfo.getWifiRisk();
	}

	public boolean getWifiStrange() {
		return mSettingInfo.getWifiStrange();
	}

	public boolean getWifiSwitch() {
		return mSettingInfo.getWifiSwitch();
	}

	public boolean isAllowBriefExit() {
		return mSettingInfo.isAllowBriefExit();
	}

	public boolean isClearBrowserHistory() {
		return mSettingInfo.geClearBrowserHistory();
	}

	public boolean isClearClipboard() {
		return mSettingInfo.getClearClipboard();
	}

	public boolean isClearSearchHistory() {
		return mSettingInfo.getSearchHistory();
	}

	public boolean isFingerPrintModeOn() {
		return mSettingInfo.isFingerPrintModeOn();
	}

	public boolean isIntruderOn() {
		return mSettingInfo.isIntruderOn();
	}

	public boolean isInvisiblePattern() {
		return mSettingInfo.isInvisiblePattern();
	}

	public boolean isJoinUserExperienceProgram() {
		return mSettingInfo.getUserExperienceProgram();
	}

	public boolean isMemoryBoostNotifyOn() {
		return mSettingInfo.isMemoryBoostNotifyOn();
	}

	public boolean isNewUser() {
		return mSettingInfo.isNewUser();
	}

	public boolean isOpenAdvancedProtection() {
		return mSettingInfo.getAdvancedProtection();
	}

	public boolean isOpenRealTimeProtection() {
		return mSettingInfo.getRealTimeProtection();
	}

	public boolean isScreenOffLock() {
		return mSettingInfo.isScreenOffLock();
	}

	public boolean isWifiSwitchChangeByUser() {
		return mSettingInfo.getWifiSwitchChangeByUser();
	}

	@Override
	public void onPostMsg() {

	}

	@Override
	public void onStartLoader() {
		// Reads the whole settings table in one pass; any exception from the query or from
		// readObject is printed and swallowed, leaving mSettingInfo with whatever it already held.
		Cursor cursor = null;
		try {
			cursor = mDataProvider.querySettingDB();
			mSettingInfo.readObject(cursor, "settings");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed whether or not reading succeeded, so a failed load does not
			// leave the cursor open.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	@Override
	public void onLoadFininsh() {
	}

	public void setAdvancedProtection(boolean open) {
		mSettingInfo.setAdvancedProtection(open);
		// The value is stored as "true" or "false", and the event is posted on every call, even
		// when the value did not change.
		mDataProvider.updateSettingDB("advanced_protection", String.valueOf(open));
		MainApplication.postEvent(new SettingAdvancedProtectionChangeEvent(open));
	}

	/**
	 * Writes to the database on every call with no comparison, unlike the remind and wifi setters
	 * below.
	 */
	public void setAllowBriefExit(boolean allow) {
		mSettingInfo.setAllowBriefExit(allow);
		mDataProvider.updateSettingDB("key_allow_brief_exit", String.valueOf(allow));
	}

	public void setClearBrowserHistory(boolean isClear) {
		mSettingInfo.setClearBrowserHistory(isClear);
		mDataProvider.updateSettingDB("browser_history", String.valueOf(isClear));
	}

	public void setClearClipboard(boolean isClear) {
		mSettingInfo.setClearClipboard(isClear);
		mDataProvider.updateSettingDB("clipboard_content", String.valueOf(isClear));
	}

	public void setClearSearchHistory(boolean isClear) {
		mSettingInfo.setClearSearchHistory(isClear);
		mDataProvider.updateSettingDB("search_history", String.valueOf(isClear));
	}

	public void setFingerprintMode(boolean fingeprintMode) {
		mSettingInfo.setFingerprintMode(fingeprintMode);
		mDataProvider.updateSettingDB("key_fingerprint_mode_on", String.valueOf(fingeprintMode));
	}

	/**
	 * The int is stored as its decimal string, e.g. 3 becomes "3"; no range check is made here.
	 */
	public void setIgnorePasswordTimeType(int type) {
		mSettingInfo.setIgnorePasswordTimeType(type);
		mDataProvider.updateSettingDB("key_applock_ignore_password_time_type",
				String.valueOf(type));
	}

	public void setIsIntruderOn(boolean on) {
		mSettingInfo.setIsIntruderOn(on);
		mDataProvider.updateSettingDB("key_intruder_is_on", String.valueOf(on));
	}

	public void setIsInvisiblePattern(boolean on) {
		mSettingInfo.setIsInvisiblePattern(on);
		mDataProvider.updateSettingDB("key_is_show_pattern", String.valueOf(on));
	}

	public void setJoinUserExperienceProgram(boolean joining) {
		mSettingInfo.setUserExperienceProgram(joining);
		mDataProvider.updateSettingDB("key_user_experience_program", String.valueOf(joining));
	}

	public void setLockScreenDisplay(boolean screenOn) {
		// Compares with the current in-memory value and skips the write when equal; the flag is
		// stored under key_charge, the same key getChargeSwitch checks.
		boolean lastScreenOn = getLockScreenDisplay();
		if (lastScreenOn != screenOn) {
			mSettingInfo.setChargeSwitch(screenOn);
			mDataProvider.updateSettingDB("key_charge", String.valueOf(screenOn));
		}
	}

	public void setMemoryBoostNotifyOn(boolean on) {
		mSettingInfo.setMemoryBoostNotifyOn(on);
		mDataProvider.updateSettingDB("key_memory_boost_notify_is_on", String.valueOf(on));
	}

	public void setNotNewUser() {
		// One-way switch: once the user is no longer new the method returns at once, so the
		// database write and OnNewUserChangedEvent only happen on the change from new to not new.
		if(!mSettingInfo.isNewUser()){
			return;
		}
		
		mSettingInfo.setNotNewUser();
		mDataProvider.updateSettingDB("is_new_user", String.valueOf(false));
		MainApplication.postEvent(new OnNewUserChangedEvent());
	}

	public void setOngoingNotification(boolean showOngoingNotification) {
		boolean lastOngoingNotification = getOngoingNotification();
		// The write and SettingOngoingNotificationChangeEvent happen only when the value actually
		// changes, so setting the same value twice posts a single event.
		if (lastOngoingNotification != showOngoingNotification) {
			mSettingInfo.setOngoingNotification(showOngoingNotification);
			mDataProvider.updateSettingDB("key_ongoing_notification",
					String.valueOf(showOngoingNotification));
			MainApplication.postEvent(new SettingOngoingNotificationChangeEvent(showOngoingNotification));
		}
	}

	/**
	 * Like setAdvancedProtection, this writes and posts SettingRealTimeProtectionChangeEvent on
	 * every call, without comparing with the old value.
	 */
	public void setRealTimeProtection(boolean open) {
		mSettingInfo.setRealTimeProtection(open);
		mDataProvider.updateSettingDB("real_time_protection", String.valueOf(open));
		MainApplication.postEvent(new SettingRealTimeProtectionChangeEvent(open));
	}

	public void setRelockStrategy(int time) {
		mSettingInfo.setRelockStrategy(time);
		mDataProvider.updateSettingDB("key_relock_strategy", String.valueOf(time));
	}

	public void setRemindScanBrowser(boolean remind) {
		boolean oldPref = getRemindScanBrowser();
		if (oldPref != remind) {
			mSettingInfo.setRemindScanBrowser(remind);
			mDataProvider.updateSettingDB("key_scan_browser", String.valueOf(remind));
		}
	}

	/**
	 * Each remind setting has a matching ChangeByUser flag kept under its own key; both kinds
	 * follow the same rule of writing only when the value differs.
	 */
	public void setRemindScanBrowserChangeByUser(boolean remind) {
		boolean oldPref = getRemindScanBrowserChangeByUser();
		if (oldPref != remind) {
			mSettingInfo.setRemindScanBrowserChangeByUser(remind);
			mDataProvider.updateSettingDB("key_remind_scan_browser_change_by_user",
					String.valueOf(remind));
		}
	}

	public void setRemindScanDays(boolean remind) {
		boolean oldPref = getRemindScanDays();
		if (oldPref != remind) {
			mSettingInfo.setRemindScanDays(remind);
			mDataProvider.updateSettingDB("key_scan_days", String.valueOf(remind));
		}
	}

	public void setRemindScanDaysChangeByUser(boolean remind) {
		boolean oldPref = getRemindScanDaysChangeByUser();
		if (oldPref != remind) {
			mSettingInfo.setRemindScanDaysChangeByUser(remind);
			mDataProvider.updateSettingDB("key_remind_scan_days_change_by_user",
					String.valueOf(remind));
		}
	}

	public void setRemindScanDeepScan(boolean remind) {
		boolean oldPref = getRemindScanDeepScan();
		if (oldPref != remind) {
			mSettingInfo.setRemindScanDeepScan(remind);
			mDataProvider.updateSettingDB("key_scan_deepscan", String.valueOf(remind));
		}
	}

	public void setRemindScanDeepScanChangeByUser(boolean remind) {
		boolean oldPref = getRemindScanDeepScanChangeByUser();
		if (oldPref != remind) {
			mSettingInfo.setRemindScanDeepScanChangeByUser(remind);
			mDataProvider.updateSettingDB("key_remind_scan_deepscan_change_by_user",
					String.valueOf(remind));
		}
	}

	public void setRemindScanVirus(boolean remind) {
		boolean oldPref = getRemindScanVirus();
		if (oldPref != remind) {
			mSettingInfo.setRemindScanVirus(remind);
			mDataProvider.updateSettingDB("key_scan_virus", String.valueOf(remind));
		}
	}

	public void setRemindScanVirusChangeByUser(boolean remind) {
		boolean oldPref = getRemindScanVirusChangeByUser();
		if (oldPref != remind) {
			mSettingInfo.setRemindScanVirusChangeByUser(remind);
			mDataProvider.updateSettingDB("key_remind_scan_virus_change_by_user",
					String.valueOf(remind));
		}
	}

	/**
	 * Updates memory, then the database, then posts SettingSafeBrowsingChangeEvent, all only when
	 * the value differs from the current one.
	 */
	public void setSafeBrowsing(boolean openSafeBrowsing) {
		boolean lastOpenSafeBrowsing = getSafeBrowsing();
		if (lastOpenSafeBrowsing != openSafeBrowsing) {
			mSettingInfo.setSafeBrowsing(openSafeBrowsing);
			mDataProvider.updateSettingDB("key_safe_browsing", String.valueOf(openSafeBrowsing));
			MainApplication.postEvent(new SettingSafeBrowsingChangeEvent(openSafeBrowsing));
		}
	}

	public void setScreenOffLock(boolean on) {
		mSettingInfo.setScreenOffLock(on);
		mDataProvider.updateSettingDB("key_screen_off_lock", String.valueOf(on));
	}

	public void setTemperatureUnit(TemperatureUnit temperatureUnit) {
		// A null unit is ignored, so the current unit never becomes null through this method.
		if (temperatureUnit == null) {
			return;
		}

		if (mSettingInfo.getTemperatureUnit().equals(temperatureUnit)) {
			return;
		}

		mSettingInfo.setTemperatureUnit(temperatureUnit);
		// Stored as the unit's getKey() string rather than String.valueOf, so the stored form is
		// whatever TemperatureUnit defines for each value.
		mDataProvider.updateSettingDB("key_temperature_unit", temperatureUnit.getKey());
		// The event carries no value; listeners read the new unit back through getTemperatureUnit.
		MainApplication.postEvent(new OnTemperatureUnitChangedEvent());
	}

	/**
	 * Any int is accepted and stored as its decimal string, with no check for zero or negative
	 * counts.
	 */
	public void setTimesToShotIntruder(int times) {
		mSettingInfo.setTimesToShotIntruder(times);
		mDataProvider.updateSettingDB("key_times_to_shot_intruder", String.valueOf(times));
	}

	public void setUnlockMode(int mode) {
		// Mode 1 and mode 2 each write both flags so exactly one is true, matching what
		// getUnlockMode reads; any other mode leaves memory and database untouched.
		if (1 == mode) {
			mSettingInfo.setNumberUnlockMode(true);
			mSettingInfo.setPatternUnlockMode(false);
			// The two flags are written as two separate updates, number flag first, then pattern
			// flag.
			mDataProvider.updateSettingDB("key_unlock_mode_number", "true");
			mDataProvider.updateSettingDB("key_unlock_mode_pattern", "false");
		}

		if (2 == mode) {
			mSettingInfo.setNumberUnlockMode(false);
			mSettingInfo.setPatternUnlockMode(true);
			mDataProvider.updateSettingDB("key_unlock_mode_number", "false");
			mDataProvider.updateSettingDB("key_unlock_mode_pattern", "true");
		}
	}

	public void setWifiRisk(boolean risk) {
		// Reads the in-memory value and writes only when it differs; the same pattern holds for
		// setWifiStrange, setWifiSwitch and setWifiSwitchChangeByUser.
		boolean lastWifiRisk = getWifiRisk();
		if (lastWifiRisk != risk) {
			mSettingInfo.setWifiRisk(risk);
			mDataProvider.updateSettingDB("key_wifi_risk", String.valueOf(risk));
		}
	}

	public void setWifiStrange(boolean strange) {
		boolean lastWifiStrange = getWifiStrange();
		if (lastWifiStrange != strange) {
			mSettingInfo.setWifiStrange(strange);
			mDataProvider.updateSettingDB("key_wifi_strange", String.valueOf(strange));
		}
	}

	public void setWifiSwitch(boolean isOpen) {
		boolean lastWifiSwitch = getWifiSwitch();
		if (lastWifiSwitch != isOpen) {
			mSettingInfo.setWifiSwitch(isOpen);
			mDataProvider.updateSettingDB("key_wifi_switch", String.valueOf(isOpen));
		}
	}

	public void setWifiSwitchChangeByUser(boolean isChange) {
		boolean lastChange = isWifiSwitchChangeByUser();
		if (lastChange != isChange) {
			mSettingInfo.setWifiSwitchChangeByUser(isChange);
			mDataProvider.updateSettingDB("key_wifi_switch_change_by_user",
					String.valueOf(isChange));
		}
	}

	/**
	 * Returns the in-memory count last set through setTimesToShotIntruder or loaded by
	 * onStartLoader.
	 */
	public int timesToShotIntruder() {
		return mSettingInfo.timesToShotIntruder();
	}

	/**
	 * Passes the string through unchanged to both memory and the user_lang key, with no null check
	 * and no comparison, so every call writes.
	 */
	public void updateUserLanguage(String userLanguage) {
		mSettingInfo.setUserLanguage(userLanguage);
		mDataProvider.updateSettingDB("user_lang", userLanguage);
	}
}
