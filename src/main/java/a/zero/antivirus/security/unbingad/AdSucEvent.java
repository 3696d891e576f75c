package a.zero.antivirus.security.unbingad;

import a.zero.antivirus.security.ad.common.activity.IAdWrapper;

/**
 * Posted when an ad for slot {@link #id} has loaded.
 */
public class AdSucEvent {
    public final int id;
    private final IAdWrapper mAdWrapper;

    public AdSucEvent(int id, IAdWrapper adWrapper) {
        this.id = id;
        mAdWrapper = adWrapper;
    }

    public IAdWrapper getAdWrapper() {
        return mAdWrapper;
    }
}
