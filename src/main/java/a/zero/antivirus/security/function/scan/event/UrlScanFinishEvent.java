/*
 * Event holding the URL scan results list, stored exactly as it was passed in.
 */
package a.zero.antivirus.security.function.scan.event;

import com.trustlook.sdk.urlscan.a_2;

import java.util.List;

public class UrlScanFinishEvent {

    public List<a_2> mUrlInfos;

    public UrlScanFinishEvent(List<a_2> urlInfos) {
        mUrlInfos = urlInfos;
    }
}
