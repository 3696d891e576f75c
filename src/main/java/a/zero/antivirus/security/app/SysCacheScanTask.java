/*
 * Gathers cache, data and code sizes per app through the package manager's getPackageSizeInfo,
 * reached by reflection. Results come back asynchronously to a PkgSizeObserver per app, which
 * writes the sizes into the AppItemInfo. Each finished or failed app bumps a shared atomic
 * counter. When the counter equals the batch size, the listener's onAllScanDone fires. The counter
 * is never reset, so one instance handles one batch.
 */
package a.zero.antivirus.security.app;

import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.device.Machine;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本类扫描应用的缓存，数据，代码大小
 */
public class SysCacheScanTask {

	private CacheScanDoneListener mListener;
	private Context mContext;
	/**
	 * Atomic because observer callbacks for different apps can arrive concurrently.
	 */
	private AtomicInteger mSizeAtomicInteger = new AtomicInteger(0);

	public SysCacheScanTask() {
		mContext = MainApplication.getAppContext();
	}

	public SysCacheScanTask(CacheScanDoneListener listener) {
		this();
		this.mListener = listener;
	}
	
	/**
	 * 扫描单个应用的缓存、数据和代码大小, number为本次扫描的应用总数
	 */
	private void scanSingleAppCache(AppItemInfo appInfo, int number) {
		// A null package name is skipped without reaching onScanDone.
		String packageName = appInfo.getPackageName();
		if (packageName != null) {
			PackageManager pm = mContext.getPackageManager();
			try {
				Method method = null;
				// On older SDKs getDeclaredMethod is used, which finds non-public methods declared
				// on the runtime class itself.
				if (Machine.HAS_SDK_JELLY_BEAN_MR1) {
					method = pm.getClass().getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class });
				} else {
					method = pm.getClass().getDeclaredMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class });
				}
				// Results arrive asynchronously through the observer. If the call throws (the
				// hidden call is unsupported from API 26 on), the app still counts as scanned, so
				// onAllScanDone is called once every app is done.
				method.invoke(pm, new Object[] { packageName, new PkgSizeObserver(appInfo, number) });
			} catch (Exception localException) {
				localException.printStackTrace();
				onScanDone(appInfo, number);
			}
		}
	}
	
	public void scanAppCache(AppItemInfo info) {
		scanSingleAppCache(info, 1);
	}

	/**
	 * Every app gets the collection's size as its target; with 3 apps, the third completion to
	 * arrive triggers onAllScanDone.
	 */
	public void scanAppCache(Collection<AppItemInfo> infos) {
		for (AppItemInfo info : infos) {
			scanSingleAppCache(info, infos.size());
		}
	}

	public interface CacheScanDoneListener {

		void onAllScanDone();

		void onSingleScanDone(AppItemInfo scanItem);

	}

	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		private AppItemInfo mTempAppItemInfo;
		private int mNumber;

		public PkgSizeObserver(AppItemInfo appInfo, int number) {
			mTempAppItemInfo = appInfo;
			mNumber = number;
		}

		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
			// A failed lookup gives no stats: the app keeps its sizes and still counts.
			if (pStats == null) {
				onScanDone(mTempAppItemInfo, mNumber);
				return;
			}
			// 缓存 = 内部缓存 + 外部缓存
			long externalCacheSize = Machine.HAS_SDK_JELLY_BEAN_MR1 ? pStats.externalCacheSize : 0;
			long cachetSize = pStats.cacheSize+externalCacheSize;

			long dataSize = pStats.dataSize;
			long codeSize = pStats.codeSize;

			mTempAppItemInfo.setAppCacheSize(cachetSize);
			mTempAppItemInfo.setAppDataSize(dataSize);
			mTempAppItemInfo.setAppCodeSize(codeSize);

			onScanDone(mTempAppItemInfo, mNumber);
		}
	}

	/**
	 * Counts even with no listener. onSingleScanDone fires per app, and onAllScanDone runs on
	 * whichever thread delivers the completion that reaches the target.
	 */
	private void onScanDone(AppItemInfo appInfo, int number) {
		int doneCount = mSizeAtomicInteger.incrementAndGet();
		if (mListener != null) {
			mListener.onSingleScanDone(appInfo);
			if (doneCount == number) {
				mListener.onAllScanDone();
			}
		}
	}
}
