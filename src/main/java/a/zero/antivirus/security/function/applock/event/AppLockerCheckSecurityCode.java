/*
 * Carries one public, mutable boolean result flag, set at construction and read directly as a
 * field.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * <br>类描述:app加锁安全模块与服务器校验结果
 * 
 */
public class AppLockerCheckSecurityCode {
	public boolean mIsSuccess = false; // 校验成功还是失败
	
	public AppLockerCheckSecurityCode(boolean isSuccess) {
		mIsSuccess = isSuccess;
	}
}
