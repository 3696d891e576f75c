/*
 * Carries a single running app model, stored as given and returned unchanged by getRunningApp.
 */
package a.zero.antivirus.security.eventbus.event;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

/**
 * 开始杀单个进程的事件
 */
public class BoostOneRunningAppStartEvent {

    private RunningAppModel mRunningApp;

    public BoostOneRunningAppStartEvent(RunningAppModel info) {
        this.mRunningApp = info;
    }

    public RunningAppModel getRunningApp() {
        return mRunningApp;
    }
}
