/*
 * Builds PubNative native-promotion request URLs and sends them as GET requests through Volley.
 * Every getRequestUrl overload funnels into the six-argument one, which appends query parameters
 * to a fixed base URL; the shorter overloads supply the app token and the advertiser id, read from
 * the AdManager singleton via getGoogleId. startGetAd takes a finished URL, and only logs the JSON
 * response.
 */
package a.zero.antivirus.security.ad;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.log.Loger;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class PubNativeManager {

    /**
     * The base already carries a query string, so every later parameter is joined with "&".
     */
    private static final String BASE_URL = "https://api.pubnative.net/api/partner/v2/promotions/native?bundle_id=a.zero.antivirus.security&os=android";
    private static final String APP_TOKEN = "YOUR_PUBNATIVE_APP_TOKEN";
    private static final String APP_TOKEN_FOR_GAMEBOOST = "YOUR_PUBNATIVE_GAMEBOOST_APP_TOKEN";
    private static final String TAG = "PubNativeAd";
    /**
     * Sentinel meaning the advertiser id could not be read; compared without regard to case.
     */
    private static final String CAN_NOT_GET_GOOGLE_ID = "UNABLE-TO-RETRIEVE";
    private static final String DEVIDE = "&";

    private static String getGoogleId() {
        String googleId = AdManager.getIntance().getGoogleId();
        // Turning the sentinel into null makes getRequestUrl fall back to no_user_id=1, as it does
        // for a missing id.
        if (CAN_NOT_GET_GOOGLE_ID.equalsIgnoreCase(googleId)) {
            return null;
        }
        return googleId;
    }

    /**
     * Parameter order is fixed: app_token, then the advertiser id or no_user_id, then icon_size,
     * banner_size, device_model, os_version, ad_count and zone_id, each value appended as given.
     */
    public static String getRequestUrl(String token, String googleId, String iconSize, String bannerSize, int adCount, int zoneId) {
        String osVersion = Build.VERSION.RELEASE;
        // Spaces are stripped from the model, so "Pixel 7" is sent as Pixel7.
        String deviceModel = Build.MODEL.replaceAll(" ", "");
        StringBuffer url = new StringBuffer();

        url.append(BASE_URL);
        url.append(DEVIDE);

        url.append("app_token=");
        url.append(token);

        // An empty or null id sends "&no_user_id=1" instead of android_advertiser_id.
        if (!TextUtils.isEmpty(googleId)) {
            url.append(DEVIDE);
            url.append("android_advertiser_id=");
            url.append(googleId);
        } else {
            url.append(DEVIDE);
            url.append("no_user_id=");
            url.append(1);
        }

        url.append(DEVIDE);
        url.append("icon_size=");
        url.append(iconSize);

        url.append(DEVIDE);
        url.append("banner_size=");
        url.append(bannerSize);

        url.append(DEVIDE);
        url.append("device_model=");
        url.append(deviceModel);

        url.append(DEVIDE);
        url.append("os_version=");
        url.append(osVersion);

        url.append(DEVIDE);
        url.append("ad_count=");
        url.append(adCount);

        url.append(DEVIDE);
        url.append("zone_id=");
        url.append(zoneId);

        return url.toString();
    }

    /**
     * Uses the main app token with a caller-supplied advertiser id.
     */
    public static String getRequestUrl(String googleId, String iconSize, String bannerSize, int adCount, int zoneId) {
        return getRequestUrl(APP_TOKEN, googleId, iconSize, bannerSize, adCount, zoneId);
    }

    /**
     * Same request built with the game-boost token, and the advertiser id taken from AdManager.
     */
    public static String getRequestUrlForGameBoost(String iconSize, String bannerSize, int adCount, int zoneId) {
        return getRequestUrl(APP_TOKEN_FOR_GAMEBOOST, getGoogleId(), iconSize, bannerSize, adCount, zoneId);
    }


    public static String getRequestUrl(String iconSize, String bannerSize, int adCount, int zoneId) {
        // Returns null when AdManager.initSingleton has not run yet, since getGoogleId reads the
        // singleton.
        if (AdManager.getIntance() == null)
            return null;

        return getRequestUrl(getGoogleId(), iconSize, bannerSize, adCount, zoneId);
    }

    public static void startGetAd(String url) {
        Loger.i(TAG, "startGetAd");
        // A new request queue is created on every call, bound to the application context.
        RequestQueue queue = Volley.newRequestQueue(MainApplication.getAppContext());
        // A null JSON body makes this a plain GET; the error listener is null, so failures are not
        // reported here.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Loger.i(TAG, "获取信息成功");
                Loger.i(TAG, response.toString());
            }
        }, null);
        queue.add(request);
    }
}
