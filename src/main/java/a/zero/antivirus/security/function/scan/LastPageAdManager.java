/*
 * Singleton that keeps an ad list and a listener but never fills the list itself. requestAd only
 * logs, so hasAd stays false unless something adds to the list that getAds returns.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;

/**
 * 扫描结果页之后的广告（位置 360/364）。本版本不接入广告服务：每次请求都没有填充，所以永远没有广告。
 */
public class LastPageAdManager {

    private static final String LOG_TAG = "LastPageAdManager";

    private static LastPageAdManager sInstance;

    private final ArrayList<IAdWrapper> mAds = new ArrayList<IAdWrapper>();

    private AdListener mListener;

    private LastPageAdManager() {
    }

    /**
     * The context is not used; this method and getInstance both create the same lazily built
     * singleton.
     */
    public static synchronized void initSingleton(Context context) {
        if (sInstance == null) {
            sInstance = new LastPageAdManager();
        }
    }

    public static synchronized LastPageAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new LastPageAdManager();
        }
        return sInstance;
    }

    public void requestAd(int position) {
        Loger.d(LOG_TAG, "请求广告 " + position + "：无填充");
    }

    public boolean hasAd() {
        return !mAds.isEmpty();
    }

    public ArrayList<IAdWrapper> getAds() {
        return mAds;
    }

    public void destroyAd() {
        // Clears the same list that getAds handed out.
        mAds.clear();
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public interface AdListener {
        void onAdLoaded();
    }
}
