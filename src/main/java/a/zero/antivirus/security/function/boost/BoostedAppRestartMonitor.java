/*
 * Watches a set of apps after a boost and, about once a second, reports which of them are running
 * again. startMonitor starts one looping MonitorTask on a private single-thread executor. Each
 * pass reloads the running list, keeps only apps BoostManager recommends boosting, refreshes their
 * service flags and matches package names against the watched set. Each pass's matches go to the
 * optional listener and are also posted as an OnBoostedAppsRestartedEvent. stopMonitor cancels the
 * task, and after that startMonitor may begin a new one.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.function.boost.event.OnBoostedAppsRestartedEvent;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 监控已经被加速的Apps是否重新运行
 * 
 */
public class BoostedAppRestartMonitor {
	private static final String LOG_TAG = "BoostedAppRestartMonitor";
	
	private final Context mContext;
	private final ProcessManager mProcessManager;
	
	/**
	 * There is one worker thread, so a task started after stopMonitor waits in the queue until the
	 * previous loop sees its cancellation and returns.
	 */
	private final Executor mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Non-null while a monitor is running; this is the only guard against starting a second loop.
	 */
	private MonitorTask mMonitorTask;
	
	private OnBoostedAppRestartMonitorListener mOnBoostedAppRestartMonitorListener;

	public BoostedAppRestartMonitor(Context context) {
		mContext = context;
		mProcessManager = ProcessManager.getInstance(mContext);
	}

	public void setOnBoostedAppRestartMonitorListener(OnBoostedAppRestartMonitorListener listener) {
		mOnBoostedAppRestartMonitorListener = listener;
	}

	/**
	 * 开启监控
	 */
	public void startMonitor(List<RunningAppModel> toMonitorApps) {
		if (mMonitorTask != null) {
			return;
		}

		mMonitorTask = new MonitorTask();
		mMonitorTask.executeOnExecutor(mExecutor, toMonitorApps);
	}

	/**
	 * 停止监控
	 */
	public void stopMonitor() {
		if (mMonitorTask == null) {
			return;
		}

		// cancel(true) may interrupt the sleep at the end of a pass; the loop then rechecks
		// isCancelled and ends.
		mMonitorTask.cancel(true);
		mMonitorTask = null;
	}

	private class MonitorTask extends ZAsyncTask<List<RunningAppModel>, List<RunningAppModel>, List<RunningAppModel>> {
		@Override
		protected List<RunningAppModel> doInBackground(List<RunningAppModel>... params) {
			List<RunningAppModel> monitorApps = params[0];
			
			while (!isCancelled()) {
				List<RunningAppModel> runningApps = mProcessManager.getRunningAppList(false);
				//过滤不建议杀死的App
				runningApps = BoostManager.getInstance().getRecommendBoostRunningApps(runningApps);

				ProcessManager.checkHasRunningServices(mContext, runningApps);
				
				List<RunningAppModel> restartApps = new ArrayList<RunningAppModel>();
				// The running entry is kept rather than the watched one, so listeners see current
				// data, with at most one match per watched app, in watched-list order. An empty
				// list is still published when nothing has restarted.
				for (RunningAppModel monitorApp : monitorApps) {
					for (RunningAppModel runningApp: runningApps) {
						if (monitorApp.mPackageName.equals(runningApp.mPackageName)) {
							restartApps.add(runningApp);
							break;
						}
					}
				}
				
				publishProgress(restartApps);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(List<RunningAppModel>... values) {
			if (isCancelled()) {
				return;
			}

			List<RunningAppModel> restartApps = values[0];

			Loger.d(LOG_TAG, restartApps.size() + " Apps restart...");

			if (mOnBoostedAppRestartMonitorListener != null) {
				mOnBoostedAppRestartMonitorListener.onBoostedAppsRestarted(restartApps);
			}
			
			MainApplication.postEvent(new OnBoostedAppsRestartedEvent(restartApps));
		}

		@Override
		protected void onPostExecute(List<RunningAppModel> result) {
			super.onPostExecute(result);
		}
	}

	public static interface OnBoostedAppRestartMonitorListener {
		void onBoostedAppsRestarted(List<RunningAppModel> restartApps);
	}
}
