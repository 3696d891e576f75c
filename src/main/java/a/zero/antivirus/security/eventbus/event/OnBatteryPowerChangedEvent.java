/*
 * Holds a previous and a current power value in one shared instance, created on first use.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 在接收到"android.intent.action.BATTERY_CHANGED"的广播时，将新旧电量封装在事件中
 * <br>单例 先调用{@link #getInstance}方法，将会更新属性，然后使用EventBus发布事件
 */
public class OnBatteryPowerChangedEvent {
    private float mPrePower;
    private float mCurrPower;
    private static OnBatteryPowerChangedEvent sInstance;

    private OnBatteryPowerChangedEvent() {
    }

    /**
     * Every call returns the same object and overwrites both values, so a reference kept from
     * getInstance(80, 79) shows 79 and 78 after getInstance(79, 78).
     */
    public static OnBatteryPowerChangedEvent getInstance(float preValue, float currValue) {
        if (sInstance == null) {
            sInstance = new OnBatteryPowerChangedEvent();
        }
        sInstance.mPrePower = preValue;
        sInstance.mCurrPower = currValue;
        return sInstance;
    }

    public float getCurrPower() {
        return mCurrPower;
    }

    public float getPrePower() {
        return mPrePower;
    }
}
