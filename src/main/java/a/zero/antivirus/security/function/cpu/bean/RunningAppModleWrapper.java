/*
 * Plain holder pairing an app's CPU usage record with its running-app model, so one list item can
 * carry both; both fields start null until set.
 */
package a.zero.antivirus.security.function.cpu.bean;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

public class RunningAppModleWrapper {

	private AppCpuUseBean mAppCpuUseBean;
	private RunningAppModel mRunningAppModle;

	public AppCpuUseBean getAppCpuUseBean() {
		return mAppCpuUseBean;
	}

	public RunningAppModel getRunningAppModle() {
		return mRunningAppModle;
	}

	public void setAppCpuUseBean(AppCpuUseBean appCpuUseBean) {
		mAppCpuUseBean = appCpuUseBean;
	}

	public void setRunningAppModle(RunningAppModel runningAppModle) {
		mRunningAppModle = runningAppModle;
	}

}
