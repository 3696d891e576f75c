/*
 * Mutable value holder for one notification message, filled through setters after construction
 * with an id. For messages of type 1, the download manager fetches the icon and banner paths held
 * here when they are non-empty. It waits for both before posting its done event.
 */
package a.zero.antivirus.security.message.bean.show;

/**
 * NotifyMsgBean经过处理的对外提供的用于展示的bean
 */
public class NotifyMsgShowBean extends BaseMsgShowBean{

	//通知类型
	public static final int TYPE1 = 1;
	/**
	 * TYPE1 and TYPE2 are the named values for the style field; setStyle accepts any int.
	 */
	public static final int TYPE2 = 2;
	private int mStyle;

	//通知标题
	private String mTitle;

	//通知内容
	private String mContent;

	//通知图标url
	private String mIconPath;

	//通知Banner url
	private String mBannerPath;

	//点击通知后的行为类型
	private int mActionType;

	private String mActionParam;

	private String mWarnType;

	/**
	 * Small-icon and flag types are opaque ints, stored and returned unchanged.
	 */
	private int mSmallIconType;
	
	private int mFlagType;

	/**
	 * Only the id is set; strings start null and ints start at 0.
	 */
	public NotifyMsgShowBean(long id) {
		super(id);
	}

	public String getActionParam() {
		return mActionParam;
	}

	public int getActionType() {
		return mActionType;
	}

	public String getBannerPath() {
		return mBannerPath;
	}

	public String getContent() {
		return mContent;
	}

	public int getFlagType() {
		return mFlagType;
	}

	public String getIconPath() {
		return mIconPath;
	}

	public int getSmallIconType() {
		return mSmallIconType;
	}

	public int getStyle() {
		return mStyle;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getWarnType() {
		return mWarnType;
	}

	public void setActionParam(String actionParam) {
		mActionParam = actionParam;
	}

	public void setActionType(int actionType) {
		mActionType = actionType;
	}

	public void setBannerPath(String bannerPath) {
		mBannerPath = bannerPath;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setFlagType(int flagType) {
		mFlagType = flagType;
	}

	public void setIconPath(String iconPath) {
		mIconPath = iconPath;
	}

	public void setSmallIconType(int smallIconType) {
		mSmallIconType = smallIconType;
	}

	public void setStyle(int style) {
		mStyle = style;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setWarnType(String warnType) {
		mWarnType = warnType;
	}

	@Override
	public String toString() {
		// Prints the id first, written directly against mStyle; for example, id 7 with style 1
		// gives mId=7mStyle=1.
		return "NotifyMsgShowBean{" +
				"mId=" + getId() +
				"mStyle=" + mStyle +
				", mTitle='" + mTitle + '\'' +
				", mContent='" + mContent + '\'' +
				", mIconPath='" + mIconPath + '\'' +
				", mBannerPath='" + mBannerPath + '\'' +
				", mActionType=" + mActionType +
				", mActionParam='" + mActionParam + '\'' +
				", mWarnType='" + mWarnType + '\'' +
				", mSmallIconType=" + mSmallIconType +
				", mFlagType=" + mFlagType +
				'}';
	}

}
