/*
 * Keeps at most one cached ad for the app-lock screen and decides when to fetch a new one.
 * Requests start only after requestAd has been called; after that, screen-on, privacy agreement,
 * network change, date or time change and a delayed start-up check all funnel into checkRequestAd.
 * That method loads only when no request is pending, no unexpired ad is cached and the network is
 * up. Results come back through onAdLoaded or onAdFail, which update the shared mLoadingAd, mAd
 * and mAdTimestamp state. initSingleton must run before getInstance returns a usable manager.
 */
package a.zero.antivirus.security.function.applock;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.ad.event.NormalAdLoadCompleteEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.AgreePrivacyEvent;
import a.zero.antivirus.security.eventbus.event.OnNetworkConnectivityEvent;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.unbingad.BaseInsideAdLoader;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用锁广告
 * 
 * @see BaseInsideAdLoader
 */
public class AppLockAdManager extends BaseInsideAdLoader {

	private static final String LOG_TAG = "AppLockAdManager";

	/**
	 * Set only by initSingleton; a second call builds a new instance that registers its own
	 * receiver and subscriber again.
	 */
	private static AppLockAdManager sInstance;

	private final Random mRandom = new Random(System.currentTimeMillis());
	private final Calendar mCalendar = Calendar.getInstance();

	private Context mContext;
	private IAdWrapper mAd;
	/**
	 * The epoch that ad is loaded
	 */
	private long mAdTimestamp;

	/**
	 * Wall-clock time of the latest network ad request, taken just before the inherited loader is
	 * called.
	 */
	private long mAdTimeRequest;

	/**
	 * True from the start of a network request until onAdLoaded, onAdFail or a network-change
	 * event clears it; while true, checkRequestAd starts nothing.
	 */
	private boolean mLoadingAd = false;

	/**
	 * Whether shall load ad
	 */
	private boolean mRequestAdByLockPage;

	/**
	 * Subscribe to {@link ScreenOnOrOffEvent} request ad when screen on
	 */
	private final Object mEventSubscriber = new Object() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(ScreenOnOrOffEvent event) {
			// Screen-off events are ignored; only turning the screen on triggers a check.
			if (event.getIsOn()) {
				Loger.d(LOG_TAG, "屏幕点亮，准备请求广告");
				checkRequestAd();
			}
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(AgreePrivacyEvent event) {
			Loger.d(LOG_TAG, "同意协议，准备请求广告");
			checkRequestAd();
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(OnNetworkConnectivityEvent event) {
			// Cleared first so that a request left hanging by a lost connection does not block a
			// fresh attempt once connectivity changes.
			mLoadingAd = false;
			Loger.d(LOG_TAG, "网络变化，准备请求广告");
			checkRequestAd();
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(NormalAdLoadCompleteEvent event) {
		}
	};

	/**
	 * ACTION_DATE_CHANGED & ACTION_TIME_CHANGED
	 * 
	 * @see Intent#ACTION_DATE_CHANGED
	 * @see Intent#ACTION_TIME_CHANGED
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			// Ad expiry and the first-ad delay are both measured against System.currentTimeMillis,
			// so a date or clock change can flip either check; re-evaluating here picks that up.
			if (Intent.ACTION_DATE_CHANGED.equals(action)) {
				Loger.d(LOG_TAG, "ACTION_DATE_CHANGED");
				checkRequestAd();
			} else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
				Loger.d(LOG_TAG, "ACTION_TIME_CHANGED");
				checkRequestAd();
			}
		}
	};

	private AppLockAdManager(Context context) {
		// The receiver is registered on this context for the manager's whole lifetime, so the
		// application context is kept rather than whatever context was passed in.
		mContext = context.getApplicationContext();
		init();
	}

	private void checkAdExpired() {
		// mAdTimestamp starts at 0 and destroyAd resets it to 0, so in both cases the cached ad
		// counts as expired.
		if (isAdExpired()) {
			Loger.d(LOG_TAG, "广告过期，清除广告");
			mAd = null;
		}
	}

	private void checkRequestAd() {
		// Gates run in order: lock page has asked, no pending request, no unexpired cached ad,
		// network up; only then does loadAd run.
		if (!mRequestAdByLockPage) {
			Loger.d(LOG_TAG, "!mRequestAdByLockPage");
			return;
		}
		if (mLoadingAd) {
			Loger.d(LOG_TAG, "广告已请求还未收到结果，不请求广告");
			return;
		}

		checkAdExpired();
		if (mAd != null) {
			Loger.d(LOG_TAG, "广告未过期，不请求广告");
			return;
		}

		// 判断网络是否可用
		if (!NetworkUtil.isNetworkOK(mContext)) {
			Loger.d(LOG_TAG, "没有网络,又没有本地广告，不展示广告");
			return;
		}
		loadAd();
	}

	public static AppLockAdManager getInstance() {
		// Null until initSingleton has been called.
		return sInstance;
	}

	private void init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		mContext.registerReceiver(mReceiver, filter);

		MainApplication.getGlobalEventBus().register(mEventSubscriber);

		// 延时触发加载广告
		MainApplication.postRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkRequestAd();
			}
		}, 3000);
	}

	public static void initSingleton(Context context) {
		sInstance = new AppLockAdManager(context);
	}

	// 广告有效期3小时
	private boolean isAdExpired() {
		// 3 * 3600 * 1000L = 10,800,000 ms, so an ad loaded at time T is dropped by the first
		// check after T plus three hours.
		return System.currentTimeMillis() - mAdTimestamp > 3 * 3600 * 1000L;
	}

	/**
	 * 加载广告
	 */
	private void loadAd() {
		SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
		long initTime = sp.getLong("key_app_lock_first_init_time", 0);
		int days = sp.getInt("key_app_lock_first_ad_delay_days", 0);
		Loger.d(LOG_TAG, "applock init time: " + initTime + "delay days: " + days);

		// days times DAY_IN_MILLIS is computed as a long; for example days = 2 requires more than
		// 172,800,000 ms since initTime. If the delay has not passed, mLoadingAd stays false, so a
		// later trigger can retry.
		if (System.currentTimeMillis() - initTime > days * DateUtils.DAY_IN_MILLIS) {
			mLoadingAd = true;

			Loger.d(LOG_TAG, "loadAd");
			mAdTimeRequest = System.currentTimeMillis();
			uploadRequestAd();

			Loger.d(LOG_TAG, "联网请求广告");
			loadAd(mContext, AdEntry.ENTRANCE_APPLOCK);
		}

	}

	//返回一个基于概率的随机数
	public boolean shuffle() {
		// Uses the same first-init delay as loadAd; before it has passed, the result is always
		// false.
		SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();

		long initTime = sp.getLong("key_app_lock_first_init_time", 0);
		int days = sp.getInt("key_app_lock_first_ad_delay_days", 0);
		Loger.d(LOG_TAG, "applock init time: " + initTime + "delay days: " + days);

		if (System.currentTimeMillis() - initTime > days * DateUtils.DAY_IN_MILLIS) {
			//sp中读取频率denominator为分母,numerator为分子
			int denominator = sp.getInt("key_app_lock_ad_frequency_denominator", 1);
			int numerator = sp.getInt("key_app_lock_ad_frequency_numerator", 2);
			// With the defaults (denominator 1, numerator 2) the denominator-less-than-numerator
			// branch returns false; equal values, including both zero, always return true.
			if (denominator == numerator) {
				return true;
			} else if (numerator < 0) {
				return false;
			} else if (denominator < numerator) {
				return false;
			} else {
				int judge;
				// Only reached when the denominator is greater than the numerator and the
				// numerator is at least 0, so the division is by a positive number; for example
				// 1/4 gives judge 25.
				judge = (int) ((float)numerator / denominator * 100);
				int random;
				Random r = new Random();
				// nextInt(100) yields 0 to 99, so random < judge holds for exactly judge of the
				// 100 values; with judge 25 that is a 25% chance.
				random = r.nextInt(100);

				Loger.d("applock_ad_mgr","chance: " + numerator + "/" + denominator +" random(1~100): " + random + " judge:" + judge + " result: " + String.valueOf(random < judge));
				return random < judge;
			}
		}
		return false;
	}

	/**
	 * 广告加载完成时调用
	 */
	private void onLoadAdFinish(IAdWrapper ad) {
		Loger.d(LOG_TAG, "onLoadAdFinish: " + ad);

		// This timestamp starts the three-hour expiry window that isAdExpired measures.
		mAdTimestamp = System.currentTimeMillis();
		mLoadingAd = false;
		mAd = ad;
		uploadAdFinish();
	}

	private void uploadRequestAd() {

	}

	private void uploadAdFinish() {

	}

	/**
	 * 销毁广告
	 */
	public void destroyAd() {
		// Resetting the timestamp to 0 also makes any later check treat the slot as expired, so
		// the next trigger may request again.
		mAd = null;
		mAdTimestamp = 0;
	}

	public IAdWrapper getAd() {
		// Drops an expired ad before returning, so callers never receive one older than three
		// hours; the result is null when none is cached.
		checkAdExpired();
		return mAd;
	}

	public boolean hasAd() {
		checkAdExpired();
		Loger.d("LockerViewGroup", "has ad: " + (mAd != null));
		return mAd != null;
	}

	public void onAdFail(IAdWrapper ad) {
		// Clears only the pending flag; any previously cached ad is kept, and the next trigger may
		// request again.
		mLoadingAd = false;
	}

	public void onAdLoaded(IAdWrapper ad) {
		onLoadAdFinish(ad);
	}

	/**
	 * 解锁页面通知广告管理器创建完毕
	 */
	public void requestAd() {
		// Nothing in this class resets this flag, so once the lock page has asked, every later
		// trigger may load ads.
		mRequestAdByLockPage = true;
		Loger.d(LOG_TAG, "调用广告请求");
		checkRequestAd();
	}
}
