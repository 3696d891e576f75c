/*
 * Carries a single image path, set once in the constructor and read back through getPath.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:appLock图片删除
 * 
 */
public class AppLockImageDeleteEvent {
	private String mPath = "";//被删除图片的路径
	
	public AppLockImageDeleteEvent(String path) {
		mPath = path;
	}
	
	public String getPath() {
		return mPath;
	}
}
