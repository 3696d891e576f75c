package a.zero.antivirus.security.ad;

import a.zero.antivirus.security.ad.cache.AdDataManager;
import a.zero.antivirus.security.ad.event.AdManagerInitedEvent;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

/**
 * Class that manages ad loading through {@link AdDataManager}.
 */
public class AdManager {

    private static final String LOGER_TAG = "AdManager";

    private Context mContext;
    private AdDataManager mAdDataManager;

    private static AdManager sAdManager = null;

    /**
     * Volatile so isInited reads the latest value from any thread; set once the ad SDK is set up.
     */
    private volatile boolean mIsInited = false;

    /**
     * Returns false before initSingleton has run, so callers can check this instead of getIntance
     * returning null.
     */
    public static boolean isInited() {
        if (sAdManager == null) {
            return false;
        }
        return sAdManager.mIsInited;
    }

    private AdManager(Context context) {
        // Keeps the application context so the singleton does not hold an activity for the process
        // lifetime.
        mContext = context.getApplicationContext();

        mAdDataManager = new AdDataManager(mContext);

        initAppAdSdk();
    }

    private void initAppAdSdk() {
        // No ad SDK is set up on this build: the ad loaders answer no fill.
        mIsInited = true;
    }

    /**
     * 返回{@link AdManager}的单例
     */
    public static AdManager getIntance() {
        return sAdManager;
    }

    /**
     * Not synchronized: two threads calling this at the same time could each build an instance;
     * later calls with a different context are ignored.
     */
    public static void initSingleton(Context context) {
        if (sAdManager == null) {
            sAdManager = new AdManager(context);
            MainApplication.getGlobalEventBus().post(new AdManagerInitedEvent());
        }
    }

    private String mGoogleId;

    public String getGoogleId() {
        return mGoogleId;
    }

    /**
     * Loads without a context, leaving the cache choice to AdDataManager's three-argument load.
     */
    public void loadAd(int entrance, int locationId) {
        Loger.i(LOGER_TAG, "entrance:" + entrance + "----->" + "loadAd(" + entrance + "," + locationId + ")");
        mAdDataManager.load(entrance, locationId, null);
    }

    public void loadAd(int entrance, int locationId, boolean mIsCache) {
        mAdDataManager.load(entrance, locationId, null, mIsCache);
    }

    public void loadAd(int entrance, int locationId, Context context, boolean mIsCache) {
        mAdDataManager.load(entrance, locationId, context, mIsCache);
    }

    public void getSDCacheAd(int entrance) {
    }
}
