/*
 * Keeps at most one cached ad for the Wi-Fi security entrance and decides whether a new network
 * request is worth making. requestAd passes through a chain of guards before loadAd marks a
 * request as pending and hands it to the inherited loader. onAdLoaded and onAdFail clear the
 * pending flags; a success also replaces the cache, stamps its load time and notifies the single
 * listener. The cache expires 45 minutes after loading, and this is checked lazily each time it is
 * read. initSingleton must run before getInstance, which otherwise returns null.
 */
package a.zero.antivirus.security.function.wifi;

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
import android.text.format.DateUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiAdManager extends BaseInsideAdLoader {

    private final static String LOG_TAG = WifiAdManager.class.getSimpleName();

    private Context mContext;
    private static WifiAdManager sInstance;
    private ArrayList<IAdWrapper> mAds;
    /**
     * Epoch milliseconds of the last successful load. It is 0 before any load and after destroyAd,
     * so isAdExpired reports true in those states.
     */
    private long mAdTimestamp;
    /**
     * This flag and mRequestAdByLastPage are set together in loadAd and cleared together on
     * success or failure, so either one blocks a second request until a result arrives.
     */
    private boolean mLoadingAd = false;
    private boolean mRequestAdByLastPage;
    private long mAdTimeRequest;
    private AdListener mListener;

    public interface AdListener {
        void onAdLoaded();
    }

    private WifiAdManager(Context context) {
        mContext = context.getApplicationContext();
        mAds = new ArrayList<IAdWrapper>();
        init();
    }

    private void init() {
    }

    /**
     * Each call builds a fresh instance and replaces any earlier one, including its cached ads and
     * listener.
     */
    public static void initSingleton(Context context) {
        sInstance = new WifiAdManager(context);
    }

    public static WifiAdManager getInstance() {
        return sInstance;
    }

    private void checkRequestAd() {
        if (mRequestAdByLastPage) {
            Loger.d(LOG_TAG, "广告已请求还未收到结果，不请求广告");
            return;
        }

        if (mLoadingAd) {
            return;
        }

        // Expiry is checked before the emptiness test, so a stale ad is dropped here and does not
        // block a new request.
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

    private void loadAd() {
        // The flags are set before the inherited loadAd call, so a result delivered during that
        // call still clears them afterwards.
        mLoadingAd = true;
        mRequestAdByLastPage = true;
        mAdTimeRequest = System.currentTimeMillis();

        uploadRequestAd();
        Loger.d(LOG_TAG, "联网请求广告");
        loadAd(MainApplication.getAppContext(), AdEntry.ENTRANCE_WIFISEC);
    }

    /**
     * A failure only clears the pending flags and leaves any cached ad alone, so the next
     * requestAd may retry at once.
     */
    public void onAdFail(IAdWrapper ad) {
        mLoadingAd = false;
        mRequestAdByLastPage = false;

    }

    public void onAdLoaded(IAdWrapper ad) {
        onLoadAdFinish(ad);
    }

    private void onLoadAdFinish(IAdWrapper ad) {
        mAdTimestamp = System.currentTimeMillis();
        mLoadingAd = false;
        mRequestAdByLastPage = false;

        // The list is replaced rather than appended to, which keeps the cache at a single ad.
        if (mAds == null) {
            mAds = new ArrayList<IAdWrapper>();
        } else {
            mAds.clear();
        }
        mAds.add(ad);

        uploadAdFinish();

        // The listener runs after the cache is updated, so it can call getAds and see the new ad.
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    private void uploadRequestAd() {
    }

    private void uploadAdFinish() {
    }

    private boolean isAdExpired() {
        // The limit is 0.75 × 3,600,000 = 2,700,000 ms (45 minutes). An ad loaded at time T is
        // kept at T+44 min and dropped at T+46 min; the comparison is strict.
        return (System.currentTimeMillis() - mAdTimestamp) > 0.75 * DateUtils.HOUR_IN_MILLIS;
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
     * Returns the live cached list, which a later load or expiry check clears in place.
     */
    public ArrayList<IAdWrapper> getAds() {
        Loger.d(LOG_TAG, "使用广告");
        checkAdExpired();
        return mAds;
    }

    public void requestAd() {
        Loger.d(LOG_TAG, "调用广告请求");
        checkRequestAd();
    }

    /**
     * Resetting the timestamp to 0 makes the next expiry check treat the cache as expired.
     */
    public void destroyAd() {
        mAds.clear();
        mAdTimestamp = 0;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    private final Object mEventSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
            // A stored value other than the default -1 under this key counts as subscribed, and in
            // that case the cache is dropped.
            if (LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_gp_out_of_data", -1) != -1) {
                Loger.d(LOG_TAG, "用户订阅，清除广告");
                destroyAd ();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(NormalAdLoadCompleteEvent event) {
        }
    };
}
