/*
 * Loads the apps a float-window boost would kill, reports them with a RAM figure, and runs the
 * boost. updateRunningAppList fills mToBoostApps on a background task and hands the list and its
 * summed memory to the OnBoostListener. startBoost passes that list to a BoostStrategy; a
 * BoostRunningAppsDoneEvent on the main thread then clears the list and the busy flag. startBoost
 * must not run while loading, and a reload during a boost only re-reports the current list.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.eventbus.EventRegisterProxy;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.BoostRunningAppsDoneEvent;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class FloatWindowBooster {
	private static final String LOG_TAG = "FloatWindowBooster";
	
	private Context mContext;
	private ProcessManager mProcessManager;
	private final Random mRandom = new Random(System.currentTimeMillis());
	
	private boolean mIsProcessingBoost = false;
	private boolean mIsLoadingRunningApps = false;
	/**
	 * Shared by the loader and the boost: it is filled in onPostExecute, handed to the strategy,
	 * and cleared on reload and on completion. Listeners receive this same list instance.
	 */
	private final List<RunningAppModel> mToBoostApps = new ArrayList<RunningAppModel>();

	private boolean mNormalBoostOnly = false;//只使用普通加速策略
	
	private OnBoostListener mOnBoostListener;
	private final IOnEventMainThreadSubscriber<BoostRunningAppsDoneEvent> mOnBoostRunningAppsDoneEvent = new IOnEventMainThreadSubscriber<BoostRunningAppsDoneEvent>() {

		@Override
		@org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
		public void onEventMainThread(BoostRunningAppsDoneEvent event) {
			notifyOnBoostedDone();
		}
	};
	
	private final EventRegisterProxy mEventRegisterProxy = EventRegisterProxy.newInstance();
	
	FloatWindowBooster(Context context) {
		mContext = context.getApplicationContext();
		mProcessManager = ProcessManager.getInstance(mContext);
		
		mEventRegisterProxy.register(mOnBoostRunningAppsDoneEvent);
	}
	
	/**
	 * Plain sum of mMemory, giving 0 for an empty list.
	 */
	private long calculateAllBoostRam(List<RunningAppModel> apps) {
		long allRam = 0;
		for (RunningAppModel app : apps) {
			allRam += app.mMemory;
		}
		
		return allRam;
	}
	
	private void notifyOnAllBoostedRamSize(long boostRam) {
		if (mOnBoostListener != null) {
			Loger.d(LOG_TAG, "notifyOnAllBoostedRamSize: " + boostRam);
			// Totals above 50*1024 are scaled down by a random factor, 0.6 to 0.899 with root and
			// 0.4 to 0.599 without. For example, 100000 with root and nextInt(300) = 150 gives a
			// factor of 0.75 and is reported as 75000. Totals at or below the threshold pass
			// through unchanged.
			if (boostRam > 50*1024) {
				if (LauncherModel.getInstance().getRootManager().isGrantedRoot()) {
					boostRam = (long) (boostRam * (0.6f + mRandom.nextInt(300)/1000f));
				} else {
					boostRam = (long) (boostRam * (0.4f + mRandom.nextInt(200)/1000f));
				}
			}

			mOnBoostListener.onAllBoostedRamSize(boostRam);
		}
	}
	
	private void notifyOnBoostedDone() {
		// State is reset even when no listener is set, so the next startBoost or reload can
		// proceed.
		mIsProcessingBoost = false;
		mToBoostApps.clear();
		
		if (mOnBoostListener != null) {
			mOnBoostListener.onBoostedDone();
		}
	}
	
	private void notifyOnRunningAppsUpdated(List<RunningAppModel> apps) {
		if (mOnBoostListener != null) {
			mOnBoostListener.onRunningAppsUpdated(apps);
		}
	}
	
	public boolean isLoadRunningAppsDone() {
		return !mIsLoadingRunningApps;
	}
	
	public void setNormalBoostOnly(boolean isNormalBoostOnly) {
		mNormalBoostOnly = isNormalBoostOnly;
	}
	
	public void setOnBoostListener(OnBoostListener listener) {
		mOnBoostListener = listener;
	}
	
	/**
	 * please be sure isLoadRunningAppsDone() is true.
	 */
	public void startBoost() {
		// Loading is a hard precondition and throws, while a boost already in progress is only
		// ignored.
		if (mIsLoadingRunningApps) {
			throw new IllegalStateException("should not call this if isLoadRunningAppsDone() isn't true");
		}
		
		Loger.d(LOG_TAG, "startBoost->mIsProcessingBoost: " + mIsProcessingBoost);
		
		if (mIsProcessingBoost) {
			return;
		}
		
		if (mToBoostApps.size() > 0) {
			BoostStrategy strategy;
			if (mNormalBoostOnly) {
				strategy = BoostManager.createBoostStrategy(mContext, 1);
			} else {
				strategy = BoostManager.getInstance().newBoostStrategyForFloatBoost(); 
			}
			// Adding killed apps to the recent-killed record is disabled only when the strategy is
			// a BoostNoRootNormalStrategy.
			strategy.setEnableAddToRecentKilled(BoostNoRootNormalStrategy.class.isInstance(strategy) ? false : true);
			// Set before boost() so that a reload or a second startBoost during the boost sees it;
			// the done event clears it.
			mIsProcessingBoost = true;
			strategy.boost(mToBoostApps);
		} else {
			// With nothing to boost, completion is reported at once and no strategy is created.
			notifyOnBoostedDone();
		}
	}
	/**
	 * 更新正在运行的App
	 * @param filterPackageNames 过滤掉不必加速的包名
	 */
	public void updateRunningAppList(final List<String> filterPackageNames) {
		if (mIsLoadingRunningApps) {
			return;
		}
		
		// During a boost the list is not reloaded; the current targets and their RAM are reported
		// again instead.
		if (mIsProcessingBoost) {
			notifyOnRunningAppsUpdated(mToBoostApps);
			notifyOnAllBoostedRamSize(calculateAllBoostRam(mToBoostApps));
			return;
		}
		
		mToBoostApps.clear();
		
		//单次使用的异步任务
		new ZAsyncTask<Void, Void, List<RunningAppModel>>() {
			@Override
			protected List<RunningAppModel> doInBackground(Void... params) {
				List<RunningAppModel> runningApps = mProcessManager.getRunningAppList();
				
				runningApps = BoostManager.getInstance().getRecommendBoostRunningApps(runningApps);
				if (filterPackageNames != null) {
					Iterator<RunningAppModel> iter = runningApps.iterator();
					while (iter.hasNext()) {
						RunningAppModel app = iter.next();
						// Drops an app whose package matches any name in the filter; a null filter
						// keeps every app.
						for (String pkg : filterPackageNames) {
							if (app.mPackageName.equals(pkg)) {
								iter.remove();
								break;
							}
						}
					}
				}
				
				ProcessManager.checkHasRunningServices(mContext, runningApps);
				
				return runningApps;
			}
			
			@Override
			protected void onPostExecute(java.util.List<RunningAppModel> result) {
				mIsLoadingRunningApps = false;
				
				mToBoostApps.addAll(result);
				
				notifyOnRunningAppsUpdated(mToBoostApps);
				notifyOnAllBoostedRamSize(calculateAllBoostRam(mToBoostApps));
			};
		}.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);//异步操作不会阻塞被调用的线程
		
		// Set after the task is queued and cleared in onPostExecute, so until then startBoost
		// throws and further reloads are ignored.
		mIsLoadingRunningApps = true;
	}
	/**
	 * 更新正在运行的App
	 */
	public void updateRunningAppList() {
		updateRunningAppList(null);
	}
	
	public static interface OnBoostListener {
		
		void onRunningAppsUpdated(List<RunningAppModel> runningApps);
		
		void onAllBoostedRamSize(long boostedRam);
		
		void onBoostedDone();
	}
}
