/*
 * Carries a single image path, set once in the constructor and read back through getPath.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * 
 * <br>类描述:appLock图片读取
 * 
 */
public class AppLockImageReadEvent {
	private String mPath = "";//被读取图片的路径
	
	public AppLockImageReadEvent(String path) {
		mPath = path;
	}
	
	public String getPath() {
		return mPath;
	}
}
