package a.zero.antivirus.security.function.wifi;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.wifi.speedtest.WifiSpeedTestUtils;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchDetector;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.InetAddress;
import java.time.Duration;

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
        WifiManager wm = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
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

    /** Runs the scan screen until it opens its result page. */
    private Intent scan(ActivityController<WifiScanActivity> controller) throws Exception {
        { java.lang.reflect.Field f1 = WifiScanActivity.class.getDeclaredField("mCurrentScanningStatus"); f1.setAccessible(true); java.lang.reflect.Field f4 = WifiScanActivity.class.getDeclaredField("mFlagRunning"); f4.setAccessible(true); System.out.println("DBG0 scale " + android.animation.ValueAnimator.getDurationScale() + " " + f1.get(controller.get()) + " running " + f4.get(controller.get()) + " connected " + WifiApManager.getInstance().isWifiConnected() + " finishing " + controller.get().isFinishing()); }
        long end = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(end - System.currentTimeMillis() > 85000 ? 50 : 500));
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (end - System.currentTimeMillis() > 88500) { try { java.lang.reflect.Field f1 = WifiScanActivity.class.getDeclaredField("mCurrentScanningStatus"); f1.setAccessible(true); java.lang.reflect.Field f2 = WifiScanActivity.class.getDeclaredField("mWifiPortalCheckResult"); f2.setAccessible(true); java.lang.reflect.Field f3 = WifiScanActivity.class.getDeclaredField("mWifiProblems"); f3.setAccessible(true); System.out.println("DBG status " + f1.get(controller.get()) + " portal " + f2.get(controller.get()) + " problems " + f3.get(controller.get()) + " speedTesting " + WifiSpeedTestUtils.getInstance().isTesting() + " ping " + WifiPingTester.getInstance().currentClientCount() + fl(controller.get(), R.id.view_safe) + fl(controller.get(), R.id.view_ping) + fl(controller.get(), R.id.view_speed)); } catch (Exception e) { System.out.println("DBG " + e); } }
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("scan did not end");
    }

    private static String fl(Activity a, int id) throws Exception {
        Object v = a.findViewById(id); StringBuilder b = new StringBuilder(" |");
        for (String n : new String[]{"mIconFlickerAnimator", "mIconRotateAnimator", "mResultRotateAnimator"}) {
            java.lang.reflect.Field f = v.getClass().getDeclaredField(n); f.setAccessible(true); android.animation.ValueAnimator an = (android.animation.ValueAnimator) f.get(v);
            b.append(n.substring(1, 6)).append(an.isStarted() ? "S" : "-").append(an.isRunning() ? "R " : "- ");
        }
        java.lang.reflect.Field d = v.getClass().getDeclaredField("mIsDetachedFromWindow"); d.setAccessible(true); b.append(d.get(v));
        return b.toString();
    }

    private static int iconOf(Activity activity, int flickerId) {
        ImageView icon = (ImageView) activity.findViewById(flickerId).findViewById(R.id.iv_flicker);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openNetworkIsFlaggedForEncryption() throws Exception {
        connect("OpenCafe", false);
        ActivityController<WifiScanActivity> controller = Robolectric.buildActivity(WifiScanActivity.class).setup();
        Intent result = scan(controller);
        assertEquals(R.drawable.ic_risk_white, iconOf(controller.get(), R.id.view_safe));
        assertEquals(CommonAdActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void securedNetworkPassesAndShowsTheServedSpeed() throws Exception {
        mServer.setPage(32 * 1024, 128 * 1024);
        connect("HomeNet", true);
        ActivityController<WifiScanActivity> controller = Robolectric.buildActivity(WifiScanActivity.class).setup();
        Intent result = scan(controller);
        assertEquals(R.drawable.icon_wifiscan_security_confirm, iconOf(controller.get(), R.id.view_safe));
        assertEquals(CommonAdActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(WifiSpeedTestUtils.getInstance().isTestSuccess());
        float kbs = WifiSpeedTestUtils.getInstance().getTestResultFloat();
        // The server sends 128 KB/s; the app times the body only.
        assertTrue("speed " + kbs, kbs > 64 && kbs < 256);
    }

    @Test
    public void captivePortalIsFlagged() throws Exception {
        mServer.setNetwork(WifiProbeServer.Network.PORTAL);
        connect("Airport", true);
        ActivityController<WifiScanActivity> controller = Robolectric.buildActivity(WifiScanActivity.class).setup();
        Intent result = scan(controller);
        assertEquals(WifiScanResultActivity.class.getName(), result.getComponent().getClassName());
        int problems = result.getIntExtra("wifi-problems", 0);
        assertEquals(WifiScanActivity.WIFI_SCAN_WIFI_PORTAL, problems & WifiScanActivity.WIFI_SCAN_WIFI_PORTAL);
        Activity page = Robolectric.buildActivity(WifiScanResultActivity.class, result).setup().get();
        assertEquals(mApp.getString(R.string.wifi_scanning_result_title_need_portal),
                ((TextView) page.findViewById(R.id.tv_issues_title)).getText().toString());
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

    private void broadcastConnected() {
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        mApp.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchToRiskyNetworkRaisesTheSwitchWindow() throws Exception {
        LauncherModel.getInstance().getSecuritySettingManager().setWifiSwitchChangeByUser(true);
        LauncherModel.getInstance().getSecuritySettingManager().setWifiSwitch(true);
        WifiSwitchDetector.getInstance().checkFunctioned();
        connect("HomeNet", true);
        broadcastConnected();
        connect("OpenCafe", false);
        broadcastConnected();

        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        String risk = mApp.getString(R.string.wifi_switch_float_title_risk);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
                TextView title = (TextView) window.findViewById(R.id.tv_wifiswitch_title);
                if (title != null && risk.equals(title.getText().toString())) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no risk window");
    }
}
