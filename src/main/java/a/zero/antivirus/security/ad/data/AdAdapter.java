/*
 * Singleton front for AdManager.loadAd that remembers the last requested position and the
 * listeners that callers hand in. getInstance creates the adapter from the first context it is
 * given and registers it on the global event bus; contexts passed on later calls are ignored.
 * Every loadAd overload chains down to the three-argument form. That form clears the stored bean
 * list, records positionId and forwards the request. The listener overloads store their listener
 * before chaining, and each listener stays set until it is replaced or one of the clear methods
 * runs.
 */
package a.zero.antivirus.security.ad.data;

import a.zero.antivirus.security.ad.AdManager;
import a.zero.antivirus.security.ad.event.NormalAdLoadCompleteEvent;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdAdapter {
    protected static final String TAG = "AdAdapter";

    private Context mContext;
    private AdManager mManager;

    /**
     * Overwritten by every loadAd call, so only the most recent position is kept.
     */
    private int mAdPositionId;
    private OnAdListener mOnAdListener = null;
    private OnAdListListener mOnAdListListener = null;

    private static AdAdapter sInstance;

    private List<AdViewBean> mBoxDataList;

    /**
     * 监听广告加载完成
     */
    public interface OnAdListener {
        /**
         * 广告加载完成
         *
         * @param bean
         */
        public void onLoadSuccess(AdViewBean bean);
    }

    /**
     * 监听广告集合加载完成
     */
    public interface OnAdListListener {
        /**
         * 广告加载完成
         *
         * @param list
         */
        public void onLoadSuccess(List<AdViewBean> list);
    }

    /**
     * Registered on the bus once, since sInstance is never reset. The context is stored exactly as
     * passed.
     */
    private AdAdapter(Context context) {
        mContext = context;
        mManager = AdManager.getIntance();
        MainApplication.getGlobalEventBus().register(this);
    }

    /**
     * The context only matters on the first call, which creates the instance.
     */
    public static AdAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdAdapter(context);
        }
        return sInstance;
    }

    /**
     * 清除广告监听器
     */
    public void clearAdListener() {
        mOnAdListener = null;
    }

    /**
     * 清除广告集合监听器
     */
    public void clearAdListListListener() {
        mOnAdListListener = null;
    }

    /**
     * 加载广告
     *
     * @param positionId 广告位ID
     *
     * @param needCount  需要加载的广告个数
     *
     * @param forceRequest 是否强制请求
     *
     * @return AdAdapter
     */
    public AdAdapter loadAd(int positionId, int needCount, boolean forceRequest) {
        // The list may be null, so it is cleared only when it exists.
        if (mBoxDataList != null) {
            mBoxDataList.clear();
        }
        mAdPositionId = positionId;
        // mManager is taken from AdManager.getIntance at construction. If that was null the
        // request is skipped silently, but this is still returned for chaining.
        if (mManager != null) {
            Loger.d(TAG, "加载广告...");
            mManager.loadAd(positionId, needCount, forceRequest);
        }
        return this;
    }

    /**
     * 加载广告
     *
     * @param positionId 广告位ID
     *
     * @param needCount  需要加载的广告个数
     *
     * @return AdAdapter
     */
    public AdAdapter loadAd(int positionId, int needCount) {
        // forceRequest defaults to false.
        return loadAd(positionId, needCount, false);
    }

    /**
     * 加载一个广告
     *
     * @param positionId 广告位ID
     *
     * @return AdAdapter
     */
    public AdAdapter loadAd(int positionId) {
        return loadAd(positionId, 1);
    }

    /**
     * 加载一个广告
     *
     * @param positionId 广告位ID
     *
     * @param onAdListener 监听广告加载 监听列表的话 用 loadAd(int, int, OnAdListListener)
     *
     * @return AdAdapter
     */
    public AdAdapter loadAd(int positionId, OnAdListener onAdListener) {
        // Stored before loading so it is in place when results arrive. Because the adapter is
        // shared, this replaces any listener set by another caller.
        mOnAdListener = onAdListener;
        return loadAd(positionId, 1);
    }

    /**
     * 加载广告
     *
     * @param positionId 广告位ID
     *
     * @param needCount  需要加载的广告个数
     *
     * @param onAdListListener 监听广告集合加载
     *
     * @return AdAdapter
     */
    public AdAdapter loadAd(int positionId, int needCount, OnAdListListener onAdListListener) {
        // Leaves mOnAdListener untouched, so both kinds of listener can be set at the same time.
        mOnAdListListener = onAdListListener;
        return loadAd(positionId, needCount);
    }

    public void destroy() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NormalAdLoadCompleteEvent event) {
    }
}
