/*
 * Sends URL lists to ScanMaster.scanURL and waits for the UrlScanFinishEvent on the global bus.
 * The first check uses a server that lists bad.example; the second runs with that server stopped
 * and the server setting pointed at port 1 on this machine.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.event.UrlScanFinishEvent;

import com.trustlook.sdk.urlscan.CatType;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cloudscan.CloudScanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The URL check (ScanMaster.scanURL, as safe browsing calls it) against the replacement cloud server.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlCheckTest {

    public static class UrlResult {
        /**
         * volatile, since the event may be delivered on a thread other than the polling test
         * thread.
         */
        volatile UrlScanFinishEvent mEvent;

        @Subscribe
        public void onEvent(UrlScanFinishEvent event) {
            mEvent = event;
        }
    }

    private static UrlScanFinishEvent check(String... urls) throws Exception {
        UrlResult result = new UrlResult();
        // Registered before scanURL, so the event cannot be missed.
        MainApplication.getGlobalEventBus().register(result);
        ScanMaster.getInstance().scanURL(Arrays.asList(urls));
        ScanTestSupport.waitFor("url result", () -> result.mEvent != null);
        MainApplication.getGlobalEventBus().unregister(result);
        return result.mEvent;
    }

    @Test
    public void listedUrlIsMalwareUnlistedSafeAndServerDownGivesNoVerdict() throws Exception {
        CloudScanServer server = new CloudScanServer(CloudScanServer.SignatureList.parse("url bad.example Malware\n"));
        server.start();
        try {
            UrlScanFinishEvent event = check("http://www.bad.example/login", "https://good.example/");
            assertEquals(CatType.Malware, event.mUrlInfos.get(0).a());
            assertEquals(CatType.Safe, event.mUrlInfos.get(1).a());
        } finally {
            server.stop();
        }
        // The setting is a system property; it is cleared in finally so later tests use the
        // default again.
        System.setProperty(CloudScanServer.SERVER_SETTING, "http://127.0.0.1:1");
        try {
            // With no server answering, the info list is null rather than a safe verdict.
            assertNull(check("http://www.bad.example/login").mUrlInfos);
        } finally {
            System.clearProperty(CloudScanServer.SERVER_SETTING);
        }
    }
}
