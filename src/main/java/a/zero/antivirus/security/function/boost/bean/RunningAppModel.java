/*
 * Mutable model of one running app. It is built empty, from a boost list item, or from a battery
 * saver bean, and each constructor copies only the fields its source has. The pid and service
 * lists start empty and are never null.
 */
package a.zero.antivirus.security.function.boost.bean;

import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

/**
 * A running app: its processes, their memory (KB of summed PSS) and its running services.
 */
public class RunningAppModel extends BaseAppModel {

	public long mMemory;
	public boolean mIsIgnore;
	public boolean mIsLaunchableApp;
	public List<Integer> mPids = new ArrayList<>();
	public List<ComponentName> mRunningServices = new ArrayList<>();

	public RunningAppModel() {
	}

	/**
	 * Copies memory but not the system-app flag, which stays false.
	 */
	public RunningAppModel(BoostContentListItemBean bean) {
		mPackageName = bean.getPackageName();
		mAppName = bean.getAppName();
		mMemory = bean.getMemSize();
		mIsIgnore = bean.isIgnore();
	}

	/**
	 * Copies the system-app flag but not memory, which stays 0.
	 */
	public RunningAppModel(PowerSavingBean bean) {
		mPackageName = bean.getPackageName();
		mAppName = bean.getAppName();
		mIsSysApp = bean.isSysApp();
		mIsIgnore = bean.isIgnore();
	}

	public boolean hasRunningServices() {
		// Only services decide the result; pids are not checked.
		return !mRunningServices.isEmpty();
	}

	@Override
	public String toString() {
		return "RunningAppModel{" + mPackageName + ", " + mAppName + ", memory=" + mMemory
				+ "KB, pids=" + mPids + ", services=" + mRunningServices.size()
				+ ", sys=" + mIsSysApp + ", ignore=" + mIsIgnore + "}";
	}
}
