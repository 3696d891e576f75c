/*
 * Mutable holder for a resource-change message: a position, a resource path and an expiration. For
 * messages of type 4, the download manager fetches the path when it is non-empty.
 */
package a.zero.antivirus.security.message.bean.show;

public class ResChangeMsgShowBean extends BaseMsgShowBean {

	private int mPosition;

	/**
	 * Remote path; its local copy is found through MsgDownloadManager.getLocalPath after the
	 * download succeeds.
	 */
	private String mPath;

	private long mExpiration;

	public ResChangeMsgShowBean(long id) {
		super(id);
	}

	public long getExpiration() {
		return mExpiration;
	}

	public String getPath() {
		return mPath;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setExpiration(long expiration) {
		mExpiration = expiration;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	@Override
	public String toString() {
		return "ResChangeMsgShowBean{" +
				"mId=" + getId() +
				"mPosition=" + mPosition +
				", mPath=" + mPath +
				", mExpiration=" + mExpiration +
				'}';
	}
}
