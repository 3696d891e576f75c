/*
 * Holds one AppItemInfo reference given at construction. getAppItemInfo returns it as is, and no
 * method replaces it afterwards.
 */
package a.zero.antivirus.security.app.event;

import a.zero.antivirus.security.app.bean.AppItemInfo;

/**
 * 应用变化通知事件.
 */
public class AppChangedEvent {

    private AppItemInfo mAppItemInfo;

    public AppChangedEvent(AppItemInfo appItemInfo) {
        this.mAppItemInfo = appItemInfo;
    }

    public AppItemInfo getAppItemInfo() {
        return mAppItemInfo;
    }
}
