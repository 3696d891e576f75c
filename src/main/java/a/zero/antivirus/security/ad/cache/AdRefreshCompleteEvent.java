/*
 * Holds one entrance, and isRightData reports whether a given entrance equals it by plain int
 * comparison.
 */
package a.zero.antivirus.security.ad.cache;

public class AdRefreshCompleteEvent {

    private int mEntrance;

    public AdRefreshCompleteEvent(int entrance) {
        mEntrance = entrance;
    }

    public boolean isRightData(int entrance) {
        return entrance == mEntrance;
    }
}
