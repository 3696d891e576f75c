/*
 * Carries one integer temperature, set at construction and exposed only through its getter.
 */
package a.zero.antivirus.security.eventbus.event;

public class OnBatteryTemperatureChangedEvent {
    private int mTemperature;

    public OnBatteryTemperatureChangedEvent(int temperature) {
        mTemperature = temperature;
    }

    public int getTemperature() {
        return mTemperature;
    }

}
