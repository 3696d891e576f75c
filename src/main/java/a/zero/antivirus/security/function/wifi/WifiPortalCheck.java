package a.zero.antivirus.security.function.wifi;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.os.ZAsyncTask;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检测wifi是否设置门户
 */
public class WifiPortalCheck extends ZAsyncTask<Integer, Integer, Integer> {
    /**
     * Applied to both connect and read, so one probe can wait about 12 s, and about 24 s when the
     * fallback probe also runs.
     */
    private static final int WALLED_GARDEN_SOCKET_TIMEOUT_MS = 6000;
    private static final String TEST_URL_MI = "http://connect.rom.miui.com/generate_204";
    private static final String TEST_URL_GOOGLE = "http://clients3.google.com/generate_204";
    private static final String TEST_URL_3G = "http://connectivitycheck.platform.hicloud.com/generate_204";

    public static final int WIFI_PORTAL_UNCHECKED = 0;
    public static final int WIFI_NO_PORTAL = 1;
    public static final int WIFI_HAS_PORTAL = 2;
    public static final int WIFI_NO_INTERNET = 3;
    /**
     * May be null; onPostExecute then drops the result.
     */
    WifiPortalCheckCallBack mCallBack;

    public WifiPortalCheck(WifiPortalCheckCallBack callBack) {
        this.mCallBack = callBack;
    }

    private int isWifiSetPortal() {
        int status;
        // Only WIFI_NO_INTERNET leads to a second probe; a portal or no-portal answer from the
        // first probe is final. Example: the first request throws IOException, the locale country
        // is "CN", so the second probe uses TEST_URL_MI, and its status is returned.
        status = isWifiSetPortal(TEST_URL_3G);
        if (status == WIFI_NO_INTERNET) {
            Configuration cf = MainApplication.getAppContext().getResources().getConfiguration();
            String country = cf.locale.getCountry(); // 获取国家/地区标识字符串
            if (country.equals("CN")) {
                status = isWifiSetPortal(TEST_URL_MI);
            } else {
                status = isWifiSetPortal(TEST_URL_GOOGLE);
            }
        }
        return status;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setBindToWifi(boolean bind) {
        // Binding to the Wi-Fi network makes the probe leave through Wi-Fi even when another
        // network is the default; if several Wi-Fi networks are listed, the last one bound wins.
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (bind) {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                // Passing null removes the binding, so later traffic from the process follows the
                // system default network again.
                connectivityManager.bindProcessToNetwork(null);
            } else {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }

    public static void wifiPortalCheck(WifiPortalCheckCallBack callBack) {
        WifiPortalCheck checker = new WifiPortalCheck(callBack);
        checker.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        int isWifiPortal = isWifiSetPortal();
        return isWifiPortal;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mCallBack != null) {
            mCallBack.isWifiPortal(result);
        }
    }

    private int isWifiSetPortal(String urlString) {
        HttpURLConnection connection = null;
        int status = WIFI_NO_PORTAL;

        if (Build.VERSION.SDK_INT >= 21) {
            setBindToWifi(true);
        }

        try {
            URL url = new URL(WifiServerSetting.url(urlString));
            connection = (HttpURLConnection) url.openConnection();
            // With redirects off, a portal's redirect shows up as a non-204 code and is counted as
            // a portal instead of being followed.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
            connection.setReadTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
            connection.setUseCaches(false);
            // HttpURLConnection throws IOException here for codes 400 and above, so such answers
            // fall into WIFI_NO_INTERNET.
            connection.getInputStream();

            int responseCode = connection.getResponseCode();
            // A 200 with Content-Length 0 counts as 204, giving WIFI_NO_PORTAL; a 200 with a body,
            // an unknown length (-1) or a 302 gives WIFI_HAS_PORTAL.
            if (responseCode == 200 && connection.getContentLength() == 0) {
                responseCode = 204;
            }

            if (responseCode == 204) {
                status = WIFI_NO_PORTAL;
            } else {
                status = WIFI_HAS_PORTAL;
            }
        } catch (IOException e) {
            // Timeouts, unreachable hosts and a malformed URL all end here, since
            // MalformedURLException is an IOException.
            status = WIFI_NO_INTERNET;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            setBindToWifi(false);
        }

        return status;
    }

    /**
     * 回调通知
     */
    public interface WifiPortalCheckCallBack {
        /**
         * Receives one of the WIFI_ status constants of this class.
         */
        void isWifiPortal(int isPortal);
    }
}
