/*
 * Shows the battery saver list, lets the user choose which apps to stop, estimates the minutes of
 * battery that choice would save, and hands the chosen apps to the boosting screen. Data comes
 * from BatteryDataManager, gets an estimated extend time per app, and is copied into a single
 * group that BatterySaverListAdapter renders. Every checkbox, group box, ignore-list dialog or
 * event change goes back through refreshViews or refreshSaverTimeView and
 * notifyCheckedStateChange, which update the float title, cover view and bottom button. Views must
 * be built by initView before initData runs, because the first refresh writes to them. The page
 * jumps straight to the result activity when a memory boost ran in the last 90 seconds or when
 * there is nothing to list.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.view.GroupSelectBox;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.BaseRightTitle;
import a.zero.antivirus.security.common.ui.CommonEmptyView;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.common.ui.ItemCheckBox;
import a.zero.antivirus.security.common.ui.ProgressWheel;
import a.zero.antivirus.security.common.ui.floatlistview.FloatingGroupExpandableListView;
import a.zero.antivirus.security.common.ui.floatlistview.WrapperExpandableListAdapter;
import a.zero.antivirus.security.common.ui.floatlistview.bean.AbsAdapter;
import a.zero.antivirus.security.eventbus.EventRegisterProxy;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.AppBatteryIgnoreListEvent;
import a.zero.antivirus.security.eventbus.event.BoostRunningBoostEvent;
import a.zero.antivirus.security.function.batterysaver.addtobatteryignore.AddToBatteryIgnorelistDialog;
import a.zero.antivirus.security.function.batterysaver.batteryignore.BatteryIgnoreListActivity;
import a.zero.antivirus.security.function.batterysaver.batteryignore.BatteryIgnoreListManager;
import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;
import a.zero.antivirus.security.function.batterysaver.event.BatterySaverBoostEvent;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AppManagerUtils;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.file.FileSizeFormatter;
import a.zero.antivirus.security.util.imageloader.IconLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <br>功能简述:省电列表页面Fragment
 */
public class BatterySaverFragment extends BaseFragment implements BaseRightTitle.OnBackClickListener,
        CommonTitle.OnBackListener, View.OnClickListener,
        CommonTitle.OnExtraListener, BatteryDataManager.OnBatteryDataReadyListener {

    private FloatingGroupExpandableListView mListView;
    private TextView mCleanButton;
    private BatterySaverListAdapter mAdapter;
    private CommonEmptyView mEmptyView;
    /**
     * Holds zero or one group; the same list instance goes to the adapter in initView and is
     * cleared and refilled in place by refreshViews, and the inner adapter reads it directly by
     * group position.
     */
    private List<BatterySaverGroupBean> mBatterySaverGroupBeans = new ArrayList<>();
    private FloatTitleScrollView mFloatTitle;
    private IListCoverView mCoverView;
    /**
     * Full list from BatteryDataManager; the ignore-list event handler edits, sorts and redisplays
     * this list rather than the group's copy.
     */
    private List<PowerSavingBean> mPowerSavingBeen;
    /**
     * Lets refreshSaverTimeView push a value to the cover view only on its first call.
     */
    private boolean mIsFirst = true;
    private View mRootView;
    private View mHeadView;
    private ProgressWheel mProgressWheel;

    private static final String TAG = "power_saver_list_page";

    private SharedPreferencesManager mSpm;

    //记录所有page中使用到的event(订阅、发布)
    private final EventRegisterProxy mEventRegisterProxy = EventRegisterProxy.newInstance();

    /**
     * Key under which boost stores the chosen apps in DataHub for the boosting activity to pick
     * up.
     */
    private static final String DATAHUB_TO_BOOST_RUNNING_APP_LIST = "key_to_boost_running_apps";

    /**
     * Package name to checked state as captured at the last non-empty refresh; clickStatistics
     * compares against it to find apps the user toggled by hand.
     */
    private final SimpleArrayMap<String, Boolean> mChooseRunningAppRecord = new SimpleArrayMap<>();

    /**
     * Total estimated extension in minutes for the checked apps, recomputed by
     * refreshSaverTimeView and passed to the boosting activity as "extend_time".
     */
    private int mFinalSaveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getGlobalEventBus().register(this);
        mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
        // Cooldown check: with a stored time 60,000 ms ago the difference is under 90,000 ms (90
        // seconds), so the page forwards to the result screen with reason 2; a missing key reads
        // as 0 and never triggers it.
        long lastBoostTime = mSpm.getLong(
                "key_last_memory_boost_time", 0L);
        //冷却时间检查: 距离上次内存加速不足90秒时直接进入结果页
        if (System.currentTimeMillis() - lastBoostTime < 90000L) {
            Loger.d(TAG, "during protecting time");
            gotoFinishPage(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initData ends in refreshViews, which writes to the list, button, title
        // and cover view that initView creates.
        initView(inflater, container);
        initData();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unregisterAll in onDetach; this subscriber lets an external
        // BoostRunningBoostEvent start the same boost as the bottom button.
        mEventRegisterProxy.register(mBoostRunningBoostEventIOnEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the global bus registration from onCreate and drops the data-ready listener so a
        // late callback cannot reach this destroyed fragment.
        MainApplication.getGlobalEventBus().unregister(this);
        BatteryDataManager.getInstance().removeBatteryDataReadyListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // auto unreg event subscriber
        mEventRegisterProxy.unregisterAll();
    }

    @Override
    public void onBatteryDataReady(List<PowerSavingBean> list) {
        refreshViews(list);
    }

    @Override
    public void onBackClick() {
        back();
    }

    /**
     * Builds the title bar, floating title, cover view, list with header and footer, empty view
     * and the bottom button, which starts hidden until the first refresh.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(
                R.layout.fragment_battery_saver_layout, container, false);

        CommonTitle commonTitle = (CommonTitle) mRootView
                .findViewById(R.id.file_category_video_title);
        commonTitle.setBackGroundTransparent();
        commonTitle.setTitleName(R.string.battery_saver_title);
        commonTitle.setOnBackListener(this);
        commonTitle.setBackGroundTransparent();
        commonTitle.setExtraBtn(R.drawable.ignore_list);
        commonTitle.setOnExtraListener(this);
        mFloatTitle = (FloatTitleScrollView) mRootView.findViewById(R.id.file_category_video_scrollview);
        mCoverView = (IListCoverView) mRootView.findViewById(R.id.file_category_video_main_top);
        // Pads the cover view by the status bar height so its content sits below the bar.
        ColorStatusBarUtil.appendStatusBarHeight((View) mCoverView);
        mCoverView.setLevelDivider(15L, 40L);
        mListView = (FloatingGroupExpandableListView) mRootView.findViewById(R.id.file_category_video_listview);
        mHeadView = inflater.inflate(R.layout.fragment_clean_main_head_for_space, mListView, false);
        // The header occupies list position 0 and its height is also the per-row height that
        // getScrollY multiplies by.
        mListView.addHeaderView(mHeadView);
        mListView.setGroupIndicator(null);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mProgressWheel = (ProgressWheel) mRootView.findViewById(R.id.file_category_video_progress_wheel);
        //List底部空白布局
        View buttomEmpty = new View(getActivity());
        // Footer height is the round button layout height plus one common margin, leaving that
        // much blank space after the last row.
        int heightOfDoubleRoundButton = (int) (getResources()
                .getDimension(R.dimen.common_round_button_layout_height) + getResources()
                .getDimension(R.dimen.common_margin));
        buttomEmpty.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, heightOfDoubleRoundButton));
        buttomEmpty.setBackgroundColor(getResources()
                .getColor(R.color.common_item_alternative));

        // The adapter is wrapped so the floating-group list view can drive it; notifications below
        // still go to mAdapter itself.
        mAdapter = new BatterySaverListAdapter(mBatterySaverGroupBeans, getActivity());
        WrapperExpandableListAdapter adapter = new WrapperExpandableListAdapter(mAdapter);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }


            // Approximates vertical scroll from the first visible row: with first visible position
            // 2, row top at -30 and header height 200, the result is 30 + 2 * 200 = 430.
            public int getScrollY() {
                View c = mListView.getChildAt(0); //this is the first visible row
                if (c == null) {
                    return 0;
                }
                int firstVPos = mListView.getFirstVisiblePosition();
                return -c.getTop() + firstVPos * mHeadView.getHeight();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                // Each scroll callback pushes the computed offset into the floating title so it
                // can move and change its text.
                int scrollY = getScrollY();
                mFloatTitle.scrollAndUpdateText(scrollY);
            }

        });

        mListView.addFooterView(buttomEmpty);

        //列表为空时显示的布局
        mEmptyView = (CommonEmptyView) mRootView.findViewById(R.id.file_category_video_empty);
        mEmptyView.setTips(R.string.battery_saver_no_list);
        mEmptyView.setDrawableTop(ResourcesCompat.getDrawable(getResources(), R.drawable.battery_health, null));

        mCleanButton = (TextView) mRootView.findViewById(R.id.battery_save_btn);
        mCleanButton.setOnClickListener(this);
        // Kept hidden until refreshViews shows it, so it cannot be tapped before data is listed.
        setCleanBtnVisible(false);
    }

    /**
     * Reads the current list, assigns each bean an extend time, then draws it; an empty list opens
     * the result page with reason 3 unless the activity is already finishing.
     */
    private void initData() {
        mPowerSavingBeen = BatteryDataManager.getInstance().getPowerSavingList();
        estimateExtendTime(mPowerSavingBeen);
        if (mPowerSavingBeen.size() == 0 && !getActivity().isFinishing()) {
            gotoFinishPage(3);
        }
        refreshViews(mPowerSavingBeen);
    }

    private void closeProgressWheel() {
        //关闭等待进度条
        if (mProgressWheel != null) {
            mProgressWheel.stopSpinning();
            mProgressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部按钮状态
     */
    private void notifyCheckedStateChange() {
        // Sums group sizes and counts checked children across all groups; the button is enabled
        // only when at least one group is not in the NONE_SELECTED state.
        long totalSize = 0;
        boolean isBoth = true;
        int checked = 0;
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            BatterySaverGroupBean batterySaverGroupBean = mAdapter.getGroup(i);
            totalSize += batterySaverGroupBean.getSize();
            // With no groups this stays true, so an empty list always leaves the button disabled.
            isBoth &= batterySaverGroupBean.getSelectState().equals(GroupSelectBox.SelectState.NONE_SELECTED);
            List<PowerSavingBean> powerSavingBeen = batterySaverGroupBean.getChildren();
            powerSavingBeen.size();
            for (PowerSavingBean powerSavingBean : powerSavingBeen) {
                if (powerSavingBean.isChecked()) {
                    checked++;
                }
            }
        }
        mCleanButton.setEnabled(!isBoth);

        FileSizeFormatter.formatFileSize((checked == 0) ? totalSize : 0L);
        // For an empty list the title is forced to "0" apps with the draining hint; this runs
        // after refreshSaverTimeView inside refreshViews, so it overrides the minutes text written
        // there.
        if (mBatterySaverGroupBeans == null || mBatterySaverGroupBeans.size()==0) {
            mFloatTitle.updateNumbetText("0");
            mFloatTitle.updateUnitText(getString(R.string.battery_saver_apps));
            mFloatTitle.updateSuggestText(getString(R.string.battery_saver_found_draining));
        } else {
            mFloatTitle.updateSuggestText(getString(R.string.battery_saver_can_be_extended));
        }

    }



    /**
     * 估算省电时间
     * @param list
     */
    private void estimateExtendTime(List<PowerSavingBean> list) {
        //1. 判断应用数目
        int appNum = 0;
        // Sums the percent of checked apps only, and that sum is the denominator for every bean
        // below, checked or not.
        double totalPercent = 0;
        int high;
        int low;
        int idleHigh;
        for (PowerSavingBean powerSavingBean : list) {
            if (powerSavingBean.isChecked()) {
                appNum++;
                totalPercent += powerSavingBean.getPercent();
            }
        }
        // Up to 15 checked apps use the bands 7 to 10 minutes with idle up to 6; more than 15 use
        // 6 to 9 with idle up to 5.
        if (appNum <= 15) {
            low = 7;
            high = 10;
            idleHigh = 6;
        } else {
            low = 6;
            high = 9;
            idleHigh = 5;
        }
        // A new unseeded Random means the same list can get different times on each call.
        Random random = new Random();
        for (PowerSavingBean powerSavingBean : list) {
            // 0.0001 -> float point can not represent 0.0
            if ((Math.abs((powerSavingBean.getPercent() - 0.0)) - 1e-4) > 0) {
                // Share of the checked total: with checked percents 8 and 2, the first bean has
                // 0.8, which is not above 0.8, so it gets high - 1 = 9 when 15 or fewer apps are
                // checked; the second gets 7, 8 or 9 from nextInt(3) + 7. If the total is zero, a
                // nonzero percent divides to Infinity in double arithmetic and takes the high
                // value.
                double percent = powerSavingBean.getPercent() / totalPercent;
                if (percent > 0.8) {
                    powerSavingBean.setExtendTime(high);
                } else if(percent > 0.6){
                    powerSavingBean.setExtendTime(high - 1);
                } else {
                    powerSavingBean.setExtendTime(random.nextInt(high - low) + low);
                }
            } else {
                // Beans whose percent is within 1e-4 of zero get 3 to 5 minutes (nextInt(3) + 3)
                // in the small band, or 3 to 4 in the large band.
                powerSavingBean.setExtendTime(random.nextInt(idleHigh - 3) + 3);
            }
            Loger.d(TAG, "estimate time: " + powerSavingBean.getExtendTime());
        }




    }

    /**
     * getToBoostApps
     *
     * @return
     */
    private List<RunningAppModel> getToBoostApps() {

        // Converts every checked bean across all groups into a new RunningAppModel, keeping list
        // order; an all-unchecked list gives an empty result.
        List<RunningAppModel> toBoostRunningApps =
                new ArrayList<RunningAppModel>();
        for (BatterySaverGroupBean batterySaverGroupBean : mBatterySaverGroupBeans) {
            List<PowerSavingBean> powerSavingBeen = batterySaverGroupBean.getChildren();
            for (PowerSavingBean powerSavingBean : powerSavingBeen) {
                if (powerSavingBean.isChecked()) {
                    RunningAppModel runningAppModel = new RunningAppModel(
                            powerSavingBean);
                    toBoostRunningApps.add(runningAppModel);
                    Loger.d(TAG, "running bean: " + runningAppModel.toString());
                }
            }
        }
        return toBoostRunningApps;
    }

    /**
     * @param reason : 到达结果页的原因
     */
    private void gotoFinishPage(int reason) {
        // The result activity receives the reason as "enter_reason": 2 for the boost cooldown and
        // 3 for an empty list, and the host activity is finished right after starting it.
        Intent intent = CommonAdActivity.getStartIntent(getActivity(), AdEntry.ENTRANCE_POWER_SAVER);
        intent.putExtra("enter_reason", reason);
        Loger.d(TAG, "enter_reason: " + reason);
        startActivity(intent);
        getActivity().finish();
    }



    /**
     * 更新列表、大数字、省电时间，需外部更新BatterySaverGroupBeans里的数据
     * @param list
     */
    private void refreshViews(List<PowerSavingBean> list) {
        // Works on a copy, so later edits to the caller's list do not change the group's children.
        List<PowerSavingBean> newList = new ArrayList<>();
        newList.addAll(list);

        // Any refresh ends a pending data load, so the spinner from showProgressWheel is stopped
        // here.
        closeProgressWheel();
        //设置空视图
        mListView.setEmptyView(mEmptyView);
        //更新列表
        mBatterySaverGroupBeans.clear();
        // The group is built even for an empty list so updateStateByItem below still has an object
        // to work on, but it is only added to the adapter data when it has children.
        BatterySaverGroupBean batterySaverGroupBean = new BatterySaverGroupBean(newList);
        // The baseline for clickStatistics is reset only on a non-empty refresh; an empty refresh
        // keeps the previous records.
        if (newList.size() > 0) {
            mBatterySaverGroupBeans.add(batterySaverGroupBean);
            mChooseRunningAppRecord.clear();
            for (PowerSavingBean powerSavingBean : newList) {
                mChooseRunningAppRecord.put(powerSavingBean.getPackageName(), powerSavingBean.isChecked());
            }
        }
        //list默认展开
        for (int i = 0; i < mBatterySaverGroupBeans.size(); i++) {
            // Groups are expanded by default so every app row is visible without tapping the
            // group.
            mListView.expandGroup(i);
        }

        //更新数字
        refreshSaverTimeView(newList);
        Loger.i(TAG, "refreshViews:" + mBatterySaverGroupBeans.size());
        // Derives the group's select state from its children before notifyCheckedStateChange reads
        // that state to enable the button.
        batterySaverGroupBean.updateStateByItem();
        //更新底部按钮状态
        notifyCheckedStateChange();
        // The button is shown on every refresh, including an empty one, where
        // notifyCheckedStateChange has disabled it.
        mAdapter.notifyDataSetChanged();
        setCleanBtnVisible(true);
    }

    private void setCleanBtnVisible(boolean isVisible) {
        if (isVisible) {
            mCleanButton.setVisibility(View.VISIBLE);
        } else {
            mCleanButton.setVisibility(View.GONE);
        }
    }

    /**
     * 点击底部"省电"按钮，开始省电
     */
    private void handleBoostClick() {
        boost();
    }

    /**
     * 获取待加速列表，并跳转"省电加速中界面"
     */
    private void boost() {
        //Fragment未被添加
        if (!isAdded()) {
            // Guard for the event path: a BoostRunningBoostEvent can arrive when the fragment has
            // no activity, and everything below needs one.
            return;
        }
        // The chosen apps are stored before the activity starts so the boosting screen can read
        // them under this key.
        DataHub.putData(DATAHUB_TO_BOOST_RUNNING_APP_LIST, getToBoostApps());
        Intent intent = new Intent(getActivity(), BatterySaverBoostingActivity.class);
        // Minutes as last computed by refreshSaverTimeView, including the one-minute floor.
        intent.putExtra("extend_time", mFinalSaveTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // CLEAR_TOP reuses an existing boosting activity in the task instead of stacking another;
        // NO_ANIMATION skips the transition.
        startActivity(intent);
        //将主页面的Activity关闭
        getActivity().finish();
        //统计手动改变选择状态的应用包名
        clickStatistics();
        // Posted after this activity has been told to finish, so other subscribers learn a battery
        // boost was started.
        MainApplication.postEvent(new BatterySaverBoostEvent());
    }

    /**
     * 统计手选择结果
     *
     */
    private void clickStatistics() {
        // Builds two logged strings of packages whose checked state differs from the last refresh
        // baseline, one for newly checked and one for unchecked.
        StringBuilder stringBuilderTrue = new StringBuilder();
        StringBuilder stringBuilderFalse = new StringBuilder();
        List<PowerSavingBean> data = new ArrayList<>();
        for (BatterySaverGroupBean batterySaverGroupBean : mBatterySaverGroupBeans) {
            for (PowerSavingBean powerSaverBean : batterySaverGroupBean.getChildren()) {
                data.add(powerSaverBean);
            }
        }
        for (PowerSavingBean powerSaverBean : data) {
            // A package baseline true and now false appends "pkg#0;" to the canceled list;
            // baseline false and now true appends "pkg#1;" to the selected list; unchanged apps
            // are skipped.
            if (mChooseRunningAppRecord.get(powerSaverBean.getPackageName()).booleanValue() != powerSaverBean.isChecked()) {
                if (powerSaverBean.isChecked()) {
                    stringBuilderTrue.append(powerSaverBean.getPackageName()).append("#").append("1;");
                } else {
                    stringBuilderFalse.append(powerSaverBean.getPackageName()).append("#").append("0;");
                }
            }
        }
        //选择状态被改变的应用(选中或取消)
        Loger.d(TAG, "Selected: " + stringBuilderTrue.toString());
        Loger.d(TAG, "Canceled: " + stringBuilderFalse.toString());
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the bottom save button is handled; clicks from any other view are ignored.
        if (v.equals(mCleanButton)) {
            handleBoostClick();
        }
    }

    /**
     * Registered through mEventRegisterProxy in onAttach so the proxy can remove it in onDetach;
     * each event runs boost on the main thread.
     */
    private final IOnEventMainThreadSubscriber<BoostRunningBoostEvent> mBoostRunningBoostEventIOnEvent = new IOnEventMainThreadSubscriber<BoostRunningBoostEvent>() {
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(BoostRunningBoostEvent event) {
            boost();
        }
    };

    @Override
    public void onExtraClick() {
        startActivity(BatteryIgnoreListActivity.getEnterIntent(getActivity(), 1));
    }

    /**
     * Received through the global bus registered in onCreate; an event with mIsAdd toggles the
     * ignore flag of the matching app.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppBatteryIgnoreListEvent event) {
        Loger.d(TAG, "event is add: " + event.mIsAdd);
        if (event.mIsAdd) {
            for (PowerSavingBean powerSavingBean : mPowerSavingBeen) {
                if (powerSavingBean.getPackageName().equals(event.mPkg)) {
                    // Only the first bean with the event's package changes, and its checked state
                    // becomes the opposite of its new ignore flag, so an ignored app is never left
                    // checked.
                    powerSavingBean.setIgnore(!powerSavingBean.isIgnore());
                    powerSavingBean.setChecked(!powerSavingBean.isIgnore());
                    break;
                }
            }
            // The full list is re-sorted and redrawn even when no package matched.
            BatteryDataManager.sortAllList(mPowerSavingBeen);
            refreshViews(mPowerSavingBeen);
        }
        // Checked independently of mIsAdd, so one event can both update the list and close the
        // page.
        if (event.mIsFinished) {
            getActivity().finish();
        }

    }

    /**
     * Renders the single group header with a tri-state select box and one row per app with
     * checkbox, icon, name and battery bar or running label.
     */
    public class BatterySaverListAdapter extends AbsAdapter<BatterySaverGroupBean> {
        public BatterySaverListAdapter(List<BatterySaverGroupBean> groups, Context ctx) {
            super(groups, ctx);
        }

        /**
         * Reuses a recycled view only when it carries a holder under the group layout id;
         * otherwise a new group view is inflated.
         */
        @Override
        public View onGetGroupView(final int groupPosition, boolean isExpanded,
                                      View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag(R.layout.battery_saver_list_group);
            }

            // A recycled child row has no tag under this id, so it falls through to inflation
            // rather than being reused as a group view.
            if (holder == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.battery_saver_list_group, parent, false);
                holder.mSelectBox = (GroupSelectBox) convertView
                        .findViewById(R.id.battery_saver_group_checkbox);
                holder.mSelectBox.setImageSource(R.drawable.ic_check_off,
                        R.drawable.ic_selected, R.drawable.ic_check_on);
                convertView.setTag(R.layout.battery_saver_list_group, holder);
            }
            // Reads the fragment's group list directly by position, which is the same list the
            // adapter was built with.
            final BatterySaverGroupBean batterySaverGroupBean = mBatterySaverGroupBeans
                    .get(groupPosition);
            holder.mSelectBox.setState(batterySaverGroupBean.getSelectState());
            // A new click listener is attached on every bind and captures the group for this
            // position.
            holder.mSelectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换组选择状态,并更新数字项
                    GroupSelectBox.SelectState state = batterySaverGroupBean.switchState();
                    // switchState returns the group's new state; only ALL_SELECTED checks every
                    // child, and any other state unchecks them all.
                    List<PowerSavingBean> powerSavingBeen = batterySaverGroupBean.getChildren();
                    boolean isSelect = state == GroupSelectBox.SelectState.ALL_SELECTED;
                    for (PowerSavingBean powerSavingBean : powerSavingBeen) {
                        powerSavingBean.setChecked(isSelect);
                    }
                    // The minutes are recomputed from this group's children alone, which covers
                    // the whole list while there is only one group.
                    refreshSaverTimeView(powerSavingBeen);
                    //更新底部按钮状态
                    notifyCheckedStateChange();
                    //更新列表
                    BatterySaverListAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public View onGetChildView(final int groupPosition, final int childPosition,
                                      boolean isLastChild, View convertView, ViewGroup parent) {
            // Same holder pattern as groups, keyed by the item layout id so group and child views
            // are never confused.
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag(R.layout.battery_saver_listview_item);
            }

            if (holder == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.battery_saver_listview_item, parent, false);
                holder.mCheckBox = (ItemCheckBox) convertView
                        .findViewById(R.id.video_list_item_check);
                holder.mCheckBox.setImageRes(R.drawable.ic_check_off,
                        R.drawable.ic_check_on);
                holder.mAppItemForeground = convertView.findViewById(R.id.item_foreground_ignore_view);
                holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.mName = (TextView) convertView.findViewById(R.id.name);
                holder.mBatteryBar = (BatteryBar) convertView.findViewById(R.id.battery);
                holder.mRunning = convertView.findViewById(R.id.running_label);
                convertView.setTag(R.layout.battery_saver_listview_item, holder);
            }

            // Both lookups use the positions passed in by the list view; the bean is captured
            // final by the listeners below.
            final BatterySaverGroupBean batterySaverGroupBean = mBatterySaverGroupBeans
                    .get(groupPosition);
            final PowerSavingBean powerSavingBean = batterySaverGroupBean
                    .getChild(childPosition);

            IconLoader.getInstance().displayImage(powerSavingBean.getPackageName(), holder.mIcon);
            holder.mName.setText(powerSavingBean.getAppName());
            // Percent within 1e-5 of zero shows the running label in place of the battery bar.
            if ((Math.abs((powerSavingBean.getPercent() - 0.0)) - 1e-5) < 0) {
                holder.mRunning.setVisibility(View.VISIBLE);
                holder.mBatteryBar.setVisibility(View.GONE);
            } else {
                holder.mRunning.setVisibility(View.GONE);
                holder.mBatteryBar.setVisibility(View.VISIBLE);
                holder.mBatteryBar.setBattery(powerSavingBean.getPercent());
            }
            // Ignored apps get a half-transparent light overlay (alpha 0x80); other rows get a
            // fully transparent one, which clears color left from a recycled view.
            holder.mAppItemForeground.setBackgroundColor(powerSavingBean.isIgnore() ? 0x80F6F6F6 : 0x00000000);
            // Checkbox state is always set from the bean, so recycled rows never keep a stale
            // check.
            holder.mCheckBox.setChecked(powerSavingBean.isChecked());
            // Toggles this app, recomputes the group's tri-state from its children, then updates
            // the button, list and minutes.
            holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    powerSavingBean.setChecked(!powerSavingBean.isChecked());
                    batterySaverGroupBean.updateStateByItem();
                    notifyCheckedStateChange();
                    BatterySaverListAdapter.this.notifyDataSetChanged();
                    //更新数字项
                    refreshSaverTimeView(batterySaverGroupBean.getChildren());
                }
            });
            // A long press opens the same ignore-list dialog as a click and consumes the event.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showInfoDialog(powerSavingBean, groupPosition);
                    return true;
                }
            });
            // A normal click opens the ignore-list dialog for this app.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 500ms 节流
                    long cur = SystemClock.elapsedRealtime();
                    // The last accepted click time is kept as a tag on the row view itself.
                    Long last = (Long) v.getTag(R.id.component_click_time);
                    // Clicks at 1000 ms and 1300 ms: the second is dropped as under 500 ms; one at
                    // 1600 ms opens the dialog, since only accepted clicks update the stored time.
                    if (last != null && (cur - last.longValue()) < 500) {
                        return;
                    }
                    v.setTag(R.id.component_click_time, cur);
                    showInfoDialog(powerSavingBean, groupPosition);


                }
            });
            return convertView;
        }

        /**
         * One holder class serves both row kinds; group rows fill only mSelectBox and child rows
         * fill the rest.
         */
        private class ViewHolder {
            private GroupSelectBox mSelectBox;
            private ItemCheckBox mCheckBox;
            private ImageView mIcon;
            public TextView mName;
            public BatteryBar mBatteryBar;
            public View mRunning;
            public View mAppItemForeground;
        }
    }

    /**
     * Confirming the dialog flips the app's ignore-list membership and its flags, then re-sorts
     * and redraws; the more-info button opens the system app details.
     */
    private void showInfoDialog(final PowerSavingBean powerSavingBean, final int groupPosition) {
        AddToBatteryIgnorelistDialog dialog = new AddToBatteryIgnorelistDialog(getActivity(), powerSavingBean);
        dialog.setOnButtonClickListener(new AddToBatteryIgnorelistDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(boolean isOk) {
                // The children are fetched by the group position captured when the dialog opened,
                // so they are read from the current group list when the button is pressed.
                BatteryIgnoreListManager batteryIgnoreListManager = LauncherModel.getInstance().getBatteryIgnoreListManager();
                List<PowerSavingBean> children = mBatterySaverGroupBeans.get(groupPosition).getChildren();
                if (isOk) {
                    // The membership read before the change drives both flags: an app that was
                    // ignored is removed, marked not ignored and checked; one that was not is
                    // added, marked ignored and unchecked.
                    boolean isInBatteryIgnoreList = batteryIgnoreListManager.isInBatteryIgnoreList(powerSavingBean.getPackageName());
                    if (isInBatteryIgnoreList) {
                        batteryIgnoreListManager.removeFromBatteryIgnoreList(powerSavingBean.getPackageName());
                        powerSavingBean.setIgnore(!isInBatteryIgnoreList);
                        powerSavingBean.setChecked(isInBatteryIgnoreList);
                    } else {
                        batteryIgnoreListManager.addToBatteryIgnoreList(powerSavingBean.getPackageName());
                        powerSavingBean.setIgnore(!isInBatteryIgnoreList);
                        powerSavingBean.setChecked(isInBatteryIgnoreList);
                    }
                    // Only this group's children are sorted and redisplayed; refreshViews copies
                    // them into a new group, replacing the old one.
                    BatteryDataManager.sortAllList(children);
                    refreshViews(children);
                }
            }

            @Override
            public void onMoreInfoClick() {
                AppManagerUtils.openDetail(getActivity(), powerSavingBean.getPackageName());
            }
        });
        dialog.show();
    }

    /**
     * 显示等待进度条
     */
    private void showProgressWheel() {
        // Null check because the wheel is looked up in initView and may not exist before the view
        // is built.
        if (mProgressWheel != null) {
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.spin();
        }
    }

    /**
     * 显示进度条，并请求准备电量数据
     */
    private void notifyChangeData() {
        // The wheel stays up until onBatteryDataReady calls refreshViews, which closes it.
        showProgressWheel();
        BatteryDataManager.getInstance().notifyToReadyData(this);
    }

    /**
     * Sums the extend minutes of checked apps, updates the cover view once, and writes hours or
     * minutes into the float title.
     */
    private void refreshSaverTimeView(List<PowerSavingBean> list) {
        //重新计算数字
        mFinalSaveTime = 0;
        // Set when at least one app is checked, so a checked app whose time sums to zero still
        // shows a non-zero result.
        boolean isEsimated = false;
        for (PowerSavingBean powerSavingBean : list) {
            if (powerSavingBean.isChecked()) {
                mFinalSaveTime += powerSavingBean.getExtendTime();
                Loger.d(TAG, "bean: " + powerSavingBean.toString());
                isEsimated = true;
            }
        }
        // Hours show one decimal place: 100 minutes gives 100 / 60 = 1.666…, shown as "1.7".
        DecimalFormat decimalFormat = new DecimalFormat("######0.0");
        // Only the first call reaches the cover view, and it gets the sum before the one-minute
        // floor below is applied.
        if (mIsFirst) {
            mIsFirst = false;
            mCoverView.updateViewShow(mFinalSaveTime);
        }
        // Floor: with checked apps but a total of zero or less, the shown and passed value becomes
        // 1 minute; with none checked it stays 0.
        if (mFinalSaveTime <= 0 && isEsimated) {//有选中应用时至少为一分钟
            mFinalSaveTime = 1;
        }
        //mFinalSaveTime单位分钟
        if (mFinalSaveTime >= 60) {
            // From 60 minutes the unit switches to hours, so 59 shows "59" minutes and 60 shows
            // "1.0" hours.
            mFloatTitle.updateUnitText(getString(R.string.battery_saver_hours));
            mFloatTitle.updateNumbetText(decimalFormat.format(mFinalSaveTime / 60f));
        } else {
            mFloatTitle.updateUnitText(getString(R.string.battery_saver_mins));
            mFloatTitle.updateNumbetText(Integer.toString(mFinalSaveTime));
        }
    }
}
