/*
 * Wraps the system WifiManager as a lazily created singleton that reports on the current Wi-Fi
 * connection and shows Wi-Fi notifications. The constructor registers a receiver for network state
 * broadcasts, which forwards connect and disconnect events to the registered listeners. Query
 * methods read the current connection info to return the SSID, a display name, signal and security
 * levels, and IPv4 addresses in dotted form; wifiHasRisk combines the security and signal levels.
 * showWifiNotification posts a custom-layout notification under one fixed id and starts a timer
 * that removes it after 20 seconds, while clearWifiNotification cancels both the timer and the
 * notification.
 */
package a.zero.antivirus.security.function.wifi;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiApManager {

    /**
     * Matches the text the platform reports as the SSID when the real name is not available.
     */
    public final static String SSID_NONE = "<unknown ssid>";

    /** 没有			连接无线网络 */
    public static final int WIFI_STRENGTH_NO_WIFI = 0;
    /** 不好			信号强度：-100 至 -80 */
    public static final int WIFI_STRENGTH_BAD = 2;
    /** 一般			信号强度：-80 至 -50 */
    public static final int WIFI_STRENGTH_GOOD = 3;
    /** 很好			信号强度：-50 至 -0 */
    public static final int WIFI_STRENGTH_EXCELLENT = 4;
    /** 未知状态 */
    public static final int WIFI_STRENGTH_NONE  = 1;

    /** 无		连接无线网络 */
    public static final int SECURITY_NO_WIFI = 0;
    /** 不安全	没有安全机制 */
    public static final int SECURITY_NONE = 1;
    /** 低		通过WEP连接 */
    public static final int SECURITY_WEP = 2;

    /** 中		通过WPA PSK连接 */
    public static final int SECURITY_PSK = 3;

    /** 高 		WPA EAP连接 */
    public static final int SECURITY_EAP = 4;
    private Context mContext = null;
    /**
     * Public because WifiMonitorReceiver reads the connection info through this field directly.
     */
    public WifiManager mWifiManager;
    private WifiConnectStatusReceiver mWifiConnectStatusReceiver;
    private static WifiApManager sInstance;
    /**
     * Kept free of duplicates by addWifiConnectionListener and walked in insertion order by the
     * receiver.
     */
    private ArrayList<WifiConnectionListener> mWifiConnectionListener;

    public interface WifiConnectionListener {
        void connectedToWifi();

        void disconnectedFromWifi();
    }

    private final class WifiConnectStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if(networkInfo != null) {

                    NetworkInfo.State wifiState = networkInfo.getState();
                    Loger.i("WIFI_SWITCH", "WIFI network state:" + wifiState);

                    if (wifiState == NetworkInfo.State.CONNECTED) {
                        // A connected state whose SSID is still unknown is dropped, so listeners
                        // are told only about connections with a known name.
                        if (SSID_NONE.equals(getWifiSSID())) {
                            Loger.e("WIFI_SWITCH", "WIFI连接 : SSID Unknown");
                            return;
                        }
                        Loger.e("WIFI_SWITCH", "WIFI连接 : " + networkInfo.toString());
                        // Index-based loop; a null entry, which addWifiConnectionListener will
                        // accept once, is skipped rather than called.
                        for (int i = 0; i < mWifiConnectionListener.size(); i++) {
                            WifiConnectionListener listener = mWifiConnectionListener.get(i);
                            if (listener != null) {
                                listener.connectedToWifi();
                            }
                        }
                    } else if (wifiState == NetworkInfo.State.DISCONNECTED) {
                        Loger.e("WIFI_SWITCH", "WIFI断开");
                        for (int i = 0; i < mWifiConnectionListener.size(); i++) {
                            WifiConnectionListener listener = mWifiConnectionListener.get(i);
                            if (listener != null) {
                                listener.disconnectedFromWifi();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances, each registering its
     * own receiver.
     */
    public static synchronized WifiApManager getInstance() {
        if (sInstance == null) {
            sInstance = new WifiApManager();
        }
        return sInstance;
    }

    private WifiApManager() {
        mContext = MainApplication.getAppContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiConnectStatusReceiver = new WifiConnectStatusReceiver();
        mWifiConnectionListener = new ArrayList<WifiApManager.WifiConnectionListener>();
        // Assigns the notification manager field that is declared further down the class.
        mManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on the application context, so listeners start receiving events as soon as
        // the instance exists.
        mContext.registerReceiver(mWifiConnectStatusReceiver, filter);
    }

    public void addWifiConnectionListener(WifiConnectionListener listener) {
        // contains uses equals, so adding the same listener twice has no effect.
        if (!mWifiConnectionListener.contains(listener)) {
            mWifiConnectionListener.add(listener);
        }
    }

    public void removeWifiConnectionListener(WifiConnectionListener listener) {
        if (mWifiConnectionListener.contains(listener)) {
            mWifiConnectionListener.remove(listener);
        }
    }

    /**
     * Returns the SSID exactly as reported, surrounding quotes included, and returns "" when there
     * is no info or no SSID.
     */
    public String getWifiSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            String ssid = info.getSSID();

            if (ssid == null) {
                return "";
            }

            return ssid;
        }
        return "";
    }

    /**
     * Returns -1 when the connection info is missing.
     */
    public int getWifiNetworkID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            return info.getNetworkId();
        }
        return -1;
    }

    public String getWifiName() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            String ssid = info.getSSID();

            if (ssid == null) {
                return "";
            }
            String ssidFinal = ssid.replace("\"", "");

            // Example: "\"HomeNetwork_5G_Extended\"" loses its quotes, leaving 23 characters,
            // which is more than 18, so it becomes "HomeNetwork_5G_..." (15 characters plus three
            // dots, 18 in total). Names of 16 to 18 characters are kept whole.
            if (ssidFinal.length() > 18) {
                String temp = ssidFinal.substring(0, 15);
                ssidFinal = temp + "...";
            }
            return ssidFinal;
        }
        return "";
    }

    public String getWifiNameNoLimited() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            String ssid = info.getSSID();

            if (ssid == null) {
                return "";
            }
            // Same quote stripping as getWifiName but with no length limit.
            String ssidFinal = ssid.replace("\"", "");

            return ssidFinal;
        }
        return "";
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connection state comes from ConnectivityManager rather than WifiInfo, so the strength
        // and security checks below return their no-Wi-Fi value whenever this reports not
        // connected.
        NetworkInfo networkInfo = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo == null) {
            return false;
        }

        return networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * [0-4]
     * @return
     */
    public int getWifiStrength() {
        if (!isWifiConnected())
            return WIFI_STRENGTH_NO_WIFI;

        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null)
            return WIFI_STRENGTH_NO_WIFI;

        // Example: -65 dBm is GOOD, -100 is BAD, and -101 or any positive value falls through to
        // WIFI_STRENGTH_NONE (1).
        int rssi = info.getRssi();

        if(rssi <=0 && rssi >= -50)
            return WIFI_STRENGTH_EXCELLENT;

        if(rssi< -50 && rssi >= -80)
            return WIFI_STRENGTH_GOOD;

        if(rssi< -80 && rssi >= -100)
            return WIFI_STRENGTH_BAD;

        return WIFI_STRENGTH_NONE;
    }

    /**
     * Returns the raw RSSI in dBm, or 0 when Wi-Fi is not connected or there is no connection
     * info.
     */
    public int getWifiStrengthData() {
        if (isWifiConnected()) {
            if (mWifiManager.getConnectionInfo() != null) {
                return mWifiManager.getConnectionInfo().getRssi();
            }
        }
        return 0;
    }

    /**
     * [0-4]
     *
     * 无		连接无线网络
     * 不安全	没有安全机制
     * 低		通过WEP连接
     * 中		通过WPA PSK连接
     * 高 		WPA EAP连接
     * @return
     */
    public int getWifiCipherType() {
        if (!isWifiConnected())
            return SECURITY_NO_WIFI;

        WifiInfo info = mWifiManager.getConnectionInfo();
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();

        if (info == null)
            return SECURITY_NO_WIFI;

        if (existingConfigs == null)
            return SECURITY_NO_WIFI;

        // A saved configuration matches only when its SSID, with quotes removed, equals the
        // current SSID and its network id also matches.
        for (WifiConfiguration existingConfig : existingConfigs) {

            if (existingConfig.SSID == null)
                continue;

            String tempSSID = existingConfig.SSID.replace("\"", "");
            String connectSSID = info.getSSID();
            if (connectSSID != null) {
                connectSSID = connectSSID.replace("\"", "");
                if (connectSSID.equals(tempSSID) && (info.getNetworkId() == existingConfig.networkId)) {
                    // Precedence is WPA-PSK first, then WPA-EAP or 802.1X, then WEP, where a first
                    // WEP key being present means WEP; otherwise the network counts as open.
                    if (existingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                        return SECURITY_PSK;
                    }
                    /* 企业认证 */
                    if (existingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                            || existingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                        return SECURITY_EAP;
                    }
                    return (existingConfig.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
                }
            }
        }

        // No matching saved configuration also yields SECURITY_NONE, which wifiHasRisk treats as
        // risky.
        return SECURITY_NONE;
    }

    public String getWifiIpAddress() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            int ip = info.getIpAddress();
            if (ip != 0) {
                return ipIntToString(ip);
            }
        }
        return null;
    }

    public String getWifiIpAddressPre() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            int ip = info.getIpAddress();
            if (ip != 0) {
                StringBuilder sb = new StringBuilder();
                // Only the first three octets are emitted, each followed by a dot. For example,
                // 0x0101A8C0 gives "192.168.1.".
                sb.append((ip >> 0) & 0xFF).append(".")
                        .append((ip >> 8) & 0xFF).append(".")
                        .append((ip >> 16) & 0xFF).append(".");
                return sb.toString();
            }
        }
        return null;
    }

    public String getWifiGatewayIpAddress() {
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            int gateway = dhcpInfo.gateway;
            if (gateway != 0) {
                return ipIntToString(gateway);
            }
        }
        return null;
    }

    // convert int to string IP value (reverse the byte order)
    private String ipIntToString(int ip) {
        // The mask after each shift keeps the sign bit from leaking in, so a top byte of 0xC8
        // still prints as 200.
        String personalAddress = String.valueOf((ip >> 0) & 0xFF) + "."
                + String.valueOf((ip >> 8) & 0xFF) + "."
                + String.valueOf((ip >> 16) & 0xFF) + "."
                + String.valueOf((ip >> 24) & 0xFF);
        return personalAddress;
    }

    public boolean wifiHasRisk() {
        if (!isWifiConnected())
            return false;

        // Any result of SECURITY_NONE counts as a risk, including when no matching saved
        // configuration was found.
        if (getWifiCipherType() == SECURITY_NONE) {
            return true;
        }

        // Because NONE is 1 and BAD is 2, this also flags an RSSI outside the known ranges, not
        // only a weak signal.
        if (getWifiStrength() <= WIFI_STRENGTH_BAD) {
            return true;
        }

        return false;
    }

    private NotificationManager mManager;
    /**
     * Holds at most one pending clear; each new schedule or clearWifiNotification cancels the
     * previous one.
     */
    private Timer mTimer;

    public void clearWifiNotification() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        // Always cancels notification WIFI_ID, the id showWifiNotification uses.
        mManager.cancel(NotificationConstant.WIFI_ID);
    }

    /**
     * Set once the first notification has been built; after that, every show cancels the shown one
     * before posting the next.
     */
    private Notification mNotificationWifi;
    /**
     * Reuses id WIFI_ID, so a new wifi notification replaces the last one, and restarts its
     * 20-second clearing timer.
     */
    public void showWifiNotification(String name, boolean notificationType) {
        if (mNotificationWifi != null) {
            mManager.cancel(NotificationConstant.WIFI_ID);
        }
        Notification notification = getWifiNotification(mContext, name, notificationType);
        mManager.notify(NotificationConstant.WIFI_ID, notification);
        // 自动清除 20 秒
        autoDelayClearNotification(NotificationConstant.WIFI_ID, 20000L);

        WifiStatistics.wifiNotificationShowed(notificationType);
    }

    private void autoDelayClearNotification(final int notiId, long time) {
        // Cancelling the old timer means only the latest notification's 20-second countdown can
        // run. The cancel inside the task runs on the timer's own thread.
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer("clear_wifi_notification");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mManager.cancel(notiId);
            }
        };
        mTimer.schedule(task, time);
    }

    private Notification getWifiNotification(Context context, String wifiName, boolean notificationType) {

        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setAutoCancel(false);
        Notification notification = builder.getNotification();
        // FLAG_AUTO_CANCEL is set on the built notification after setAutoCancel(false), so tapping
        // it still dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.icon = R.drawable.notification_toggle_silver_icon;

        RemoteViews contentViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_wifi_monitor);

        // true selects the secure-network title and description, and false selects the insecure
        // ones. Both titles insert the display name.
        if (notificationType) {
            String title = context.getString(R.string.notification_secure_wifi_title, wifiName);
            contentViews.setTextViewText(R.id.tv_noti_title, title);
            String desc = context.getString(R.string.notification_secure_wifi_desc);
            contentViews.setTextViewText(R.id.tv_noti_desc, desc);
        } else {
            String title = context.getString(R.string.notification_insecure_wifi_title, wifiName);
            contentViews.setTextViewText(R.id.tv_noti_title, title);
            String desc = context.getString(R.string.notification_insecure_wifi_desc);
            contentViews.setTextViewText(R.id.tv_noti_desc, desc);
        }

        String btn = context.getString(R.string.notification_wifi_btn);
        contentViews.setTextViewText(R.id.tv_noti_btn, btn);

        notification.contentView = contentViews;

        Intent intent = new Intent(context, WifiScanActivity.class);
        // WifiScanActivity receives "1" for a secure-network notification and "2" for an insecure
        // one.
        intent.putExtra("wifi_notification_type", notificationType ? "1" : "2");
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        // Adding the parent stack makes Back from WifiScanActivity go to its declared parent
        // instead of leaving the app.
        stackBuilder.addParentStack(WifiScanActivity.class);

        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
        // previous pending intent's extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = pendingIntent;
        mNotificationWifi = notification;
        return notification;
    }

    public void wifiPortalCheck(WifiPortalCheck.WifiPortalCheckCallBack wifiPortalCheckCallBack) {
        // Delegates straight to WifiPortalCheck; the result arrives only through the callback.
        WifiPortalCheck.wifiPortalCheck(wifiPortalCheckCallBack);
    }
}
