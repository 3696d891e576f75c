/*
 * Carries one changed app record from the settings page together with a system-app flag. Both are
 * set at construction and read back through isIntercept, which returns the NBApp itself, and
 * isSysApp.
 */
package a.zero.antivirus.security.function.notification.notificationbox.event;

import a.zero.antivirus.security.function.notification.notificationbox.data.NBApp;

/**
 * 设置页面单个应用改变事件
 *
 */

public class NotificationBoxSettingChangeEvent {
    private boolean mFlagIsSysApp = false;
    private NBApp mIntercept;

    /**
     * 设置页面单个应用改变事件
     *
     * @param nbApp 应用列表实体栏
     */
    public NotificationBoxSettingChangeEvent(NBApp nbApp, boolean isSysApp) {
        this.mIntercept = nbApp;
        this.mFlagIsSysApp = isSysApp;
    }

    /**
     * 返回被改变的应用
     *
     * @return 应用列表实体
     */
    public NBApp isIntercept() {
        return mIntercept;
    }

    public boolean isSysApp() {
        return mFlagIsSysApp;
    }
}
