/*
 * Event carrying one app's cloud scan result and whether a notification should be sent for it.
 */
package a.zero.antivirus.security.function.scan.event;

import com.trustlook.sdk.data.AppInfo;

public class SingleCloudScanFinishEvent {

    public AppInfo mAppInfo;
    public boolean mSendNotification;

    public SingleCloudScanFinishEvent(AppInfo info, boolean needsNotification) {
        mAppInfo = info;
        mSendNotification = needsNotification;
    }
}
