/*
 * Base for display beans: a message id fixed at construction and exposed read-only.
 */
package a.zero.antivirus.security.message.bean.show;

/**
 * 显示所有消息的基础类
 */
public class BaseMsgShowBean {
	private long mId;

	public BaseMsgShowBean(long id) {
		mId = id;
	}

	public long getId() {
		return mId;
	}

}
