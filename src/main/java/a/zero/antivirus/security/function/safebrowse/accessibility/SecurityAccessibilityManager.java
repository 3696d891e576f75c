/*
 * Holds process-wide flags for the accessibility service: whether it is enabled and whether it has
 * been requested. initSingleton must run before getInstance, which returns null until then. Each
 * initSingleton call replaces the instance, and the instance keeps the application context, not
 * the one passed in.
 */
package a.zero.antivirus.security.function.safebrowse.accessibility;

import a.zero.antivirus.security.util.device.Machine;

import android.content.Context;

public class SecurityAccessibilityManager {

    /**
     * Support depends only on Machine.HAS_SDK_JELLY_BEAN. setAccessibilityServiceEnable uses this
     * test to keep the enabled flag false where support is missing.
     */
    public static boolean isSupportAccessibilityService() {
        return Machine.HAS_SDK_JELLY_BEAN;
    }

    private static SecurityAccessibilityManager sInstance;

    private Context mContext;

    private SecurityAccessibilityManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SecurityAccessibilityManager getInstance() {
        return sInstance;
    }

    public static void initSingleton(Context context) {
        sInstance = new SecurityAccessibilityManager(context);
    }

    /**
     * Volatile, so a write made on one thread is seen by readers on other threads.
     */
    private volatile boolean mIsAccessibilityServiceEnable = false;
    private boolean mIsRequestAccessibilityService = false;

    public boolean isAccessibilityServiceEnable() {
        return mIsAccessibilityServiceEnable;
    }

    public boolean isRequestAccessibilityService() {
         return mIsRequestAccessibilityService;
    }

    public void setAccessibilityServiceEnable(boolean isEnable) {
        // Example: passing true on a device where isSupportAccessibilityService returns false
        // stores false.
        isEnable = isEnable && isSupportAccessibilityService();
        if (isEnable != mIsAccessibilityServiceEnable) {
            mIsAccessibilityServiceEnable = isEnable;
        }
    }
    
    public void setIsRequestAccessibilityService(boolean isRequest) {
        mIsRequestAccessibilityService = isRequest;
    }
}
