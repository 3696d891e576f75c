/*
 * Robolectric tests of the full-disk APK scan and its result page. The first test writes two APK
 * files under external storage's Download folder and starts a local CloudScanServer whose
 * signature list names only one file's MD5. It then runs FullDiskScanActivity until the activity
 * opens the result page. ScanMaster's virus cards carry the finding from the scan to the result
 * page, where the card's button deletes the file. The second test puts a card into ScanMaster
 * directly and checks that the result page still builds it when the APK's icon is not a bitmap.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import cloudscan.CloudScanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deep scan of APK files on external storage, against the replacement cloud server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepScanTest {

    @Test
    public void deepScanReportsTheListedApkAndDeletesItOnRequest() throws Exception {
        // External storage must be reported as mounted for the scan to walk it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        File bad = new File(download, "bad.apk");
        File good = new File(download, "good.apk");
        // writeApk returns the file's MD5, which becomes the single entry of the server's
        // signature list.
        String badMd5 = ScanTestSupport.writeApk(bad, "trojan payload");
        ScanTestSupport.writeApk(good, "a clean app");
        CloudScanServer server = new CloudScanServer(CloudScanServer.SignatureList.parse("md5 " + badMd5 + " 9 Android.Trojan.Test\n"));
        server.start();
        // The server is stopped in finally so that a failed assertion never leaves it running for
        // later tests.
        try {
            ActivityController<FullDiskScanActivity> scan = Robolectric.buildActivity(FullDiskScanActivity.class).setup();
            Intent[] next = new Intent[1];
            // The one-element array lets the lambda pass the started intent back out. The scan is
            // done once it starts its next activity.
            ScanTestSupport.waitFor("result page", () -> (next[0] = shadowOf(scan.get()).getNextStartedActivity()) != null);
            assertEquals(FullDiskScanResultActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(1, ScanMaster.getInstance().getFullDiskVirusCards().size());
            // Only the file whose MD5 is listed becomes a card; good.apk is scanned but not
            // reported.
            assertEquals(bad.getPath(), ScanMaster.getInstance().getFullDiskVirusCards().get(0).mApkFilePath);

            FullDiskScanResultActivity result = Robolectric.buildActivity(FullDiskScanResultActivity.class, next[0]).setup().get();
            ViewGroup cards = result.findViewById(R.id.ll_card_container);
            assertEquals(1, cards.getChildCount());
            cards.getChildAt(0).findViewById(R.id.btn_uninstall).performClick();
            // The card's uninstall button deletes the APK file on disk and leaves the other file
            // in place.
            assertFalse(bad.exists());
            assertTrue(good.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void resultPageShowsAnApkWhoseIconIsNotABitmap() {
        // No file is written at this path; the package manager shadow answers for it instead.
        String path = new File(Environment.getExternalStorageDirectory(), "Download/adaptive.apk").getPath();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.adaptive";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Its icon loads as an AdaptiveIconDrawable, not a BitmapDrawable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(path, info);
        VirusBean bean = new VirusBean();
        bean.mPackageName = info.packageName;
        bean.mApkFilePath = path;
        // ScanMaster keeps its cards in a shared instance, so earlier cards are cleared before
        // exactly one is added.
        ScanMaster.getInstance().getFullDiskVirusCards().clear();
        ScanMaster.getInstance().addFullDiskVirusCard(bean);
        // The result page is built without an intent and reads its cards from ScanMaster alone.
        FullDiskScanResultActivity result = Robolectric.buildActivity(FullDiskScanResultActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) result.findViewById(R.id.ll_card_container)).getChildCount());
    }
}
