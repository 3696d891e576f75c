/*
 * Wraps a message string, meant to be one of the three constants declared here though the
 * constructor does not check it, and returns it unchanged from getMsg.
 */
package a.zero.antivirus.security.function.applock.event;

/**
 * <br>类描述:图解指纹识别消息通知
 * 
 */
public class FingerprintUnlockMsgEvent {
	
	//上电次数达到上限
	public static final String SWITCH_MODE = "switch_mode";
	//错误次数达到上限
	public static final String LOCK_OUT = "lock_out";
	//无法识别通知
	public static final String NOT_RECOGNIZED = "not_recognized";

  private String mMsg;
	
	
	public FingerprintUnlockMsgEvent(String msg) {
		mMsg = msg;
	}
	
	public String getMsg() {
		return mMsg;
	}
}
