/*
 * Static hooks for commerce SDK setup. initAdSdk does the advertising-ID lookup, the channel
 * lookup and the parameter update on a new thread named "init", so the caller does not wait for
 * them. Every other method here has an empty body.
 */
package a.zero.antivirus.security.application;

import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.ToolUtil;

import android.app.Application;
import android.content.Context;

/**
 * Commerce SDK 初始化，提供商业化 SDK 的初始化
 */
class CommerceSDKHelper {

    static void initAdSdk(final Application application, final String appKey) {
        // 在子线程获取广告 ID 与渠道后更新广告 SDK 参数
        new Thread(new Runnable() {

            @Override
            public void run() {
                String advertisingId = ToolUtil.getAdvertisingId(application);
                String channel = MySecurityUtil.getChannel(application);
                // Runs on the same background thread, only after both lookups above have returned.
                updateAdSdkParams(application);
            }
        }, "init").start();

    }

    static void initChargeLocker(Application application) {
    }

    private static void initChargeLockerInner(Context context) {
    }

    static void setupChargeLock(Application application) {
    }

    private static void updateAdSdkParams(Application application) {
    }

    private static void updateChargeLockerBuyChannel(Context context) {
    }

}
