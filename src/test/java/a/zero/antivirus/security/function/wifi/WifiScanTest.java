/*
 * Exercises the Wi-Fi security scan, the connect notification and the switch window against a
 * WifiProbeServer on this machine. connect() fakes a Wi-Fi connection through the shadows of the
 * app's WifiManager and of ConnectivityManager. scan() opens WifiScanActivity and steps the paused
 * choreographer and the main looper until the activity finishes, collecting the
 * WifiProblemStateChangeEvents posted meanwhile; resultTitle() then follows the page it started.
 * The probe server runs from before to after each test, and EndlessAnimator is installed for the
 * whole class.
 */
package a.zero.antivirus.security.function.wifi;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.wifi.speedtest.WifiSpeedTestUtils;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchDetector;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchFloatLayout;

import android.animation.ValueAnimator;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.reflector.ForType;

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
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Wi-Fi security scan and the connect notice, against the probe server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiScanTest.EndlessAnimator.class)
public class WifiScanTest {
    /**
     * A new server per test instance; setPage and setNetwork change what the scan finds.
     */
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
        // WPA_PSK makes a secured network and NONE an open one, which the scan is expected to
        // flag.
        conf.allowedKeyManagement.set(secured ? WifiConfiguration.KeyMgmt.WPA_PSK : WifiConfiguration.KeyMgmt.NONE);
        // The id addNetwork returns ties this configuration to the connection info below.
        int netId = wm.addNetwork(conf);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        // The BSSID ends in the id's low byte, e.g. id 3 gives 02:00:00:00:00:03, so each added
        // network gets its own BSSID.
        shadowOf(info).setBSSID(String.format("02:00:00:00:00:%02x", netId & 0xff));
        shadowOf(info).setNetworkId(netId);
        shadowOf(info).setRssi(-45);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(wm).setConnectionInfo(info);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the per-type info and the active info are set, so either lookup sees Wi-Fi
        // connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
    }

    private static int iconOf(Activity activity, int imageId) {
        // getCreatedFromResId gives the resource id the drawable was made from, which the tests
        // compare with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Robolectric's ShadowValueAnimator turns an INFINITE repeat count into 1, so the scan's
     * endless flicker animators end by themselves after two turns and the later cancel() that
     * drives the next flicker view and, at last, the result page does nothing. This keeps them
     * endless; scan() pauses the choreographer, so frames run only in its bounded idleFor steps.
     */
    @Implements(ValueAnimator.class)
    public static class EndlessAnimator extends ShadowValueAnimator {
        /**
         * The ValueAnimator this shadow belongs to.
         */
        @RealObject private ValueAnimator mAnimator;

        @Implementation
        protected void setRepeatCount(int count) {
            // Calls ValueAnimator's own setRepeatCount, bypassing ShadowValueAnimator's change, so
            // INFINITE is stored as INFINITE.
            reflector(Direct.class, mAnimator).setRepeatCount(count);
        }

        @ForType(ValueAnimator.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            void setRepeatCount(int count);
        }
    }

    /**
     * Runs a scan of the connected network until the scan screen opens its next page. The portal
     * check, speed test and sweep run on real threads, so the looper clock is stepped at about
     * twice real time.
     */
    private Activity scan(List<Boolean> problemEvents) throws InterruptedException {
        // ThreadMode.MAIN events are delivered through the main looper, so they arrive while the
        // loop below steps it.
        Object subscriber = new Object() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEvent(WifiProblemStateChangeEvent event) {
                problemEvents.add(event.hasProblem());
            }
        };
        MainApplication.getGlobalEventBus().register(subscriber);
        try {
            ShadowChoreographer.setPaused(true);
            Activity activity = Robolectric.buildActivity(WifiScanActivity.class).setup().get();
            long end = System.currentTimeMillis() + 60000;
            // The screen finishes itself once it opens its next page, so isFinishing marks the end
            // of the scan; the wait is limited to 60 s of real time.
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(25);
            }
            assertTrue("scan still running", activity.isFinishing());
            return activity;
        } finally {
            // Unregistered in finally, so a timed-out scan does not leave the subscriber on the
            // shared bus.
            MainApplication.getGlobalEventBus().unregister(subscriber);
        }
    }

    /** Opens the page the scan screen started; a clean or merely risky scan ends on the ad page. */
    private TextView resultTitle(Activity screen) {
        // Takes the first intent the scan screen started; any other page would fail the class
        // check.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonAdActivity.class.getName(), next.getComponent().getClassName());
        return (TextView) Robolectric.buildActivity(CommonAdActivity.class, next).setup().get()
                .findViewById(R.id.tv_ad_common_title);
    }

    @Test
    public void openNetworkIsFlaggedForEncryption() throws Exception {
        connect("OpenCafe", false);
        List<Boolean> problems = new ArrayList<>();
        Activity screen = scan(problems);
        // An open network: security step flagged, portal check passed, and exactly one problem
        // event, reporting a problem.
        assertEquals(R.drawable.ic_risk, iconOf(screen, R.id.wifi_security_image2));
        assertEquals(R.drawable.ic_check_on, iconOf(screen, R.id.wifi_portal_image2));
        assertEquals(Collections.singletonList(true), problems);
        // Only a missing connection or internet opens WifiScanResultActivity; this scan ends on the ad page.
        resultTitle(screen);
    }

    @Test
    public void securedNetworkPassesAndShowsTheServedSpeed() throws Exception {
        mServer.setPage(32 * 1024, 128 * 1024);
        connect("HomeNet", true);
        List<Boolean> problems = new ArrayList<>();
        Activity screen = scan(problems);
        assertEquals(R.drawable.ic_check_on, iconOf(screen, R.id.wifi_security_image2));
        // A secured network without a portal posts a single no-problem event.
        assertEquals(Collections.singletonList(false), problems);
        // Read after the scan, from the singleton that ran the speed test.
        float kbs = WifiSpeedTestUtils.getInstance().getTestResultFloat();
        // The server sends 128 KB/s; the app times the body only.
        assertTrue("speed " + kbs, kbs > 64 && kbs < 256);
        String speed = WifiSpeedTestUtils.getInstance().getTestResult();
        // The ad page's title ends with the same formatted speed string.
        assertTrue(resultTitle(screen).getText().toString().endsWith(" " + speed));
    }

    @Test
    public void captivePortalIsFlagged() throws Exception {
        // The server now answers as a captive portal.
        mServer.setNetwork(WifiProbeServer.Network.PORTAL);
        connect("Airport", true);
        Activity screen = scan(new ArrayList<>());
        assertEquals(R.drawable.ic_risk, iconOf(screen, R.id.wifi_portal_image2));
        // A portal also cuts the internet step short and opens the result page.
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(WifiScanResultActivity.class.getName(), result.getComponent().getClassName());
        // The result page learns which problem to show from the wifi-problems extra.
        assertEquals(WifiScanActivity.WIFI_SCAN_INTERNET_AVAILABILITY, result.getIntExtra("wifi-problems", 0));
    }

    @Test
    public void connectingRaisesTheSecureOrInsecureNotice() throws Exception {
        // Turns on the Wi-Fi risk setting before the network change arrives.
        LauncherModel.getInstance().getSecuritySettingManager().setWifiRisk(true);
        connect("OpenCafe", false);
        Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Calling the receiver directly runs only this receiver, with no broadcast routing.
        new WifiMonitorReceiver().onReceive(mApp, changed);
        // Lets any main-looper work the receiver queued run before the notification is checked.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(200));
    }

    @Test
    public void switchToRiskyNetworkRaisesTheSwitchWindow() throws Exception {
        // Both the by-user flag and the switch are set before checkFunctioned, so it sees them on.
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
            // Each broadcast's main-looper work runs before the next broadcast is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager lists views added as windows; exactly one, the switch float,
        // is expected.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, windows.size());
        assertTrue(windows.get(0) instanceof WifiSwitchFloatLayout);
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 s of real time for status 0, stepping the looper 500 ms at a time.
        while (detector.getCurrentStatus() != 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals(0, detector.getCurrentStatus());
        // Once the status is 0, the security problem must be recorded for the open network.
        assertTrue(detector.hasProblem(WifiSwitchDetector.WIFI_SCAN_WIFI_SECURITY));
    }
}
