/*
 * Carries one boolean, fixed at construction, that tells receivers through canEnter whether entry
 * is allowed.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:进入Applock的BookMark
 * 
 */
public class EnterBookmarkEvent {
	private boolean mCanEnter;
	public EnterBookmarkEvent(boolean canEnter) {
		mCanEnter = canEnter;
	}
	
	public boolean canEnter() {
		return mCanEnter;
	}
}
