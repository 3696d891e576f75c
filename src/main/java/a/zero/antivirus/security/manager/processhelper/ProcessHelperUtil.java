/*
 * Finds the foreground launcher by scanning running processes for one at foreground importance
 * whose packages include a launcher package. The match is wrapped in a ProcessHelperBean.
 */
package a.zero.antivirus.security.manager.processhelper;

import a.zero.antivirus.security.util.AppUtils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * Reads the running process list (Android 5.x, where it still holds other apps' processes).
 */
public class ProcessHelperUtil {

	/**
	 * The launcher's process when it runs in the foreground, or null when no launcher is in front.
	 */
	public static ProcessHelperBean getTopAppOnlyLauncher(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return null;
		}
		List<String> launchers = AppUtils.getLauncherPackageNames(context);
		for (RunningAppProcessInfo process : processes) {
			// Only processes at foreground importance are checked; visible and service processes
			// are skipped.
			if (process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					|| process.pkgList == null) {
				continue;
			}
			for (String pkg : process.pkgList) {
				if (launchers.contains(pkg)) {
					// The first matching process wins. Its whole package list is returned, not
					// only the launcher package.
					return new ProcessHelperBean(process.processName, process.pkgList);
				}
			}
		}
		return null;
	}
}
