/*
 * Builds the list of running apps a boost can offer. getRunningAppList groups the process list by
 * package, while getRunningAppForNougat takes every installed app that is not stopped. Both leave
 * out isForbidBoostApp packages, fill each RunningAppModel through createModel, and can measure
 * memory in parallel on a shared pool of three threads. Killing uses killBackgroundProcesses, or
 * root "am force-stop" with that as the fallback. Memory figures come from
 * ActivityManager.MemoryInfo, or from BoostProtectManger when the boost protection applies.
 */
package a.zero.antivirus.security.manager;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.boost.BoostIgnoreListManager;
import a.zero.antivirus.security.function.boost.BoostProtectManger;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.function.boost.fragment.FetchMemoryTask;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The running user apps (from the process list), their memory and services, killing them, and
 * the device's memory figures (bytes).
 */
public class ProcessManager {
	private static final String TAG = "PCMgr";

	private static final int MAX_SERVICES = 500;
	/**
	 * Milliseconds fetchMemory waits for all measurements to finish.
	 */
	private static final long FETCH_MEMORY_TIMEOUT = 5000;

	private static ProcessManager sInstance;
	/**
	 * Shared by every instance, so at most three measurements run at once.
	 */
	private static final ExecutorService sMemoryExecutor = Executors.newFixedThreadPool(3);

	private final Context mContext;
	private final ActivityManager mActivityManager;
	/**
	 * Set only by updateAvaliableMemoryPercentage, and 0 until then.
	 */
	private float mAvaliableMemoryPercentage;

	private ProcessManager(Context context) {
		mContext = context.getApplicationContext();
		mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * One instance per application (a new application, as in tests, gets a new one).
	 */
	public static synchronized ProcessManager getInstance(Context context) {
		// Compared by identity with the application context.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new ProcessManager(context);
		}
		return sInstance;
	}

	/**
	 * Fills each app's running services from the system's running service list.
	 */
	public static void checkHasRunningServices(Context context, List<RunningAppModel> apps) {
		if (apps == null || apps.isEmpty()) {
			return;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> services = am.getRunningServices(MAX_SERVICES);
		for (RunningAppModel app : apps) {
			// Cleared even when the service list is null, so no stale entries are kept.
			app.mRunningServices.clear();
			if (services == null) {
				continue;
			}
			for (RunningServiceInfo service : services) {
				// Only started services count; a service that is only bound is left out.
				if (service.service != null && service.started
						&& service.service.getPackageName().equals(app.mPackageName)) {
					app.mRunningServices.add(service.service);
				}
			}
		}
	}

	public List<RunningAppModel> getRunningAppList() {
		return getRunningAppList(true);
	}

	/**
	 * The apps that have running processes, one entry per package with all its pids; this app and
	 * essential processes are left out.
	 *
	 * @param fetchMemory whether to measure each app's memory (slow: one PSS read per app)
	 */
	public List<RunningAppModel> getRunningAppList(boolean fetchMemory) {
		Map<String, RunningAppModel> apps = new LinkedHashMap<>();
		List<RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo process : processes) {
				if (process.pkgList == null) {
					continue;
				}
				// A process can hold several packages, and each one gets the process's pid. Pid
				// 100 with [a, b] and pid 200 with [a] give a the pids 100 and 200, and b only
				// 100.
				for (String pkg : process.pkgList) {
					if (isForbidBoostApp(pkg)) {
						continue;
					}
					RunningAppModel app = apps.get(pkg);
					if (app == null) {
						app = createModel(pkg);
						// A package without package info is skipped here and tried again for the
						// next process that names it.
						if (app == null) {
							continue;
						}
						apps.put(pkg, app);
					}
					if (!app.mPids.contains(process.pid)) {
						app.mPids.add(process.pid);
					}
				}
			}
		}
		List<RunningAppModel> result = new ArrayList<>(apps.values());
		if (fetchMemory) {
			fetchMemory(result);
		}
		return result;
	}

	/**
	 * From Android 7 on the process list holds only this app: every installed app that has not
	 * been stopped counts as running.
	 */
	public List<RunningAppModel> getRunningAppForNougat(boolean fetchMemory) {
		List<RunningAppModel> result = new ArrayList<>();
		// FLAG_STOPPED marks an app the user force-stopped or has never launched; such apps are
		// skipped.
		for (PackageInfo info : AppUtils.getInstalledPackages(mContext)) {
			if (info.applicationInfo == null
					|| (info.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0
					|| isForbidBoostApp(info.packageName)) {
				continue;
			}
			RunningAppModel app = createModel(info.packageName);
			if (app != null) {
				result.add(app);
			}
		}
		if (fetchMemory) {
			fetchMemory(result);
		}
		return result;
	}

	private RunningAppModel createModel(String pkg) {
		PackageInfo info = AppUtils.getAppPackageInfo(mContext, pkg);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		RunningAppModel app = new RunningAppModel();
		app.mPackageName = pkg;
		app.mAppName = AppUtils.getAppName(mContext, pkg);
		app.mIsSysApp = AppUtils.isSystemApp(info.applicationInfo);
		app.mIsLaunchableApp = mContext.getPackageManager().getLaunchIntentForPackage(pkg) != null;
		LauncherModel launcherModel = LauncherModel.getInstance();
		// With no LauncherModel or no ignore list, the app counts as not ignored.
		BoostIgnoreListManager ignoreListManager = launcherModel != null
				? launcherModel.getBoostIgnoreListManager() : null;
		app.mIsIgnore = ignoreListManager != null && ignoreListManager.isInBoostIgnoreList(pkg);
		return app;
	}

	/**
	 * Measures the apps' memory in parallel and waits for all of them.
	 */
	private void fetchMemory(List<RunningAppModel> apps) {
		List<RunningAppModel> withPids = new ArrayList<>();
		for (RunningAppModel app : apps) {
			// Apps without pids are not measured and keep whatever memory their model starts with.
			if (!app.mPids.isEmpty()) {
				withPids.add(app);
			}
		}
		// Holds one count per measured app and is handed to each FetchMemoryTask. With no app to
		// measure, the await returns at once.
		CountDownLatch latch = new CountDownLatch(withPids.size());
		for (RunningAppModel app : withPids) {
			sMemoryExecutor.execute(new FetchMemoryTask(mContext, latch, app));
		}
		try {
			// Returns after at most five seconds either way. Tasks still running are not cancelled
			// and may finish after this method returns.
			if (!latch.await(FETCH_MEMORY_TIMEOUT, TimeUnit.MILLISECONDS)) {
				Loger.d(TAG, "fetch memory timed out");
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag that await cleared, so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}

	public void killAppByPackageName(String packageName) {
		Loger.d(TAG, "kill " + packageName);
		// Only the package's background processes are killed; one in the foreground keeps running.
		mActivityManager.killBackgroundProcesses(packageName);
	}

	/**
	 * With root: stops the app entirely, services and alarms included.
	 */
	public void forceKillAppByPackageName(String packageName) {
		RootManager rootManager = LauncherModel.getInstance().getRootManager();
		// If the root command does not succeed, the ordinary background kill is used instead.
		if (!rootManager.execu("am force-stop " + packageName)) {
			killAppByPackageName(packageName);
		}
	}

	/**
	 * Free memory in bytes, with the protection after a recent boost.
	 */
	public long getAvaliableMemory() {
		return getAvaliableMemory(true);
	}

	/**
	 * @param withBoostProtect true: as BoostProtectManger reports it after a recent boost; false:
	 *                         the system's own figure
	 */
	public long getAvaliableMemory(boolean withBoostProtect) {
		if (withBoostProtect) {
			return BoostProtectManger.getInstance().getAvaliableMemory();
		}
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(info);
		return info.availMem;
	}

	public long getTotalMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(info);
		return info.totalMem;
	}

	public void updateAvaliableMemoryPercentage(long avaliableMemory, long totalMemory) {
		// A total of 0 gives 0 instead of dividing by zero. 1.5 GB free of 3 GB gives 0.5.
		mAvaliableMemoryPercentage = totalMemory > 0 ? (float) avaliableMemory / totalMemory : 0f;
	}

	/**
	 * Share of free memory, 0..1, as last set by updateAvaliableMemoryPercentage.
	 */
	public float getAvaliableMemoryPercentage() {
		return mAvaliableMemoryPercentage;
	}

	public boolean isForbidBoostApp(String packageName) {
		// True for this app and for anything EssentialProcessFilter calls essential; both
		// running-app lists skip these packages.
		return mContext.getPackageName().equals(packageName)
				|| EssentialProcessFilter.isEssentialProcess(packageName);
	}
}
