/*
 * Tests real-time protection, meaning a scan that runs when an app is installed, against a local
 * CloudScanServer. setUp writes a clean and a listed APK into the app's files directory, starts
 * the server with the listed file's MD5, and turns protection on. The test installs the clean app
 * and then the listed one through ScanTestSupport and waits for the resulting notifications and
 * danger dialog. It then drives the dialog's uninstall button. tearDown stops the server after
 * every test.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.virusmonitor.view.VirusDialogActivity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import cloudscan.CloudScanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan on install (real-time protection), against the replacement cloud server, and the danger
 * dialog's uninstall.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallScanTest {
    private Application mApp;
    private CloudScanServer mServer;
    private String mBadMd5;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The MD5 returned here is the only signature the server will report.
        mBadMd5 = ScanTestSupport.writeApk(new File(mApp.getFilesDir(), "bad.apk"), "trojan payload");
        ScanTestSupport.writeApk(new File(mApp.getFilesDir(), "good.apk"), "a clean app");
        mServer = new CloudScanServer(CloudScanServer.SignatureList.parse(
                "md5 " + mBadMd5 + " 10 Android.Trojan.Test\n"));
        mServer.start();
        // Protection is turned on before any install in the test.
        LauncherModel.getInstance().getSecuritySettingManager().setRealTimeProtection(true);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void installingListedAppRaisesDangerDialogAndCleanOneTheSafeNotification() throws Exception {
        NotificationManager nm = mApp.getSystemService(NotificationManager.class);
        ScanTestSupport.install(mApp, "com.example.good", "Good App", new File(mApp.getFilesDir(), "good.apk"));
        // A clean install posts a notification under id 100 and starts no activity.
        ScanTestSupport.waitFor("safe notification", () -> shadowOf(nm).getNotification(100) != null);
        assertNull(shadowOf(mApp).getNextStartedActivity());

        ScanTestSupport.install(mApp, "com.example.bad", "Bad App", new File(mApp.getFilesDir(), "bad.apk"));
        Intent[] dialog = new Intent[1];
        ScanTestSupport.waitFor("danger dialog", () -> (dialog[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals(VirusDialogActivity.class.getName(), dialog[0].getComponent().getClassName());
        // The count leaves out the notifications under ids 100 and 101, so exactly one other must
        // remain, the danger notification. For example, with 100 and one more shown, size 2 minus
        // 1 gives 1.
        ScanTestSupport.waitFor("danger notification", () -> shadowOf(nm).size()
                - (shadowOf(nm).getNotification(100) != null ? 1 : 0) - (shadowOf(nm).getNotification(101) != null ? 1 : 0) == 1);

        VirusDialogActivity danger = Robolectric.buildActivity(VirusDialogActivity.class, dialog[0]).setup().get();
        WindowManager wm = danger.getSystemService(WindowManager.class);
        // The dialog's content is added straight to the window manager, so the first view recorded
        // by its shadow is the dialog.
        View window = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        window.findViewById(R.id.tv_dialog_virus_uninstall).performClick();
        Intent uninstall = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // Uninstall asks the system to delete the package with an ACTION_DELETE intent whose data
        // is "package:" plus the package name.
        assertEquals("package:com.example.bad", uninstall.getDataString());
    }
}
