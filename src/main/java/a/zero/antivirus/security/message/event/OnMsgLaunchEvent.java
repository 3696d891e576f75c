/*
 * Event carrying a single int type code, fixed at construction.
 */
package a.zero.antivirus.security.message.event;

/**
 * 消息启动的事件
 */
public class OnMsgLaunchEvent {

	private int mType;

	public OnMsgLaunchEvent(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
