/*
 * Caches at most one ad wrapper for the full-scan entrance and treats it as stale 45 minutes after
 * it loaded. requestAd starts a load only when no request is outstanding, no fresh ad is cached
 * and the network is available. The inherited loader reports back through onAdLoaded or onAdFail,
 * and both clear the pending flags. A successful load replaces the cache, stamps its time and
 * notifies the AdListener. getInstance returns null until initSingleton has run.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.ad.event.NormalAdLoadCompleteEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.unbingad.BaseInsideAdLoader;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全盘扫描广告管理类
 *
 */
public class FullScanAdManager extends BaseInsideAdLoader {

    private static final String LOG_TAG = "FullScanAdManager";

    /**
     * Null until initSingleton runs; each call to initSingleton replaces it.
     */
    private static FullScanAdManager sInstance;

    private Context mContext;

    private ArrayList<IAdWrapper> mAds;

    private long mAdTimeRequest;
    /**
     * Time of the last successful load; destroyAd sets it to 0, so any later check sees the ad as
     * expired.
     */
    private long mAdTimestamp;

    /**
     * Set together with mLoadingAd in loadAd, and both are cleared in onLoadAdFinish and onAdFail.
     */
    private boolean mRequestAdByLastPage;

    private boolean mLoadingAd;

    private AdListener mListener;

    private FullScanAdManager(Context context) {
        mLoadingAd = false;

        // Keeps the application context rather than the context passed in.
        mContext = context.getApplicationContext();

        mAds = new ArrayList<IAdWrapper>();
    }

    private void checkAdExpired() {
        if (isAdExpired() && mAds != null) {
            Loger.d(LOG_TAG, "广告过期，清除广告");
            mAds.clear();
        }
    }

    /**
     * Checks run in order: request pending, loading, cached ad still fresh, network. Only when all
     * of them pass does a new load start.
     */
    private void checkRequestAd() {

        if (mRequestAdByLastPage) {
            Loger.d(LOG_TAG, "广告已请求还未收到结果，不请求广告");
            return;
        }

        if (mLoadingAd) {
            return;
        }

        checkAdExpired();

        // 广告未过期
        if (!mAds.isEmpty()) {
            Loger.d(LOG_TAG, "广告未过期，不请求广告");
            return;
        }

        // 没有网络
        if (!NetworkUtil.isNetworkOK(mContext)) {
            Loger.d(LOG_TAG, "没有网络，不请求广告");
            return;
        }

        // 联网请求
        loadAd();
    }

    public static FullScanAdManager getInstance() {
        return sInstance;
    }

    private void init() {
    }

    public static void initSingleton(Context con) {
        sInstance = new FullScanAdManager(con);
    }

    // 广告有效期45分钟
    private boolean isAdExpired() {
        // 2700000 ms is 45 × 60 × 1000; an ad loaded at time t counts as expired from t +
        // 2,700,001 ms.
        return System.currentTimeMillis() - mAdTimestamp > 2700000L;
    }

    private void loadAd() {
        // The flags are set before the inherited loadAd call, so a repeated requestAd returns
        // early until a callback clears them.
        mLoadingAd = true;
        mRequestAdByLastPage = true;
        mAdTimeRequest = System.currentTimeMillis();
        uploadRequestAd();
        Loger.d(LOG_TAG, "联网请求广告");
        loadAd(MainApplication.getAppContext(), AdEntry.ENTRANCE_FULLSCAN);
    }

    /**
     * Clearing before add leaves the new wrapper as the only cached ad.
     */
    private void onLoadAdFinish(IAdWrapper wrapper) {
        mAdTimestamp = System.currentTimeMillis();
        mLoadingAd = false;
        mRequestAdByLastPage = false;
        if (mAds == null) {
            mAds = new ArrayList<IAdWrapper>();
        } else {
            mAds.clear();
        }
        mAds.add(wrapper);
        uploadAdFinish();
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    public void destroyAd() {
        mAds.clear();
        mAdTimestamp = 0;
        Loger.d(LOG_TAG, "destroyAd");
    }

    /**
     * Returns the live list; it is empty if the ad expired or was destroyed.
     */
    public ArrayList<IAdWrapper> getAds() {
        Loger.d(LOG_TAG, "使用广告");
        checkAdExpired();
        return mAds;
    }

    public boolean hasAd() {
        checkAdExpired();

        if (mAds == null || mAds.isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public void onAdFail(IAdWrapper wrapper) {
        // The cache is left untouched, so the next requestAd can try again.
        mLoadingAd = false;
        mRequestAdByLastPage = false;
    }

    @Override
    public void onAdLoaded(IAdWrapper wrapper) {
        onLoadAdFinish(wrapper);
    }

    public void requestAd() {
        Loger.d(LOG_TAG, "调用广告请求");
        checkRequestAd();
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    private final Object mEventSubscriber = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(NormalAdLoadCompleteEvent event) {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
            // Ads are cleared when the preference "key_gp_out_of_data" holds any value other than
            // its -1 default.
            if (LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_gp_out_of_data", -1) != -1) {
                Loger.d(LOG_TAG, "用户订阅，清除广告");
                destroyAd();
            }
        }

    };

    private void uploadAdFinish() {
    }

    private void uploadRequestAd() {
    }

    public interface AdListener {
        public void onAdLoaded();
    }

}
