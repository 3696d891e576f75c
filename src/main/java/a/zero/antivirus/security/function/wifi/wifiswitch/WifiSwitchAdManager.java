/*
 * Keeps at most one loaded ad for the Wi-Fi switch entrance, and decides when it is worth asking
 * for a new one. A network request is made only when no request is pending or loading, the cached
 * ad is missing or older than 45 minutes, and the network is up. Results come back through
 * onAdLoaded and onAdFail, which clear both busy flags. A success replaces the cached ad, restarts
 * the age clock and notifies the single listener. initSingleton must run before getInstance
 * returns a usable manager.
 */
package a.zero.antivirus.security.function.wifi.wifiswitch;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.ad.event.NormalAdLoadCompleteEvent;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.unbingad.BaseInsideAdLoader;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiSwitchAdManager extends BaseInsideAdLoader {
    private final static String LOG_TAG = "WifiSwitchAdManager";

    // 广告过期时长
    private static final int AD_AUTO_UPDATE_DURATION_MS = 45 * 60 * 1000;

    /**
     * This stays null until initSingleton runs, and each later call replaces the instance.
     */
    private static WifiSwitchAdManager sInstance;

    private Context mContext;

    // 广告时效控制
    private long mAdTimestamp;
    private long mAdTimeRequest;

    // 广告已请求还未收到结果
    private boolean mRequestAdByLastPage;
    // 已加载的广告
    private ArrayList<IAdWrapper> mAds;

    // 内部接口监听器
    private AdListener mListener;

    //是否加载广告中
    private boolean mLoadingAd = false;

    public static void initSingleton(Context context) {
        sInstance = new WifiSwitchAdManager(context);
    }

    public static WifiSwitchAdManager getInstance() {
        return sInstance;
    }

    private WifiSwitchAdManager(Context context) {
        // The application context is kept rather than the caller's context, so the singleton does
        // not hold on to an activity.
        mContext = context.getApplicationContext();
        mAds = new ArrayList<>();
    }

    private void init() {
    }

    private final Object mEventSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(NormalAdLoadCompleteEvent event) {
        }
    };

    private void checkAdExpired() {
        if (isAdExpired()) {
            if (mAds != null) {
                Loger.d(LOG_TAG, "广告过期，清除广告");
                mAds.clear();
            }
        }
    }

    // 判断是否可以检查广告更新
    private void checkRequestAd() {

        // 广告已请求还未收到结果
        if (mRequestAdByLastPage) {
            Loger.d(LOG_TAG, "广告已请求还未收到结果，不请求广告");
            return;
        }

        // 广告正在加载中
        if (mLoadingAd) {
            return;
        }

        // Expiry is checked before the emptiness test, so a stale ad is cleared here and then
        // counts as missing, which lets a new request go out.
        checkAdExpired();

        // 检查是否有广告
        if (!mAds.isEmpty()) {
            Loger.d(LOG_TAG, "广告未过期，不请求广告");
            return;
        }

        // 检查是否有网络
        if (!NetworkUtil.isNetworkOK(mContext)) {
            Loger.d(LOG_TAG, "没有网络，不请求广告");
            return;
        }

        loadAd();
    }

    private boolean isAdExpired() {

        // 广告过期检查时间（毫秒）
        long currentTime = System.currentTimeMillis();
        long time = currentTime - mAdTimestamp;
        // The limit is 45 * 60 * 1000 = 2,700,000 ms. While mAdTimestamp is 0, the difference is
        // the whole current epoch time, so a manager with no ad loaded yet counts as expired.
        return time > AD_AUTO_UPDATE_DURATION_MS;
    }

    private void loadAd() {
        // 广告正在加载
        mLoadingAd = true;
        // 广告已请求
        mRequestAdByLastPage = true;
        mAdTimeRequest = System.currentTimeMillis();
        uploadRequestAd();
        Loger.d(LOG_TAG, "联网请求广告");
        // Both flags are set before this hand-off to the inherited loader, so calls to requestAd
        // made in the meantime return early.
        loadAd(MainApplication.getAppContext(), AdEntry.ENTRANCE_WIFISWITCH);
    }

    // 是否有广告
    public boolean hasAd() {
        checkAdExpired();
        // An ad older than the limit is dropped first, so this returns false for a stale ad.
        return mAds != null && !mAds.isEmpty();
    }

    // 请求广告
    public void requestAd() {
        // 外部调用广告请求
        Loger.d(LOG_TAG, "调用广告请求");

        checkRequestAd();
    }

    public ArrayList<IAdWrapper> getAds() {
        Loger.d(LOG_TAG, "使用广告");
        checkAdExpired();
        // This returns the manager's own list, not a copy, so changes the caller makes affect the
        // cache.
        return mAds;
    }

    // 广告加载结束
    private void onLoadAdFinish(IAdWrapper ad) {

        // The age is measured from the moment the ad arrives, not from when it was requested.
        mAdTimestamp = System.currentTimeMillis();

        // 加载广告完毕
        mLoadingAd = false;
        // 要求请求广告标志归0
        mRequestAdByLastPage = false;

        if (mAds == null) {
            mAds = new ArrayList<>();
        } else {
            // The earlier ad is discarded, so after a success the list holds exactly this one ad.
            mAds.clear();
        }

        mAds.add(ad);

        // 广告加载成功
        uploadAdFinish();

        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    public void onAdLoaded(IAdWrapper ad) {
        onLoadAdFinish(ad);
    }

    /**
     * Only the busy flags are cleared. Any cached ad and its timestamp stay as they were, so the
     * next requestAd can retry if nothing is cached.
     */
    public void onAdFail(IAdWrapper ad) {
        // 加载完毕
        mLoadingAd = false;
        // 要求请求广告标志归0
        mRequestAdByLastPage = false;
    }

    // 请求广告
    private void uploadRequestAd() {
    }

    // 广告加载完成
    private void uploadAdFinish() {

    }

    /**
     * Resetting the timestamp to 0 makes isAdExpired true, so the next requestAd will load a fresh
     * ad if the network is up.
     */
    public void destroyAd() {

        // 清空广告
        mAds.clear();

        // 广告时间戳清空
        mAdTimestamp = 0;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public interface AdListener {
        void onAdLoaded();
    }
}
