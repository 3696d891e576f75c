package a.zero.antivirus.security.function.wifi;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.wifi.speedtest.WifiSpeedTestUtils;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchDetector;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchFloatLayout;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.WifiProblemStateChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wifiprobe.WifiProbeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi security scan and the connect notice (issue 15), against the probe server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiScanTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final WifiProbeServer mServer = new WifiProbeServer();

    @Before
    public void startServer() throws Exception {
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** Connects to a network on 127.0.0.x, so the device sweep stays on this machine. */
    private void connect(String ssid, boolean secured) throws Exception {
        // The app's Wi-Fi manager lives as long as its singleton, across test applications.
        WifiManager wm = WifiApManager.getInstance().mWifiManager;
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"" + ssid + "\"";
        conf.allowedKeyManagement.set(secured ? WifiConfiguration.KeyMgmt.WPA_PSK : WifiConfiguration.KeyMgmt.NONE);
        int netId = wm.addNetwork(conf);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setBSSID(String.format("02:00:00:00:00:%02x", netId & 0xff));
        shadowOf(info).setNetworkId(netId);
        shadowOf(info).setRssi(-45);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(wm).setConnectionInfo(info);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
    }

    private static int iconOf(Activity activity, int imageId) {
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs a scan of the connected network. Robolectric caps infinite animators at one repeat, so
     * the scan screen's flicker chain stops before it opens its result page; the checks are read
     * off the screen and the problem event the scan posts.
     */
    private Activity scan(List<Boolean> problemEvents) {
        Object subscriber = new Object() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEvent(WifiProblemStateChangeEvent event) {
                problemEvents.add(event.hasProblem());
            }
        };
        MainApplication.getGlobalEventBus().register(subscriber);
        try {
            Activity activity = Robolectric.buildActivity(WifiScanActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return activity;
        } finally {
            MainApplication.getGlobalEventBus().unregister(subscriber);
        }
    }

    @Test
    public void openNetworkIsFlaggedForEncryption() {
        connectSafely("OpenCafe", false);
        List<Boolean> problems = new ArrayList<>();
        Activity screen = scan(problems);
        assertEquals(R.drawable.ic_risk, iconOf(screen, R.id.wifi_security_image2));
        assertEquals(R.drawable.ic_check_on, iconOf(screen, R.id.wifi_portal_image2));
        assertEquals(Collections.singletonList(true), problems);
    }

    @Test
    public void securedNetworkPassesAndShowsTheServedSpeed() {
        mServer.setPage(32 * 1024, 128 * 1024);
        connectSafely("HomeNet", true);
        List<Boolean> problems = new ArrayList<>();
        Activity screen = scan(problems);
        assertEquals(R.drawable.ic_check_on, iconOf(screen, R.id.wifi_security_image2));
        assertEquals(Collections.singletonList(false), problems);
        assertTrue(WifiSpeedTestUtils.getInstance().isTestSuccess());
        float kbs = WifiSpeedTestUtils.getInstance().getTestResultFloat();
        // The server sends 128 KB/s; the app times the body only.
        assertTrue("speed " + kbs, kbs > 64 && kbs < 256);
        TextView speed = (TextView) screen.findViewById(R.id.view_speed).findViewById(R.id.tv_flicker_result);
        assertEquals(WifiSpeedTestUtils.getInstance().getTestResult(), speed.getText().toString());
    }

    @Test
    public void captivePortalIsFlagged() {
        mServer.setNetwork(WifiProbeServer.Network.PORTAL);
        connectSafely("Airport", true);
        Activity screen = scan(new ArrayList<>());
        assertEquals(R.drawable.ic_risk, iconOf(screen, R.id.wifi_portal_image2));
        // A portal also cuts the internet step short and opens the result page.
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(WifiScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(WifiScanActivity.WIFI_SCAN_INTERNET_AVAILABILITY, result.getIntExtra("wifi-problems", 0));
    }

    private void connectSafely(String ssid, boolean secured) {
        try {
            connect(ssid, secured);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void connectingRaisesTheSecureOrInsecureNotice() throws Exception {
        LauncherModel.getInstance().getSecuritySettingManager().setWifiRisk(true);
        connect("OpenCafe", false);
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new WifiMonitorReceiver().onReceive(mApp, changed);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(200));
    }

    @Test
    public void switchToRiskyNetworkRaisesTheSwitchWindow() throws Exception {
        LauncherModel.getInstance().getSecuritySettingManager().setWifiSwitchChangeByUser(true);
        LauncherModel.getInstance().getSecuritySettingManager().setWifiSwitch(true);
        WifiSwitchDetector detector = WifiSwitchDetector.getInstance();
        detector.checkFunctioned();
        connect("OpenCafe", false);
        // The detector lets the first connection after it starts pass; the switch is the next one.
        for (int i = 0; i < 2; i++) {
            Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            mApp.sendBroadcast(changed);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, windows.size());
        assertTrue(windows.get(0) instanceof WifiSwitchFloatLayout);
        long end = System.currentTimeMillis() + 20000;
        while (detector.getCurrentStatus() != 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals(0, detector.getCurrentStatus());
        assertTrue(detector.hasProblem(WifiSwitchDetector.WIFI_SCAN_WIFI_SECURITY));
    }
}
