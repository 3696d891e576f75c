/*
 * Shows the apps found running, split into a checked "recommended" group and an unchecked
 * ignore-list group, and keeps a running total of the memory the checked apps would free. The
 * group list is shared with the adapter, so each change rewrites that list and then calls
 * notifyDataSetChanged. The total changes through EventBus events from the checkboxes, from
 * ignore-list edits and from uninstalls, and the floating title shows it. initViews must run
 * before initData, because the scan callback uses the list view, adapter, empty view and button.
 * The boost button passes the checked apps through DataHub to BoostMainActivity and closes this
 * screen.
 */
package a.zero.antivirus.security.function.boost.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.activity.view.GroupSelectBox;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.app.event.AppUninstallEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonEmptyView;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.common.ui.ProgressWheel;
import a.zero.antivirus.security.common.ui.floatlistview.FloatingGroupExpandableListView;
import a.zero.antivirus.security.common.ui.floatlistview.WrapperExpandableListAdapter;
import a.zero.antivirus.security.function.batterysaver.DataHub;
import a.zero.antivirus.security.function.batterysaver.FloatTitleScrollView;
import a.zero.antivirus.security.function.batterysaver.IListCoverView;
import a.zero.antivirus.security.function.boost.BoostIgnoreListManager;
import a.zero.antivirus.security.function.boost.BoostMainActivity;
import a.zero.antivirus.security.function.boost.BoostManager;
import a.zero.antivirus.security.function.boost.RunningAppScanner;
import a.zero.antivirus.security.function.boost.adapter.BoostContentListAdapter;
import a.zero.antivirus.security.function.boost.bean.BoostContentListGroupBean;
import a.zero.antivirus.security.function.boost.bean.BoostContentListItemBean;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.function.boost.event.AppBoostIgnoreListEvent;
import a.zero.antivirus.security.function.boost.event.BoostContentListGroupBoxSelectEvent;
import a.zero.antivirus.security.function.boost.event.BoostContentListItemBoxSelectEvent;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.imageloader.IconLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <br>Class description: 小火箭内容页面
 */
public class BoostContentListActivity extends BaseActivity implements CommonTitle.OnBackListener, CommonTitle.OnExtraListener, View.OnClickListener {

	/**
	 * Log tag passed to every Loger call in this class.
	 */
	private static final String TAG = "BoostContentListActivit";
	/** 悬浮标题 */
	private a.zero.antivirus.security.function.batterysaver.FloatTitleScrollView mFloatTitle;
	/** 缩放view */
	private a.zero.antivirus.security.function.batterysaver.IListCoverView mCoverView;
	/** 缓存列表 */
	private FloatingGroupExpandableListView mListView;
	/**
	 * Passed by reference to the adapter, so it is mutated in place or cleared and refilled, never
	 * replaced. It holds zero, one or two groups, with the recommended group first when both
	 * exist; methods that read it return early when it is empty or has more than two groups.
	 */
	private List<BoostContentListGroupBean> mBoostContentListGroupBeans = new ArrayList<>();
	private BoostContentListAdapter mAdapter;
	/** 空视图 */
	private CommonEmptyView mEmptyView;
	/** Listview头部View */
	private View mHeadView;
	/** 进度条 */
	private ProgressWheel mProgressWheel;
	/** 清理按钮 */
	private TextView mCleanButton;
	/** 可回收内存大小 */
	private long mFreeMemorySize = 0;

	/** 是否是首次启动activity */
	private boolean mIsFirst = true;

	/**
	 * Created in initData; its listener fills the groups once the scan of running apps completes.
	 */
	private RunningAppScanner mRunningAppScanner;

	/**
	 * Back arrow in the title bar acts like the system back key.
	 */
	@Override
	public void onBackClick() {
		super.onBackPressed();
	}

	/**
	 * The only view that registers this listener is the boost button, so any click starts the
	 * boost.
	 */
	@Override
	public void onClick(View v) {
		handleBoostClick();
	}

	/**
	 * Builds the screen, starts the scan and subscribes to events; each registration here has a
	 * matching unregister in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_boost_content_layout);
		// The icon loader must exist before binding, so the singleton is created on the
		// application context first.
		IconLoader.ensureInitSingleton(this.getApplicationContext());
		IconLoader.getInstance().bindServicer(this);
		// Reads the time of the last boost in milliseconds, with 0 when none is stored.
		long lastBoostTime = LauncherModel.getInstance().getSharedPreferencesManager().getLong("key_last_memory_boost_time", 0);
		// A boost less than 90 seconds ago goes straight to the result page; for example, a boost
		// 60 s ago gives 60000 < 90000, so the page opens with isDefaultClean true and -1 apps.
		if (System.currentTimeMillis() - lastBoostTime < 90000L){
			gotoFinishAdPage(true, -1);
		}
		initViews();
		initData();
		// Registered last, after the views and adapter exist, since the handlers below touch both.
		MainApplication.getGlobalEventBus().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IconLoader.getInstance().unbindServicer(this);
		MainApplication.getGlobalEventBus().unregister(this);
	}

	/**
	 * A whole group was checked or unchecked, so the total is summed again from every item instead
	 * of adjusted by one value.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BoostContentListGroupBoxSelectEvent event){
		getCurrentFreeMemorySize();
		refreshSaverTimeView();
		refreshBoostBtnState();
	}

	/**
	 * Opens the ignore-list screen from the extra title button; changes made there come back as
	 * AppBoostIgnoreListEvent.
	 */
	@Override
	public void onExtraClick() {
		startActivity(BoostIgnoreListActivity.getEnterIntent(this, 1));
	}

	/**
	 * A single item was toggled, so its memory is added or subtracted; for example, a total of 200
	 * with a 50 item unchecked becomes 150.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BoostContentListItemBoxSelectEvent event){
		if (event.isSelected()){
			mFreeMemorySize = mFreeMemorySize + event.getMemorize();
		} else {
			mFreeMemorySize = mFreeMemorySize - event.getMemorize();
		}
		refreshSaverTimeView();
		refreshBoostBtnState();
	}

	/**
	 * mIsAdd true moves the package into the ignore group and false moves it back; mIsFinished
	 * closes this screen after the lists are updated.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppBoostIgnoreListEvent event){
		Loger.d(TAG, "event is add: " + event.mIsAdd);
		dealWithAddOrDel(event.mIsAdd, event.mPkg);
		if (event.mIsFinished){
			finish();
		}
	}

	/**
	 * Removes an uninstalled package from whichever group holds it and takes its memory off both
	 * that group's size and the running total.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppUninstallEvent event){
		if (mBoostContentListGroupBeans == null || mBoostContentListGroupBeans.isEmpty()
				|| mBoostContentListGroupBeans.size() > 2){
			return;
		}

		String pkgName = event.getPackageNameString();
		boolean isFind = false;
		// Only the first match is removed; the break right after remove keeps the for-each from
		// reading the changed list further.
		for (int i = 0; i < mBoostContentListGroupBeans.size(); i++){
			List<BoostContentListItemBean> listItemBeans = mBoostContentListGroupBeans.get(i).getChildren();
			long size = mBoostContentListGroupBeans.get(i).getSize();
			for (BoostContentListItemBean bean : listItemBeans){
				if (!bean.getPackageName().equals(pkgName)){
					continue;
				}
				mBoostContentListGroupBeans.get(i).getChildren().remove(bean);
				mBoostContentListGroupBeans.get(i).setSize(size - bean.getMemSize());
				mFreeMemorySize -= bean.getMemSize();
				isFind = true;
				break;
			}

			if (isFind){
				break;
			}
		}

		// Groups left with no children are dropped; size-- and i-- keep the index on the element
		// that shifted into the removed slot.
		if (isFind){
			int size = mBoostContentListGroupBeans.size();
			for (int i = 0; i < size; i++){
				if (mBoostContentListGroupBeans.get(i).getChildren().isEmpty()){
					mBoostContentListGroupBeans.remove(i);
					size--;
					i--;
				}
			}

			mAdapter.notifyDataSetChanged();
			refreshSaverTimeView();
		}
	}

	/**
	 * The app list goes through DataHub, not the intent; only the memory total travels as an
	 * extra.
	 */
	private void handleBoostClick(){
		DataHub.putData("key_to_boost_running_apps", getToBoostApps());
		Intent intent = new Intent(BoostContentListActivity.this, BoostMainActivity.class);
		intent.putExtra("extend_memory_size", mFreeMemorySize);
		// CLEAR_TOP reuses an existing BoostMainActivity instance above which other activities are
		// cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//只会创建一个实例
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//无动画
		startActivity(intent);
		finish();
	}

	/**
	 * Opens the result page through CommonAdActivity with entry value 28, passing whether this was
	 * a default clean and the app count, then finishes this screen.
	 */
	private void gotoFinishAdPage(boolean isDefaultClean, int apps){
		// 跳转结果页
		Intent intent = CommonAdActivity.getStartIntent(MainApplication.getAppContext(), 28);
		intent.putExtra("no_running_app", isDefaultClean);
		intent.putExtra("kill_amount", apps);
		// The running total is kept in KB (see refreshSaverTimeView), the unit the result page reads;
		// a default clean sends -1, which the page shows as nothing to boost.
		intent.putExtra("free_memory_size", isDefaultClean ? -1L : mFreeMemorySize);
		// NEW_TASK is needed because the intent is built on the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
		finish();
	}

	/**
	 * Starts an asynchronous scan; all grouping, sizing and first display happen in the listener
	 * once it reports back.
	 */
	private void initData(){
		mRunningAppScanner = new RunningAppScanner(MainApplication.getAppContext());
		mRunningAppScanner.setRunningAppScannerListener(new RunningAppScanner.RunningAppScannerListener() {
			@Override
			public void onRunningAppScanningFinish(List<RunningAppModel> runningApps, List<RunningAppModel> ignoreList) {
				// Item memory sizes are summed per group here, so each group's size starts equal
				// to its children's total.
				List<BoostContentListItemBean> groupChildren = new ArrayList<>();
				List<BoostContentListItemBean> ignoreChildren = new ArrayList<>();
				Loger.d(TAG, "a\u7684size: " + runningApps.size());
				//mFreeMemorySize会在checkbox的回调里增加或减少
				long groupSize = 0;
				long ignoreSize = 0;
				BoostIgnoreListManager ignoreListManager = LauncherModel.getInstance().getBoostIgnoreListManager();
				for (RunningAppModel model : runningApps){
					Loger.d(TAG, "a: " + model.mPackageName + " ignore:" + model.mIsIgnore);
					BoostContentListItemBean bean = new BoostContentListItemBean();
					bean.setAppName(model.mAppName);
					bean.setMemSize(model.mMemory);
					bean.setPackageName(model.mPackageName);
					// Membership comes from the ignore-list manager; items not on it start
					// checked, items on it start unchecked and marked ignored.
					if (!ignoreListManager.isInBoostIgnoreList(model.mPackageName)){
						bean.setChecked(true);
						bean.setIgnore(false);
						groupSize += bean.getMemSize();
						groupChildren.add(bean);
					} else {
						bean.setChecked(false);
						bean.setIgnore(true);
						ignoreSize += bean.getMemSize();
						ignoreChildren.add(bean);
					}
				}

				// Each group is sorted with BoostManager's rule before it is wrapped.
				BoostManager.sortBoostRunningApps(groupChildren);
				BoostContentListGroupBean groupBean = new BoostContentListGroupBean(groupChildren);
				groupBean.setSize(groupSize);
				groupBean.setSelectState(GroupSelectBox.SelectState.ALL_SELECTED);
				groupBean.setTitle(getString(R.string.boost_content_list_group_recommend));
				BoostManager.sortBoostRunningApps(ignoreChildren);
				BoostContentListGroupBean ignoreBean = new BoostContentListGroupBean(ignoreChildren);
				ignoreBean.setSize(ignoreSize);
				ignoreBean.setSelectState(GroupSelectBox.SelectState.NONE_SELECTED);
				ignoreBean.setTitle(getString(R.string.boost_content_list_group_unrecommend));
				// Only non-empty groups are added, so a scan with no ignored apps leaves one group
				// whose title names it.
				if (!groupChildren.isEmpty()){
					mBoostContentListGroupBeans.add(groupBean);
				}
				if (!ignoreChildren.isEmpty()){
					mBoostContentListGroupBeans.add(ignoreBean);
				}

				// Every group is expanded so all rows show without a tap.
				for(int i = 0; i < mBoostContentListGroupBeans.size(); i++){
					mListView.expandGroup(i);
				}

				closeProgressWheel();
				// The empty view stays hidden until here, so its tips never show during the scan;
				// after setEmptyView the list shows it only when there are no groups.
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setEmptyView(mEmptyView);

				// Every recommended item starts checked and no ignored one does, so the start
				// total equals the recommended group's size; apps of 120 and 80 plus an ignored 50
				// give 200.
				mFreeMemorySize = groupBean.getSize();
				refreshSaverTimeView();
				refreshBoostBtnState();
				mAdapter.notifyDataSetChanged();
				mCleanButton.setVisibility(View.VISIBLE);
			}
		});
		mRunningAppScanner.scanningRunningApps();
	}

	/**
	 * 初始化view
	 */
	private void initViews(){
		//设置Title
		CommonTitle title = (CommonTitle) findViewById(R.id.boost_content_title);
		title.setBackGroundTransparent();
		title.setTitleName(getString(R.string.settings_memory_boost_notify));
		title.setOnBackListener(this);
		title.setBackGroundTransparent();
		title.setExtraBtn(R.drawable.ignore_list);
		title.setOnExtraListener(this);

		//设置悬浮Title
		mFloatTitle = (FloatTitleScrollView) findViewById(R.id.boost_content_scrollview);
		// Shows 0 B until the scan sets a real value.
		mFloatTitle.updateNumbetText("0");
		mFloatTitle.updateUnitText("B");
		mFloatTitle.updateSuggestText(this.getString(R.string.boost_content_list_sub_sug));

		mCoverView = (IListCoverView) findViewById(R.id.boost_content_main_top);
		ColorStatusBarUtil.appendStatusBarHeight((View) mCoverView);
		mCoverView.setLevelDivider(15, 40);

		//设置ListView
		mListView = (FloatingGroupExpandableListView) findViewById(R.id.boost_content_listview);
		// The header is inflated with the list as parent but not attached, so it gets list layout
		// params; its height also serves as the row height in getScrollY.
		mHeadView = LayoutInflater.from(BoostContentListActivity.this)
				.inflate(R.layout.fragment_clean_main_head_for_space, mListView, false);
		mListView.addHeaderView(mHeadView);
		mListView.setGroupIndicator(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mProgressWheel = (ProgressWheel) findViewById(R.id.boost_content_progress_wheel);

		float elasticLayoutHeight =
				getResources().getDimension(
						R.dimen.common_round_button_layout_height);
		float margin = getResources().getDimension(
				R.dimen.common_margin);
		// The footer's height is the round button layout height plus the common margin, adding
		// blank space below the last row.
		int cleanLayoutHeight = (int) (elasticLayoutHeight + margin);
		View view = new View(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cleanLayoutHeight);
		view.setLayoutParams(params);
		view.setBackgroundColor(getResources().getColor(R.color.common_item_alternative));
		// The adapter is wrapped for the floating-group list view, but notifyDataSetChanged is
		// called on the inner adapter.
		mAdapter = new BoostContentListAdapter(mBoostContentListGroupBeans, this);
		mListView.setAdapter(new WrapperExpandableListAdapter(mAdapter));
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int scrollY = getScrollY();
				// scrollY指滑上去的距离
				mFloatTitle.scrollAndUpdateText(scrollY);
			}

			// Scroll distance in pixels is taken as rows above the first visible one times the
			// header height, plus how far that row sits above the top; row 1 with a 200 header and
			// top -10 gives 210.
			public int getScrollY() {
				View c = mListView.getChildAt(0);
				if (c == null) {
					return 0;
				}
				int firstVisiblePosition = mListView.getFirstVisiblePosition();
				return firstVisiblePosition * mHeadView.getHeight() - c.getTop();
			}
		});
		// Added after the adapter is set.
		mListView.addFooterView(view);

		//设置空视图
		mEmptyView = (CommonEmptyView) findViewById(R.id.boost_content_empty);
		mEmptyView.setTips("Boost in good condition");
		mEmptyView.setDrawableTop(ResourcesCompat.getDrawable(
				getResources(), R.drawable.battery_health, null));
		// Hidden until the scan finishes; initData makes it visible and hands it to the list.
		mEmptyView.setVisibility(View.INVISIBLE);

		mCleanButton = (TextView) findViewById(R.id.boost_content_boost_btn);
		mCleanButton.setOnClickListener(this);
		// Kept hidden until the scan callback fills the list.
		mCleanButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Recomputes the total as the memory of every checked item in both groups; the value is summed
	 * into an int and then stored in mFreeMemorySize.
	 */
	private void getCurrentFreeMemorySize(){
		if (mBoostContentListGroupBeans == null || mBoostContentListGroupBeans.isEmpty()
				|| mBoostContentListGroupBeans.size() > 2){
			return;
		}
		int memSize = 0;
		if (mBoostContentListGroupBeans.size() == 2){
			BoostContentListGroupBean groupBean = mBoostContentListGroupBeans.get(0);
			BoostContentListGroupBean ignoreBean = mBoostContentListGroupBeans.get(1);
			List<BoostContentListItemBean> groupItemBeans = groupBean.getChildren();
			List<BoostContentListItemBean> ignoreItemBeans = ignoreBean.getChildren();
			for (BoostContentListItemBean itemBean : groupItemBeans){
				if (itemBean.isChecked()){
					memSize += itemBean.getMemSize();
				}
			}
			for (BoostContentListItemBean itemBean : ignoreItemBeans){
				if (itemBean.isChecked()){
					memSize += itemBean.getMemSize();
				}
			}
		} else {
			BoostContentListGroupBean groupBean = mBoostContentListGroupBeans.get(0);
			BoostContentListGroupBean ignoreBean;
			if (groupBean.getTitle().equals(getString(R.string.boost_content_list_group_recommend))){
				ignoreBean = new BoostContentListGroupBean(new ArrayList<BoostContentListItemBean>());
			} else {
				ignoreBean = new BoostContentListGroupBean(new ArrayList<BoostContentListItemBean>());
				BoostContentListGroupBean temp = groupBean;
				groupBean = ignoreBean;
				ignoreBean = temp;
			}
			List<BoostContentListItemBean> groupItemBeans = groupBean.getChildren();
			List<BoostContentListItemBean> ignoreItemBeans = ignoreBean.getChildren();
			for (BoostContentListItemBean itemBean : groupItemBeans){
				if (itemBean.isChecked()){
					memSize += itemBean.getMemSize();
				}
			}
			for (BoostContentListItemBean itemBean : ignoreItemBeans){
				if (itemBean.isChecked()){
					memSize += itemBean.getMemSize();
				}
			}
		}
		// Overwrites whatever incremental total the item events built up.
		mFreeMemorySize = memSize;
	}

	/**
	 * Moves one package between the recommended and ignore groups, then rebuilds the group list
	 * from fresh group beans with adjusted sizes and selection state.
	 */
	private void dealWithAddOrDel(boolean isAdd, String pkgName){
		if (mBoostContentListGroupBeans == null || mBoostContentListGroupBeans.isEmpty()
				|| mBoostContentListGroupBeans.size() > 2){
			return;
		}
		BoostContentListGroupBean groupBean;
		BoostContentListGroupBean ignoreBean;
		if (mBoostContentListGroupBeans.size() == 2){
			groupBean = mBoostContentListGroupBeans.get(0);
			ignoreBean = mBoostContentListGroupBeans.get(1);
		} else {
			// As in getCurrentFreeMemorySize, a lone group is matched to its role by title and
			// paired with an empty one.
			groupBean = mBoostContentListGroupBeans.get(0);
			if (groupBean.getTitle().equals(getString(R.string.boost_content_list_group_recommend))){
				ignoreBean = new BoostContentListGroupBean(new ArrayList<BoostContentListItemBean>());
			} else {
				ignoreBean = new BoostContentListGroupBean(new ArrayList<BoostContentListItemBean>());
				BoostContentListGroupBean temp = groupBean;
				groupBean = ignoreBean;
				ignoreBean = temp;
			}
		}
		List<BoostContentListItemBean> groupItemBeans = groupBean.getChildren();
		List<BoostContentListItemBean> ignoreItemBeans = ignoreBean.getChildren();
		long groupSize = groupBean.getSize();
		long ignoreSize = ignoreBean.getSize();
		// Adding to the ignore list: the item leaves the recommended group unchecked; with
		// recommended 300, ignored 100 and a 50 app, sizes become 250 and 150.
		if (isAdd){
			Loger.d(TAG, "inside if");
			long memSize = 0;
			for (BoostContentListItemBean bean : groupItemBeans){
				if (!bean.getPackageName().equals(pkgName)){
					continue;
				}
				memSize = bean.getMemSize();
				if (groupItemBeans.contains(bean)){
					groupItemBeans.remove(bean);
				}
				bean.setIgnore(true);
				bean.setChecked(false);
				ignoreItemBeans.add(bean);
				// Breaking right after remove keeps the for-each from continuing over the changed
				// list.
				break;
			}

			// The list is cleared and refilled in place so the adapter, which holds this same
			// list, sees the new groups; a group left empty is not added back.
			mBoostContentListGroupBeans.clear();
			BoostContentListGroupBean newGroupBean = new BoostContentListGroupBean(groupItemBeans);
			// If the package was not found memSize stays 0, so sizes stay the same but the groups
			// are still rebuilt.
			newGroupBean.setSize(groupSize - memSize);
			newGroupBean.updateStateByItem();
			newGroupBean.setTitle(getString(R.string.boost_content_list_group_recommend));
			if (!groupItemBeans.isEmpty()){
				mBoostContentListGroupBeans.add(newGroupBean);
			}
			BoostManager.sortBoostRunningApps(ignoreItemBeans);
			BoostContentListGroupBean newIgnoreBean = new BoostContentListGroupBean(ignoreItemBeans);
			newIgnoreBean.setSize(ignoreSize + memSize);
			newIgnoreBean.updateStateByItem();
			newIgnoreBean.setTitle(getString(R.string.boost_content_list_group_unrecommend));
			if (!ignoreItemBeans.isEmpty()){
				mBoostContentListGroupBeans.add(newIgnoreBean);
			}

			for(int i = 0; i < mBoostContentListGroupBeans.size(); i++){
				mListView.expandGroup(i);
			}

			mAdapter.notifyDataSetChanged();
			// The moved app's memory is taken off the running total.
			mFreeMemorySize -= memSize;
			refreshSaverTimeView();
		} else {
			Loger.d(TAG, "inside else");
			// Removing from the ignore list: the item returns to the recommended group checked,
			// and its memory is added back to the group size and the total.
			long memSize = 0;
			for (BoostContentListItemBean bean : ignoreItemBeans){
				if (!bean.getPackageName().equals(pkgName)){
					continue;
				}
				memSize = bean.getMemSize();
				if (ignoreItemBeans.contains(bean)){
					ignoreItemBeans.remove(bean);
				}
				bean.setIgnore(false);
				bean.setChecked(true);
				groupItemBeans.add(bean);
				break;
			}

			mBoostContentListGroupBeans.clear();
			// Only the group that gained an item is sorted again; in the add branch it is the
			// ignore group.
			BoostManager.sortBoostRunningApps(groupItemBeans);
			BoostContentListGroupBean newGroupBean = new BoostContentListGroupBean(groupItemBeans);
			newGroupBean.setSize(groupSize + memSize);
			newGroupBean.updateStateByItem();
			newGroupBean.setTitle(getString(R.string.boost_content_list_group_recommend));
			if (!groupItemBeans.isEmpty()){
				mBoostContentListGroupBeans.add(newGroupBean);
			}
			BoostContentListGroupBean newIgnoreBean = new BoostContentListGroupBean(ignoreItemBeans);
			newIgnoreBean.setSize(ignoreSize - memSize);
			newIgnoreBean.updateStateByItem();
			newIgnoreBean.setTitle(getString(R.string.boost_content_list_group_unrecommend));
			if (!ignoreItemBeans.isEmpty()){
				mBoostContentListGroupBeans.add(newIgnoreBean);
			}

			for(int i = 0; i < mBoostContentListGroupBeans.size(); i++){
				mListView.expandGroup(i);
			}

			mAdapter.notifyDataSetChanged();
			mFreeMemorySize += memSize;
			refreshSaverTimeView();
		}
	}

	/**
	 * Collects each checked item from every group, ignored ones included, as a new RunningAppModel
	 * for the boost screen.
	 */
	private List<RunningAppModel> getToBoostApps(){
		List<RunningAppModel> modelList = new ArrayList<>();
		for (BoostContentListGroupBean listGroupBean : mBoostContentListGroupBeans){
			List<BoostContentListItemBean> listItemBeans = listGroupBean.getChildren();
			for (BoostContentListItemBean bean : listItemBeans){
				if (bean.isChecked()){
					RunningAppModel model = new RunningAppModel(bean);
					modelList.add(model);
					Loger.d(TAG, "running bean: " + model.toString());
				}
			}
		}
		return modelList;
	}

	/**
	 * Null-checked so it is harmless before initViews has found the wheel.
	 */
	private void closeProgressWheel(){
		if (mProgressWheel != null) {
			mProgressWheel.stopSpinning();
			mProgressWheel.setVisibility(View.GONE);
		}
	}

	private void showProgressWheel(){
		if (mProgressWheel != null) {
			mProgressWheel.setVisibility(View.VISIBLE);
			mProgressWheel.spin();
		}
	}

	/**
	 * Enables the boost button only while at least one item in any group is checked; the nested
	 * breaks stop at the first checked item.
	 */
	private void refreshBoostBtnState(){
		if (mBoostContentListGroupBeans == null || mBoostContentListGroupBeans.isEmpty()
				|| mBoostContentListGroupBeans.size() > 2){
			return;
		}

		boolean hasCheckd = false;
		for (BoostContentListGroupBean listGroupBean : mBoostContentListGroupBeans){
			List<BoostContentListItemBean> listItemBeans = listGroupBean.getChildren();
			for (BoostContentListItemBean bean : listItemBeans){
				if (bean.isChecked()){
					hasCheckd = true;
					break;
				}
			}
			if (hasCheckd){
				break;
			}
		}
		mCleanButton.setEnabled(hasCheckd);
	}

	/**
	 * Shows the total as kilobytes: zero or less reads as 0 B, under 1024 as KB, and larger values
	 * as MB with one decimal; 2560 shows 2.5 MB.
	 */
	private void refreshSaverTimeView() {
		DecimalFormat df = new DecimalFormat("######0.0");
		// The cover view gets only the first value shown, right after the scan, and later
		// refreshes skip it.
		if (mIsFirst) {
			mIsFirst = false;
			mCoverView.updateViewShow(mFreeMemorySize);
		}
		// A negative total from repeated subtractions is clamped to 0 here, and the field itself
		// keeps the clamped value.
		if (mFreeMemorySize <= 0) {
			mFreeMemorySize = 0;
			mFloatTitle.updateUnitText("B");
			mFloatTitle.updateNumbetText(String.valueOf(mFreeMemorySize));
		} else if (mFreeMemorySize < 1024) {
			mFloatTitle.updateUnitText("KB");
			mFloatTitle.updateNumbetText(String.valueOf(mFreeMemorySize));
		} else {
			mFloatTitle.updateUnitText("MB");
			mFloatTitle.updateNumbetText(df.format(mFreeMemorySize / 1024F));
		}
	}
}
