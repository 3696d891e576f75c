/*
 * Carries the running app models of a finished boost in a list of its own.
 */
package a.zero.antivirus.security.eventbus.event;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成杀内存进程的事件
 *
 */

public class BoostRunningAppsDoneEvent {

    private final List<RunningAppModel> mRunningApps = new ArrayList<RunningAppModel>();

    /**
     * addAll copies the entries, so later changes to the caller's list never reach this event; a
     * null list throws.
     */
    public BoostRunningAppsDoneEvent(List<RunningAppModel> boostedRunningApps) {
        mRunningApps.addAll(boostedRunningApps);
    }

    public List<RunningAppModel> getKilledRunningApps() {
        return mRunningApps;
    }
}
