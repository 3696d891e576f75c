// Stands in for the inside ad network loader. No ad SDK is built into this app, so every request
// ends without fill: the loader reports it through onAdFail(IAdWrapper) and posts an
// AdFailedEvent with the requested id, and the ad slot stays empty.
package a.zero.antivirus.security.unbingad;

import android.content.Context;

import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.log.Loger;

/**
 * Subclasses can override onAdLoaded and onAdFail, which both do nothing by default.
 */
public class BaseInsideAdLoader {

    private static final String TAG = "BaseInsideAdLoader";

    public BaseInsideAdLoader() {
    }

    /**
     * Requests an ad for the given slot id; the answer is always "no fill".
     */
    public void loadAd(Context context, int id) {
        Loger.d(TAG, "loadAd id : " + id + ", no ad network: no fill");
        // onAdFail receives null because no ad object exists, so any override must accept a null
        // argument.
        onAdFail(null);
        // The event is posted after the callback, so subclass code runs before bus subscribers
        // hear of the failure.
        MainApplication.getGlobalEventBus().post(new AdFailedEvent(id));
    }

    public void onAdLoaded(IAdWrapper ad) {
    }

    public void onAdFail(IAdWrapper ad) {
    }
}
