/*
 * Tracks whether the device offers root and whether this app has been granted it, and runs shell
 * commands through a RootProcess once both are true. startLoader, from the base class, probes
 * availability. requestGrantRoot then schedules, from the UI thread, a CheckGrantedRootTask on a
 * single-thread executor, and its result updates the granted flag, the stored refusal count and
 * any listener. A change in the granted state is broadcast as an event only after loading is done,
 * and loading completion is posted as a separate event.
 */
package a.zero.antivirus.security.manager;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.RootGrantedStateChangedEvent;
import a.zero.antivirus.security.eventbus.event.RootManagerLoadDataDoneEvent;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.root.RootProcess;
import a.zero.antivirus.security.util.root.RootUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RootManager extends AbstractManager {

	private static final String LOG_TAG = "RootManager";
	public static final int REQUEST_ROOT_FROM_BOOST = 1;
	public static final int REQUEST_ROOT_FROM_AUTOSTART = 2;

	private Context mContext;
	private RootProcess mRootProcess;
	// 是否已授权Root
	private volatile boolean mIsGrantedRoot = false;
	// 是否支持Root
	private volatile boolean mIsRootAvailable = false;
	// 是否正在请求授权
	private boolean mIsRequestingGrantRoot = false;
	// 是否已发起过ROOT授权请求
	private boolean mHasRequestGrantRoot = false;
	// 请求Root的功能点，-1表示无
	public static int sRequestRootFrom = -1;

	private static final int AU_ROOT_ALWAYS_DENY_COUNT = 5;

	public interface OnRootRequesttListener {
		void onRootResult(boolean isGrantedRoot);
	}

	/**
	 * A single worker thread, so grant checks run one at a time in the order they were requested.
	 */
	private final Executor mExecutor = Executors.newSingleThreadExecutor();

	public RootManager(Context context) {
		mContext = context;
		mRootProcess = new RootProcess(mContext.getApplicationContext());
	}

	public boolean init() {
		if (mRootProcess != null) {
			return mRootProcess.init(mContext);
		}
		return false;
	}

	/**
	 * Returns true only when root is available and granted and the command produced non-empty
	 * output; the root process is started on first use.
	 */
	public boolean execu(String cmd) {
		boolean succeed = false;
		if (mRootProcess != null && mIsRootAvailable && mIsGrantedRoot) {
			if (!mRootProcess.isRootProcessRunning()) {
				mRootProcess.startRunning();
			}
			String ret = mRootProcess.excuCmd(cmd);
			succeed = !TextUtils.isEmpty(ret);
		}
		return succeed;
	}

	public boolean hasRequestRoot() {
		return mHasRequestGrantRoot;
	}

	public boolean isGrantedRoot() {
		return mIsGrantedRoot;
	}

	public boolean isRootAvailable() {
		return mIsRootAvailable;
	}

	@Override
	public void onLoadFininsh() {
	}

	@Override
	public void onPostMsg() {
		MainApplication.postEvent(new RootManagerLoadDataDoneEvent());
	}

	@Override
	public void onStartLoader() {
		mIsRootAvailable = RootUtils.isRootAvailable();
		Loger.d(LOG_TAG, String.format("onStartLoader: mIsRootAvailable %1s, mIsGrantedRoot %2s", mIsRootAvailable
				, mIsGrantedRoot));
	}

	/**
	 * 请求授权ROOT权限
	 *
	 * @param requestDialog
	 *            true-无论requestGrantRoot是否正在请求，都立即请求Root授权
	 *            false-仅在当前没有其他请求授权动作时在请求授权
	 * @param listener
	 */
	public void requestGrantRoot(final boolean requestDialog, final OnRootRequesttListener listener) {
		MainApplication.postRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new check starts if none is pending or if the caller forces it; otherwise the
				// listener gets the current granted flag at once, without a new check.
				if (!mIsRequestingGrantRoot || requestDialog) {
					mIsRequestingGrantRoot = true;
					CheckGrantedRootTask task = new CheckGrantedRootTask(listener);
					task.executeOnExecutor(mExecutor);
				} else {
					if (listener != null) {
						listener.onRootResult(mIsGrantedRoot);
					}
				}
			}
		});
	}

	private void handleCheckIsGrantedRootResult(boolean isGrantedRoot) {
		// The event fires only on a real change and only once loading is done, so listeners are
		// not told the value set before loadFininsh.
		if (isGrantedRoot != mIsGrantedRoot) {
			mIsGrantedRoot = isGrantedRoot;
			if (isLoadDone()) {
				MainApplication.postEvent(new RootGrantedStateChangedEvent());
			}
		}

		// A grant resets the stored refusal count, and each failed check adds one; for example, a
		// stored 2 becomes 3.
		if (mIsGrantedRoot) {
			saveAuRefuseCountToPM(0);
		} else {
			saveAuRefuseCountToPM(getAuRefuseCountFromPM() + 1);
		}

		Loger.d(LOG_TAG, String.format("handleCheckIsGrantedRootResult: mIsRootAvailable %1s, mIsGrantedRoot %2s",
				mIsRootAvailable, mIsGrantedRoot));
	}

	private int getAuRefuseCountFromPM() {
		return LauncherModel.getInstance().getSharedPreferencesManager().getInt
				("refuse_au_root_count", 0);
	}

	private void saveAuRefuseCountToPM(int times) {
		LauncherModel.getInstance().getSharedPreferencesManager().commitInt
				("refuse_au_root_count", times);
	}

	private class CheckGrantedRootTask extends ZAsyncTask<Void, Boolean, Boolean> {

		public OnRootRequesttListener mListener;

		public CheckGrantedRootTask(OnRootRequesttListener listener) {
			mListener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// When root is unavailable, this returns false without touching the root process;
			// otherwise init on the manager held by LauncherModel decides the result.
			return mIsRootAvailable && LauncherModel.getInstance().getRootManager().init();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Both flags are updated before the result is handled and the listener is called, so a
			// listener that calls requestGrantRoot again can start a fresh check.
			mHasRequestGrantRoot = true;
			mIsRequestingGrantRoot = false;

			// process result
			handleCheckIsGrantedRootResult(result);

			if (mListener != null) {
				mListener.onRootResult(result);
			}
		}
	}
}
