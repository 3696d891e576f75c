// Stands in for the ad network's loaded event (with BaseInsideAdLoader): posted when an ad for
// slot id has loaded.
package a.zero.antivirus.security.unbingad;

import a.zero.antivirus.security.ad.common.activity.IAdWrapper;

public class AdSucEvent {
    public final int id;
    /**
     * The loaded ad, stored as given with no null check. Unlike id, it is private and read through
     * getAdWrapper.
     */
    private final IAdWrapper mAdWrapper;

    public AdSucEvent(int id, IAdWrapper adWrapper) {
        this.id = id;
        mAdWrapper = adWrapper;
    }

    public IAdWrapper getAdWrapper() {
        return mAdWrapper;
    }
}
