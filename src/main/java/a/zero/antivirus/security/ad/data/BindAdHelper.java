/*
 * Static helpers for opening ad links and firing tracking requests, plus view-binding methods for
 * AdViewBean. doRedirect fetches a URI on the ZAsyncTask thread pool through AdNetworkUtil and, on
 * success, hands the returned endpoint to openAd. openAd sends http(s) links to
 * AppUtils.openLinkSafe and market links to Google Play. postBackTrackingUrl queues a Volley GET
 * whose outcome is ignored. The name and description setters write empty text. setClick replaces
 * the shared click guard.
 */
package a.zero.antivirus.security.ad.data;

import a.zero.antivirus.security.ad.AdNetworkUtil;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.NetworkImageUtil;
import a.zero.antivirus.security.util.QuickClickGuard;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * @ClassName: BindAdHelper
 * @Description: 广告数据绑定帮助类.
 */
public class BindAdHelper {

    private static final String TAG = "BindAdHelper";

    /**
     * One guard is shared by every view, and each setClick call replaces it, so its state is not
     * kept per view.
     */
    private static QuickClickGuard sQuickClickGuard;

    /**
     * Returns at once. A failure is only logged; a success opens the resolved endpoint with
     * openAd.
     */
    private static void doRedirect(final Context context, final String uri) {
        AdNetworkUtil.AsyncHttpGetOperation task = new AdNetworkUtil.AsyncHttpGetOperation(context, uri, new AdNetworkUtil.Callback() {

            @Override
            public void onHttpGetFailure(String error, int responseCode) {
                Loger.d("onHttpGetFailure", "Failed to get endpoint (" + responseCode + "): " + error);
            }

            @Override
            public void onHttpGetSuccess(String endpoint, int responseCode) {
                Loger.d("onHttpGetSuccess", "Market launched.");
                openAd(context, endpoint);
            }

        });
        task.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * 打开广告
     *
     * @param ctx
     * @param url
     * @return 是否已打开
     */
    public static boolean openAd(Context ctx, String url) {
        // Null or empty URLs report false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if ((!url.startsWith("http")) && (!url.startsWith("https"))) {
            if (url.startsWith("market")) {
                boolean isSuccess = AppUtils.openGooglePlay(ctx, url,
                        url);
                return isSuccess;
            } else {
                return false;
            }
        } else {
            AppUtils.openLinkSafe(ctx, url);
            return true;
        }
    }

    /**
     * 回传数据
     *
     * @param uri
     */
    public static void postBackTrackingUrl(String uri) {
        String REQUEST_URL = uri;
        // This constructor issues a GET. The response and any error are dropped, so the call is
        // fire-and-forget.
        StringRequest sr = new StringRequest(REQUEST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        );

        // Uses NetworkImageUtil's shared Volley queue, which must be non-null by the time this
        // runs.
        NetworkImageUtil.sQueue.add(sr);
    }

    public static void setButton(AdViewBean data, TextView btn) {
    }

    /**
     * Always writes empty text, clearing whatever the view showed before.
     */
    public static void setDesc(final AdViewBean data, TextView desc) {
        final String text = "";
        desc.setText(text);

    }

    public static void setName(final AdViewBean data, TextView name) {
        final String text = "";
        name.setText(text);
    }

    /**
     * Reports true whatever the input.
     */
    public static boolean setIcon(final Context context, final AdViewBean data, final ImageView img) {
        return true;
    }

    public static void setBanner(final Context context, final AdViewBean data, final ImageView img) {
    }

    /**
     * Always reports false.
     */
    public static boolean isBannerAvailable(AdViewBean data) {
        boolean banner = false;
        return banner;
    }

    public static boolean isThirdPartyAdForAppCenter(AdViewBean data) {
        return false;
    }

    public static void helpAppCenterClickStaticstic(Context context, IAdWrapper wrapper) {
    }

    public static void helpAppCenterShowStaticstic(Context context, AdViewBean data) {
    }

    public static void doSthSpeciallyOnClick(AdViewBean data) {
    }

    public static void doSthSpeciallyOnShown(AdViewBean data) {
    }

    /**
     * Creates a fresh guard with a 2000 ms limit; none of the passed views are touched.
     */
    public static void setClick(final Context context, final AdViewBean target, final int source, final View view, View... views) {
        sQuickClickGuard = new QuickClickGuard();
        sQuickClickGuard.setLimitTime(2000L);
    }
}
