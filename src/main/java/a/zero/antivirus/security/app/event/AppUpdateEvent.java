/*
 * Same shape as AppInstallEvent: it holds one AppItemInfo given at construction and returns that
 * reference from its getter.
 */
package a.zero.antivirus.security.app.event;

import a.zero.antivirus.security.app.bean.AppItemInfo;

public class AppUpdateEvent {

    private AppItemInfo mAppItemInfo;

    public AppUpdateEvent(AppItemInfo appItemInfo) {
        this.mAppItemInfo = appItemInfo;
    }

    public AppItemInfo getAppItemInfo() {
        return mAppItemInfo;
    }
}
