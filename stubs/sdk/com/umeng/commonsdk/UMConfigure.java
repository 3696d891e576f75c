// Stand-in for the UMeng common SDK's UMConfigure (com.umeng.commonsdk), which no public registry
// serves. Only the members the app calls: it keeps the settings it is given and logs them; it
// contacts no server.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean sLogEnabled;
    private static volatile boolean sEncryptEnabled;
    private static volatile boolean sProcessEvent;
    private static volatile boolean sInited;
    private static volatile String sChannel;

    public static void preInit(Context context, String appKey, String channel) {
        sChannel = channel;
        log("preInit channel " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
            String pushSecret) {
        sChannel = channel;
        sInited = true;
        log("init channel " + channel + " device type " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        sEncryptEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        sProcessEvent = enabled;
    }

    private static void log(String msg) {
        if (sLogEnabled) {
            Log.d(TAG, msg + " (encrypt " + sEncryptEnabled + ", process events " + sProcessEvent
                    + ", inited " + sInited + ")");
        }
    }
}
