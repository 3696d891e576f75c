/*
 * Process-wide entry point for app locking. It is a lazily created singleton that owns a
 * LockerServiceImpl and registers itself on the global event bus, turning front-app ticks and
 * lock, dismiss, data-change and screen on/off events into impl calls on the main thread. Lock
 * requests pass only once AppLockerDataManager reports a password. It also keeps the packages
 * unlocked during the current screen session and counts successful unlocks to show a one-time
 * relock instruction. onDestory unregisters it and clears the singleton, so the next getInstance
 * builds and registers a fresh one.
 */
package a.zero.antivirus.security.function.applock.presenter;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnFrontAppTickEvent;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.function.applock.activity.dialog.ApplockRelockInstructionActivity;
import a.zero.antivirus.security.function.applock.event.AppLockerDataChangedEvent;
import a.zero.antivirus.security.function.applock.event.AppLockerDismissLockEvent;
import a.zero.antivirus.security.function.applock.event.AppLockerLockAppEvent;
import a.zero.antivirus.security.function.applock.fingerprint.FingerprintHelper;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockerServiceManager {

	public static final String TAG = "LockerServiceManager";

	private static LockerServiceManager sInstance;

	/**
	 * Packages unlocked this screen session. The getter returns this same list, so callers see and
	 * can change the live contents.
	 */
	private List<String> mUnlockPkgOfThisPresent = new ArrayList<String>();

	private LockerServiceImpl mLockerServiceImpl = null;

	private Context mContext = null;

	/**
	 * Millisecond boundary, compared with the stored first-init time to split old users from new
	 * in checkPopFirstUnlockDialog.
	 */
	public static final long APPLOCK_RELOCK_STRATEGY_OLD_USER_DIVIDE_TIME = 1492064528750L;

	private LockerServiceManager() {
		Loger.d(TAG, "LockerServiceManager 创建");
		mContext = MainApplication.getAppContext();
		mLockerServiceImpl = new LockerServiceImpl(mContext);

		// Creating the singleton is what starts event delivery; onDestory is the matching
		// unregister.
		MainApplication.getGlobalEventBus().register(this);
	}

	public static LockerServiceManager getInstance() {
		if (sInstance == null) {
			sInstance = new LockerServiceManager();
		}
		return sInstance;
	}

	/**
	 * Null or empty names are ignored. Duplicates are appended without a check.
	 */
	public void addUnlockPkgOfThisPresent(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			mUnlockPkgOfThisPresent.add(packageName);
		}
	}

	/**
	 * Applies to every package except this app and the bookmarks package. It increments the
	 * persisted unlock counter. While key_is_never_unlock_succ is still at its default true, it
	 * opens the relock instruction activity and then sets the flag false, so the activity opens
	 * once.
	 */
	public void checkPopFirstUnlockDialog(String packageName) {
		Loger.d(TAG, "Pkg name: " + packageName + " "
				+ MainApplication.getAppContext().getPackageName());
		if (!TextUtils.isEmpty(packageName)
				&& !packageName.equals(MainApplication.getAppContext()
						.getPackageName())
				&& !packageName.equals("a.zero.antivirus.security.bookmarks")) {
			SharedPreferencesManager sharedPreferencesManager = LauncherModel
					.getInstance().getSharedPreferencesManager();
			int currentTimes = sharedPreferencesManager.getInt(
					"key_app_lock_success_times", 0);

			currentTimes++;
			Loger.d(TAG, "Unlock success  " + currentTimes);
			sharedPreferencesManager.commitInt(
					"key_app_lock_success_times",
					currentTimes);
			if (sharedPreferencesManager.getBoolean(
					"key_is_never_unlock_succ", true)) {

				// A missing first-init time reads as 0, which is below the boundary, so such
				// installs count as old users.
				if (sharedPreferencesManager.getLong(
						"key_app_lock_first_init_time",
						0) < APPLOCK_RELOCK_STRATEGY_OLD_USER_DIVIDE_TIME) {
					// old user
					Loger.d("relock_dev", "applock old user");
					Intent intent = new Intent(mContext,
							ApplockRelockInstructionActivity.class);
					// NEW_TASK is needed because mContext is the application context, not an
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("old_user", true);
					mContext.startActivity(intent);
				} else {
					// new user
					Loger.d("relock_dev", "applock new user");
					Intent intent = new Intent(mContext,
							ApplockRelockInstructionActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("old_user", false);
					mContext.startActivity(intent);
				}
				sharedPreferencesManager.commitBoolean(
						"key_is_never_unlock_succ",
						false);
			}
			return;
		}

	}

	public void choiceEnter(String packName) {
		choiceEnter(packName, false);
	}

	public void choiceQuit(String packName) {
		mLockerServiceImpl.actionUserChoiceCancel(packName);
	}

	public void clearUnlockPkgOfThisPresent() {
		mUnlockPkgOfThisPresent.clear();
	}

	public void dismissLocker() {
		mLockerServiceImpl.actionDismissLocker();
	}

	public List<String> getUnlockPkgOfThisPresent() {
		return mUnlockPkgOfThisPresent;
	}

	/**
	 * Does nothing until a password is set, so no lock appears that has no way to be opened.
	 */
	public void lockApp(String packName) {
		boolean hasSetPassword = AppLockerDataManager.getInstance()
				.hasPassword();
		if (hasSetPassword) {
			mLockerServiceImpl.actionLockApp(packName);
		}
	}

	public void onDestory() {
		MainApplication.getGlobalEventBus().unregister(this);
		mLockerServiceImpl.onDestory();
		mLockerServiceImpl = null;
		sInstance = null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnFrontAppTickEvent event) {
		onFrontAppTick(event.getTopActivity());
	}

	public void onFrontAppTick(ComponentName componentName) {
		mLockerServiceImpl.actionOnFrontAppTick(componentName);
	}

	public void refreshLockerData() {
		mLockerServiceImpl.actionRefreshLockerData();
	}

	public void resetRecordLockerPackage() {
		mLockerServiceImpl.actionScreenOpenClearData();
	}

	public void screenOpenLockerApp(ComponentName componentName,
                                    boolean isWaitScreen) {
		boolean hasSetPassword = AppLockerDataManager.getInstance()
				.hasPassword();
		if (hasSetPassword) {
			mLockerServiceImpl.actionScreenOpenLockerApp(componentName,
					isWaitScreen);
		}
	}

	/**
	 * Handles the OK choice first. Then, on SDK 6 and up with fingerprint support, it records
	 * whether this unlock came from a fingerprint.
	 */
	public void choiceEnter(String packName, boolean isByFingerPrint) {
		mLockerServiceImpl.actionUserChoiceOk(packName);
		if (Machine.HAS_SDK_6) {
			if (FingerprintHelper.getInstance(
					MainApplication.getAppContext()).isSupportFingerPrint()) {
				FingerprintHelper.getInstance(mContext)
						.setLastTimeUnlockByFingerprint(isByFingerPrint);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppLockerLockAppEvent event) {

		lockApp(event.getComponentName().getPackageName());
	}

	public void lockApp(String packName, boolean isLockForeground) {
		boolean hasSetPassword = AppLockerDataManager.getInstance()
				.hasPassword();
		if (hasSetPassword) {
			mLockerServiceImpl.actionLockApp(packName, isLockForeground);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppLockerDismissLockEvent event) {
		dismissLocker();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppLockerDataChangedEvent event) {
		refreshLockerData();
	}

	/**
	 * On screen-on, strategy 0 always clears the session list. Strategy 1 clears it only if the
	 * screen was off more than 1000*60*3 = 180000 ms: 200000 ms clears, 120000 ms keeps. Other
	 * strategies keep it. On screen-off, the lock is dismissed and the off time that strategy 1
	 * reads is stored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ScreenOnOrOffEvent event) {
		if (event.getIsOn()) {
			Loger.d(TAG, "screen check clear data");
			int strategy = AppLockerSettingManager.getInstance()
					.getRelockStrategy();
			if (strategy == 0) {
				mUnlockPkgOfThisPresent.clear();
			} else if (strategy == 1) {
				long lastScreenOffTime = LauncherModel.getInstance()
						.getSharedPreferencesManager()
						.getLong("key_last_screen_off_time", 0);
				long currentTime = System.currentTimeMillis();
				// A missing off time reads as 0, which gives a huge difference, so the list is
				// cleared.
				if (currentTime - lastScreenOffTime > 1000 * 60 * 3) {
					Loger.d(TAG, "screen of more than 3 min, clear data");
					mUnlockPkgOfThisPresent.clear();
				} else {
					Loger.d(TAG, "screen of less than 3 min, don't clear data");
				}
			}
		} else {
			dismissLocker();
			LauncherModel.getInstance().getSharedPreferencesManager()
					.commitLong("key_last_screen_off_time",
							System.currentTimeMillis());
		}

	}
}
