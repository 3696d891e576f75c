/*
 * Scans running apps on request using a private single-thread executor and returns two lists to an
 * optional listener: every running app found, and the subset BoostManager recommends boosting.
 * mIsScanning blocks overlapping scans and is cleared when a scan finishes or is cancelled.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.device.Machine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 扫描正在运行的App
 * 
 */
public class RunningAppScanner {
	private Context mContext;
	private final Executor mExecutor = Executors.newSingleThreadExecutor();
	private RunningAppScannerListener mRunningAppScannerListener;
	
	private boolean mIsScanning = false;

	public RunningAppScanner(Context context) {
		mContext = context.getApplicationContext();
	}
	
	/**
	 * A scan already in progress still completes, but its result is dropped if no listener is set
	 * by then.
	 */
	public void clearListeners() {
		if (mRunningAppScannerListener != null) {
			mRunningAppScannerListener = null;
		}
	}
	
	public boolean isScanning() {
		return mIsScanning;
	}
	
	/**
	 * 扫描后台运行的App，返回全部App和建议加速的App
	 */
	public void scanningRunningApps() {
		if (mIsScanning) {
			return;
		}
		
		mIsScanning = true;
		
		final ProcessManager processManager = ProcessManager.getInstance(mContext);
		
		new ZAsyncTask<Void, Void, List<?>[]>() {

			@Override
			protected List<?>[] doInBackground(Void... params) {
				List<RunningAppModel> runningApps = processManager.getRunningAppList();
				
				ProcessManager.checkHasRunningServices(mContext, runningApps);

				// When the normal query returns nothing on Nougat or later, the Nougat-specific
				// query is tried instead.
				if (runningApps == null || runningApps.isEmpty()) {
					if (Machine.HAS_NOUGAT) {
						runningApps = processManager.getRunningAppForNougat(true);
					}
				}
				
				List<RunningAppModel> allApps = new ArrayList<>();
				// A null result from both queries leaves allApps empty, so the listener always
				// receives two non-null lists.
				if (runningApps != null) {
					allApps.addAll(runningApps);
				}
				
				List<RunningAppModel> remainApps = new ArrayList<>();
				// remainApps keeps the order of allApps and holds only apps that pass
				// isRecommendBoostRunningApp.
				for (RunningAppModel app : allApps) {
					if (BoostManager.getInstance().isRecommendBoostRunningApp(app)) {
						remainApps.add(app);
					}
				}
				
				// Index 0 holds all apps and index 1 the recommended subset; onPostExecute casts
				// them back in that order.
				return new List[] {allApps, remainApps};
			}

			@Override
			protected void onCancelled() {
				// Without this reset, a cancelled scan would block every later scanningRunningApps
				// call.
				mIsScanning = false;
			}

			@Override
			protected void onPostExecute(List<?>[] result) {
				mIsScanning = false;
				
				List<RunningAppModel> allApps = (List<RunningAppModel>)result[0];
				List<RunningAppModel> remainApps = (List<RunningAppModel>)result[1];
				
				if (mRunningAppScannerListener != null) {
					mRunningAppScannerListener.onRunningAppScanningFinish(
							allApps, 
							remainApps);
				}
			}
			
		}.executeOnExecutor(mExecutor);
	}
	
	public void setRunningAppScannerListener(RunningAppScannerListener listener) {
		mRunningAppScannerListener = listener;
	}

	public static interface RunningAppScannerListener {
		void onRunningAppScanningFinish(List<RunningAppModel> allRunningApps, List<RunningAppModel> remainRunningApps);
	}
}
