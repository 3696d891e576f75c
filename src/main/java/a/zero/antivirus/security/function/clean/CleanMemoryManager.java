/*
 * Scans running apps in the background, wraps each one as a checkable memory item, and keeps the
 * list, totals and initial selection state in a single shared instance for the UI to read.
 * scanMemory must finish before the getters hold results, so callers check isScanDone or pass a
 * listener; each new scan clears the previous results. cleanAllMemoryItems kills the apps behind
 * the chosen items and records each killed package with the essential-process filter. It uses
 * forced kills and boost-protection bookkeeping only when root is both available and granted.
 */
package a.zero.antivirus.security.function.clean;

import a.zero.antivirus.security.activity.view.GroupSelectBox;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.boost.BoostManager;
import a.zero.antivirus.security.function.boost.BoostProtectManger;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.function.clean.bean.CleanItemBean;
import a.zero.antivirus.security.function.clean.bean.CleanMemoryBean;
import a.zero.antivirus.security.manager.EssentialProcessFilter;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.RootManager;
import a.zero.antivirus.security.os.ZAsyncTask;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description: 清理内存管理类
 */
public class CleanMemoryManager {
	private static final String LOG_TAG = "devuser CleanMemoryManager";
	private static CleanMemoryManager sCleanMemoryManager;
	private Context mContext = null;
	private ArrayList<CleanMemoryBean> mMemoryBeans = null;
	private GroupSelectBox.SelectState mInitSelectState = null; // 加载应用时获得的初始选中状态
	/**
	 * Sum over every scanned app of mMemory multiplied by 1024, ignored apps included; reset to 0
	 * at the start of each scan.
	 */
	private long mRunningMemory = 0; // 总内存
	/**
	 * Same sum restricted to apps that were not ignored, which are the ones the scan pre-checks.
	 */
	private long mSelectedMemory = 0; // 已选中内存
	private boolean mIsScanDone = false;
	// 扫描时默认勾选的内存条目
	private List<CleanMemoryBean> mInitMemoryBeans = null;
	/**
	 * True from the scan's pre-execute step until after the listener has run; while it is set,
	 * further scanMemory calls return immediately.
	 */
	private boolean mIsScaning = false;

	private CleanMemoryManager() {
		mContext = MainApplication.getAppContext();
		mMemoryBeans = new ArrayList<CleanMemoryBean>();
		mInitMemoryBeans = new ArrayList<CleanMemoryBean>();
		mInitSelectState = GroupSelectBox.SelectState.NONE_SELECTED;
	}

	public interface OnScanMemoryListener {
		public void onScanMemoryDone();
	}

	/**
	 * 获取单例对象
	 * 
	 * @return 单例对象
	 */
	public static CleanMemoryManager getInstance() {
		// Lazily creates the instance on the first call; later calls return the same object, so
		// all callers share one list and one set of totals.
		if (sCleanMemoryManager == null) {
			sCleanMemoryManager = new CleanMemoryManager();
		}
		return sCleanMemoryManager;
	}

	/**
	 * 清理所有选中的内存条目
	 * 
	 * @param list
	 *            选中的内存列表
	 */
	public void cleanAllMemoryItems(final List<CleanItemBean> list) {
		RootManager rootManager = LauncherModel.getInstance().getRootManager();
		ProcessManager manager = ProcessManager.getInstance(mContext);
		BoostManager boostManager = BoostManager.getInstance();
		BoostProtectManger protectManger = BoostProtectManger.getInstance();

		if (rootManager.isRootAvailable() && rootManager.isGrantedRoot()) {
			// Passes the currently available memory to the protect manager before any process is
			// killed; the killed total is reported after the loop.
			protectManger.onBeforeMemoryBoost(manager.getAvaliableMemory(false));
			long kill = 0;
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					CleanItemBean item = list.get(i);
					if (item != null && item instanceof CleanMemoryBean) {
						CleanMemoryBean memoryBean = (CleanMemoryBean) item;
						String packagerName = memoryBean.getRunningAppModle().mPackageName;
						// Apps the boost manager marks as needing a root boost are force-killed;
						// all others get the normal kill.
						if(boostManager.isNeedRootBoostApp(memoryBean.getRunningAppModle())) {
							manager.forceKillAppByPackageName(packagerName);
						} else {
							manager.killAppByPackageName(packagerName);
						}
						
						EssentialProcessFilter.addKilledProcess(packagerName);
						// Accumulates the raw mMemory value, without the 1024 factor used for the
						// scan totals.
						kill += memoryBean.getRunningAppModle().mMemory;
					}
				}
			}
			
			protectManger.onMemoryBoost(kill);
			protectManger.onMemoryBoostForCard();

		} else {
			// Without granted root, only the normal kill is used and no boost-protection callbacks
			// are made.
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					CleanItemBean item = list.get(i);
					if (item != null && item instanceof CleanMemoryBean) {
						String packageName = ((CleanMemoryBean) item).getRunningAppModle().mPackageName;
						ProcessManager.getInstance(mContext).killAppByPackageName(packageName);
						EssentialProcessFilter.addKilledProcess(packageName);
					}
				}
			}
		}
		// 加载完全不勾选时不做处理
		if (!mInitMemoryBeans.isEmpty()) {
			// 用户完全不选时不做处理
			if (list == null || list.isEmpty()) {
				return;
			}
			// 数量与初始勾选相同时，检查是否与初始勾选一致
			if (list.size() == mInitMemoryBeans.size()) {
				for (int i = 0; i < list.size(); i++) {
					CleanItemBean cleanItemBean = list.get(i);
					if (!mInitMemoryBeans.contains(cleanItemBean)) {
						return;
					}
				}
			}
		}
	}

	/**
	 * 获取你内存条目列表
	 * 
	 * <P>
	 * 注意条目已排序
	 * 
	 * @return 内存条目列表
	 */
	public ArrayList<CleanMemoryBean> getMemoryList() {
		return mMemoryBeans;
	}

	/**
	 * 获取总内存
	 * 
	 * <P>
	 * 注意在调用该方法之前要先调用{@link #scanMemory}方法来初始化，否则将返回0
	 * 
	 * @return 总内存
	 */
	public long getRunningMemory() {
		return mRunningMemory;
	}

	/**
	 * 获取选中的内存
	 * 
	 * <P>
	 * 注意在调用该方法之前要先调用{@link #scanMemory}方法来初始化，否则将返回0
	 * 
	 * @return 已选中的内存
	 */
	public long getSelectedMemory() {
		return mSelectedMemory;
	}

	/**
	 * 扫描完成后获取默认的{@link GroupSelectBox.SelectState}选中状态
	 * 
	 * @return 内存扫描默认该{@link GroupSelectBox.SelectState}选中状态
	 */
	public GroupSelectBox.SelectState getSelectState() {
		return mInitSelectState;
	}

	/**
	 * 判断扫描是否完成
	 * 
	 * @return true为完成
	 */
	public boolean isScanDone() {
		return mIsScanDone;
	}

	/**
	 * 判断用户是否做了勾选
	 * 
	 * @return true为已有条目被勾选
	 */
	public boolean isSelected() {
		// Reflects the selection state computed at scan time, not any later checking done by the
		// user.
		return mInitSelectState != GroupSelectBox.SelectState.NONE_SELECTED ? true : false;
	}

	public boolean isScanMemoryJunk() {
		return true;
	}
	
	public static boolean isShowScanMemorySetting() {
		return true;
	}

	/**
	 * 进行内存扫描
	 * 
	 * <p>
	 * 注意该方法为异步执行，因此获取初始化数据前需要调用{@link #isScanDone}判断扫描是否完成或者实现{@link
	 * OnScanMemoryListener}接口来获知何时扫描完成
	 * 
	 * @param listener
	 *            扫描内存监听器
	 */
	public void scanMemory(final OnScanMemoryListener listener) {
		// Prevents a second scan from clearing the lists while one is still filling them.
		if (mIsScaning) {
			return;
		}
		if (!isScanMemoryJunk()) {
			return;
		}
		final ProcessManager manager = ProcessManager.getInstance(mContext);
		new ZAsyncTask<Context, Void, List<RunningAppModel>>() {

			@Override
			protected void onPreExecute() {
				// Clears the previous results before the background step, so the getters return an
				// empty list and zero totals until the new scan completes.
				mMemoryBeans.clear();
				mInitMemoryBeans.clear();
				mRunningMemory = 0;
				mSelectedMemory = 0;
				mIsScanDone = false;
				mIsScaning = true;
			}

			@Override
			protected List<RunningAppModel> doInBackground(Context... params) {
				// This is the mContext passed to executeOnExecutor below.
				Context context = params[0];
				List<RunningAppModel> runningAppList = manager.getRunningAppList();
				ProcessManager.checkHasRunningServices(context, runningAppList);
				return runningAppList;
			}

			@Override
			protected void onPostExecute(List<RunningAppModel> result) {
				if (result != null) {
					int selectNum = 0;

					for (int i = 0; i < result.size(); ++i) {
						RunningAppModel app = result.get(i);
						CleanMemoryBean bean = new CleanMemoryBean(app);
						// Apps not marked ignored start checked and count toward the selected
						// total and the default list; ignored apps are listed but left unchecked.
						if (!app.mIsIgnore) {
							bean.setCheck(true);
							bean.setDefaultCheck(true);
							selectNum++;
							mSelectedMemory += app.mMemory * 1024L;
							mInitMemoryBeans.add(bean);
						} else {
							bean.setDefaultCheck(false);
						}
						mMemoryBeans.add(bean);
						mRunningMemory += app.mMemory * 1024L;
					}

					// Example: with 5 apps of which 3 are not ignored, selectNum is 3, giving
					// MULT_SELECTED; an empty result gives NONE_SELECTED because the zero test
					// comes first.
					if (selectNum == 0) {
						mInitSelectState = GroupSelectBox.SelectState.NONE_SELECTED;
					} else if (selectNum == result.size()) {
						mInitSelectState = GroupSelectBox.SelectState.ALL_SELECTED;
					} else {
						mInitSelectState = GroupSelectBox.SelectState.MULT_SELECTED;
					}
					if (!mMemoryBeans.isEmpty()) {
						Collections.sort(mMemoryBeans, mMemoryComparator);
					}
				}
				// Marked done even when the result is null; in that case the list stays empty and
				// both totals stay 0.
				mIsScanDone = true;
				if (listener != null) {
					listener.onScanMemoryDone();
				}
				// Cleared only after the listener returns, so a scanMemory call made from inside
				// onScanMemoryDone is ignored.
				mIsScaning = false;
			}
		}.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR, mContext);
	}

	/**
	 * 用于内存排序的比较器
	 * 
	 * <p>
	 * 可用作排序规则
	 */
	private Comparator<CleanMemoryBean> mMemoryComparator = new Comparator<CleanMemoryBean>() {

		@Override
		public int compare(CleanMemoryBean lhs, CleanMemoryBean rhs) {
			// 被忽略的条目排在最后，其余按内存从大到小排序
			if (lhs.getRunningAppModle().mIsIgnore && !rhs.getRunningAppModle().mIsIgnore) {

				return 1;
			} else if (!lhs.getRunningAppModle().mIsIgnore && rhs.getRunningAppModle().mIsIgnore) {

				return -1;
			}

			// Within the same ignore group, larger mMemory comes first: with lhs 300 and rhs 500
			// this returns 200, a positive value, so lhs sorts after rhs.
			return (int) (rhs.getRunningAppModle().mMemory - lhs.getRunningAppModle().mMemory);
		}
	};

}
