/*
 * One app row in the boost list: package, name, memory size, whether its box is checked and
 * whether it is ignored. A group bean reads isChecked from each child to work out its own select
 * state.
 */
package a.zero.antivirus.security.function.boost.bean;

public class BoostContentListItemBean {
	
	private String mPackageName;
	private String mAppName;
	private long mMemSize;
	private boolean mIsChecked;
	public boolean mIsIgnore;
	
	public String getAppName() {
		return mAppName;
	}
	public long getMemSize() {
		return mMemSize;
	}
	public String getPackageName() {
		return mPackageName;
	}
	public boolean isChecked(){
		return mIsChecked;
	}
	public boolean isIgnore() {
		return mIsIgnore;
	}
	public void setAppName(String appName) {
		mAppName = appName;
	}
	public void setChecked(boolean isChecked) {
		mIsChecked = isChecked;
	}
	public void setIgnore(boolean isIgnore) {
		mIsIgnore = isIgnore;
	}
	public void setMemSize(long memSize) {
		mMemSize = memSize;
	}
	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

}
