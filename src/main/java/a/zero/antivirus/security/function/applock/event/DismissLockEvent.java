/*
 * Holds a single unlock-success flag, package-visible as a field and readable through
 * isUnlockSuccess.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述: 退出锁屏
 * 
 */
public class DismissLockEvent {
  boolean mUnlockSuccess;

  public DismissLockEvent(boolean unlockSuccess) {
    mUnlockSuccess = unlockSuccess;
  }

  public boolean isUnlockSuccess() {
    return mUnlockSuccess;
  }
}
