/*
 * Caches ads for the page shown after a memory boost. The instance made by initSingleton waits for
 * AdManagerInitedEvent and then subscribes to purchase events; until that happens requestAd does
 * nothing. requestAd passes through a chain of guards before asking AdManager to load: no earlier
 * request in this flow, none in flight, not a subscriber, no unexpired cached ads, and a working
 * network. onLoadAdFinish replaces the cache, stamps the time and notifies the listener. hasAd and
 * getAds drop ads older than 45 minutes before answering.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.ad.AdManager;
import a.zero.antivirus.security.ad.data.AdViewBean;
import a.zero.antivirus.security.ad.event.AdManagerInitedEvent;
import a.zero.antivirus.security.ad.event.NormalAdLoadCompleteEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.AgreePrivacyEvent;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <br>类描述: 清理完成页广告管理器
 */
public class BoostFinishAdManager {
	private static BoostFinishAdManager sInstance;
	private AdListener mListener;
	private Context mContext;
	private ArrayList<AdViewBean> mAds;
	private long mAdTimestamp;
	private long mAdTimeRequest;
	private static final String LOG_TAG = "boost_ad_manager";
	/**广告有效期:45min(分钟)*/
	private static final long AD_EXPIRE_DURATION = 45 * 60 * 1000;
	/**是否正在请求广告*/
	private boolean mLoadingAd = false;
	/**
	 * 是否在上一个页面请求广告，这是内存加速一次性流程，限制广告请求次数，如果在上一页请求了广告，就把这个值设成true 默认:false
	 * @see #checkRequestAd(int)
	 */
	private boolean mRequestAdByLastPage;

	/**是否初始化标识*/
	private boolean mInit = false;

	private BoostFinishAdManager(Context context) {
		mContext = context.getApplicationContext();
		mAds = new ArrayList<>();

		MainApplication.getGlobalEventBus().register(new IOnEventMainThreadSubscriber<AdManagerInitedEvent>() {
			@Override
			@Subscribe(threadMode = ThreadMode.MAIN)
			public void onEventMainThread(AdManagerInitedEvent event) {
				// The subscriber unregisters itself first, so init runs a single time even if the
				// event is posted again.
				MainApplication.getGlobalEventBus().unregister(this);
				init();
			}
		});
	}

	private void init() {
		MainApplication.getGlobalEventBus().register(mEventSubscriber);
		mInit = true;
	}

	public static void initSingleton(Context context) {
		sInstance = new BoostFinishAdManager(context);
	}

	public static BoostFinishAdManager getInstance() {
		return sInstance;
	}

	private final Object mEventSubscriber = new Object() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
			// Any stored value other than the -1 default counts as a subscription here and drops
			// the cached ads.
			if(LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_gp_out_of_data", -1) != -1){
				Loger.d(LOG_TAG, "用户订阅，清除广告");
				destroyAd();
			}
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(NormalAdLoadCompleteEvent event) {
		};

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(AgreePrivacyEvent event){

		}
	};

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void requestAd(int adPosition) {
		Loger.d(LOG_TAG, "调用广告请求");
		checkRequestAd(adPosition);
	}

	/**
	 * 检查是否请求广告
	 */
	private void checkRequestAd(int adPosition) {
		// 检查初始化
		if (!mInit) {
			// Requests made before AdManagerInitedEvent has run init are dropped, not queued.
			return;
		}
		// 检查 是否在前一页请求了广告
		if (mRequestAdByLastPage) {
			Loger.d(LOG_TAG, "广告已请求还未收到结果，不请求广告");
			return;
		}
		// 检查是否已请求
		if (mLoadingAd) {
			return;
		}
		// 检查用户是否付费
		if (LauncherModel.getInstance().getSharedPreferencesManager()
				.getInt("key_gp_out_of_data", -1) != -1) {
			Loger.d(LOG_TAG, "订阅用户，不请求广告");
			return;
		}
		// 检查广告是否已过期
		checkAdExpired();
		// The cache still holds ads that passed checkAdExpired, so those ads are reused instead of
		// loading more.
		if (!mAds.isEmpty()) {
			Loger.d(LOG_TAG, "广告未过期，不请求广告");
			return;
		}
		// 如果没网，不请求
		if (!NetworkUtil.isNetworkOK(mContext)) {
			Loger.d(LOG_TAG, "没有网络,又没有本地广告，不展示广告");
			return;
		}
		// 请求广告
		loadAd(adPosition);
	}

	/**
	 * 广告是否过期，过期则清除广告
	 */
	private void checkAdExpired() {
		if (isAdExpired()) {
			if (mAds != null) {
				Loger.d(LOG_TAG, "广告过期，清除广告");
				mAds.clear();
			}
		}
	}

	private void loadAd(int adPosition) {
		// Both flags are set before the load call, so any later requestAd is refused by the guards
		// in checkRequestAd.
		mLoadingAd = true;
		mRequestAdByLastPage = true;
		mAdTimeRequest = System.currentTimeMillis();
		uploadRequestAd();
		Loger.d(LOG_TAG, "联网请求广告");
		AdManager.getIntance().loadAd(adPosition, 1, false);

	}

	private void onLoadAdFinish(ArrayList<AdViewBean> ads) {
		// The time is stamped when the ads arrive, not when they were requested, so the 45-minute
		// lifetime counts from storage.
		mAdTimestamp = System.currentTimeMillis();
		if (mAds == null) {
			mAds = new ArrayList<AdViewBean>();
		} else {
			mAds.clear();
		}
		mAds.addAll(ads);

		uploadAdFinish();

		if (mListener != null) {
			mListener.onAdLoaded();
		}
	}

	private boolean isAdExpired() {
		long current = System.currentTimeMillis();
		// A timestamp of 0 (never loaded, or reset by destroyAd) makes the difference the whole
		// epoch time, so the cache counts as expired. For example, ads stored 46 minutes ago give
		// 2,760,000 ms, which exceeds 2,700,000 ms, so they are cleared.
		return current - mAdTimestamp > AD_EXPIRE_DURATION;
	}

	/**
	 * 清除广告，下次不会复用
	 */
	public void destroyAd() {
		Loger.d(LOG_TAG, "destroy ad");
		mAds.clear();
		// Zeroing the timestamp makes isAdExpired report true until new ads arrive.
		mAdTimestamp = 0;
	}

	/**
	 * 是否有可用的广告
	 */
	public boolean hasAd() {
		// Only the value 1 hides ads here, while checkRequestAd blocks requests for any value
		// other than -1.
		if (LauncherModel.getInstance().getSharedPreferencesManager()
				.getInt("key_gp_out_of_data", -1) == 1) {
			Loger.d(LOG_TAG, "订阅用户，没有广告");
			return false;
		}
		checkAdExpired();
		if (mAds == null || mAds.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public ArrayList<AdViewBean> getAds() {
		Loger.d(LOG_TAG, "使用广告");
		checkAdExpired();
		// This returns the cached list object itself, so a later expiry clear or destroyAd also
		// empties what the caller holds.
		return mAds;
	}

	public interface AdListener {
		void onAdLoaded();
	}

	private void uploadRequestAd() {
	}

	private void uploadAdFinish() {
	}
}
