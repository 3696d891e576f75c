// Stand-in for the UMeng common SDK's UMConfigure (com.umeng.commonsdk), which no public registry
// serves. Only the members the app calls: it logs what it is given when logging is on; it
// contacts no server.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean sLogEnabled;

    public static void preInit(Context context, String appKey, String channel) {
        log("preInit channel " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
            String pushSecret) {
        log("init channel " + channel + " device type " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
    }

    public static void setProcessEvent(boolean enabled) {
    }

    private static void log(String msg) {
        if (sLogEnabled) {
            Log.d(TAG, msg);
        }
    }
}
