/*
 * Carries two public fields set at construction: whether to show an animation, and a package name
 * that may be null.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:退出applock锁屏界面的event
 * 
 */
public class AppLockerQuitEvent {
	public boolean mIsShowAnim = false; // 是否显示动画
	public String mPkgname = null; // 新的顶部pkg
	
	public AppLockerQuitEvent(boolean isAnnim, String pkgname) {
		mIsShowAnim = isAnnim;
		mPkgname = pkgname;
	}
}
