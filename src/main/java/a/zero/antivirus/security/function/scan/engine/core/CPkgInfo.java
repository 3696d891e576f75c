/*
 * Adds install time, last update time, version code and version name to the package record c. Each
 * value is stored and returned exactly as set, and toString lists them with the package name.
 */
package a.zero.antivirus.security.function.scan.engine.core;

import com.trustlook.sdk.data.c;

public class CPkgInfo extends c {
	private long mInstalledTime;
	private long mLastUpdateTime;
	private int mVersionCode;
	private String mVersionName;
	
	/**
	 * Only the package name is set here; the other fields stay 0 or null until their setters run.
	 */
	public CPkgInfo(String packageName) {
		super(packageName);
	}

	public long getInstalledTime() {
		return mInstalledTime;
	}

	public long getLastUpdateTime() {
		return mLastUpdateTime;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setInstalledTime(long installedTime) {
		mInstalledTime = installedTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		mLastUpdateTime = lastUpdateTime;
	}

	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}
	
	@Override
	public String toString() {
		// The output ends with a space after the closing brace, and mVersionName is wrapped in
		// single quotes, so a null name prints as 'null'.
		return "CPkgInfo{" +
				"PackageName=" + getPkgName() + 
				", Score=" + mVersionCode +
        		", mVersionCode=" + mVersionCode +
        		", mVersionName='" + mVersionName + '\'' +
        		", mInstalledTime=" + mInstalledTime +
        		", mLastUpdateTime=" + mLastUpdateTime +
        		'}'
        		+ " ";
	}
}
