/*
 * Base for boost strategies that close running apps and announce progress over the app event bus.
 * boost registers the strategy as BoostManager's current task, queues the given apps and records
 * available memory and the boost mode; subclasses then do the work and call the notify methods for
 * each app and at the end. cancel only raises mIsCancel and releases the task, without posting the
 * canceled event; notifyBoosteCanceled is left for subclasses to call.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.BoostOneRunningAppDoneEvent;
import a.zero.antivirus.security.eventbus.event.BoostOneRunningAppStartEvent;
import a.zero.antivirus.security.eventbus.event.BoostRunningAppsCanceledEvent;
import a.zero.antivirus.security.eventbus.event.BoostRunningAppsDoneEvent;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.manager.EssentialProcessFilter;
import a.zero.antivirus.security.manager.ProcessManager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBoostStrategy implements BoostStrategy {

	/**
	 * Snapshot taken at the start of boost, compared with memory after the run.
	 */
	private long mBeforeBoostAvaliableMemory;

	protected Context mContext;

	protected final List<RunningAppModel> mRequestBoostApps = new ArrayList<RunningAppModel>();
	/**
	 * Starts as the same apps as mRequestBoostApps, for subclasses to work through.
	 */
	protected final List<RunningAppModel> mPendingToBoostApps = new ArrayList<RunningAppModel>();
	/**
	 * Never filled here; whatever subclasses put in it is what the done and canceled events carry.
	 */
	protected final List<RunningAppModel> mBoostedApps = new ArrayList<RunningAppModel>();
	/**
	 * Set by cancel and never read in this class, so subclasses have to check it to stop.
	 */
	protected boolean mIsCancel = false;

	private boolean mEnableAddToRecentKilled = true;

	protected BaseBoostStrategy(Context context) {
		// Keeping the application context stops the strategy from holding on to an Activity.
		mContext = context.getApplicationContext();
	}

	private long getAvaliableMemory() {
		// ProcessManager's figure divided by 1024.
		return ProcessManager.getInstance(mContext).getAvaliableMemory() / 1024;
	}

	@Override
	public void boost(List<RunningAppModel> runningAppInfoList) {
		// Registered before any work starts; both cancel and notifyAllBoostedDone release it.
		BoostManager.getInstance().setCurrentBoostTask(this);

		mRequestBoostApps.addAll(runningAppInfoList);
		mPendingToBoostApps.addAll(runningAppInfoList);

		mBeforeBoostAvaliableMemory = getAvaliableMemory();
		BoostManager.getInstance().updateLastBoostMode(getBoostMode());
	}

	@Override
	public void cancel() {
		mIsCancel = true;
		BoostManager.getInstance().releaseCurrentBoostTask(this);
	}

	protected void notifyAllBoostedDone() {
		// Release comes first, as in cancel, so the task is off BoostManager before the done event
		// is posted.
		BoostManager.getInstance().releaseCurrentBoostTask(this);

		MainApplication.postEvent(new BoostRunningAppsDoneEvent(mBoostedApps));

		long afterBoostAvailableMemory = getAvaliableMemory();
		long freeCapacity = (afterBoostAvailableMemory - mBeforeBoostAvaliableMemory) / 1024;
		if (this instanceof BoostRootNormalStrategy) {
		} else if (this instanceof BoostNoRootNormalStrategy) {
		}
	}

	protected void notifyBoosteCanceled() {
		MainApplication.postEvent(new BoostRunningAppsCanceledEvent(mBoostedApps));
	}

	protected void notifyOneBoosteStarted(RunningAppModel runningAppModel) {
		MainApplication.postEvent(new BoostOneRunningAppStartEvent(runningAppModel));
	}

	protected void notifyOneBoostedDone(RunningAppModel runningAppModel) {
		// Controlled by setEnableAddToRecentKilled and true by default.
		if (mEnableAddToRecentKilled) {
			// 记录已结束的进程
			EssentialProcessFilter.addKilledProcess(runningAppModel.mPackageName);
		}
		MainApplication.postEvent(new BoostOneRunningAppDoneEvent(runningAppModel));
	}

	/**
	 * Passed to BoostManager.updateLastBoostMode at the start of each boost.
	 */
	protected abstract int getBoostMode();

	@Override
	public void setEnableAddToRecentKilled(boolean enableAddToRecentKilled) {
		mEnableAddToRecentKilled = enableAddToRecentKilled;
	}
}
