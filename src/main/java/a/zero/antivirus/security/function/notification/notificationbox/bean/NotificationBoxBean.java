/*
 * Wraps an NBApp for display, adding the app name used for sorting and display, a flag for whether
 * the app still has an uncanceled notification, and a marker that turns the row into the entrance
 * to the system-app screen.
 */
package a.zero.antivirus.security.function.notification.notificationbox.bean;

import a.zero.antivirus.security.function.notification.notificationbox.data.NBApp;

/**
 * 代表一个应用在通知盒子中对应的项目
 */
public class NotificationBoxBean {
    private NBApp mNBApp;
    private String mAppName; // 应用名称 用于排序和显示名称的
    private boolean mHasNotification; // 有无通知
    private boolean mIsSysAppEntrance = false; // 是否是NotificationBoxSystemAppActivity入口的item

    /**
     * The name and notification flag are left unset until the caller fills them in.
     */
    public NotificationBoxBean(NBApp nbApp) {
        mNBApp = nbApp;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public boolean isSysAppEntrance() {
        return mIsSysAppEntrance;
    }

    public void setIsSysAppEntrance(boolean isSysAppEntrance) {
        this.mIsSysAppEntrance = isSysAppEntrance;
    }

    public String getAppName() {
        return mAppName;
    }

    public boolean isHasNotification() {
        return mHasNotification;
    }

    public void setHasNotification(boolean hasNotification) {
        this.mHasNotification = hasNotification;
    }

    public NBApp getNBApp() {
        return mNBApp;
    }
}
