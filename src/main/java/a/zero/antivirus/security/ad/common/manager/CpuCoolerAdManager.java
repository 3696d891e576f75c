/*
 * Keeps a cache of ad beans for the CPU cooler entrance and decides when to ask AdManager for one
 * more ad, treating the cache as empty once 45 minutes have passed since it was filled.
 * initSingleton must run before getInstance returns anything but null. The constructor waits for
 * an AdManagerInitedEvent before init registers the load-complete subscriber and sets mInit, and
 * until then requestAd does nothing. requestAd passes through checkRequestAd's guards before
 * calling loadAd. onLoadAdFinish refills the same list object, restarts the expiry clock and
 * notifies the single listener.
 */
package a.zero.antivirus.security.ad.common.manager;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.AdManager;
import a.zero.antivirus.security.ad.data.AdViewBean;
import a.zero.antivirus.security.ad.event.AdManagerInitedEvent;
import a.zero.antivirus.security.ad.event.NormalAdLoadCompleteEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CpuCoolerAdManager {

    private static final String LOG_TAG = CpuCoolerAdManager.class.getSimpleName();
    /**
     * Passed to AdManager.loadAd to tell it which entrance the request is for.
     */
    private static final int ENTRANCE = AdEntry.ENTRANCE_CPU_COOLER;

    private Context mContext;
    private static CpuCoolerAdManager sInstance;
    private ArrayList<AdViewBean> mAds;
    private AdListener mListener;

    private long mAdTimestamp; // 广告返回后的时间戳
    private long mAdTimeRequest; // 该批次广告请求开始的时间戳

    private boolean mLoadingAd = false;
    private boolean mInit = false;
    /**
     * Set by loadAd; while it is true, checkRequestAd refuses to start another request.
     */
    private boolean mRequestAdByLastPage;

    public static CpuCoolerAdManager getInstance() {
        return sInstance;
    }

    /**
     * Each call builds a new manager, and that manager registers its own init subscriber.
     */
    public static void initSingleton(Context context) {
        sInstance = new CpuCoolerAdManager(context);
    }

    /**
     * Keeps the application context so the singleton does not hold on to an Activity passed in.
     */
    private CpuCoolerAdManager(Context context) {
        mContext = context.getApplicationContext();
        mAds = new ArrayList<AdViewBean>();
        MainApplication.getGlobalEventBus().register(
                new IOnEventMainThreadSubscriber<AdManagerInitedEvent>() {
                    @Override
                    @Subscribe(threadMode = ThreadMode.MAIN)
                    public void onEventMainThread(AdManagerInitedEvent event) {
                        // Unregisters before init so a second AdManagerInitedEvent cannot register
                        // mEventSubscriber twice, which EventBus rejects with an exception.
                        MainApplication.getGlobalEventBus().unregister(this);
                        init();
                    }
                });
    }

    private void init() {
        MainApplication.getGlobalEventBus().register(mEventSubscriber);
        mInit = true;
    }

    private final Object mEventSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(NormalAdLoadCompleteEvent event) {
        }

    };

    private void onLoadAdFinish(ArrayList<AdViewBean> ads) {
        mAdTimestamp = System.currentTimeMillis();
        // Refills the existing list rather than replacing it, so a list already returned by getAds
        // sees the new contents.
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

    // 广告缓存 45 分钟后过期
    private boolean isAdExpired() {
        long current = System.currentTimeMillis();
        if (current - mAdTimestamp > 2700000L) {
            return true;
        }
        return false;
    }

    private void loadAd() {
        mLoadingAd = true;
        mRequestAdByLastPage = true;
        mAdTimeRequest = System.currentTimeMillis();
        uploadRequestAd();
        Loger.d(LOG_TAG, "联网请求广告");
        // Asks for a single ad with forceRequest false.
        int num = 1;
        AdManager.getIntance().loadAd(ENTRANCE, num, false);
    }

    private void uploadRequestAd() {

    }

    private void checkRequestAd() {
        if (!mInit) {
            return;
        }
        if (mRequestAdByLastPage) {
            Loger.d(LOG_TAG, "广告已请求还未收到结果，不请求广告");
            return;
        }
        if (mLoadingAd) {
            return;
        }
        // -1 is the default for a missing key, so any stored value marks a subscribed user, and no
        // ad is requested for them.
        if (LauncherModel.getInstance()
                .getSharedPreferencesManager().getInt("key_gp_out_of_data", -1) != -1) { // 若为已订阅用户
            Loger.d(LOG_TAG, "订阅用户，不请求广告");
            return;
        }
        // Expiry runs before the emptiness test, so a stale cache is cleared and counts as empty,
        // which lets a reload go ahead.
        checkAdExpired();
        if (!mAds.isEmpty()) { // 如果有缓存广告，直接使用广告
            Loger.d(LOG_TAG, "广告未过期，不请求广告");
            return;
        }
        if (!NetworkUtil.isNetworkOK(mContext)) { // 没有网络不请求
            Loger.d(LOG_TAG, "没有网络，不请求广告");
            return;
        }
        loadAd();
    }

    private void uploadAdFinish() {

    }

    /**
     * Drops expired ads first, so true means there are unexpired ads.
     */
    public boolean hasAd() {
        checkAdExpired();
        return mAds != null && !mAds.isEmpty();
    }

    /**
     * 获取广告池的数据，在广告池有广告的情况下调用
     */
    public ArrayList<AdViewBean> getAds() {
        Loger.d(LOG_TAG, "使用广告");
        checkAdExpired();
        return mAds;
    }

    /**
     * 向服务器申请广告资源
     */
    public void requestAd() {
        Loger.d(LOG_TAG, "调用广告请求");
        checkRequestAd();
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null turns notification off.
     */
    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    private void checkAdExpired() {
        if (isAdExpired()) {
            if (mAds != null) {
                Loger.d(LOG_TAG, "广告过期，清除广告");
                mAds.clear();
            }
        }
    }

    /**
     * Resetting the timestamp to 0 makes the cache count as expired until the next load.
     */
    public void destroyAd() {
        mAds.clear();
        mAdTimestamp = 0;
    }

    public interface AdListener {
        public void onAdLoaded();
    }
}
