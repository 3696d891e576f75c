/*
 * Keeps one process-wide battery monitor created by initSingleton. Creating it registers the
 * receiver and reads the sticky battery intent at once, so the level is known before any broadcast
 * arrives. Every battery broadcast passes through onBatteryChanged, which updates the level and
 * charging flag, posts the change event and then runs checkQuickConsumption on the new level. The
 * drain check keeps a start time and a start level as a running window; ACTION_USER_PRESENT only
 * records the unlock time passed to the popup.
 */
package a.zero.antivirus.security.function.batterysaver.battery;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnBatteryPowerChangedEvent;
import a.zero.antivirus.security.function.batterysaver.BatterySaverPoPWindow;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;

/**
 * Follows the battery broadcasts: keeps the level and the charging state, posts
 * OnBatteryPowerChangedEvent when the level changes, and raises the fast-drain window when the
 * level falls by key_quick_consumption_pop_window_value % within
 * key_quick_consumption_pop_window_interval minutes off the charger (at most once a day, never
 * after "no more remind").
 */
public class SecurityBatteryManager {

    private static final String TAG = "SecurityBatteryManager";

    private static final int DEFAULT_DRAIN_VALUE = 5;
    private static final int DEFAULT_DRAIN_INTERVAL_MINUTES = 30;
    private static final long POP_GAP_MS = TimeConstant.DAY;
    private static final String KEY_LAST_POP_TIME = "key_quick_consumption_pop_window_last_time";

    private static SecurityBatteryManager sInstance;

    private final Context mContext;
    /** -1 until the first broadcast */
    private float mCurrentPower = -1;
    private boolean mIsCharging;
    /**
     * Starts at creation time, so before the first unlock the popup gets the time since this
     * monitor was created.
     */
    private long mUnlockTime = System.currentTimeMillis();
    /** when and at what level the current drain measure started; 0: not started */
    private long mDrainStartTime;
    private float mDrainStartPower;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                onBatteryChanged(intent);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mUnlockTime = System.currentTimeMillis();
            }
        }
    };

    private SecurityBatteryManager(Context context) {
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // registerReceiver returns the last sticky ACTION_BATTERY_CHANGED intent, so the state is
        // filled in at once rather than at the next change.
        Intent sticky = mContext.registerReceiver(mReceiver, filter);
        if (sticky != null) {
            onBatteryChanged(sticky);
        }
    }

    /**
     * Replaces any existing instance; getInstance returns null until this has run.
     */
    public static synchronized void initSingleton(Context context) {
        sInstance = new SecurityBatteryManager(context);
    }

    public static SecurityBatteryManager getInstance() {
        return sInstance;
    }

    /**
     * @return the battery level in %
     */
    public int getCurrentPower() {
        // Truncates, e.g. 57.9 reads as 57; before the first reading this returns -1.
        return (int) mCurrentPower;
    }

    public float getCurrentPowerFloat() {
        return mCurrentPower;
    }

    public boolean isCharging() {
        return mIsCharging;
    }

    private void onBatteryChanged(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level or a bad scale leaves all state untouched.
        if (level < 0 || scale <= 0) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // Counts as charging on any power source, or when the status is charging or full even
        // while unplugged.
        mIsCharging = plugged != 0 || status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        float prePower = mCurrentPower;
        // Converts to percent, e.g. level 150 on scale 200 is 75.
        float currPower = level * 100f / scale;
        mCurrentPower = currPower;
        Loger.d(TAG, "power " + prePower + " -> " + currPower + ", charging: " + mIsCharging);
        // No event is posted for the first reading, where prePower is -1, or when the level is
        // unchanged.
        if (prePower >= 0 && prePower != currPower) {
            MainApplication.getGlobalEventBus().post(OnBatteryPowerChangedEvent.getInstance(prePower, currPower));
        }
        checkQuickConsumption(currPower);
    }

    private void checkQuickConsumption(float power) {
        long now = System.currentTimeMillis();
        if (mIsCharging) {
            // Charging resets the window, so a drain is only measured over an unbroken stretch off
            // the charger.
            mDrainStartTime = 0;
            return;
        }
        SharedPreferencesManager spm = LauncherModel.getInstance().getSharedPreferencesManager();
        long intervalMs = spm.getInt("key_quick_consumption_pop_window_interval", DEFAULT_DRAIN_INTERVAL_MINUTES) * 60 * 1000L;
        // Starts a new window when none is running, when the current one is older than the
        // interval, or when the level rose; e.g. with the defaults, a window starting at 80 % that
        // reads 74 % after 20 minutes falls through to the drop check.
        if (mDrainStartTime == 0 || now - mDrainStartTime > intervalMs || power > mDrainStartPower) {
            mDrainStartTime = now;
            mDrainStartPower = power;
            return;
        }
        float drop = mDrainStartPower - power;
        if (drop < spm.getInt("key_quick_consumption_pop_window_value", DEFAULT_DRAIN_VALUE)) {
            return;
        }
        long elapsed = Math.max(now - mDrainStartTime, 1);
        // The window restarts after any qualifying drop, even when the popup is then suppressed,
        // so the same drop is not counted twice.
        mDrainStartTime = now;
        mDrainStartPower = power;
        if (spm.getBoolean("key_quick_consumption_pop_window_never_pop", false)
                || now - spm.getLong(KEY_LAST_POP_TIME, 0) < POP_GAP_MS) {
            return;
        }
        // From Android M on, the popup needs overlay permission; without it the drain is only
        // logged, and the last-pop time stays unchanged.
        if (Machine.HAS_SDK_6 && !Settings.canDrawOverlays(mContext)) {
            Loger.i(TAG, "fast drain, no overlay permission");
            return;
        }
        // at this rate the battery lasts power / (drop / elapsed)
        long remainingMinutes = (long) (power * elapsed / drop / TimeConstant.MINUTE);
        Loger.i(TAG, "fast drain: " + drop + "% in " + elapsed + " ms");
        new BatterySaverPoPWindow(mContext, (int) (remainingMinutes / 60), (int) (remainingMinutes % 60),
                (int) power, now - mUnlockTime).show();
        // The time is recorded only after show(), so the once-a-day limit counts popups that were
        // actually raised.
        spm.commitLong(KEY_LAST_POP_TIME, now);
    }
}
