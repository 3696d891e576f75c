/*
 * Carries one integer entry value, set at construction and read through getEntry.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 界面跳转事件
 *
 */

public class OnToBoostBillClickEvent {

    private int mEntry;

    public OnToBoostBillClickEvent(int entry) {
        this.mEntry = entry;
    }

    public int getEntry() {
        return mEntry;
    }

}
