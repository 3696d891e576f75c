/*
 * Kills the requested apps one at a time on a background thread. boost hands setup to the base
 * class, sorts the pending list and starts a task. For each app the task posts a start notice to
 * the UI thread, kills the app and publishes progress. On the UI thread, that progress moves the
 * app from the pending list to the boosted list and reports it. When the loop ends without a
 * cancel, a final all-done notice is sent.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * 普通手机用root代码加速
 *
 */
public class BoostRootNormalStrategy extends BaseBoostStrategy {

	private static final String LOG_TAG = "BoostRootNormalStrategy";
	private final ProcessManager mProcessManager;

	BoostRootNormalStrategy(Context context) {
		super(context);
		mProcessManager = ProcessManager.getInstance(mContext);
	}

	@Override
	public void boost(List<RunningAppModel> requestBoostApps) {
		super.boost(requestBoostApps);
		// 排序后再加速
		Collections.sort(mPendingToBoostApps, new RunningAppModleComparator());
		mBoostAsyncTask = new BoostAsyncTask();
		mBoostAsyncTask.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR, mRequestBoostApps);
	}

	@Override
	public void cancel() {
		super.cancel();
		if (mBoostAsyncTask != null) {
			// Marks the task cancelled; the loop checks this before each app, and the UI callbacks
			// check it before notifying.
			mBoostAsyncTask.cancel(true);
		}
	}

	@Override
	protected int getBoostMode() {
		return 3;
	}

	private BoostAsyncTask mBoostAsyncTask;

	private class BoostAsyncTask extends
			ZAsyncTask<List<RunningAppModel>, RunningAppModel, Void> {

		@Override
		protected Void doInBackground(List<RunningAppModel>... params) {
			final List<RunningAppModel> runningApps = params[0];
			if(isCancelled()) {
				return null;
			}
			for (final RunningAppModel app : runningApps) {
				// Checked once per app, so a cancel takes effect before the next kill but does not
				// undo a kill already issued.
				if (isCancelled()) {
					return null;
				}
				// 在主线程中通知加速开始
				MainApplication.postRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						notifyOneBoosteStarted(app);
					}
				});
				// 应用加速
				if (BoostManager.getInstance().isNeedRootBoostApp(app)) {
					// 强杀应用
					Loger.d(LOG_TAG, app.mAppName+" 使用强杀。");
					mProcessManager.forceKillAppByPackageName(app.mPackageName);
				} else {
					// 普通杀应用
					Loger.d(LOG_TAG, app.mAppName+" 使用普通杀。");
					mProcessManager.killAppByPackageName(app.mPackageName);//结束app的所有任务
					// 停顿100毫秒
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupted pause is only logged; the app is still published, and the
						// loop goes on to its next cancel check.
						e.printStackTrace();
					}
				}
				
				// Hands the app to onProgressUpdate on the UI thread.
				publishProgress(app);//进入onProgressUpdate()
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(isCancelled()) {
				return;
			}
			// The inherited mIsCancel flag is checked in addition to the task's own cancelled
			// state.
			if (!mIsCancel) {
				// 通知所有应用加速已结束
				notifyAllBoostedDone();
			}
		}

		@Override
		protected void onProgressUpdate(RunningAppModel... values) {
			final RunningAppModel finishedApp = values[0];//取出刚完成的那一个
			// 从等待列表中删掉此应用
			mPendingToBoostApps.remove(finishedApp);
			// 将应用加入已加速列表中
			mBoostedApps.add(finishedApp);
			if(isCancelled()) {
				return;
			}
			if (!mIsCancel) {
				notifyOneBoostedDone(finishedApp);
			}
		}
	}
}
