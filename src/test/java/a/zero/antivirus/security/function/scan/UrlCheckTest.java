package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.function.scan.engine.core.CURLScanClient;

import android.app.Application;

import com.trustlook.sdk.urlscan.CatType;
import com.trustlook.sdk.urlscan.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cloudscan.CloudScanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The URL check against the replacement cloud server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlCheckTest {

    @Test
    public void listedUrlIsMalwareOthersSafeAndServerDownFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudScanServer server = new CloudScanServer(CloudScanServer.SignatureList.parse("url bad.example Malware\n"));
        server.start();
        CURLScanClient client = new CURLScanClient.Builder().setContext(app).setToken("t").build();
        try {
            b result = client.urlScan(Arrays.asList("http://www.bad.example/x", "https://good.example/"));
            assertTrue(result.isSuccess());
            assertEquals(CatType.Malware, result.getList().get(0).a());
            assertEquals(CatType.Safe, result.getList().get(1).a());
        } finally {
            server.stop();
        }
        System.setProperty(CloudScanServer.SERVER_SETTING, "http://127.0.0.1:1");
        try {
            assertFalse(client.urlScan(Arrays.asList("http://www.bad.example/x")).isSuccess());
        } finally {
            System.clearProperty(CloudScanServer.SERVER_SETTING);
        }
    }
}
