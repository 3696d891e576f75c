/*
 * Keeps an in-memory table of installed packages keyed by package name, built when initSingleton
 * creates the single instance and then kept current by package added, changed, removed and
 * replaced events from the global event bus. Display names are filled in later, when
 * GlobalDataLoadingDoneEvent arrives on an async thread; that handler then starts a cache-size
 * scan through SysCacheScanTask, whose completion sums the caches and marks the manager complete.
 * Until names are loaded, several getters return -1 or query the system directly. Separate static
 * helpers clear app caches, through the package manager before SDK 23 and by deleting external
 * cache folders from SDK 23 on.
 */
package a.zero.antivirus.security.app;

import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.app.event.AppChangedEvent;
import a.zero.antivirus.security.app.event.AppInstallEvent;
import a.zero.antivirus.security.app.event.AppManagerAppNameInitEvent;
import a.zero.antivirus.security.app.event.AppUninstallEvent;
import a.zero.antivirus.security.app.event.AppUpdateEvent;
import a.zero.antivirus.security.app.event.OnLauncherPackageNameListUpdatedEvent;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.AppManagerDataCompleteEvent;
import a.zero.antivirus.security.eventbus.event.GlobalDataLoadingDoneEvent;
import a.zero.antivirus.security.eventbus.event.PackageAddedEvent;
import a.zero.antivirus.security.eventbus.event.PackageChangedEvent;
import a.zero.antivirus.security.eventbus.event.PackageRemovedEvent;
import a.zero.antivirus.security.eventbus.event.PackageReplacedEvent;
import a.zero.antivirus.security.function.clean.CleanEventManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.StorageUtil;
import a.zero.antivirus.security.util.file.FileUtil;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.util.ArrayMap;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppManager {

	/**
	 * 应用缓存, 不超过这值的不计入缓存总量
	 */
	public static final int CACHE_APP_MIN_SIZE = 1 * 1024 * 1024; 

	/**
	 * Stays null until initSingleton runs, and getInstance hands it back as is, so a caller that
	 * runs first gets null.
	 */
	public static AppManager sInstance;
	/** 管理器当前是否工作完毕 */
	private boolean mIsComplete;
	/**
	 * Zero until the first scan finishes, then the wall-clock milliseconds at which the latest
	 * scan completed.
	 */
	private long mCompleteTime = 0;// 数据完成时间
	/**
	 * 标示应用名称是否初始化完毕
	 */
	private boolean mIsAppNameInit;
	/**
	 * 应用数据变量
	 */
	private ArrayMap<String, AppItemInfo> mAppInfoMap = new ArrayMap<String, AppItemInfo>();
	/**
	 * 应用Context
	 */
	private Context mContext;
	/**
	 * 应用中当前的桌面包名列表
	 */
	private List<String> mLaunchers = new ArrayList<>();

	/**
	 * Keeps the application context so the singleton holds no shorter-lived context. It registers
	 * for bus events, then loads the package table and the launcher list synchronously on the
	 * calling thread.
	 */
	private AppManager(Context context) {
		mContext = context.getApplicationContext();
		MainApplication.getGlobalEventBus().register(this);
		initAppList();
		updateLauncherList();
	}

	/** 强制释放缓存，android6.0以前 */
	private static void cleanCacheBeforeM(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			// freeStorageAndNotify is looked up by reflection on the manager's runtime class, so
			// any lookup or invocation failure ends in the catch below.
			Method mtd = pm.getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class});
			// The requested free space is the whole data partition size minus one byte. The
			// platform trims app caches while trying to reach that target. The observer ignores
			// the completion callback.
			mtd.invoke(pm, new Object[]{Long.valueOf(getEnvironmentSize() - 1L), new IPackageDataObserver.Stub() {
				public void onRemoveCompleted(String paramAnonymousString, boolean paramAnonymousBoolean)
						throws RemoteException {
				}
			}
			});
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/** 强制释放缓存，android6.0清理缓存*/
	private static void cleanCacheForM(Context context) {

		if (!StorageUtil.isSDCardAvailable()) {
			return;
		}
		// Matches only entries named "cache", ignoring case. It is applied one level below each
		// package folder, so nested folders of that name are not touched.
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().toLowerCase().equals("cache")) {
					return true;
				}
				return false;
			}
		};

		File cacheFile = context.getExternalCacheDir();
		File extenalDir;
		try {
			// The external cache dir is <external>/Android/data/<pkg>/cache, so two parents up
			// gives Android/data. If the dir is null, the resulting exception leads to the same
			// path built by hand.
			extenalDir = cacheFile.getParentFile().getParentFile();
		} catch (Exception e) {
			e.printStackTrace();
			extenalDir = new File(Environment.getExternalStorageDirectory()
					.getPath() + File.separator + "Android" + File.separator + "data");
		}

		File[] packagePathes = extenalDir.listFiles();
		if (packagePathes == null) {
			return;
		}
		// listFiles returns null for plain files and unreadable folders, and those are skipped.
		for (File packagePath : packagePathes) {
			File[] chacheFiles = packagePath.listFiles(filter);
			if (chacheFiles != null) {
				for (File file : chacheFiles) {
					FileUtil.deleteCategory(file.getPath());

				}
			}
		}

	}

	public static void clearAllCache(final Context context) {
		final Context applicationContext = context.getApplicationContext();
		// From SDK 23 the folder deletion runs on a new thread and this call returns at once.
		// Before that, the reflective request runs on the caller's thread.
		if (Build.VERSION.SDK_INT >= 23) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					cleanCacheForM(applicationContext);
				}
			}).start();
		} else {
			cleanCacheBeforeM(applicationContext);
		}
	}

	/**
	 * 根据PackageInfo 生成 AppItemInfo
	 */
	private AppItemInfo createAppInfo(PackageInfo packageInfo) {

		// Callers treat a null result as a package that could not be read and skip it.
		if (packageInfo == null || packageInfo.packageName == null) {// 容错
			return null;
		}

		AppItemInfo appInfo = new AppItemInfo();
		// The trimmed name is the map key, so lookups must use the same trimmed form.
		appInfo.setPackageName(packageInfo.packageName.trim());
		boolean isSysApp = AppUtils.isSystemApp(packageInfo.applicationInfo);
		appInfo.setEnable(packageInfo.applicationInfo.enabled);
		appInfo.setVersionName(packageInfo.versionName);
		appInfo.setVersionCode(packageInfo.versionCode);
		appInfo.setFirstInstallTime(packageInfo.firstInstallTime);
		appInfo.setLastUpdateTime(packageInfo.lastUpdateTime);
		appInfo.setSysApp(isSysApp);
		appInfo.setPublicSourceDir(packageInfo.applicationInfo.publicSourceDir);

		return appInfo;
	}

	private static long getEnvironmentSize() {
		String str = Environment.getDataDirectory().getPath();
		StatFs localStatFs = new StatFs(str);
		long l2 = localStatFs.getBlockSize();
		// l2 is a long, so the product is computed in 64 bits: 4096-byte blocks × 1,000,000 blocks
		// gives 4,096,000,000 without int overflow.
		return localStatFs.getBlockCount() * l2;
	}

	public static synchronized AppManager getInstance() {
		return sInstance;
	}

	/**
	 * 塞数据方法
	 */
	private void initAppList() {

		// Clearing first lets a rebuild drop packages that have since disappeared.
		mAppInfoMap.clear();
		
		List<PackageInfo> packageList = AppUtils.getInstalledPackages(mContext);
		
		for (PackageInfo packInfo : packageList) {

			AppItemInfo appInfo = createAppInfo(packInfo);
			if (appInfo != null) {
				mAppInfoMap.put(appInfo.getPackageName(), appInfo);
			}
		}
	}

	private void initAppName() {

		// Iterates a copy from getAllApps, so the map can change meanwhile. Each name is set on
		// the shared AppItemInfo object in place.
		for (AppItemInfo appinfo : getAllApps()) {
			String appName = AppUtils.getAppName(mContext, appinfo.getPackageName());
			appinfo.setAppName(appName);
		}

		// Set only after every name is filled, so once getAppName sees true, the map holds a name
		// for each listed app.
		mIsAppNameInit = true;

		MainApplication.getGlobalEventBus().post(new AppManagerAppNameInitEvent());
	}

	/**
	 * 初始化实例
	 */
	public static void initSingleton(Context context) {
		sInstance = new AppManager(context);
	}

	private void updateLauncherList() {
		mLaunchers.clear();
		// The list is cleared and refilled in place, and getLauncherPackageNames hands out copies,
		// so callers never see it change under them.
		mLaunchers.addAll(AppUtils.getLauncherPackageNames(mContext));
		MainApplication.postEvent(new OnLauncherPackageNameListUpdatedEvent());
	}

	public ArrayList<AppItemInfo> getAllApps() {
		ArrayList<AppItemInfo> apps = new ArrayList<AppItemInfo>();
		// Copies under the map's lock so the caller gets a snapshot it can iterate while events
		// add or remove entries.
		synchronized (mAppInfoMap) {
			apps.addAll(mAppInfoMap.values());
		}
		return apps;
	}

	public AppItemInfo getAppItemInfo(String packageName) {
		return mAppInfoMap.get(packageName);
	}

	public String getAppName(String pkg) {
		if (!mIsAppNameInit) {
			return AppUtils.getAppName(mContext, pkg);
		}
		AppItemInfo appinfo = mAppInfoMap.get(pkg);
		// After names are loaded, an unknown package gives "" instead of a fresh system lookup.
		return appinfo != null ? appinfo.getAppName() : "";
	}

	public List<String> getAppPkgNameList() {
		if (!mIsAppNameInit) {
			return AppUtils.getInstalledPackagesPackageNameOnly(mContext);
		}
		ArrayList<String> apps = new ArrayList<String>();
		synchronized (mAppInfoMap) {
			apps.addAll(mAppInfoMap.keySet());
		}
		return apps;
	}

	public synchronized long getCompleteTime() {
		return mCompleteTime;
	}

	public int getInstallAppCounts() {
		if (mIsAppNameInit) {
			// Total minus system apps, e.g. 120 entries with 80 system apps gives 40. Before names
			// load it returns -1 without counting.
			return mAppInfoMap.size() - getSystemAppCounts();
		} else {
			return -1;
		}
	}

	public List<String> getLauncherPackageNames() {
		List<String> launchers = new ArrayList<String>();
		launchers.addAll(mLaunchers);
		return launchers;
	}

	public ArrayList<AppItemInfo> getNotSystemApps() {

		ArrayList<AppItemInfo> notSysApps = new ArrayList<AppItemInfo>();

		for (AppItemInfo appinfo : getAllApps()) {
			if (appinfo == null) {
				continue;
			}
			if (appinfo.isSysApp()) {
				continue;
			}

			// Excludes the package whose name equals this code's own Java package.
			if ("a.zero.antivirus.security".equals(appinfo.getPackageName())) {
				continue;
			}

			notSysApps.add(appinfo);
		}

		return notSysApps;
	}

	public int getSystemAppCounts() {
		int num = 0;
		if (mIsAppNameInit) {
			for (AppItemInfo appinfo : getAllApps()) {
				if (appinfo.isSysApp()) {
					num++;
				}
			}
		} else {
			// -1 marks "not ready", so callers must not treat it as a count.
			num = -1;
		}
		return num;
	}

	public ArrayList<AppItemInfo> getSystemApps() {

		ArrayList<AppItemInfo> sysApps = new ArrayList<>();

		for (AppItemInfo appinfo : getAllApps()) {

			if (appinfo.isSysApp()) {
				sysApps.add(appinfo);
			}
		}

		return sysApps;
	}

	public boolean isAppExist(String pkg) {
		return mAppInfoMap.containsKey(pkg);
	}

	public synchronized boolean isAppNameInit() {
		return mIsAppNameInit;
	}

	public synchronized boolean isComplete() {
		return mIsComplete;
	}

	/**
	 * 获取应用名称并扫描应用缓存
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(GlobalDataLoadingDoneEvent event) {
		try {
			// Names are loaded before the scan starts, so AppManagerAppNameInitEvent is posted
			// before any cache results exist. An exception in either step is only logged.
			initAppName();
			scanAllAppItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 应用安装后的处理
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(PackageAddedEvent event) {
		String pkg = event.getPackageName();
		
		// The entry goes into the map before its name is set. A reader in between sees the entry
		// with no name until the setAppName call below.
		AppItemInfo appInfo = createAppInfo(pkg);
		if (appInfo == null) {// 容错
			return;
		}

		synchronized (mAppInfoMap) {
			mAppInfoMap.put(pkg, appInfo);
		}
		
		appInfo.setAppName(AppUtils.getAppName(mContext, appInfo.getPackageName()));

		MainApplication.getGlobalEventBus().post(new AppInstallEvent(appInfo));
		
		// Refreshed after each install, removal, change or replacement, since any of these can
		// alter which packages act as launchers.
		updateLauncherList();
	}
	
	/**
	 * 应用发生改变(禁用或启用等)
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PackageChangedEvent event) {
		String pkg = event.getPackageName();

		// Only packages already in the table are updated. Of the package info, only the enabled
		// flag is copied in.
		AppItemInfo appInfo = mAppInfoMap.get(pkg);

		if (appInfo == null) {// 容错
			return;
		}

		// A package that no longer resolves is skipped.
		PackageInfo packInfo = AppUtils.getAppPackageInfo(mContext, pkg);
		if (packInfo == null || packInfo.applicationInfo == null) {
			return;
		}
		boolean enabled = packInfo.applicationInfo.enabled;
		appInfo.setEnable(enabled);

		updateLauncherList();

		MainApplication.getGlobalEventBus().post(new AppChangedEvent(appInfo));
	}

	public void scanAllAppItems() {

		// Cleared before the scan so isComplete reads false until onAllScanDone runs for this
		// scan.
		mIsComplete = false;

		SysCacheScanTask.CacheScanDoneListener doneListener = new SysCacheScanTask.CacheScanDoneListener() {

			@Override
			public void onAllScanDone() {
				long cacheTotalCount = 0;
				long temp;
				for (AppItemInfo appInfo : getAllApps()) {
					if (appInfo.getPackageName().equals("a.zero.antivirus.security")) {
						continue;
					}
					temp = appInfo.getAppCacheSize();
					// Only caches strictly above 1 MiB count: sizes of 500 KB, 3 MB and 2 MB sum
					// to 5 MB (5,242,880 bytes). A cache of exactly 1,048,576 bytes is left out.
					if (temp > CACHE_APP_MIN_SIZE) {
						cacheTotalCount += temp;
					}
				}
				CleanEventManager.getInstance().sendSysCacheSize(cacheTotalCount);
				CleanEventManager.getInstance().sendSysCacheScanDoneEvent();

				mIsComplete = true;
				mCompleteTime = System.currentTimeMillis();
				MainApplication.getGlobalEventBus().post(new AppManagerDataCompleteEvent());
			}

			@Override
			public void onSingleScanDone(AppItemInfo info) {

			}
		};

		// The scan gets its own snapshot of the apps, and its size is the count that must be
		// reached. With an empty snapshot, no app reports back and onAllScanDone is not called.
		new SysCacheScanTask(doneListener).scanAppCache(getAllApps());
	}

	public void scanAppCache(AppItemInfo info, SysCacheScanTask.CacheScanDoneListener doneListener) {

	}

	/**
	 * 应用卸载处理
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(PackageRemovedEvent event) {
		// With an empty table there is nothing to remove, and no launcher refresh or uninstall
		// event follows.
		if (mAppInfoMap.isEmpty()) {
			return;
		}
		String pkg = event.getPackageName();

		synchronized (mAppInfoMap) {
			mAppInfoMap.remove(pkg);
		}
		
		updateLauncherList();

		MainApplication.getGlobalEventBus().post(new AppUninstallEvent(pkg));
	}

	private AppItemInfo createAppInfo(String pkg) {

		PackageInfo packageInfo = AppUtils.getAppPackageInfo(mContext, pkg);

		return createAppInfo(packageInfo);
	}

	/**
	 * 应用替代后(更新)，应用的PackageInfo会发生变化
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(PackageReplacedEvent event) {

		String pkg = event.getPackageName();

		// The old entry is dropped first. If the fresh lookup then fails, the package stays absent
		// and no update event is posted.
		synchronized (mAppInfoMap) {
			mAppInfoMap.remove(pkg);
		}

		AppItemInfo appInfo = createAppInfo(pkg);

		if (appInfo == null) {// 容错
			return;
		}

		synchronized (mAppInfoMap) {
			mAppInfoMap.put(pkg, appInfo);
		}
		
		appInfo.setAppName(AppUtils.getAppName(mContext, appInfo.getPackageName()));

		MainApplication.getGlobalEventBus().post(new AppUpdateEvent(appInfo));
		
		updateLauncherList();
	}
}
