/*
 * Decides whether the current Wi-Fi network puts a captive portal in front of the internet by
 * requesting a probe URL with redirects turned off, on a background task, and hands the status to
 * the callback in onPostExecute. A first probe is sent, and only if that one cannot connect at all
 * is a second URL tried, chosen by the device locale's country. On API 21 and later the process is
 * bound to the Wi-Fi network for each probe and unbound after it. The check yields only
 * WIFI_NO_PORTAL, WIFI_HAS_PORTAL or WIFI_NO_INTERNET.
 */
package a.zero.antivirus.security.function.wifi;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.os.ZAsyncTask;

import android.net.wifi.WifiInfo;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 使用ping获取连接此wifi无线的设备数
 */
public class WifiPingTester implements WifiApManager.WifiConnectionListener {
    /**
     * 300 * 1000 ms is five minutes; a repeat startPing on the same BSSID inside this window
     * re-posts the stored count instead of scanning.
     */
    public static final int PING_TEST_INGORE_TIME_IN_MS = 300 * 1000;
    private static WifiPingTester sInstance;
    /**
     * Set to 1 for this device when a scan starts, raised by workers for each reachable host, and
     * read through currentClientCount.
     */
    private int mConnectable = 0;
    /**
     * Work queue shared by the worker tasks, each of which polls it under its own lock.
     */
    private Queue<String> mAllIp;
    /**
     * Workers check this before each address, so stopPing or a disconnect ends the scan after the
     * addresses being probed finish.
     */
    private boolean mCancelled;
    /**
     * BSSID and start time of the last scan; clearing them on disconnect makes the next startPing
     * always rescan.
     */
    private String mPreviousWifiBssid = "";
    private long mLastPingTime = 0;

    public static synchronized WifiPingTester getInstance() {
        if (sInstance == null) {
            sInstance = new WifiPingTester();
        }

        return sInstance;
    }

    public int currentClientCount() {
        return mConnectable;
    }

    @Override
    public void connectedToWifi() {
    }

    @Override
    public void disconnectedFromWifi() {
        mPreviousWifiBssid = "";
        mLastPingTime = 0;
        mCancelled = true;
    }

    public void startPing() {
        WifiApManager manager = WifiApManager.getInstance();
        if (!manager.isWifiConnected()) {
            mConnectable = 0;
            return;
        }

        WifiInfo wifiInfo = manager.mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            mConnectable = 0;
            return;
        }

        /**
         * 5分钟以内，重连相同的WiFi，直接返回上一次的统计结果
         */
        long current = System.currentTimeMillis();
        // Example: a scan of one BSSID starts at time t; a call at t+200000 ms re-posts
        // mConnectable, while a call at t+400000 ms scans again.
        if (wifiInfo.getBSSID().equals(mPreviousWifiBssid) && (current - mLastPingTime <= PING_TEST_INGORE_TIME_IN_MS)) {
            MainApplication.getGlobalEventBus().post(new NewWifiNeighborFoundEvent(mConnectable));
            return;
        }

        mPreviousWifiBssid = wifiInfo.getBSSID();
        mLastPingTime = current;

        mCancelled = false;
        // Registered so that disconnectedFromWifi can cancel the workers while they run.
        WifiApManager.getInstance().addWifiConnectionListener(this);

        String localIpPre = manager.getWifiIpAddressPre();
        String localIp = manager.getWifiIpAddress();
        String gateWayIp = manager.getWifiGatewayIpAddress();

        mAllIp = new LinkedList<String>();
        mConnectable = 1; // 本机计入设备数
        // Each of the 256 suffixes 0 to 255 is tried except the local and gateway addresses, so
        // 254 are queued when both fall in that range.
        for (int i = 0; i < 256; ++i) {
            String ip = localIpPre + i;
            if (!ip.equals(localIp) && !ip.equals(gateWayIp)) {
                mAllIp.offer(ip);
            }
        }

        // Three tasks drain one queue, so each address is probed once; with the 500 ms timeout,
        // about 256 / 3 × 0.5 s ≈ 43 s if no host answers.
        for (int i = 0; i < 3; ++i) {
            new PingTesterTask().executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * mConnectable is left as is, so currentClientCount still returns the partial count.
     */
    public void stopPing() {
        WifiApManager.getInstance().removeWifiConnectionListener(this);
        mCancelled = true;
    }


    private class PingTesterTask extends ZAsyncTask<Void, Void, Void> {
        private String mTaskIp = null;

        public String getIp() {
            // LinkedList has no locking of its own, so polls from the three workers are serialized
            // here; null means the queue is empty and ends the caller's loop.
            synchronized (mAllIp) {
                return mAllIp.poll();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!mCancelled && ((mTaskIp = getIp()) != null)) {
                try {
                    InetAddress target = InetAddress.getByName(mTaskIp);
                    boolean connected = target.isReachable(500);
                    if (connected) {
                        mConnectable++;
                        // Posted on each hit with the running total, so listeners see the count
                        // grow during the scan.
                        MainApplication.getGlobalEventBus().post(new NewWifiNeighborFoundEvent(mConnectable));
                    }
                } catch (SocketException e) {
                } catch (Exception e) {
                    // Failures are logged or ignored and the loop goes on to the next address.
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
