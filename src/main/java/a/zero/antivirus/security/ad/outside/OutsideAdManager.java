/*
 * Singleton that holds at most one cached outside ad, with a 12-hour lifetime, and decides whether
 * another should be requested. requestAd runs its checks in order: it drops an expired cache, then
 * stops if an ad is still cached, the network is down, or a load is already running. Otherwise it
 * raises the daily request counter in shared preferences, asks AdManager for one ad for the
 * outside entrance, and marks itself as loading. OutsideUnlockAdListener calls startWork and
 * stopWork, and the unlock receiver reads hasAd.
 */
package a.zero.antivirus.security.ad.outside;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.AdManager;
import a.zero.antivirus.security.ad.data.AdViewBean;
import a.zero.antivirus.security.ad.event.NormalAdLoadCompleteEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutsideAdManager {
	private static final String TAG = OutsideUnlockAdListener.TAG;
	// 广告缓存有效期：12小时
	private static long AD_CACHE_TIME = 1000L * 60 * 60 * 12;
	private static OutsideAdManager sInstance;

	private Context mContext;
	private boolean mLoading = false;
	private AdViewBean mAd;
	private long mAdTimestamp;
	
	private OutsideAdManager(Context context) {
		// Keeps the application context so the static instance never holds on to an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * The first caller's context decides which application context is stored; later arguments are
	 * ignored.
	 */
	public static OutsideAdManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OutsideAdManager(context);
		}
		return sInstance;
	}

	private final Object mEventSubscriber = new Object() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(NormalAdLoadCompleteEvent event) {
		}
	};
	
	public void startWork() {
		// The isRegistered check lets startWork be called repeatedly without registering twice.
		if (!MainApplication.getGlobalEventBus().isRegistered(mEventSubscriber))
			MainApplication.getGlobalEventBus().register(mEventSubscriber);
	}
	
	public void stopWork() {
		if (MainApplication.getGlobalEventBus().isRegistered(mEventSubscriber))
			MainApplication.getGlobalEventBus().unregister(mEventSubscriber);
	}
	
	private void checkRequestAd() {
		
		// Expiring first keeps a stale ad from blocking a new request.
		checkAdExpired();
		
		if (mAd != null) {
			Loger.d(TAG, "has ad already");
			return;
		}
		
		if (!NetworkUtil.isNetworkOK(mContext)) {
			Loger.d(TAG, "!NetworkUtil.isNetworkOK");
			return;
		}
		
		if (mLoading) {
			Loger.d(TAG, "is loading... no need to request again");
			return;
		}
		
		loadAd();
	}
	
	private void checkAdExpired() {
		if (isAdExpired()) {
			Loger.d(TAG, "ad is expired");
			mAd = null;
		} else {
			Loger.d(TAG, "ad is good to show");
		}
	}
	
	private void loadAd() {
		Loger.d(TAG, "loadAd");
		SharedPreferencesManager spm = LauncherModel.getInstance().getSharedPreferencesManager();
		
		// OutsideUnlockAdListener shares this key; it resets the key to 0 each new day and stops
		// requesting once it reaches 30.
		int todayRequestCount = spm.getInt(
				"key_today_outside_ad_request_limit", 0);
		todayRequestCount += 1;
		// The count is written before the load, so failed loads also use up the daily allowance.
		spm.commitInt("key_today_outside_ad_request_limit", todayRequestCount);
		
		//请求广告
		AdManager.getIntance().loadAd(AdEntry.ENTRANCE_OUTSIDE, 1, false);
		mLoading = true;
	}
	
	private void onLoadAdFinish(AdViewBean ad) {
	}
	
	private boolean isAdExpired() {
		long now = System.currentTimeMillis();
		// While mAdTimestamp is 0, the difference equals the whole current epoch time, far above
		// 43,200,000, so the ad counts as expired.
		if (now - mAdTimestamp > AD_CACHE_TIME)
			return true;
		else 
			return false;
	}
	
	public void requestAd() {
		Loger.d(TAG, "try Ad request");
		checkRequestAd();
	}
	
	public boolean hasAd() {
		// Checks the age as well, so an ad past its lifetime reports false before checkAdExpired
		// has cleared it.
		return mAd != null && !isAdExpired();
	}
	
	public AdViewBean getAd() {
		return mAd;
	}
	
	public void destroyAd() {
		mAd = null;
	}
}
