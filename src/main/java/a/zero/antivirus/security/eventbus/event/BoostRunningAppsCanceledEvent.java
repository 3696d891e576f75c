/*
 * Carries the running app models of a cancelled boost in a list of its own.
 */
package a.zero.antivirus.security.eventbus.event;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速选框取消加速的事件
 *
 */

public class BoostRunningAppsCanceledEvent {

    private final List<RunningAppModel> mRunningApps = new ArrayList<RunningAppModel> ();

    /**
     * addAll copies the entries, so later changes to the caller's list never reach this event; a
     * null list throws.
     */
    public BoostRunningAppsCanceledEvent(List<RunningAppModel> boostedRunningApps) {
        mRunningApps.addAll(boostedRunningApps);
    }

    public List<RunningAppModel> getKilledRunningApps() {
        return mRunningApps;
    }
}
