/*
 * Caches one scan-finish native ad per id, with four per-id tables kept in step: a loading flag,
 * the ad wrapper, its load time, and the loader in flight. requestAd starts a BaseInsideAdLoader
 * for an id, and the result comes back through EventBus success or failure events delivered on the
 * main thread, which fill or clear those tables. Ads older than 45 minutes are dropped whenever
 * hasAd, getAds or requestAd checks the id. The lazily built singleton registers itself with the
 * default EventBus in its constructor.
 */
package a.zero.antivirus.security.ad;

import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.unbingad.AdFailedEvent;
import a.zero.antivirus.security.unbingad.AdSucEvent;
import a.zero.antivirus.security.unbingad.BaseInsideAdLoader;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <br>类描述: 总扫描结束页面使用
 * <br>功能详细描述: 病毒扫描结束页的 Native Ad
 */
public class ScanFinishNativeAdManager {

    private static ScanFinishNativeAdManager sInstance;
    private static final String TAG = "ScanFinishNativeAdManager";
    /**
     * True while a load for that id is outstanding; requestAd skips any id already loading.
     */
    private SparseBooleanArray mLoadingAd = new SparseBooleanArray();
    private SparseArray<IAdWrapper> mAds = new SparseArray<>();
    private SparseArray<Long> mAdTimestamp = new SparseArray<>();
    /**
     * Keeps the loader alive until its result event arrives.
     */
    private SparseArray<BaseInsideAdLoader> mAdLoaders = new SparseArray<>();

    private ScanFinishNativeAdManager() {
        EventBus.getDefault().register(this);
    }

    public static ScanFinishNativeAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScanFinishNativeAdManager();
        }
        return sInstance;
    }

    /**
     * 是否可以使用广告
     */
    public boolean hasAd(int id) {
        checkAdExpired(id);
        // Check expiry first, so an ad past 45 minutes reports as absent.
        return mAds != null && mAds.size() > 0 && mAds.get(id) != null;
    }

    /**
     * 获取广告
     */
    public IAdWrapper getAds(int id) {
        Loger.d(TAG, "使用广告 id : " + id);
        checkAdExpired(id);
        return mAds.get(id, null);
    }

    /**
     * 请求广告
     */
    public void requestAd(int id) {
        Loger.d(TAG, "调用广告请求");
        // Order matters: skip if loading, drop a stale ad, skip if a fresh ad is cached, skip
        // without network, and only then mark loading and start the loader.
        if (mLoadingAd.get(id)) {
            return;
        }
        checkAdExpired(id);
        if (mAds.size() > 0 && mAds.get(id) != null) {
            Loger.d(TAG, "广告未过期，不请求广告");
            return;
        }
        if (!NetworkUtil.isNetworkOK(MainApplication.getAppContext())) {
            Loger.d(TAG, "没有网络，不请求广告");
            return;
        }
        mLoadingAd.put(id, true);
        Loger.d(TAG, "联网请求广告");

        // Any earlier loader stored under the id is replaced.
        mAdLoaders.put(id, new BaseInsideAdLoader());
        mAdLoaders.get(id).loadAd(MainApplication.getAppContext(), id);
    }


    private boolean isAdExpired(int id) {
        // 45*60*1000 is 2,700,000 ms; an id with no recorded time uses 0, so it always counts as
        // expired.
        return (System.currentTimeMillis() - mAdTimestamp.get(id, 0L)) > 45 * 60 * 1000;
    }

    private void checkAdExpired(int id) {
        if (isAdExpired(id)) {
            if (mAds != null && mAds.get(id) != null) {
                Loger.d(TAG, "广告过期，清除广告");
                mAds.remove(id);
            }
        }
    }


    /**
     * A null wrapper only clears the loading flag, leaving the loader in mAdLoaders and any cached
     * ad untouched.
     */
    private void onLoadAdFinish(int id, IAdWrapper adWrapper) {
        if (adWrapper == null) {
            mLoadingAd.put(id, false);
            return;
        }
        // The load time is stored with the ad so the 45-minute expiry runs from this moment.
        mAdTimestamp.put(id, System.currentTimeMillis());
        mLoadingAd.put(id, false);
        mAds.put(id, adWrapper);
        mAdLoaders.remove(id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadSuc(AdSucEvent event) {
        // Any success event with a non-null wrapper is stored under its id, whether or not this
        // manager requested that id.
        onLoadAdFinish(event.id, event.getAdWrapper());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFail(AdFailedEvent event) {
        // Clearing the flag lets the next requestAd for this id try again.
        mLoadingAd.put(event.id, false);
        mAdLoaders.remove(event.id);
    }

    public void destroyAd(int id) {
        Loger.d(TAG, "destroy ad id : " + id);
        mAds.remove(id);
        // Resetting the time to 0 marks the id as expired for any later check.
        mAdTimestamp.put(id, 0L);
    }
}
