/*
 * Carries a single running app model, stored as given and returned unchanged by
 * getKilledRunningApp.
 */
package a.zero.antivirus.security.eventbus.event;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

/**
 * 完成杀一个内存进程的事件
 *
 */

public class BoostOneRunningAppDoneEvent {

    private RunningAppModel mRunningApp;

    public BoostOneRunningAppDoneEvent(RunningAppModel info) {
        this.mRunningApp = info;
    }

    public RunningAppModel getKilledRunningApp() {
        return mRunningApp;
    }
}
