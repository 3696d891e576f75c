/*
 * Carries one final boolean plug state, fixed at construction and read through isPlugged.
 */
package a.zero.antivirus.security.eventbus.event;

public class OnBatteryPluggedChangedEvent {
    private final boolean mPlugged;
    public OnBatteryPluggedChangedEvent(boolean plugged) {
        mPlugged = plugged;
    }

    public boolean isPlugged() {
        return mPlugged;
    }
}
