/*
 * Plain mutable holder for four values with getters, setters and a toString listing them all; it
 * does no checking, so any field may be null or zero.
 */
package a.zero.antivirus.security.function.applock.model.bean;

/**
 * One intruder photo: its file, when it was taken, the app being unlocked, and whether the user
 * has seen it.
 */
public class AntiPeepBean {

	private String mPath;
	private long mCreateTime;
	private String mPackageName;
	/**
	 * False until set; AntiPeepDataManager sets it from the folder a photo was found in.
	 */
	private boolean mIsRead;

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public long getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(long createTime) {
		mCreateTime = createTime;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public boolean isRead() {
		return mIsRead;
	}

	public void setRead(boolean isRead) {
		mIsRead = isRead;
	}

	@Override
	public String toString() {
		return "AntiPeepBean{path=" + mPath + ", createTime=" + mCreateTime + ", packageName="
				+ mPackageName + ", isRead=" + mIsRead + "}";
	}
}
