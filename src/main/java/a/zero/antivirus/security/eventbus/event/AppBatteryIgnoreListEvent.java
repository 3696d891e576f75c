/*
 * Carries two boolean flags and a package name as public, mutable fields.
 */
package a.zero.antivirus.security.eventbus.event;

public class AppBatteryIgnoreListEvent {

    public AppBatteryIgnoreListEvent(boolean isAdd, boolean isFinished) {
        mIsAdd = isAdd;
        mIsFinished = isFinished;
    }

    public AppBatteryIgnoreListEvent(boolean isAdd, boolean isFinished, String pkg) {
        mIsAdd = isAdd;
        mIsFinished = isFinished;
        mPkg = pkg;
    }

    public boolean mIsAdd;
    public boolean mIsFinished;
    /**
     * The two-argument constructor leaves this empty rather than null.
     */
    public String mPkg = "";
}
