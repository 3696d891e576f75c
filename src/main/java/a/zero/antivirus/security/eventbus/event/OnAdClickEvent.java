/*
 * Immutable event carrying two ints fixed in the constructor; the getters return them unchanged,
 * and the class puts no range on either value.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 广告被点击事件: carries the entrance (ad slot) of the clicked ad and its ad type.
 */
public class OnAdClickEvent {
    private final int mEntrance;
    private final int mAdType;

    public OnAdClickEvent(int entrance, int adType) {
        mEntrance = entrance;
        mAdType = adType;
    }

    public int getEntrance() {
        return mEntrance;
    }

    public int getAdType() {
        return mAdType;
    }
}
