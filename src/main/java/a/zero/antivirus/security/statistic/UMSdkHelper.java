/*
 * Wraps the UM analytics SDK. preInit sets up pre-initialisation, logging, encryption and
 * automatic page collection, and initUMSdk posts the full init to a handler. Every onEvent
 * overload funnels into the four-argument version, which drops events until the static isInit flag
 * is set. When asked, it also forwards the event to onEventSelf.
 */
package a.zero.antivirus.security.statistic;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.HandlerFactory;
import a.zero.antivirus.security.util.MySecurityUtil;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

public class UMSdkHelper {
    private static final String TAG = "UMConfigure";
    private static boolean isInit = false;
    private static final String TAG_UM_LOG = "UM_LOG";// UM来上报 tag
    public static final int UM_INIT_DELAY = 5 * 1000;

    public static void initUMSdk(final Context context) {
        if(isInit) {
            return;
        }
        // The init itself runs on the handler, taking the channel and CipherClient values at that
        // time. isInit becomes true once the task is posted, not once it has run, so events sent
        // in between reach MobclickAgent before UMConfigure.init.
        HandlerFactory.quick().post(() -> {
            final String channel = MySecurityUtil.getChannel(context);
            UMConfigure.init(context, CipherClient.c(), channel, UMConfigure.DEVICE_TYPE_PHONE, CipherClient.d());
        });
        isInit = true;
    }




    public static void onEvent(String eventId) {
        onEvent(eventId, null, false);
    }


    /**
     * Uses the same channel source and CipherClient.c() value that initUMSdk passes later.
     */
    public static void preInit(Application application) {
        Log.d("UMLog", "UMSdkHelper preInit  ");
        String channel = MySecurityUtil.getChannel(application);
        UMConfigure.preInit(application, CipherClient.c(), channel);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }


    public static void onEvent(String eventId, Map<String, String> map) {
        onEvent(eventId, map, false);
    }

    /**
     * A null or empty map uses the overload without attributes, so an empty map is reported the
     * same as a plain event. reyunData is only passed on when isStatisticNewUser is true.
     */
    public static void onEvent(String eventId, Map<String, String> map, boolean isStatisticNewUser, String... reyunData) {
        if (!isInit) {
            return;
        }
        if (map == null || map.isEmpty()) {
            MobclickAgent.onEvent(MainApplication.getAppContext(), eventId);
        } else {
            MobclickAgent.onEvent(MainApplication.getAppContext(), eventId, map);
        }
        if (isStatisticNewUser) {
            onEventSelf(eventId, reyunData);
        }
    }

    /**
     * Called from onEvent for new-user events and from NewUserStatisticHelper, with the same event
     * id.
     */
    public static void onEventSelf(String eventId, String... reyunData) {
        
    }
}
