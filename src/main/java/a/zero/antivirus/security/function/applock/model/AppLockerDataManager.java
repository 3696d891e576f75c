/*
 * Holds app lock data behind one lazily created instance, reading and writing locked apps, the
 * unlock passwords, the recovery email and an emailed check code through the two DAOs and a secure
 * preferences file. Most writes and queries run as tasks on one single-thread executor, so they
 * execute one at a time in call order. Query results are then posted to the main-thread Handler
 * and handed to an OnAppLockerDataListener. Lock changes post AppLockerDataChangedEvent on the
 * global event bus. The number and pattern passwords are cached in memory and refreshed by
 * updatePassWord after each save or change.
 */
package a.zero.antivirus.security.function.applock.model;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.applock.event.AppLockerDataChangedEvent;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.listener.OnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.model.bean.LockerGroup;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.function.applock.model.dao.LockerDao;
import a.zero.antivirus.security.function.applock.model.dao.LockerSecureDao;
import a.zero.antivirus.security.function.applock.model.dao.SafetyManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.preferences.PreferencesManager;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppLockerDataManager {

	private LockerDao mLockerDao = null;
	private LockerSecureDao mLockerSecureDao = null;
	/**
	 * Single worker thread: tasks queued here run strictly one after another, so a task can queue
	 * follow-up work that is guaranteed to see its writes.
	 */
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Cached number password: null means not loaded yet, and an empty string means loaded with
	 * none stored; hasPassword relies on this difference.
	 */
	private String mNumerPassword = null;
	/**
	 * Same convention as mNumerPassword, for the pattern password.
	 */
	private String mGraphicPassword = null;
	private static AppLockerDataManager sAppLockerDataManager = null;
	private AppLockerSettingManager mAppLockerSettingManager = null;
	// 验证码有效期24小时
	private static final long OUT_OF_TIMER = TimeConstant.DAY;
	private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
	private boolean mIsDuringAccessibilityRunning = false;

	/**
	 * Both DAOs share the DataProvider from LauncherModel, so construction relies on LauncherModel
	 * and MainApplication already being available.
	 */
	private AppLockerDataManager() {
		DataProvider dataProvider = LauncherModel.getInstance()
				.getDataProvider();
		mLockerDao = new LockerDao(MainApplication.getAppContext(), dataProvider);
		mLockerSecureDao = new LockerSecureDao(MainApplication.getAppContext(),
				dataProvider);
		mAppLockerSettingManager = AppLockerSettingManager.getInstance();
	}

	/**
	 * Creates the instance on first call; after onDestory clears it, the next call builds a fresh
	 * one with empty password caches and a new executor.
	 */
	public static AppLockerDataManager getInstance() {
		if (sAppLockerDataManager == null) {
			sAppLockerDataManager = new AppLockerDataManager();
		}
		return sAppLockerDataManager;
	}

	/**
	 * Synchronous variant that queries the DAO on the calling thread and returns null when no
	 * group is found.
	 */
	public List<LockerItem> getAppLockInfos() {
		LockerGroup group = mLockerDao.getLockerInfos();
		if (group != null) {
			return group.getLockerItems();
		} else {
			return null;
		}
	}

	/**
	 * Asynchronous variant; the DAO result is passed to the listener unchecked, so it may be null.
	 */
	public void getAppLockInfos(final OnAppLockerDataListener listener) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				final LockerGroup lockerGroup = mLockerDao.getLockerInfos();
				mMainThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onGetAppLockInfos(lockerGroup);
						}
					}
				});
			}
		});
	}

	public List<ComponentName> queryLockerInfo() {
		return mLockerDao.queryLockerInfo();
	}

	public void getLockerCheckCode(final OnAppLockerDataListener listener) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String checkCode = "";
				PreferencesManager preferencesManager = PreferencesManager
						.getSharedPreference("locker_sp_secure");
				preferencesManager.edit();
				checkCode = preferencesManager.getString("check_code", "");
				String codeToken = preferencesManager.getString(
						"check_code_token", "");
				// The stored code is discarded and reported as empty when it is missing, when no
				// token is stored, or when the token that SafetyManager with argument 2 derives
				// from the stored value does not match the saved token.
				if (TextUtils.isEmpty(checkCode)
						|| (!TextUtils.isEmpty(codeToken) && !codeToken
								.equals(new SafetyManager(2,
										checkCode).getToken()))
						|| TextUtils.isEmpty(codeToken)) {
					checkCode = "";
				} else {
					// The listener receives the SafetyManager value derived from the stored
					// string, not the stored string itself.
					checkCode = new SafetyManager(2,
							checkCode).getValue();

					// Age is measured from check_code_time, which defaults to 0 when absent, so
					// the elapsed time is then the whole current time and the code counts as
					// expired. An expired code yields null rather than an empty string, so
					// listeners see two different "no code" values.
					long outOfTimeLast = System.currentTimeMillis()
							- preferencesManager.getLong("check_code_time", 0);
					if (outOfTimeLast > OUT_OF_TIMER) {
						checkCode = null;
					}

				}
				
				final String finalCheckCode = checkCode;
				mMainThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetLockerCheckCode(finalCheckCode);
						}
					}
				});
			}
		});

	}

	public void getLockerEmail(final OnAppLockerDataListener listener) {
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final String email = mLockerSecureDao.getLockerEmail();
				mMainThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetLockerEmail(email);
						}
					}
				});
			}
		});
	}

	/**
	 * 清除邮箱验证码
	 * 
	 */
	public void clearLockerCheckCode() {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				PreferencesManager preferencesManager = PreferencesManager
						.getSharedPreference("locker_sp_secure");
				preferencesManager.edit();
				// The code, its token and its timestamp are removed together in one commit, so
				// getLockerCheckCode afterwards reports an empty code.
				preferencesManager.remove("check_code");
				preferencesManager.remove("check_code_token");
				preferencesManager.remove("check_code_time");
				preferencesManager.commit();

			}
		});
	}

	/**
	 * 保存邮箱验证码
	 * 
	 */
	public void saveLockerCheckCode(final String checkCode) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// The value and token written here are the pair getLockerCheckCode later verifies,
				// and check_code_time starts its expiry window; all three keys go out in one
				// commit.
				SafetyManager safetyManager = new SafetyManager(
						1, checkCode);
				PreferencesManager preferencesManager = PreferencesManager
						.getSharedPreference("locker_sp_secure");
				preferencesManager.edit();
				preferencesManager.putString("check_code",
						safetyManager.getValue());
				preferencesManager.putString("check_code_token",
						safetyManager.getToken());
				preferencesManager.putLong("check_code_time",
						System.currentTimeMillis());
				preferencesManager.commit();
			}
		});
	}

	/**
	 * 保存邮箱
	 * 
	 */
	public void saveLockerEmail(final String email) {
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// The flag is only ever set to true here: it is committed on the first saved
				// email, and later saves skip the write.
				mLockerSecureDao.saveLockerEmail(email);
				//保存是否录入邮箱成功
				SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
				boolean valueBefore = sp.getBoolean(
						"key_has_set_app_locker_email", false);
				if (!valueBefore) {
					sp.commitBoolean("key_has_set_app_locker_email", 
							true);
				}
			}
		});
	}

	/**
	 * The change event is posted from the executor thread after the DAO update finishes, so
	 * subscribers that read lock data then see the new state.
	 */
	public void unlockItem(final String sysName) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				mLockerDao.unlockItem(sysName);
				MainApplication.getGlobalEventBus().post(
						new AppLockerDataChangedEvent());
			}
		});
	}

	/**
	 * Returns the cache as is, which stays null until updatePassWord's callback has run, even if a
	 * password is stored.
	 */
	public String getNumberPassword() {

		return mNumerPassword;
	}

	public String getGraphicPassword() {

		return mGraphicPassword;
	}

	/**
	 * Reads one password on the executor and reports it on the main thread together with
	 * lockerMod, so a single listener can serve both password types.
	 */
	private void getLockerPassWord(final int lockerMod,
			final OnAppLockerDataListener passWordListener) {
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final String passWord = mLockerSecureDao.getLockerPassWord(lockerMod);
				mMainThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (passWordListener != null) {
							passWordListener.onGetLockerPassWord(lockerMod, passWord);
						}
					}
				});
			}
		});
	}

	/**
	 * Same as unlockItem(String), but for several items in one DAO call with one event.
	 */
	public void unlockItem(final LockerItem... mLockerItems) {

		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				mLockerDao.unlockItem(mLockerItems);
				MainApplication.getGlobalEventBus().post(
						new AppLockerDataChangedEvent());
			}
		});

	}

	// 获取所有推荐加锁的信息
	public void getRecommendLockerData(final OnAppLockerDataListener dataListener) {
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final List<LockerItem> recommendLockerDatas = mLockerDao.getRecommendLockerData();
				mMainThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (dataListener != null) {
							dataListener.onGetRecommendLockerData(recommendLockerDatas);
						}
					}
				});
			}
		});
	}

	/**
	 * Locks all given items in one DAO call, then posts a single AppLockerDataChangedEvent for the
	 * whole batch.
	 */
	public void lockItem(final LockerItem... mLockerItems) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				mLockerDao.lockItem(mLockerItems);
				MainApplication.getGlobalEventBus().post(
						new AppLockerDataChangedEvent());
			}
		});

	}

	public void setLockerPassword(final int lockerMod, final String passWord) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				mLockerSecureDao.savePassWordHandle(lockerMod, passWord);
				// updatePassWord runs inside this executor task, so the two reads it queues start
				// only after this task ends and therefore see the password just saved.
				updatePassWord();
				//保存是否录入密码成功
				SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
				// Like the email flag, this is set once on the first successful save and never
				// cleared here.
				boolean valueBefore = sp.getBoolean(
						"key_has_set_app_locker_password", false);
				if (!valueBefore) {
					sp.commitBoolean("key_has_set_app_locker_password", 
							true);
				}
			}
		});
	}

	public void modifyLockerPassword(final int lockerMod, final String passWord) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				mLockerSecureDao.modifyLockerPassword(lockerMod, passWord);
				// The single executor orders this refresh behind the write above.
				updatePassWord();
			}
		});
	}

	/**
	 * Reads synchronously on the calling thread; the flag stays false until
	 * saveHasEnterAppLockerActivity commits true.
	 */
	public boolean getHasEnterAppLockerActivity() {
		SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
		return sp.getBoolean("key_has_enter_app_locker_activity", false);
	}
	
	public void saveHasEnterAppLockerActivity() {
		SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
		sp.commitBoolean("key_has_enter_app_locker_activity", true);
	}

	/**
	 * Queues two reads, number then pattern; the shared callback sorts each result by lockerMod
	 * and stores null as an empty string, which marks that cache as loaded. The caches change
	 * later on the main thread, not when this method returns.
	 */
	public void updatePassWord() {
		OnAppLockerDataListener updatePasswordListener = 
			new BaseOnAppLockerDataListener() {
			@Override
			public void onGetLockerPassWord(int lockerMod, String passWord) {
				if (lockerMod == AppLockerSettingManager.TYPE_NUMBER) {
					mNumerPassword = (passWord == null) ? "" : passWord;
				} else {
					mGraphicPassword = (passWord == null) ? "" : passWord;
				}
			}
		};
		getLockerPassWord(AppLockerSettingManager.TYPE_NUMBER,
				updatePasswordListener);
		getLockerPassWord(AppLockerSettingManager.TYPE_GRAPHIC,
				updatePasswordListener);
	}

	/**
	 * Checks only the password for the current unlock mode: a loaded cache answers directly, and a
	 * null cache falls back to a DAO query on the calling thread. Example: mode TYPE_GRAPHIC with
	 * mGraphicPassword "" gives false without touching the DAO. Any other mode gives false.
	 */
	public boolean hasPassword() {
		boolean hasPassword = false;
		if (mAppLockerSettingManager.getUnlockMode() == AppLockerSettingManager.TYPE_NUMBER) {
			if (mNumerPassword == null) {
				hasPassword = hasNumberPassword();
			} else if (mNumerPassword.length() > 0) {
				hasPassword = true;
			} else {
				hasPassword = false;
			}
		} else if (mAppLockerSettingManager.getUnlockMode() == AppLockerSettingManager.TYPE_GRAPHIC) {
			if (mGraphicPassword == null) {
				hasPassword = hasGraphicPassword();
			} else if (mGraphicPassword.length() > 0) {
				hasPassword = true;
			} else {
				hasPassword = false;
			}
		}
		return hasPassword;
	}
	
	/**
	 * These query the DAO directly on the calling thread and bypass the caches.
	 */
	public boolean hasNumberPassword() {
		return mLockerSecureDao.hasNumberPassword();
	}
	
	public boolean hasGraphicPassword() {
		return mLockerSecureDao.hasGraphicPassword();
	}
	
	/**
	 * Asynchronous forms of the checks above, answering on the main thread.
	 */
	public void hasNumberPassword(final OnAppLockerDataListener dataListener) {
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final boolean hasNumberPassword = mLockerSecureDao.hasNumberPassword();
				mMainThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (dataListener != null) {
							dataListener.onHasNumberPassword(hasNumberPassword);
						}
					}
				});
			}
		});
	}
	
	public void hasGraphicPassword(final OnAppLockerDataListener dataListener) {
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final boolean hasGraphicPassword = mLockerSecureDao.hasGraphicPassword();
				mMainThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (dataListener != null) {
							dataListener.onHasGraphicPassword(hasGraphicPassword);
						}
					}
				});
			}
		});
	}

	/**
	 * Clears only the static reference; tasks already queued on this instance's executor still
	 * run, and their callbacks still update this instance's caches.
	 */
	public void onDestory() {
		sAppLockerDataManager = null;
	}

	public boolean isDuringAccessibilityRunning() {
		return mIsDuringAccessibilityRunning;
	}

	public void setmIsDuringAccessibilityRunning(
			boolean mIsDuringAccessibilityRunning) {
		this.mIsDuringAccessibilityRunning = mIsDuringAccessibilityRunning;
	}
}
