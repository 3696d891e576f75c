/*
 * Handles one vendor's autostart settings screen. It checks that the screen resolves on this
 * device and reports its component. It opens the screen in a new task and then shows the
 * permission guide. A failure to start is logged and not thrown.
 */
package a.zero.antivirus.security.function.scan.autostart;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 华为系统的自启动管理：检测系统的自启动设置页是否存在，并打开它，同时播放操作引导。
 */
public class HWAutoStartManager extends AutoStartManager {

    private static final ComponentName STARTUP_SETTING = new ComponentName("com.huawei.systemmanager",
            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");

    /** 系统提供自启动设置页时才需要检测 */
    @Override
    public boolean isNeedCheck() {
        Intent intent = new Intent().setComponent(STARTUP_SETTING);
        // Only activities that match the default category count, so a device without this settings
        // screen reports that no check is needed.
        return MainApplication.getAppContext().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    @Override
    public ComponentName getComponentName() {
        return STARTUP_SETTING;
    }

    @Override
    public void gotoSetting(Context context) {
        Intent intent = new Intent().setComponent(STARTUP_SETTING);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            // The guide starts only after the settings screen has launched, so if that launch
            // throws, no guide appears.
            PermissionGuideActivity.start(context);
        } catch (Exception e) {
            Loger.w(TAG, "无法打开自启动设置页: " + e);
        }
    }
}
