/*
 * Throttles ad load requests per entrance and, when a request is not throttled, looks up the
 * entrance's ad ID through its own AdIdManager. Per-entrance state lives in SparseArrays keyed by
 * the entrance int: a cache of BaseCacheAdBean, an optional custom request interval and the last
 * request time.
 */
package a.zero.antivirus.security.ad.cache;

import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.util.SparseArray;

public class AdDataManager {

    private static final long THREE_SECONDS = 3000;
    private static final String TAG = "AdManager";

    @SuppressWarnings("unused")
    private static final String ADMOB_CONTENT_URL = "http://promo.example/soft/promote/a.zero.antivirus.security.html";
    private SparseArray<BaseCacheAdBean> mAdCachesHasMap = new SparseArray<BaseCacheAdBean>();

    private SparseArray<Long> mAdFastRequestTime = new SparseArray<Long>();
    private SparseArray<Long> mAdLastTime = new SparseArray<Long>();
    @SuppressWarnings("unused")
    private Context mContext;

    private AdIdManager mAdIdManager;

    public AdDataManager(Context context) {
        mContext = context;

        mAdIdManager = new AdIdManager();
    }

    private boolean isFastAdRequest(int entrance) {
        // An entrance with no custom interval gets THREE_SECONDS; for example, a last time 1200 ms
        // ago under the 3000 ms default counts as fast.
        long fastRequestTime = mAdFastRequestTime.get(entrance) == null ? THREE_SECONDS : mAdFastRequestTime.get(entrance);
        // Without a recorded last time for the entrance, the request is never treated as fast.
        boolean isFastRequest = mAdLastTime.get(entrance) != null
                && System.currentTimeMillis() - mAdLastTime.get(entrance) < fastRequestTime; // 小于快速请求的时间间隔

        if (isFastRequest) {
            Loger.d("local_ad", "fast request");
        }

        return isFastRequest;
    }

    public void load(int entrance, int type, Context context) {
        if (isFastAdRequest(entrance)) {
            return;
        }
    }

    public void load(int entrance, int type, Context context, boolean forceLoad) {
        if (isFastAdRequest(entrance)) {
            return;
        }

        if (forceLoad) {
            mAdIdManager.getAdId(entrance);
        } else {
            mAdIdManager.getAdId(entrance);
        }
    }

}
