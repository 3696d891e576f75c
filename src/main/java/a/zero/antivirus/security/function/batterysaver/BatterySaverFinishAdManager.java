/*
 * Keeps at most one power-saver finish ad in a process-wide singleton, which is null until
 * initSingleton runs. requestAd goes through checkRequestAd. That check skips while a request is
 * pending, when a fresh ad is cached, or when the network is down, and otherwise starts a
 * base-class load. The callbacks onAdLoaded and onAdFail clear the pending flags. A success also
 * replaces the cached ad, stamps its load time and tells the listener. getAds and hasAd drop the
 * cached ad once it is older than 45 minutes, and destroyAd drops it at once.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.ad.event.NormalAdLoadCompleteEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.AgreePrivacyEvent;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.unbingad.BaseInsideAdLoader;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;

public class BatterySaverFinishAdManager extends BaseInsideAdLoader {
    private static BatterySaverFinishAdManager sInstance;

    public static BatterySaverFinishAdManager getInstance() {
        return sInstance;
    }

    public static void initSingleton(Context context) {
        sInstance = new BatterySaverFinishAdManager(context);
    }

    private Context mContext;

    private BatterySaverFinishAdManager(Context context) {
        // Holds the application context, so the singleton does not keep an activity alive.
        mContext = context.getApplicationContext();
        mAds = new ArrayList<IAdWrapper>();
    }

    private void init() {

    }


    private static final String LOG_TAG = "BatterySaver";

    private AdListener mListener;

    private boolean mLoadingAd = false;
    private long mAdTimeRequest;// 广告请求时间
    private long mAdTimestamp;// 广告过期时间戳
    private boolean mRequestAdByLastPage;// 上一界面请求广告，本界面不再请求

    private ArrayList<IAdWrapper> mAds;// 保证只有一个广告

    /**
     * Order matters: the expiry check must run before the cache test, or a stale ad would block a
     * new request.
     */
    private void checkRequestAd(int placeId) {
        if (mRequestAdByLastPage) {
            Loger.d(LOG_TAG, "广告已请求还未收到结果，不请求广告");
            return;
        }
        if (mLoadingAd) {// 没收到回调，不能重复请求
            return;
        }

        checkAdExpired();

        if (!mAds.isEmpty()) {
            Loger.d(LOG_TAG, "广告未过期，不请求广告");
            return;
        }

        if (!NetworkUtil.isNetworkOK(mContext)) {
            Loger.d(LOG_TAG, "没有网络，不请求广告");
            return;
        }

        loadAd(placeId);
    }

    /**
     * Both pending flags are set before the load starts and stay set until onAdLoaded or onAdFail
     * clears them, so repeated requestAd calls in between do nothing.
     */
    private void loadAd(int placeId) {
        mLoadingAd = true;// 标志 : 请求广告，且没结束
        mRequestAdByLastPage = true;// 标志 : 上一界面请求
        mAdTimeRequest = System.currentTimeMillis();// 记录请求时间
        uploadRequestAd();
        Loger.d(LOG_TAG, "联网请求广告");
        loadAd(MainApplication.getAppContext(), AdEntry.ENTRANCE_POWER_SAVER);
    }

    private void onLoadAdFinish(IAdWrapper ad) {
        // The expiry clock starts when the load completes, not when it was requested.
        mAdTimestamp = System.currentTimeMillis();
        mLoadingAd = false;
        mRequestAdByLastPage = false;
        // Clearing before adding keeps the list to a single ad, the newest one.
        if (mAds == null) {
            mAds = new ArrayList<>();
        } else {
            mAds.clear();
        }
        mAds.add(ad);
        uploadAdFinish();
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    /**
     * Setting the timestamp to 0 also makes isAdExpired true, so later checks keep the list empty
     * until a new load.
     */
    public void destroyAd() {
        Loger.d(LOG_TAG, "destroy ad");
        mAds.clear();
        mAdTimestamp = 0;
    }

    /**
     * Returns the cached list itself, so a caller that clears it also empties the cache.
     */
    public ArrayList<IAdWrapper> getAds() {
        Loger.d(LOG_TAG, "使用广告");
        checkAdExpired();
        return mAds;
    }

    private void checkAdExpired() {
        if (isAdExpired()) {
            if (mAds != null) {
                Loger.d(LOG_TAG, "广告过期，清除广告");
                mAds.clear();
            }
        }
    }

    public boolean hasAd() {
        checkAdExpired();
        return mAds != null && !mAds.isEmpty();
    }

    /**
     * 45 minutes is 2,700,000 ms: an ad loaded at time t is still valid at t plus 44 minutes and
     * is cleared at t plus 46. While mAdTimestamp is 0 the delta is the whole clock value, so
     * nothing counts as fresh before the first load.
     */
    private boolean isAdExpired() {
        long now = System.currentTimeMillis();
        long expDeltaTime = now - mAdTimestamp;
        return expDeltaTime > 45 * 60 * 1000;// 45分钟有效期
    }


    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void onAdLoaded(IAdWrapper ad) {
        onLoadAdFinish(ad);
    }

    /**
     * A failure keeps any older cached ad and its timestamp.
     */
    public void onAdFail(IAdWrapper ad) {
        mLoadingAd = false; // 失败也是接收到广告结果
        mRequestAdByLastPage = false;
    }

    private void uploadRequestAd() {
    }

    private void uploadAdFinish() {
    }

    public interface AdListener {
        void onAdLoaded();
    }

    public void requestAd(int placeId) {
        Loger.d(LOG_TAG, "调用广告请求");
        checkRequestAd(placeId);
    }

    private final Object mEventSubscriber = new Object() {

        @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onEventMainThread(
                @SuppressWarnings("unused") NormalAdLoadCompleteEvent nalce) {
        }

        @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onEventMainThread(@SuppressWarnings("unused") AgreePrivacyEvent aue) {
        }

        /**
         * <br>
         * eventbus method
         *
         * @param opsce OnPurchaseStatusChangedEvent
         */
        public void
        onEventMainThread(@SuppressWarnings("unused") OnPurchaseStatusChangedEvent opsce) {
            // Any stored value other than -1 counts as subscribed and drops the cached ad.
            int clean = LauncherModel.getInstance().getSharedPreferencesManager()
                    .getInt("key_gp_out_of_data", -1);
            if (clean != -1) {
                Loger.d(LOG_TAG, "用户订阅，清除广告");
                destroyAd();
            }
        }
    };

}
