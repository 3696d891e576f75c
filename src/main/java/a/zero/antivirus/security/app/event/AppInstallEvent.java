/*
 * Wraps one AppItemInfo passed to the constructor. The getter returns that same reference, and
 * nothing reassigns it.
 */
package a.zero.antivirus.security.app.event;

import a.zero.antivirus.security.app.bean.AppItemInfo;

public class AppInstallEvent {

    private AppItemInfo mAppItemInfo;

    public AppInstallEvent(AppItemInfo appItemInfo) {
        this.mAppItemInfo = appItemInfo;
    }

    public AppItemInfo getAppItemInfo() {
        return mAppItemInfo;
    }
}
