/*
 * Sends a list of URLs to the URL scan client on a background thread. It posts a
 * UrlScanFinishEvent with the returned list, or with null when the call returns null or reports
 * failure. A null or empty input posts nothing.
 */
package a.zero.antivirus.security.function.scan.cloudscan;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.event.UrlScanFinishEvent;
import a.zero.antivirus.security.os.ZAsyncTask;

import com.trustlook.sdk.urlscan.b;

import java.util.List;

public class UrlScanTask extends ZAsyncTask<Void, Void, Void> {

    private List<String> mURLs;

    public UrlScanTask(List<String> urls) {
        super();
        this.mURLs = urls;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(mURLs == null || mURLs.size() == 0)  {
            return null;
        }

        b result = ScanMaster.getInstance().createURLScanClient().urlScan(mURLs);
        UrlScanFinishEvent event;
        // Listeners must treat a null list in the event as a failed scan.
        if(result != null && result.isSuccess()) {
            event = new UrlScanFinishEvent(result.getList());
        } else {
            event = new UrlScanFinishEvent(null);
        }

        MainApplication.getGlobalEventBus().post(event);
        return null;
    }
}
