/*
 * Declares the auto-start check contract and hands out one shared instance, created on first use,
 * which is always an AutoStartManagerProxy. Callers ask isNeedCheck, and can then read
 * getComponentName or call gotoSetting on the main thread.
 */
package a.zero.antivirus.security.function.scan.autostart;

import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.MainThread;

/**
 * <br> ClassName:   AutoStartManager
 * <br> Description: 自启动检测
 */
public abstract class AutoStartManager {
    public static final String TAG = "AutoStartManager";

    private static AutoStartManager sInstance;

    /**
     * The null check runs once outside the lock for speed and again inside it, so two racing
     * threads still create only one proxy.
     */
    public static AutoStartManager getInstance() {
        if (sInstance == null) {
            synchronized (AutoStartManager.class) {
                if (sInstance == null) {
                    sInstance = new AutoStartManagerProxy();
                }
            }
        }
        return sInstance;
    }

    public abstract boolean isNeedCheck();

    public abstract ComponentName getComponentName();

    @MainThread
    public abstract void gotoSetting(Context context);
}
