/*
 * Posted by MsgDownloadManager with the id of a fully downloaded message.
 */
package a.zero.antivirus.security.message.event;

/**
 * 消息资源下载完成事件
 */
public class OnMsgDownloadDoneEvent {

	private long mId;
	
	public OnMsgDownloadDoneEvent(long id) {
		mId = id;
	}

	public long getId() {
		return mId;
	}

}
