/*
 * Resolves an ad click url off the main thread. AsyncHttpGetOperation follows HTTP redirects one
 * hop at a time, with automatic following off, and stops at the first 2xx answer or at a non-http
 * location. It reports the result to a Callback from onPostExecute on the main thread. The last
 * status code and an error text are kept in fields that carry the outcome from the background loop
 * to that delivery.
 */
package a.zero.antivirus.security.ad;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

import a.zero.antivirus.security.util.log.Loger;

/**
 * Network helper of the ad click: resolves an ad's click url to the endpoint it redirects to.
 */
public class AdNetworkUtil {

    private static final String TAG = "AdNetworkUtil";
    private static final int MAX_REDIRECTS = 10;
    private static final int TIMEOUT = 15 * 1000;

    public interface Callback {
        void onHttpGetFailure(String error, int responseCode);

        void onHttpGetSuccess(String endpoint, int responseCode);
    }

    /**
     * GETs the url and follows its redirects by hand; the endpoint is the last http(s) url that
     * answered, or the first non-http location (such as a market link) a redirect names.
     */
    public static class AsyncHttpGetOperation extends AsyncTask<Void, Void, String> {
        private final Context mContext;
        private final String mUrl;
        private final Callback mCallback;
        /**
         * Stays -1 when no response arrived, so a bad url or a connect timeout reports -1.
         */
        private int mResponseCode = -1;
        private String mError;

        public AsyncHttpGetOperation(Context context, String url, Callback callback) {
            mContext = context.getApplicationContext();
            mUrl = url;
            mCallback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            String current = mUrl;
            try {
                for (int i = 0; i < MAX_REDIRECTS; i++) {
                    // Only http and https are fetched. On the first pass a non-http input url is
                    // returned unchanged; later passes return a redirect target such as a market
                    // link.
                    if (!current.startsWith("http://") && !current.startsWith("https://")) {
                        return current;
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                    // Turning off automatic following lets each Location header be inspected
                    // before anything is fetched from it.
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    try {
                        mResponseCode = connection.getResponseCode();
                        if (mResponseCode >= 300 && mResponseCode < 400) {
                            String location = connection.getHeaderField("Location");
                            if (location == null) {
                                mError = "redirect without location";
                                return null;
                            }
                            // A location with its own scheme other than http(s) is kept as is.
                            // Anything else, absolute or relative, is resolved against the current
                            // url, so a relative "/next" keeps the current scheme and host.
                            current = location.matches("(?is)(?!https?:)[a-z][a-z0-9+.-]*:.*")
                                    ? location : new URL(new URL(current), location).toString();
                        } else if (mResponseCode >= 200 && mResponseCode < 300) {
                            // A 2xx answer makes the url just fetched the endpoint.
                            return current;
                        } else {
                            mError = "http status " + mResponseCode;
                            return null;
                        }
                    } finally {
                        // Each hop's connection is closed before the next one opens, including on
                        // the return paths above.
                        connection.disconnect();
                    }
                }
                // Reached after ten requests that all redirected; the last location named is not
                // fetched.
                mError = "too many redirects";
            } catch (Exception e) {
                // Any exception, such as a malformed location or a timeout, ends the loop.
                // getMessage may be null, and valueOf then gives the text "null".
                Loger.w(TAG, "get " + current + " failed: " + e);
                mError = String.valueOf(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String endpoint) {
            // Runs on the main thread; without a callback the result is dropped.
            if (mCallback == null) {
                return;
            }
            if (endpoint != null) {
                mCallback.onHttpGetSuccess(endpoint, mResponseCode);
            } else {
                mCallback.onHttpGetFailure(mError, mResponseCode);
            }
        }
    }
}
