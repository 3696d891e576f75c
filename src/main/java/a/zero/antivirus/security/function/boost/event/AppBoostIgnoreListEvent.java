/*
 * Event for an ignore-list change: add or remove, whether the work has finished, and an optional
 * package that defaults to an empty string.
 */
package a.zero.antivirus.security.function.boost.event;

/**
 * <br>类描述:变动通知ListView
 */
public class AppBoostIgnoreListEvent {
	
	//添加为true，减少为false
	public boolean mIsAdd;
	
	public boolean mIsFinished;//执行完成
	
	public String mPkg = "";//用于添加
	
	public AppBoostIgnoreListEvent(boolean isAdd, boolean isFinished) {
		mIsAdd = isAdd;
		mIsFinished = isFinished;
	}
	
	public AppBoostIgnoreListEvent(boolean isAdd, boolean isFinished,String pkg) {
		mIsAdd = isAdd;
		mIsFinished = isFinished;
		mPkg = pkg;
	}

}
