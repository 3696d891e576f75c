/*
 * Keeps a cached list of ad beans for the notification entrance, with load state and freshness
 * timestamps. The instance is created only by initSingleton; getInstance returns null before that.
 * Requests stay disabled until AdManagerInitedEvent arrives. After that, requestAd runs a chain of
 * guards before asking AdManager for one ad. Cached ads count as expired 24 hours after the last
 * finished load, and getAds and hasAd drop them lazily. onLoadAdFinish clears the flags, replaces
 * the cache and notifies the single AdListener.
 */
package a.zero.antivirus.security.function.notification.notificationbox;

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

public class NotificationAdManager {
    private static final String LOG_TAG = NotificationAdManager.class.getSimpleName();
    private static NotificationAdManager sInstance;
    /**
     * MIN = 60,000 ms, HOUR = 3,600,000 ms, so AD_EXPIRE_TIME = 86,400,000 ms.
     */
    private static final int MIN = 60 * 1000;
    private static final int HOUR = 60 * MIN;
    private static final long AD_EXPIRE_TIME = 24 * HOUR;

    private ArrayList<AdViewBean> mAds;
    private AdListener mListener;
    /**
     * Time of the last finished load; it starts at 0 and destroyAd resets it to 0, so the cache
     * counts as expired until a load finishes.
     */
    private long mAdTimestamp;
    private long mAdTimeRequest;
    private boolean mLoadingAd = false;
    private Context mContext;
    private boolean mRequestAdByLastPage;
    private boolean mInit = false;

    public interface AdListener {
        void onAdLoaded();
    }

    /**
     * Registered on the global bus only by init, once the ad manager has reported that it is
     * ready.
     */
    private final Object mEventSubscriber = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(NormalAdLoadCompleteEvent event) {
        }
    };

    /**
     * Each call replaces any existing instance with a new one.
     */
    public static void initSingleton(Context context) {
        sInstance = new NotificationAdManager(context);
    }

    private NotificationAdManager(Context context) {
        mContext = context.getApplicationContext();
        mAds = new ArrayList<>();
        // A one-shot subscriber that unregisters itself on the first AdManagerInitedEvent and then
        // calls init; until then mInit stays false and no ad is requested.
        MainApplication.getGlobalEventBus()
                .register(new IOnEventMainThreadSubscriber<AdManagerInitedEvent>() {
                    @Subscribe(threadMode = ThreadMode.MAIN)
                    @Override
                    public void onEventMainThread(AdManagerInitedEvent event) {
                        MainApplication.getGlobalEventBus().unregister(this);
                        init();
                    }
                });
    }

    private void init() {
        MainApplication.getGlobalEventBus().register(mEventSubscriber);
        mInit = true;
    }

    private void checkRequestAd() {
        if (!mInit) {
            return;
        }
        // Stays true after loadAd until onLoadAdFinish resets it, so it blocks requests while one is pending.
        if (mRequestAdByLastPage) {
            Loger.d(LOG_TAG, "广告已请求还未收到结果，不请求广告");
            return;
        }

        if (mLoadingAd) {
            return;
        }

        // Any stored value other than the default -1 stops the request.
        int mGpOutType = LauncherModel.getInstance().getSharedPreferencesManager()
                .getInt("key_gp_out_of_data", -1);
        if (mGpOutType != -1) {
            Loger.d(LOG_TAG, "订阅用户，不请求广告");
            return;
        }

        // Expiry is checked before emptiness, so stale ads are cleared and do not block a fresh
        // request.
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

    private void checkAdExpired() {
        if (isAdExpired()) {
            if (mAds != null) {
                Loger.d(LOG_TAG, "广告过期，清除广告");
                mAds.clear();
            }
        }
    }

    private boolean isAdExpired() {
        long time = System.currentTimeMillis();
        // With mAdTimestamp 0, now minus 0 is far above 86,400,000, so the result is true; one
        // hour after a load it is 3,600,000, so the result is false.
        return time - mAdTimestamp > AD_EXPIRE_TIME;
    }

    //加载广告
    private void loadAd() {
        // Both flags are set before the request, so checkRequestAd refuses new requests until
        // onLoadAdFinish clears them.
        mLoadingAd = true;
        mRequestAdByLastPage = true;
        mAdTimeRequest = System.currentTimeMillis();
        uploadRequestAd();

        Loger.d(LOG_TAG, "联网请求广告");
        // Asks for one ad for the notification entrance, with false as the third argument.
        AdManager.getIntance()
                .loadAd(AdEntry.ENTRANCE_NOTIFICATION, 1, false);
    }

    private void onLoadAdFinish(ArrayList<AdViewBean> beans) {
        // The finish time becomes the new freshness baseline; beans must be non-null, because
        // addAll reads it.
        mAdTimestamp = System.currentTimeMillis();
        mLoadingAd = false;
        mRequestAdByLastPage = false;
        if (mAds == null) {
            mAds = new ArrayList<>();
        } else {
            mAds.clear();
        }
        mAds.addAll(beans);
        uploadAdFinish();
        if (null != mListener) {
            mListener.onAdLoaded();
        }

    }

    /**
     * Resetting the timestamp to 0 makes the next expiry check treat any later state as expired.
     */
    public void destroyAd() {
        mAds.clear();
        mAdTimestamp = 0;
    }

    public static NotificationAdManager getInstance() {
        return sInstance;
    }

    /**
     * Returns the live internal list, not a copy; after expiry it is empty.
     */
    public ArrayList<AdViewBean> getAds() {
        Loger.d(LOG_TAG, "使用广告");
        checkAdExpired();
        return mAds;
    }

    public boolean hasAd() {
        checkAdExpired();
        return (mAds != null && !mAds.isEmpty());
    }

    public void requestAd() {
        Loger.d(LOG_TAG, "调用广告请求");
        checkRequestAd();
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    private void uploadRequestAd() {
    }

    private void uploadAdFinish() {
    }
}
