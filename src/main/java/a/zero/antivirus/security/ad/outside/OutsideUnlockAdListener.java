/*
 * Decides whether the unlock ad feature is active and, while it is, drives it from two system
 * signals. Construction waits until AdManager is initialised, either at once or through a one-shot
 * AdManagerInitedEvent subscriber. updateStatus then reads a server switch and a market flag to
 * start or stop listening. While listening, each screen-on event resets daily counters on a new
 * day and checks push hours, a protection window since the last popup, the daily popup limit, a
 * cap of 30 requests and Wi-Fi before asking OutsideAdManager for an ad. The user-present
 * broadcast opens OutsideAdActivity only when an ad is cached and the same limits allow it.
 */
package a.zero.antivirus.security.ad.outside;

import a.zero.antivirus.security.ad.AdManager;
import a.zero.antivirus.security.ad.event.AdManagerInitedEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.buyuser.BuyUserManager;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 负责开锁广告的加载与弹出
 */
public class OutsideUnlockAdListener {
	/**
	 * OutsideAdManager also uses this as its log tag.
	 */
	public static final String TAG = "OutsideUnlockAd";
	private Context mContext;
	private static OutsideUnlockAdListener sInstance;
	private boolean mIsInited;
	private boolean mIsListening;
	private boolean mIsTargetUser;
	private SharedPreferencesManager mSpm;
	/**
	 * Stays 0 if the package lookup throws, which makes isInstallAfter2h true from then on.
	 */
	private long mFirstInstallTime = 0L;
	/**
	 * A single receiver instance, so unregisterReceiver matches the one that was registered.
	 */
	private UnlockedReceiver mUnlockReceiver = new UnlockedReceiver();
	
	private OutsideUnlockAdListener(Context context) {
		mContext = context.getApplicationContext();
		try {
			mFirstInstallTime = MainApplication.getAppContext().getPackageManager().getPackageInfo(MainApplication.getAppContext().getPackageName(), 0).firstInstallTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// mSpm is set only in init, and listening starts only from updateStatus after init, so
		// both handlers can rely on mSpm.
		if (AdManager.isInited()) {
			Loger.d(TAG, "global data has load");
			init();
		} else {
			IOnEventMainThreadSubscriber<AdManagerInitedEvent> event = new IOnEventMainThreadSubscriber<AdManagerInitedEvent>() {
				  @Override
				  @Subscribe(threadMode = ThreadMode.MAIN)
				    public void onEventMainThread(AdManagerInitedEvent event) {
					    // Unregistering first makes this subscriber run init only once.
					    MainApplication.getGlobalEventBus().unregister(this);
					    init();
				    }
			};
			MainApplication.getGlobalEventBus().register(event);
		}
		
	}

	public static OutsideUnlockAdListener getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OutsideUnlockAdListener(context);
		}
		return sInstance;
	}
	
	private void init() {
		// updateStatus returns early until this flag is set, so earlier calls do nothing.
		mIsInited = true;
		mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
		updateStatus();
	}
	
	/**
	 * Stores today's date under the upload-date key at most once per day; a null date from
	 * TimeUtils writes nothing.
	 */
	private void uploadRemoteSettingStatistics(boolean isOpened) {
		String lastTag = mSpm.getString(Constant.KEY_OUTSIDE_UNLOCK_AD_UPLOAD_DATE, null);
		String nowTag = TimeUtils.getTodayDate();
		if (nowTag != null && !nowTag.equals(lastTag)) {
			mSpm.commitString(Constant.KEY_OUTSIDE_UNLOCK_AD_UPLOAD_DATE, nowTag);
		}
	}
	
	public boolean isDuringPushTime() {
		Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        Loger.d(TAG, "Hour: " + hour);
		// True for hours 10 through 19; for example, 19:59 gives 19 and returns true, while 20:00
		// gives 20 and returns false.
		return hour < 20 && hour >= 10;
	}
	
	public boolean isInstallAfter2h() {
		// 60 * 60 * 2 * 1000 = 7,200,000 ms, which fits in an int before the comparison with the
		// long.
		return System.currentTimeMillis() - mFirstInstallTime > 60 * 60 * 2 * 1000;
	}
	
	/**
	 * Preference keys used here; the limit, switch and protection-hour keys appear inline as
	 * literals.
	 */
	public static interface Constant {
		public static final String KEY_TODAY_OUT_UNLOCK_AD_POP_COUNT = "key_today_outside_ad_pop_count";
		public static final String KEY_LAST_OUT_UNLOCK_AD_FLAG_RESET_TIME = "key_last_outside_ad_flag_reset_time";
		public static final String KEY_LAST_OUT_UNLOCK_AD_SHOW_TIME = "key_last_outside_ad_pop_time";
		public static final String KEY_OUTSIDE_UNLOCK_AD_UPLOAD_DATE = "key_outside_unlock_upload_date";
	}

	public void startListener() {
		// This flag stops repeated updateStatus calls from registering twice. It is set even if
		// registration threw, so stopListener will still try to unregister.
		if (!mIsListening) {
			Loger.d(TAG, "start Listener!!");
			try {
				// ACTION_USER_PRESENT is broadcast when the user dismisses the keyguard, which is
				// the unlock moment.
				mContext.registerReceiver(mUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
				MainApplication.getGlobalEventBus().register(mEventSubscriber);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OutsideAdManager.getInstance(mContext).startWork();
			
			mIsListening = true;
		} else {
			Loger.d(TAG, "listening, don't need to start listen again");
		}
	}
	
	public void stopListener() {
		if (mIsListening) {
			Loger.d(TAG, "stop Listener!!");
			try {
				// unregisterReceiver throws if the receiver is not registered, so the failure is
				// only logged.
				mContext.unregisterReceiver(mUnlockReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (MainApplication.getGlobalEventBus().isRegistered(mEventSubscriber))
				MainApplication.getGlobalEventBus().unregister(mEventSubscriber);
			
			OutsideAdManager.getInstance(mContext).stopWork();
			
			mIsListening = false;
		} else {
			Loger.d(TAG, "not listening, don't need to stop listen again");
		}
	}
	
	/**
	 * Can be called again at any time to re-evaluate the settings and switch listening on or off.
	 */
	public void updateStatus() {
		if (!mIsInited) return;
		
		boolean isBuyUser = BuyUserManager.getInstance().isBuyUser();
		boolean isServerControlOpen = mSpm.getBoolean("key_outside_unlock_ad", false);
		Loger.d(TAG, "is premium: " + (mSpm.getInt("key_gp_out_of_data", -1) != -1) 
				+ " is buy user: " + isBuyUser);
		Loger.d(TAG, "server control: " + isServerControlOpen);
		int dataFromMarket = mSpm.getInt("key_gp_out_of_data", -1);
		// Targeted only when key_gp_out_of_data is unset (-1) and the server switch is on; the
		// buyer flag feeds only the log line.
		mIsTargetUser = 
				dataFromMarket == -1 && isServerControlOpen;
		Loger.d(TAG, "new status, is target user: " + mIsTargetUser);
		
		uploadRemoteSettingStatistics(mIsTargetUser);
		if (mIsTargetUser) {
			Loger.d(TAG, "target user, start unlock ad listener");
			startListener();
		} else {
			Loger.d(TAG, "not target user, never pop or stop listener");
			stopListener();
		}
	}
	
	public class UnlockedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// All four conditions must hold. With the default max count of 1, at most one popup is
			// shown per day.
			int todayShowCount = mSpm.getInt(Constant.KEY_TODAY_OUT_UNLOCK_AD_POP_COUNT, 0);
			int maxCount = mSpm.getInt("key_outside_unlock_ad_max_count", 1);
			Loger.d(TAG, "user present : " + "today count(" + todayShowCount 
					+ "), maxCount(" + maxCount + ")");
			if (!(todayShowCount < maxCount && isDuringPushTime() && isInstallAfter2h()
					&& OutsideAdManager.getInstance(mContext).hasAd())) {
				return;
			}
			
			if (NetworkUtil.isWifi(mContext)) {
				Loger.d(TAG, "pop up ad");
				// Recording the show time here starts the protection window that the screen-on
				// handler checks.
				mSpm.commitLong(Constant.KEY_LAST_OUT_UNLOCK_AD_SHOW_TIME, System.currentTimeMillis());
				mSpm.commitInt(Constant.KEY_TODAY_OUT_UNLOCK_AD_POP_COUNT, todayShowCount + 1);
				
				Intent startIntent = new Intent(mContext, OutsideAdActivity.class);
				// NEW_TASK is required because the activity is started from the application
				// context, not from an activity.
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(startIntent);
			} else {
				// Nothing is queued; the next unlock repeats every check.
				Loger.d(TAG, "wifi is not on, wait for wifi to pop up");
			}
		}
	};

	/**
	 * Registered in startListener; screen-off events fall through and do nothing.
	 */
	private final Object mEventSubscriber = new Object() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(ScreenOnOrOffEvent event) {
			if (event.getIsOn()) {
				Loger.d(TAG, "screen on");
				
				// 不在推送时间内则不执行任何动作
				if (!isDuringPushTime()) {
					Loger.d(TAG, "not during pop time, do nothing don't waste power");
					return;
				}
				
				// 每天重置弹出次数和请求次数
				long now = System.currentTimeMillis();
				// The stored reset time defaults to 0, so the first screen-on ever also counts as
				// a new day.
				if (!TimeUtils.isSameDayOfMillis(mSpm.getLong(Constant.KEY_LAST_OUT_UNLOCK_AD_FLAG_RESET_TIME, 0), now)) { 
					Loger.d(TAG, "new day's first time check, reset the flag");
					mSpm.commitInt(Constant.KEY_TODAY_OUT_UNLOCK_AD_POP_COUNT, 0);
					//每天重置一次开锁广告请求上限
					mSpm.commitInt("key_today_outside_ad_request_limit", 0);
					mSpm.commitLong(Constant.KEY_LAST_OUT_UNLOCK_AD_FLAG_RESET_TIME, now);
				}
				
				// 保护机制：当天上次弹出后的保护时间内不再请求
				int NETOWORK_FLOWS_PROTECT_HOURS = 4;
				boolean isGoodToRequest = true;
				long lastShowTime = mSpm.getLong(Constant.KEY_LAST_OUT_UNLOCK_AD_SHOW_TIME, 0);
				// Only a popup earlier on the same day blocks requests; one from yesterday never
				// does.
				if (TimeUtils.isSameDayOfMillis(lastShowTime, now)) {
					NETOWORK_FLOWS_PROTECT_HOURS = mSpm.getInt("key_outside_unlock_pop_protect_hour", 4);
					// The 1l forces long arithmetic, so a large protect-hour setting cannot
					// overflow int.
					if (now - lastShowTime < 1l * NETOWORK_FLOWS_PROTECT_HOURS * 3600 * 1000) {
						Loger.w(TAG, "Pop within " + NETOWORK_FLOWS_PROTECT_HOURS + " hours");
						isGoodToRequest = false;
					}
				}
				
				if (isGoodToRequest) {
					int todayShowCount = mSpm.getInt(Constant.KEY_TODAY_OUT_UNLOCK_AD_POP_COUNT, 0);
					int maxCount = mSpm.getInt("key_outside_unlock_ad_max_count", 1);
					// Once today's popups are used up, no further ads are requested.
					if (todayShowCount < maxCount) {
						
						int todayRequestCount = mSpm.getInt(
								"key_today_outside_ad_request_limit", 0);
						Loger.d(TAG, "today ad no pop yet, request the ad" + ", today has request " + todayRequestCount + " times");
						// 每天最多请求 30次广告
						if (todayRequestCount < 30) {
							// Wi-Fi is required both to request an ad here and to show it in
							// UnlockedReceiver.
							if (NetworkUtil.isWifi(mContext)) {
								OutsideAdManager.getInstance(mContext).requestAd();
							} else {
								Loger.d(TAG, "wifi is not on");
							}
						} else {
							Loger.d(TAG, "ad request more than 30 times, don't request more today");
						}
					} else {
						Loger.d(TAG, "Today ad show count is over!");
					}
				}
			}
		}
	};
	
	
}
