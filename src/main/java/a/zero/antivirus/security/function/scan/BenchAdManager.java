/*
 * Keeps a cached list of ads for the bench entrance and decides when AdManager should be asked for
 * more. Setup waits for two global events, AdManager initialized and main activity entered, in
 * either order; only when both have arrived does init register the subscriber for network,
 * purchase and ad-load events and refresh the cache. Every request passes through checkRequestAd,
 * which skips when not initialized, already loading, subscribed, holding fresh ads, or offline.
 * Ads count as expired 60 seconds after the last request, after which getAds and hasAd clear them.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.AdManager;
import a.zero.antivirus.security.ad.data.AdViewBean;
import a.zero.antivirus.security.ad.event.AdManagerInitedEvent;
import a.zero.antivirus.security.ad.event.NormalAdLoadCompleteEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.OnNetworkConnectivityEvent;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.home.event.MainActivityEnterEvent;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BenchAdManager {
	private static final String LOG_TAG = "BenchAd";
	/**
	 * 60 * 1000 = 60000 ms, measured from the last loadAd call.
	 */
	public static final int UPDATE_PROTECT_TIME = 60 * 1000;

	private boolean mIsAdManagerInitedEventReceived;
	private boolean mIsOnEnterMainActivityReceived;

	private static BenchAdManager sInstance;
	private long mLastUpdateTime = 0;
	private ArrayList<AdViewBean> mAds = new ArrayList<>();
	private Context mContext;
	/**
	 * Set by loadAd and cleared by the connectivity handler; while true, checkRequestAd refuses
	 * new requests.
	 */
	private boolean mLoadingAd = false;
	private SharedPreferencesManager mPreferencesManager;
	private boolean mInit = false;

	/**
	 * Registered with the global event bus once, from init.
	 */
	private final Object mEventSubscriber = new Object() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(NormalAdLoadCompleteEvent event) {

		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(OnNetworkConnectivityEvent event) {
			// Clears the loading flag so a pending earlier request cannot block the request made
			// after a connectivity change.
			mLoadingAd = false;
			Loger.w(LOG_TAG, "网络变化，准备请求广告");
			requestAd();
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
			// Any stored value other than -1 counts as subscribed and clears the ads; otherwise an
			// empty cache triggers a request.
			if (mPreferencesManager.getInt("key_gp_out_of_data", -1) != -1) {
				Loger.d(LOG_TAG, "用户订阅，清除广告");
				destroyAd();
			} else if (!hasAd()) {
				requestAd();
			}
		}
	};

	private BenchAdManager(Context context) {
		mContext = context.getApplicationContext();
		mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		MainApplication.getGlobalEventBus().register(new IOnEventMainThreadSubscriber<AdManagerInitedEvent>() {

			@Override
			@Subscribe(threadMode = ThreadMode.MAIN)
			public void onEventMainThread(AdManagerInitedEvent event) {
				// Unregisters itself, so the AdManager signal is handled once.
				MainApplication.getGlobalEventBus().unregister(this);
				mIsAdManagerInitedEventReceived = true;
				initHelper();
			}
		});

		MainApplication.getGlobalEventBus().register(new IOnEventMainThreadSubscriber<MainActivityEnterEvent>() {

			@Override
			@Subscribe(threadMode = ThreadMode.MAIN)
			public void onEventMainThread(MainActivityEnterEvent event) {
				// This subscriber stays registered, so every later main-activity entry reruns
				// init, which refreshes through updateAd once the ads have expired.
				mIsOnEnterMainActivityReceived = true;
				initHelper();
			}
		});
	}

	private void checkAdExpired() {
		// A zero timestamp means no request has been made yet, so there is nothing to expire.
		if (mLastUpdateTime != 0) {
			if (isAdExpired()) {
				Loger.d(LOG_TAG, "广告过期，清除广告");
				destroyAd();
			}
		}
	}

	private void checkRequestAd() {
		if (!mInit) {
			Loger.d(LOG_TAG, "未初始化，请求失败");
			return;
		}

		if (mLoadingAd) {
			Loger.d(LOG_TAG, "广告已请求还未收到结果，不请求广告");
			return;
		}

		if (mPreferencesManager != null && mPreferencesManager.getInt("key_gp_out_of_data", -1) != -1) {
			Loger.d(LOG_TAG, "订阅用户，不请求广告");
			return;
		}

		// Expiry is checked before the emptiness test so that stale ads are cleared and the
		// request can go ahead; example: request at t, now t+61000, list cleared, request
		// continues.
		checkAdExpired();

		if (!mAds.isEmpty()) {
			Loger.d(LOG_TAG, "广告未过期，不请求广告");
			return;
		}

		if (!NetworkUtil.isNetworkOK(mContext)) {
			Loger.d(LOG_TAG, "没有网络，不请求广告");
			return;
		}

		loadAd();
	}

	public static BenchAdManager getInstance() {
		return sInstance;
	}

	private void init() {
		if (!mInit) {
			mInit = true;
			MainApplication.getGlobalEventBus().register(mEventSubscriber);
			Loger.e(LOG_TAG, "初始化缓存广告");
		}
		updateAd();
	}

	private void initHelper() {
		if (mIsAdManagerInitedEventReceived && mIsOnEnterMainActivityReceived) {
			init();
		}
	}

	public static void initSingleton(Context context) {
		sInstance = new BenchAdManager(context);
	}

	private boolean isAdExpired() {
		// Strictly greater: exactly 60000 ms later the ads are still fresh. With mLastUpdateTime 0
		// the difference is huge, so the first updateAd goes ahead.
		return (System.currentTimeMillis() - mLastUpdateTime) > UPDATE_PROTECT_TIME;
	}

	private void loadAd() {
		// The timestamp is taken when the request is sent, so the protection window counts from
		// the request, not from when the ads arrive.
		mLastUpdateTime = System.currentTimeMillis();
		mLoadingAd = true;
		Loger.d(LOG_TAG, "联网请求广告");
		AdManager.getIntance().loadAd(AdEntry.ENTRANCE_BENCH, 1, true);
	}

	private void updateAd() {
		// On the first init the timestamp is 0, so this check passes and a request is attempted.
		if (!isAdExpired()) {
			Loger.w(LOG_TAG, "缓存广告保护时间内，不再更新");
			return;
		}

		destroyAd();
		requestAd();
	}

	public void destroyAd() {
		mAds.clear();
	}

	public ArrayList<AdViewBean> getAds() {
		// Only a stored value of 1 hides the ads here, and the method then returns null rather
		// than an empty list, so callers must handle null.
		if (mPreferencesManager.getInt("key_gp_out_of_data", -1) == 1) {
			Loger.d(LOG_TAG, "订阅用户，没有广告");
			return null;
		}

		Loger.d(LOG_TAG, "使用广告");
		checkAdExpired();
		return mAds;
	}
	
	public boolean hasAd() {
		if (mPreferencesManager.getInt("key_gp_out_of_data", -1) == 1) {
			Loger.d(LOG_TAG, "订阅用户，没有广告");
			return false;
		}

		checkAdExpired();
		return !mAds.isEmpty();
	}

	/**
	 * Public entry point; all of the gating happens in checkRequestAd.
	 */
	public void requestAd() {
		checkRequestAd();
	}
}
