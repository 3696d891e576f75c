/*
 * Passes a message unless its app-lock condition disagrees with whether the app locker has a
 * password set. That state is re-read through the base class refresh and kept in mValue.
 */
package a.zero.antivirus.security.message.bean.filter;

import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.message.bean.lang.BooleanValue;

public class MsgAppLockFilter extends BaseMsgFilter {

    private static final long OUTDATED_TIME = 300000; // 5分钟

    private BooleanValue mValue = BooleanValue.EMPTY;

    public MsgAppLockFilter() {
        super(OUTDATED_TIME);
    }

    @Override
    boolean matchInfo(MsgFilterInfo msgFilterInfo) {
        BooleanValue appLock = msgFilterInfo.getAppLock();
        // A null or EMPTY condition means no restriction; otherwise it must equal the cached
        // state, e.g. TRUE with no password set meets FALSE and the message is stopped.
        return appLock == null
                || appLock.equals(BooleanValue.EMPTY)
                || appLock.equals(mValue);
    }

    @Override
    public String toString() {
        return super.toString() + "MsgAppLockFilter";
    }

    @Override
    void updateFilter() {
        mValue = AppLockerDataManager.getInstance().hasPassword() ? BooleanValue.TRUE : BooleanValue.FALSE;
    }
}
