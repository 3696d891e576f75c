/*
 * Carries one boolean, fixed at construction and read back through isCpuNotice.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 广播通知cpu是否降温
 *
 */

public class CpuNoticeEvent {
    private boolean mIsOpen;

    public CpuNoticeEvent(boolean isOpen) {
        mIsOpen = isOpen;
    }

    public boolean isCpuNotice() {
        return mIsOpen;
    }
}
