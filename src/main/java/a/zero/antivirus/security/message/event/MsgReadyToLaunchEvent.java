/*
 * Carries the message bean to be launched from the poster to event-bus subscribers.
 */
package a.zero.antivirus.security.message.event;

import a.zero.antivirus.security.message.bean.MsgBean;

/**
 * 当消息数据已准备好，可以启动通知时，发送此事件，去发送启动通知
 */
public class MsgReadyToLaunchEvent {

	private MsgBean mMsgBean;
	
	public MsgReadyToLaunchEvent(MsgBean msgBean) {
		mMsgBean = msgBean;
	}

	public MsgBean getMsgBean() {
		return mMsgBean;
	}
	
}
