/*
 * Mutable holder for a publicity message's title, icon path, link and expiration; for messages of
 * type 5, the download manager fetches only the icon.
 */
package a.zero.antivirus.security.message.bean.show;

/**
 * PublicityMsgBean经过处理的对外提供的用于展示的bean
 */
public class PublicityMsgShowBean extends BaseMsgShowBean{

	private String mTitle;

	private String mIconPath;

	private String mLink;

	/**
	 * The expiration is a long stored as given; nothing here compares it with the clock.
	 */
	private long mExpiration;

	public PublicityMsgShowBean(long id) {
		super(id);
	}

	public long getExpiration() {
		return mExpiration;
	}

	public String getIconPath() {
		return mIconPath;
	}

	public String getLink() {
		return mLink;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setExpiration(long expiration) {
		mExpiration = expiration;
	}

	public void setIconPath(String iconPath) {
		mIconPath = iconPath;
	}

	public void setLink(String link) {
		mLink = link;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	public String toString() {
		// Includes the id, written directly against mTitle with no separator.
		return "PublicityMsgShowBean{" +
				"mId=" + getId() +
				"mTitle='" + mTitle + '\'' +
				", mIconPath='" + mIconPath + '\'' +
				", mLink='" + mLink + '\'' +
				", mExpiration=" + mExpiration +
				'}';
	}
}
