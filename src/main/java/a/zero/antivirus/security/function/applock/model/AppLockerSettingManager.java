/*
 * Exposes the app lock settings through one lazily created instance, mostly by forwarding each
 * getter and setter to the SecuritySettingsManager from LauncherModel. A few setters do more:
 * changing the unlock mode refreshes AppLockerDataManager's cached passwords, and changing the
 * ignore time or the intruder shot count posts AppLockerIngoreTimeChangedEvent on the global event
 * bus.
 */
package a.zero.antivirus.security.function.applock.model;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.event.AppLockerIngoreTimeChangedEvent;

public class AppLockerSettingManager {

	/**
	 * Unlock modes; these values also select which password AppLockerDataManager loads and checks.
	 */
	public final static int TYPE_NUMBER = 1;
	public final static int TYPE_GRAPHIC = 2;

	/**
	 * Stored codes for the no-password window, which getIgnorePasswordTime turns into
	 * milliseconds.
	 */
	public final static int TYPE_IGNORE_TIME_NONE = 0;
	public final static int TYPE_IGNORE_TIME_15SEC = 1;
	public final static int TYPE_IGNORE_TIME_30SEC = 2;
	public final static int TYPE_IGNORE_TIME_1MIN = 3;
	public final static int TYPE_IGNORE_TIME_3MIN = 4;
	public final static int TYPE_IGNORE_TIME_5MIN = 5;
	public final static int TYPE_IGNORE_TIME_10MIN = 6;
	public final static int TYPE_IGNORE_TIME_30MIN = 7;

	private SecuritySettingsManager mSettingsManager = null;
	private static AppLockerSettingManager sAppLockerSettingManager = null;

	private AppLockerSettingManager() {
		mSettingsManager = LauncherModel.getInstance()
				.getSecuritySettingManager();
	}

	/**
	 * Created on first use and rebuilt after onDestory clears it.
	 */
	public static AppLockerSettingManager getInstance() {
		if (sAppLockerSettingManager == null) {
			sAppLockerSettingManager = new AppLockerSettingManager();
		}
		return sAppLockerSettingManager;
	}

	public void onDestory() {
		sAppLockerSettingManager = null;
	}

	/**
	 * Maps the stored code to milliseconds; any code outside 0 to 7 falls through the switch and
	 * gives 0, the same as TYPE_IGNORE_TIME_NONE. Example: code 4 (TYPE_IGNORE_TIME_3MIN) gives
	 * 1000 * 60 * 3 = 180000 ms. The largest product, 1800000, fits in an int before widening to
	 * long.
	 */
	public long getIgnorePasswordTime() {
		int type = getIgnorePasswordTimeType();
		long ignorePasswordTime = 0L;
		switch (type) {
		case TYPE_IGNORE_TIME_NONE:
			ignorePasswordTime = 0L;
			break;
		case TYPE_IGNORE_TIME_15SEC:
			ignorePasswordTime = 1000 * 15;
			break;
		case TYPE_IGNORE_TIME_30SEC:
			ignorePasswordTime = 1000 * 30;
			break;
		case TYPE_IGNORE_TIME_1MIN:
			ignorePasswordTime = 1000 * 60;
			break;
		case TYPE_IGNORE_TIME_3MIN:
			ignorePasswordTime = 1000 * 60 * 3;
			break;
		case TYPE_IGNORE_TIME_5MIN:
			ignorePasswordTime = 1000 * 60 * 5;
			break;
		case TYPE_IGNORE_TIME_10MIN:
			ignorePasswordTime = 1000 * 60 * 10;
			break;
		case TYPE_IGNORE_TIME_30MIN:
			ignorePasswordTime = 1000 * 60 * 30;
			break;
		}
		return ignorePasswordTime;
	}

	/**
	 * 是否是数字锁
	 */
	public boolean isNumberLocker() {
		return getUnlockMode() == TYPE_NUMBER;
	}
	
	/**
	 * Returns false without consulting stored settings; isInstallPrompt does the same.
	 */
	public boolean isNoTraceKeyboard() {
		return false;
	}

	// 指纹开关
	public void setFingerprintMode(boolean enable) {
		mSettingsManager.setFingerprintMode(enable);
	}

	public boolean isFingerPrintModeOn() {
		return mSettingsManager.isFingerPrintModeOn();
	}

	public boolean isScreenOffLock() {
		return mSettingsManager.isScreenOffLock();
	}

	public void setScreenOffLock(boolean isScreenOffLock) {
		mSettingsManager.setScreenOffLock(isScreenOffLock);
	}

	// 是否允许短暂关闭
	public boolean isAllowBriefExit() {
		return mSettingsManager.isAllowBriefExit();
	}

	public void setAllowBriefExit(boolean isEnableBriefExit) {
		mSettingsManager.setAllowBriefExit(isEnableBriefExit);
	}

	// 解锁方式
	public void setUnlockMode(int unlockMode) {
		// The mode is saved before the refresh is queued, so once the passwords arrive,
		// hasPassword checks the new mode; the call may also create the AppLockerDataManager
		// instance.
		mSettingsManager.setUnlockMode(unlockMode);
		//切换解锁方式同步
		AppLockerDataManager.getInstance().updatePassWord();
	}

	public int getUnlockMode() {
		return mSettingsManager.getUnlockMode();
	}

	// 免密码时间
	public int getIgnorePasswordTimeType() {
		return mSettingsManager.getIgnorePasswordTimeType();
	}

	public void setIgnorePasswordTimeType(int ignorePasswordTimeType) {
		mSettingsManager.setIgnorePasswordTimeType(ignorePasswordTimeType);
		// Subscribers learn of the change through this event, and setTimesToShotIntruder posts the
		// same event type.
		MainApplication.getGlobalEventBus().post(
				new AppLockerIngoreTimeChangedEvent());
	}

	public boolean isInstallPrompt() {
		return false;
	}

	// 入侵者拍照
	public boolean isIntruderOn() {
		return mSettingsManager.isIntruderOn();
	}

	public void setIsIntruderOn(boolean intruderOn) {
		mSettingsManager.setIsIntruderOn(intruderOn);
	}

	public int getTimesToShotIntruder() {
		return mSettingsManager.timesToShotIntruder();
	}

	public void setTimesToShotIntruder(int times) {
		mSettingsManager.setTimesToShotIntruder(times);
		MainApplication.getGlobalEventBus().post(
				new AppLockerIngoreTimeChangedEvent());
	}

	//设置重锁机制
	public void setRelockStrategy(int relockStrategy) {
		mSettingsManager.setRelockStrategy(relockStrategy);;
	};
	//获取重锁机制
	public int getRelockStrategy() {
		return mSettingsManager.getRelockStrategy();
	}

	public boolean isInvisiblePattern() {
		return mSettingsManager.isInvisiblePattern();
	}

	public void setIsInvisiblePattern(boolean isInvisiblePattern) {
		mSettingsManager.setIsInvisiblePattern(isInvisiblePattern);
	}

}
