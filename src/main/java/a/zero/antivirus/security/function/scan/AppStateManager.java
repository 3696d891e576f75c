/*
 * Holds app-wide scan results and UI flags in a process singleton, restoring several of them from
 * the default shared preferences when it is built and writing changes back through small commit
 * helpers. initSingleton must run before getInstance returns anything but null. Setters for virus,
 * pirate, privacy and junk counts rerun checkState, which also reads the real-time protection
 * setting from LauncherModel to derive a 0, 1 or 2 state. getState recomputes that state before
 * returning it, so a change to the protection setting shows up without any setter call.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.util.preferences.PreferencesManager;

import android.content.Context;

// 整个app的状态
public class AppStateManager {

	/**
	 * Preference keys under which the counts, flags and derived state are stored in the default
	 * shared preferences.
	 */
	private static final String APP_VIRUS_KEY = "app_virus_key";
	private static final String APP_PROBLEM_KEY = "app_problem_key";
	private static final String APP_SCAN_KEY = "app_scan_key";
	private static final String APP_LOCK_KEY = "app_lock_key";
	private static final String APP_BROWSER_KEY = "app_browser_key";
	private static final String APP_STATE_KEY = "app_state_key";
	private static final String APP_PIRATE_KEY = "app_pirate_key";

	private static AppStateManager sInstance;
	private Context mContext;

	private int mVirusFound = 0;
	private int mPirateAppFound = 0;
	private int mPrivacyFound = 0;
	private int mJunkFound = 0;
	private int mProblems = 0; // 扫描结果需要解决的问题总数
	private boolean mIsScanned = false;
	private boolean mIsApplockClicked = false;
	private boolean mIsShowBrowserTips = false;
	private int mAppState;

	/**
	 * Keeps the application context so the singleton does not hold an activity; browser tips
	 * default to shown and the state defaults to 1, the unscanned value.
	 */
	private AppStateManager(Context context) {
		mContext = context.getApplicationContext();
		mVirusFound = loadInt(APP_VIRUS_KEY, 0);
		mProblems = loadInt(APP_PROBLEM_KEY, 0);
		mAppState = loadInt(APP_STATE_KEY, 1);
		mIsScanned = loadBoolean(APP_SCAN_KEY, false);
		mIsApplockClicked = loadBoolean(APP_LOCK_KEY, false);
		mIsShowBrowserTips = loadBoolean(APP_BROWSER_KEY, true);
	}

	// 未扫描为1；实时保护关闭或有病毒为2；否则有隐私或盗版问题为1，没有问题为0
	private void checkState() {
		boolean isOpenRealTimeProtection = LauncherModel.getInstance().getSecuritySettingManager().isOpenRealTimeProtection();

		// The default 1 covers both the unscanned case and a scanned result with privacy or pirate
		// findings.
		int state = 1;
		if (mIsScanned) {
			// Example: scanned, protection on, 0 viruses, 2 pirate apps gives 1; protection off
			// gives 2 whatever the counts.
			if (isOpenRealTimeProtection && mVirusFound <= 0) {
				if (mPrivacyFound <= 0 && mPirateAppFound <= 0) {
					state = 0;
				}
			} else {
				state = 2;
			}
		}
		// Writes only on a change, so repeated getState calls do not touch preferences.
		if (state != mAppState) {
			mAppState = state;
			commitInt(APP_STATE_KEY, mAppState);
		}
	}

	private void commitBoolean(String key, boolean value) {
		PreferencesManager sp = PreferencesManager.getDefaultSharedPreference(mContext);
		// A null preference manager makes the write a silent no-op, and the loaders then fall back
		// to their default values.
		if (sp != null) {
			sp.edit();
			sp.putBoolean(key, value);
			sp.commit();
		}
	}

	private void commitInt(String key, int value) {
		PreferencesManager sp = PreferencesManager.getDefaultSharedPreference(mContext);
		if (sp != null) {
			sp.edit();
			sp.putInt(key, value);
			sp.commit();
		}
	}

	/**
	 * Returns null until initSingleton has been called.
	 */
	public static AppStateManager getInstance() {
		return sInstance;
	}

	public static void initSingleton(Context context) {
		sInstance = new AppStateManager(context);
	}

	private boolean loadBoolean(String key, boolean defValue) {
		PreferencesManager sp = PreferencesManager.getDefaultSharedPreference(mContext);
		if (sp != null) {
			return sp.getBoolean(key, defValue);
		}
		return defValue;
	}

	private int loadInt(String key, int defValue) {
		PreferencesManager sp = PreferencesManager.getDefaultSharedPreference(mContext);
		if (sp != null) {
			return sp.getInt(key, defValue);
		}
		return defValue;
	}

	/**
	 * The count is changed and the state recomputed before the new count is persisted; checkState
	 * treats any value at or below zero as no viruses.
	 */
	public void decreaseVirusNumber() {
		mVirusFound--;
		checkState();
		commitInt(APP_VIRUS_KEY, mVirusFound);
	}

	public int getPirate() {
		return mPirateAppFound;
	}

	public int getProblem() {
		return mProblems;
	}
	
	public int getState() {
		checkState();
		return mAppState;
	}

	public int getSuspicious() {
		return mPrivacyFound;
	}

	public int getVirus() {
		return mVirusFound;
	}

	public void increaseVirusNumber() {
		mVirusFound++;
		checkState();
		commitInt(APP_VIRUS_KEY, mVirusFound);
	}

	public boolean isAppLockClicked() {
		return mIsApplockClicked;
	}

	public boolean isScanned() {
		return mIsScanned;
	}

	/**
	 * Tips appear only after the first scan and until onBrowserClicked clears them.
	 */
	public boolean isShowBrowserTips() {
		return mIsScanned && mIsShowBrowserTips;
	}

	public void onBrowserClicked() {
		mIsShowBrowserTips = false;
		commitBoolean(APP_BROWSER_KEY, false);
	}

	public void setAppLock() {
		mIsApplockClicked = true;
		commitBoolean(APP_LOCK_KEY, mIsApplockClicked);
	}

	/**
	 * The state is recomputed here, though the junk count does not enter checkState's decision.
	 */
	public void setJunk(int number) {
		mJunkFound = number;
		checkState();
	}

	public void setPirate(int number) {
		mPirateAppFound = number;
		checkState();
		commitInt(APP_PIRATE_KEY, mPirateAppFound);
	}

	public void setPrivacy(int number) {
		mPrivacyFound = number;
		checkState();
	}

	/**
	 * The problem total is persisted but does not affect the derived state.
	 */
	public void setProblem(int number) {
		mProblems = number;
		commitInt(APP_PROBLEM_KEY, mProblems);
	}

	public void setScanned() {
		mIsScanned = true;
		commitBoolean(APP_SCAN_KEY, mIsScanned);
	}

	public void setVirus(int number) {
		mVirusFound = number;
		checkState();
		commitInt(APP_VIRUS_KEY, mVirusFound);
	}

}
