/*
 * Carries a previous and a current status integer and is built only through the getInstance
 * factory.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * Demo说明: 电池工作状态修改事件
 *
 */

public class OnBatteryStatusChangedEvent {
    private int mPreviousStatus;
    private int mCurrentStatus;

    /**
     * Private, so instances come only from getInstance.
     */
    private OnBatteryStatusChangedEvent() {

    }

    /**
     * Each call builds a new object, so events posted earlier keep their values; getInstance(2, 5)
     * followed by getInstance(5, 3) gives two separate events.
     */
    public static OnBatteryStatusChangedEvent getInstance(int previousStatus, int currentStatus) {
        final OnBatteryStatusChangedEvent insatnce = new OnBatteryStatusChangedEvent();
        insatnce.setPreviousStatus(previousStatus);
        insatnce.setCurrentStatus(currentStatus);
        return insatnce;
    }

    private void setCurrentStatus(int currentStatus) {
        mCurrentStatus = currentStatus;
    }

    private void setPreviousStatus(int previousStatus) {
        mPreviousStatus = previousStatus;
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    public int getPreviousStatus() {
        return mPreviousStatus;
    }
}
