/*
 * Read-only accessors for the scene type, scene parameter and environment strings.
 */
package a.zero.antivirus.security.message.bean.launch;

/**
 * 启动通知的原始数据
 */
public interface MsgLaunchInfo {
	public String getSceneType();

	public String getSceneParam();

	public String getEnv();
}
