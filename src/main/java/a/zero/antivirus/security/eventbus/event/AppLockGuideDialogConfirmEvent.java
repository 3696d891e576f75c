/*
 * Carries one integer source value, set at construction and changeable afterwards through its
 * setter.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * App加锁引导 触发加锁弹框 事件
 *
 */

public class AppLockGuideDialogConfirmEvent {

    private int mFrom;

    public AppLockGuideDialogConfirmEvent(int from) {
        this.mFrom = from;
    }

    public int getmFrom() {
        return mFrom;
    }

    public void setmFrom(int mFrom) {
        this.mFrom = mFrom;
    }
}
