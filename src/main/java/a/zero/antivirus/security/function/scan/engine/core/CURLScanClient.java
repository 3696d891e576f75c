/*
 * Sends a batch of URLs, with an API token, a device id and device details, to a remote scanning
 * service and returns the outcome as a b object. Callers configure an instance through the nested
 * Builder and then call urlScan. urlScan checks its input, fills a string map of form fields,
 * posts it through CNetworkUtils and turns each kind of failure into a numeric error code through
 * setError. The instance keeps state between calls: a missing device id is replaced by the Android
 * ID on the first call and reused afterwards.
 */
package a.zero.antivirus.security.function.scan.engine.core;

import a.zero.antivirus.security.function.scan.engine.core.exception.MD5InvalidException;
import a.zero.antivirus.security.function.scan.engine.core.exception.PackageNameNotMatchException;
import a.zero.antivirus.security.function.scan.engine.core.exception.RateExceedException;
import a.zero.antivirus.security.function.scan.engine.core.exception.ServerException;
import a.zero.antivirus.security.function.scan.engine.core.exception.TokenException;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.os.Build;

import com.trustlook.sdk.urlscan.a_2;
import com.trustlook.sdk.urlscan.b;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CURLScanClient {

    public static String sVersion = "3.0.3";

    private String mToken;
    private String mDeviceId;
    private List<String> mUrls;
    private Context mContext;
    /**
     * Both timeouts are passed unchanged to the CNetworkUtils constructor on every urlScan call;
     * the Builder defaults are 3000 for connection and 5000 for socket.
     */
    int mSocketTimeout;
    int mConnectionTimeout;

    /**
     * Reachable only through Builder.build, and no value is checked here, so a null token shows up
     * later as error 7 from urlScan.
     */
    private CURLScanClient(Builder builder) {
        this.mContext = builder.mContext;
        this.mToken = builder.mToken;
        this.mDeviceId =  builder.mDeviceId;
        this.mConnectionTimeout =  builder.mConnectionTimeout;
        this.mSocketTimeout =  builder.mSocketTimeout;
    }

    /**
     * Success is set to true only when the network call returns a non-empty list; a null or empty
     * list with no exception calls no setter on the result. Every early return and every caught
     * exception sets success to false along with one error code.
     */
    public b
    urlScan(List<String> urls) {
        b result = new b();

        // This check runs before the device id and URL checks, and it reports the same code 7 as a
        // TokenException from the server.
        if (mToken == null) {
            result.setIsSuccess(false);
            result.setError(7);
            return result;
        }
        // The replacement is written back to the field, so a blank or placeholder id is looked up
        // only once per instance.
        if (mDeviceId == null || mDeviceId.trim().equals("")
                || mDeviceId.equals("INSERT_DEVICE_ID")) {
            mDeviceId = CDataUtils.getAndroidId(mContext);
        }
        if (urls == null || urls.size() == 0) {
            result.setIsSuccess(false);
            result.setError(2);
            return result;
        }

        // A single empty string fails the whole batch with code 2 before anything is sent; a
        // string of spaces passes, unlike in the device id check.
        for (String url:urls) {
            if (url.isEmpty()) {
                result.setIsSuccess(false);
                result.setError(2);
                return result;
            }
        }

        mUrls = urls;
        JSONArray jUrls = new JSONArray();
        for (String rawUrl : urls) {
            jUrls.put(rawUrl);
        }

        try {
            // prepare data for the request
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("apikey", mToken);
            data.put("aid", mDeviceId);
            // org.json escapes forward slashes, so a/b is serialized as a\/b; removing every
            // backslash turns it back into a/b.
            data.put("urls", jUrls.toString().replace("\\",""));

            if (Build.MODEL != null) {
                data.put("model", Build.MODEL);
            }
            if (Build.VERSION.RELEASE != null) {
                data.put("os", Build.VERSION.RELEASE);
            }
            // SECURITY_PATCH exists only from API level 23, so the patch field is left out on
            // older releases.
            if (Build.VERSION.SDK_INT >= 23) {
                if (Build.VERSION.SECURITY_PATCH != null) {
                    data.put("patch", Build.VERSION.SECURITY_PATCH);
                }
            }

            // The locale and the package name are sent only when a context is present; a null
            // locale falls back to en_US.
            if (mContext != null) {
                Loger.e("TL", "Locale = " + mContext.getResources().getConfiguration().locale);
                Locale locale = mContext.getResources().getConfiguration().locale;
                if (locale == null) {
                    data.put("locale", Locale.US.toString());
                } else {
                    data.put("locale", locale.toString());
                }

                data.put("pid", mContext.getPackageName());
            }

            //prepare the request
            String url = "https://sla-intl.trustlook.com/v2/webfiltering";
            CNetworkUtils cNetworkUtils = new CNetworkUtils(mConnectionTimeout, mSocketTimeout);
            byte[] httpPostData = CNetworkUtils.formatRequest(data, "UTF-8").toString().getBytes();

            List<a_2> urlInfos = cNetworkUtils.urlScan(CDataUtils.serverUrl(url), httpPostData);
            if (urlInfos != null && urlInfos.size() != 0) {
                result.setIsSuccess(true);
                result.setList(urlInfos);
            }
        } catch(ServerException e) {
            Loger.e("TL", "========== Server ERROR ========");
            result.setIsSuccess(false);
            result.setError(6);
        } catch (TokenException e) {
            Loger.e("TL", "========== Token ERROR ========");
            result.setIsSuccess(false);
            result.setError(7);
        } catch(IOException e) {
            Loger.e("TL", "========== NETWORK ERROR ========");
            result.setIsSuccess(false);
            result.setError(4);
            e.printStackTrace();
        } catch(JSONException e) {
            Loger.e("TL", "========== JSON ERROR ========");
            result.setIsSuccess(false);
            result.setError(5);
        } catch (RateExceedException e) {
            Loger.e("TL", "========== Rate Exceed ERROR ========");
            result.setIsSuccess(false);
            result.setError(9);
        } catch (MD5InvalidException e) {
            Loger.e("TL", "========== MD5 INVALID ERROR ========");
            result.setIsSuccess(false);
            result.setError(8);
        } catch (PackageNameNotMatchException e) {
            Loger.e("TL", "========== Package Name Not Match ERROR ========");
            result.setIsSuccess(false);
            result.setError(11);
        } catch (Exception e) {
            result.setIsSuccess(false);
            result.setError(1);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Collects the settings; each setter returns this for chaining, and build accepts any subset
     * of them.
     */
    public static class Builder {

        private String mToken;
        private String mDeviceId;
        private Context mContext;
        int mSocketTimeout = 5000;
        int mConnectionTimeout = 3000;

        public CURLScanClient build() {
            return new CURLScanClient(this);
        }

        public Builder setToken(String token) {
            this.mToken = token;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
            return this;
        }

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            this.mConnectionTimeout = connectionTimeout;
            return this;

        }

        public Builder setSocketTimeout(int socketTimeout) {
            this.mSocketTimeout = socketTimeout;
            return this;
        }
    }
}
