/*
 * Tests scan-on-install while offline. With no active network, the installed package is only
 * stored in shared preferences under VirusMonitorManager.SHARE_KEY_VIRUS, and nothing is shown.
 * Restoring the network and broadcasting CONNECTIVITY_ACTION makes the queued package get scanned
 * against the local CloudScanServer. That scan raises the danger dialog and exactly one
 * notification. The server runs only inside try/finally.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.virusmonitor.VirusMonitorManager;
import a.zero.antivirus.security.function.virusmonitor.view.VirusDialogActivity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cloudscan.CloudScanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan on install without a network: the app is queued and scanned when connectivity returns.
 * A class of its own: VirusMonitorManager keeps the context and receiver of the first test's app.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineInstallScanTest {

    @Test
    public void offlineInstallIsQueuedAndScannedWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "bad.apk");
        CloudScanServer server = new CloudScanServer(CloudScanServer.SignatureList.parse(
                "md5 " + ScanTestSupport.writeApk(apk, "trojan payload") + " 10 Android.Trojan.Test\n"));
        server.start();
        try {
            LauncherModel.getInstance().getSecuritySettingManager().setRealTimeProtection(true);
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            // The current network is saved so that it can be restored later.
            NetworkInfo network = cm.getActiveNetworkInfo();
            // A null active network is how the test makes the device look offline.
            shadowOf(cm).setActiveNetworkInfo(null);
            ScanTestSupport.install(app, "com.example.bad", "Bad App", apk);
            // The queue holds exactly this one package name, so the stored string must equal it.
            ScanTestSupport.waitFor("queued", () -> LauncherModel.getInstance().getSharedPreferencesManager()
                    .getString(VirusMonitorManager.SHARE_KEY_VIRUS, "").equals("com.example.bad"));
            assertNull(shadowOf(app).getNextStartedActivity());
            // While the scan is queued, neither a dialog nor any notification appears.
            assertEquals(0, shadowOf(nm).size());

            shadowOf(cm).setActiveNetworkInfo(network);
            // The connectivity broadcast is what prompts the queued scan once the network is back.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Intent[] dialog = new Intent[1];
            ScanTestSupport.waitFor("danger dialog", () -> (dialog[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(VirusDialogActivity.class.getName(), dialog[0].getComponent().getClassName());
            // The danger notification is the only one; no safe notification is posted for this
            // app.
            assertEquals(1, shadowOf(nm).size());
        } finally {
            server.stop();
        }
    }
}
