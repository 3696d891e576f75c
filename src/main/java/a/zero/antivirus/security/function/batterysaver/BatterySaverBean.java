/*
 * Holds a file's name, parent, path, size, duration, modification time, state icon and checked
 * flag. Values arrive through setters or are copied from a CategoryFile. getType returns VIDEO
 * whatever the fields hold, and toString labels its output "VideoFileBean".
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.function.clean.file.FileType;
import a.zero.antivirus.security.function.filecategory.CategoryFile;

public class BatterySaverBean {

 /**
  * Leaves every field at its default: null strings, zero numbers and false.
  */
 public BatterySaverBean(){
	 
 }
	private  String mName;
	private  String mParent;
	private  String mPath;
	private  long mSize;

	private  long mDuration;
	private  long mLastModifyTime;
	private  int mStateIconResId;
	private  boolean mIsChecked;
	
	 public FileType getType() {
		 return FileType.VIDEO;
	 }
	
	public long getDuration() {
		return mDuration;
	}

	public long getLastModifyTime() {
		return mLastModifyTime;
	}

	public String getName() {
		return mName;
	}

	public String getParent() {
		return mParent;
	}

	public String getPath() {
		return mPath;
	}

	public long getSize() {
		return mSize;
	}

	public int getStateIconResId() {
		return mStateIconResId;
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setIsChecked(boolean isChecked) {
		mIsChecked = isChecked;
	}

	public void setLastModifyTime(long lastModifyTime) {
		mLastModifyTime = lastModifyTime;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setParent(String parent) {
		mParent = parent;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setSize(long size) {
		mSize = size;
	}

	public void setStateIconResId(int stateIconResId) {
		mStateIconResId = stateIconResId;
	}

	/**
	 * Leaves out mStateIconResId.
	 */
	@Override
	public String toString() {
		return "VideoFileBean{" +
				"mName='" + mName + '\'' +
				", mParent='" + mParent + '\'' +
				", mPath='" + mPath + '\'' +
				", mSize=" + mSize +
				", mDuration=" + mDuration +
				", mLastModifyTime=" + mLastModifyTime +
				", mIsChecked=" + mIsChecked +
				'}';
	}

	/**
	 * Copies six fields from the CategoryFile; mDuration and mStateIconResId stay 0 until their
	 * setters run. A null f throws NullPointerException.
	 */
	public BatterySaverBean(CategoryFile f) {
		 mName = f.mName;
	        mParent = f.mParent;
	        mPath = f.mPath;
	        mSize = f.mSize;
	        mLastModifyTime = f.mLastModifyTime;
	        mIsChecked = f.mIsChecked;
		
	}
}
