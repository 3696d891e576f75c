/*
 * Shows the CPU cooling screen: it reads the current CPU state, builds a single list group of apps
 * to stop, and on the main button kills those apps and starts a cooling or lag animation.
 * onActivityCreated drives the order: loadData fills mCpuStateBean, the head and body types are
 * derived from it, initBeanList builds the list data, and bindView wires the views, or the screen
 * closes and the security screen opens when there is no data. The temperature shown follows the
 * unit stored in the security settings, and tapping the number or unit cycles that setting. The
 * fragment listens on the global event bus while attached and closes itself when a
 * CpuAnimFullscreenEvent arrives.
 */
package a.zero.antivirus.security.function.cpu.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.common.ui.floatlistview.FloatingGroupExpandableListView;
import a.zero.antivirus.security.common.ui.floatlistview.WrapperExpandableListAdapter;
import a.zero.antivirus.security.function.batterysaver.DataHub;
import a.zero.antivirus.security.function.batterysaver.FloatTitleScrollView;
import a.zero.antivirus.security.function.boost.BoostManager;
import a.zero.antivirus.security.function.boost.bean.AppCpuStateBean;
import a.zero.antivirus.security.function.boost.bean.BaseAppModel;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.function.cpu.CpuProblemType;
import a.zero.antivirus.security.function.cpu.CpuStateManager;
import a.zero.antivirus.security.function.cpu.CpuStateUtils;
import a.zero.antivirus.security.function.cpu.anim.CpuAnimController;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.bean.CpuStateBean;
import a.zero.antivirus.security.function.cpu.bean.RunningAppModleWrapper;
import a.zero.antivirus.security.function.cpu.bean.RunningAppModleWrapperGroupBean;
import a.zero.antivirus.security.function.cpu.bean.Temperature;
import a.zero.antivirus.security.function.cpu.bean.TemperatureState;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;
import a.zero.antivirus.security.function.cpu.event.CpuAnimFullscreenEvent;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 降温模块主Fragment
 *
 */
public class CpuFragment extends BaseFragment implements CommonTitle.OnBackListener, View.OnClickListener {
    public static final String TAG = "CpuFragment";
    private FragmentActivity mContext;
    /**
     * 重用性：1）cpu处于严峻状态需显示当前温度；2）可重用
     */
    private FloatTitleScrollView mFloatTitleScrollView;
    private ViewStub mStub;
    TextView mBtn;

    /**
     * One of the HEAD_TYPE_* values, or -1 from getHeadType when a problem type matches none of
     * them.
     */
    private int mHeadType;
    //问题类型
    private CpuProblemType mPopedProblemType;

    public static final int HEAD_TYPE_PROBLEM_TEMP = 1;
    public static final int HEAD_TYPE_BLOCK = 2;
    public static final int HEAD_TYPE_CURR_TEMP = 3;
    public static final int HEAD_TYPE_NO_TEMP = 4;
    
    //顶部图片及描述
    private View mHeadView;
    //底部背景颜色
    private View mHeadContainer;
    CommonTitle mTitle;
    //空白占位高度
    private View mBlankPlace;
    //具体应用的降温数据结合
    private Map<String/*包名*/, Integer> mProblemPkgNameAndPercentage;
    
    FloatingGroupExpandableListView mFloatingListView;
    ListView mListView;
    
    /**
     * BODY_TYPE_SINGLE when the CPU has a problem, otherwise BODY_TYPE_ALL.
     */
    private int mBodyType;
    //后台Memory
    private long mToBoostMemery;
    public static final int BODY_TYPE_SINGLE = 10;         //一条正确或错误信息
    public static final int BODY_TYPE_ALL = 11;            //所有信息
    /**
     * 问题类型对应的降温幅度
     */
    private int mTempDropped;
    private View mContentView;
    private CpuStateBean mCpuStateBean;
    /**
     * 切换时，采用多次点击切换的方式
     */
    private int mCurrentTemperatureUnitIndex = 0;
    private final TemperatureUnit[] mTemperatureUnits = new TemperatureUnit[]{
            TemperatureUnit.Celsius,
            TemperatureUnit.Fahrenheit
    };
    //跳转到cpu展示应用列表所需的应用列表数据
    private List<RunningAppModleWrapperGroupBean> mBeanList = new ArrayList<RunningAppModleWrapperGroupBean>();
    /**
     * 将要杀的应用
     */
    private List<RunningAppModel> mToBoostList = new ArrayList<RunningAppModel>();
    private SharedPreferencesManager mSpm = new SharedPreferencesManager(MainApplication.getAppContext());
    
    public CpuFragment() {
    }
    
    /**
     * Shows the temperature in the stored unit, then turns the same object back to Celsius,
     * because the object belongs to the shared state bean that loadData leaves in Celsius.
     */
    private void updateTempViews(Temperature temp) {
        if (!isAdded()) {
            return;
        }
        if (mFloatTitleScrollView == null)
            return;
        // Converts the object in place, so the number and symbol below are read in the display
        // unit.
        temp.toTemperatureUnit(LauncherModel.getInstance().getSecuritySettingManager().getTemperatureUnit());
        mFloatTitleScrollView.updateNumbetText(String.valueOf(temp.getIntValue()));
        mFloatTitleScrollView.updateUnitText(temp.getUnit().getSymbol());
        temp.toCelsius();
        // The suggestion text is built from the whole state bean, not only from the temperature.
        mFloatTitleScrollView.updateSuggestText(CpuStateUtils.getCpuStateDescription(getActivity(), mCpuStateBean));
    }
    
    private boolean isTempAvaliable(Temperature cpuTemp) {
        return TemperatureState.isTemperatureValid(cpuTemp);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mContentView = inflater.inflate(
                R.layout.fragment_cpu_layout, container, false);
        return mContentView;
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = (CommonTitle) findViewById(R.id.title);
        if (mTitle != null) {
            mTitle.setBackGroundTransparent();
        }
        /**
         * 不同状态间共用
         */
        mBtn = (TextView) findViewById(R.id.btn);
        
        mHeadContainer = findViewById(R.id.head_container);
        ColorStatusBarUtil.appendStatusBarHeight(mHeadContainer);
        
        /**
         * 不同状态间共用
         */        
        mHeadIcon = (TextView) findViewById(R.id.head_logo);
        
        mFloatingListView = (FloatingGroupExpandableListView) findViewById(R.id.floating_listView);
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.fragment_clean_main_head_for_space, mFloatingListView, false);
        
        mFloatingListView.setGroupIndicator(null);  //默认别画，为了自定义
        mFloatingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mStub = (ViewStub) findViewById(R.id.scrollview);
        mBlankPlace = findViewById(R.id.blank_place);
        super.onViewCreated(view, savedInstanceState);
    }
    
    /**
     * loadData must run first, since getHeadType, getBodyType and initBeanList all read
     * mCpuStateBean.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
        mHeadType = getHeadType();
        mBodyType = getBodyType();
        boolean isInitDataSuc = initBeanList();
        Loger.i("cpuCooler", "isInitDataSuc： false");
        if(isInitDataSuc){
            bindView();
        } else{
            // With no app data, the screen closes and the security screen is brought up;
            // FLAG_ACTIVITY_CLEAR_TOP drops any screens above it on the task.
            finish();
            Intent openSecurityIntent = MainApplication.getOpenSecurityIntent(mContext);
            openSecurityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(openSecurityIntent);
        }
        Loger.i("cpuCooler", "进入到cpu展示应用列表");
    }
    
    /**
     * Example: a problem of type BLOCK gives HEAD_TYPE_BLOCK; no problem and a valid temperature
     * gives HEAD_TYPE_CURR_TEMP; any other problem type leaves -1, and bindView then leaves the
     * head icon as it is.
     */
    private int getHeadType() {
        int headType = -1;
        if (mCpuStateBean.hasCpuProblem()) {
            final CpuProblemType problemType = mCpuStateBean.getProblemType();
            if(problemType == CpuProblemType.HIGHTEMP || problemType == CpuProblemType.OVERHEAT){
                headType = HEAD_TYPE_PROBLEM_TEMP;
            } else if(problemType == CpuProblemType.BLOCK){
                headType = HEAD_TYPE_BLOCK;
            }
        } else {
            if(isTempAvaliable(mCpuStateBean.getTemperature())){
                headType = HEAD_TYPE_CURR_TEMP;
            } else{
                headType = HEAD_TYPE_NO_TEMP;
            }
        }
        
        return headType;
    }

    private TextView mHeadIcon;
    
    private int getBodyType() {
        if (mCpuStateBean.hasCpuProblem()) {
            return BODY_TYPE_SINGLE;
        } else{
            return BODY_TYPE_ALL;
        }
    }
    /**
     * 初始化列表数据
     */
    private boolean initBeanList(){
        mBeanList.clear();
        mToBoostList.clear();
        if(mCpuStateBean.hasCpuProblem()){
            Loger.i("cpuCooler", "initBeanList cpu有问题");
            List<RunningAppModleWrapper> wrapperList = new ArrayList<RunningAppModleWrapper>();
            // The map holds only the first problem app, so this loop yields one row and one app to
            // kill.
            Iterator<Map.Entry<String, Integer>> iterator = mProblemPkgNameAndPercentage.entrySet().iterator();
            while (iterator.hasNext()) {
                RunningAppModleWrapper wrapper = new RunningAppModleWrapper();
                Map.Entry<String, Integer> entry = iterator.next();
                AppCpuUseBean appCpuUseBean = new AppCpuUseBean();
                appCpuUseBean.setPkgName(entry.getKey());
                appCpuUseBean.setCpuUsagePercentage(entry.getValue());
                wrapper.setAppCpuUseBean(appCpuUseBean);
                wrapperList.add(wrapper);
                
                BaseAppModel model = new RunningAppModel();
                model.mPackageName = entry.getKey();
                mToBoostList.add((RunningAppModel) model);
            }
            RunningAppModleWrapperGroupBean bean = new RunningAppModleWrapperGroupBean(wrapperList);
            // mPopedProblemType is set in loadData in the same problem case, so it is never null
            // here.
            bean.setTitle(getString(mPopedProblemType.getGroupTitleRes()));
            mBeanList.add(bean);
            return true;
        } else{
            Loger.i("cpuCooler", "initBeanList cpu无问题");
            @SuppressWarnings("unchecked")
            List<RunningAppModel> appList = (List<RunningAppModel>) DataHub.getData("key_running_apps_for_cup");
            if(appList == null || appList.isEmpty()){
                return false;
            }
            List<RunningAppModleWrapper> wrapperList = new ArrayList<RunningAppModleWrapper>();
            for (RunningAppModel runningAppModel : appList) {
                RunningAppModleWrapper wrapper = new RunningAppModleWrapper();
                wrapper.setRunningAppModle(runningAppModel);
                wrapperList.add(wrapper);
                mToBoostMemery += runningAppModel.mMemory;
            }
            RunningAppModleWrapperGroupBean bean = new RunningAppModleWrapperGroupBean(wrapperList);
            // The group title carries the number of apps, e.g. 5 running apps give the count "5".
            bean.setTitle(getString(R.string.cpu_cool_down_further, wrapperList.size() + ""));
            mBeanList.add(bean);
            mToBoostList.addAll(appList);
            return true;
        }
    }
    
    private void bindView() {
        final Temperature cpuTemp = mCpuStateBean.getTemperature();
        
        mTitle.setOnBackListener(this);
        // The blank space at the top takes the title height when the temperature header is added
        // to the list, and that height plus the extra dimension when it is not, making up for the
        // missing header.
        ViewGroup.LayoutParams param = mBlankPlace.getLayoutParams();
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.clean_main_scrollview_float_height);
        int plus = getResources().getDimensionPixelSize(R.dimen.clean_main_scrollview_float_height_plus);
        boolean isTempAvaliable = isTempAvaliable(cpuTemp);
        if(isTempAvaliable){
            param.height = titleHeight;
            mFloatingListView.addHeaderView(mHeadView);
        } else{
            param.height = titleHeight + plus;
        }
        mBlankPlace.requestLayout();
        
        CpuAdapter adapter = new CpuAdapter(mBeanList, mContext, mPopedProblemType);
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
        mFloatingListView.setAdapter(wrapperAdapter);
        
        // Group 0 always exists here because initBeanList added one group before bindView runs.
        mFloatingListView.expandGroup(0);
        
        if(mHeadType == HEAD_TYPE_NO_TEMP){
            mHeadIcon.setText(R.string.cpu_coll_down_cpu);
            mHeadIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cpu_no_temp_icon, 0, 0);
        } else if(mHeadType == HEAD_TYPE_BLOCK){
            mHeadIcon.setText(R.string.cpu_device_running_slow);
            mHeadIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cpu_blcok_icon, 0, 0);
        } else if(mHeadType == HEAD_TYPE_PROBLEM_TEMP){
            // Both temperature cases hide the icon and show the floating temperature view instead.
            mHeadIcon.setVisibility(View.GONE);
            bindScrollView(cpuTemp);
        } else if(mHeadType == HEAD_TYPE_CURR_TEMP){
            mHeadIcon.setVisibility(View.GONE);
            bindScrollView(cpuTemp);
        }
        
        mTitle.setTitleName(R.string.cpu_cooler);
        TemperatureState currTempState = TemperatureState.getTemperatureState(cpuTemp);
        int[] stateOneColors = {
                -13255937,
                -14387216
        };
        int[] stateTwoColors = {
                -13741,
                -1603255
        };
        int[] stateThreeColors = {
                -288654,
                -2535075
        };
        // 经典主题按温度状态取色，其他状态沿用第一档颜色
        int[] colorArray = stateOneColors;
        boolean isNeedGrdant = false;
        // With the classic theme the gradient follows the temperature state; any state not matched
        // keeps the first color pair, and other themes use one fixed pair.
        if ("a.zero.antivirus.security.internal.classic".equals(LauncherModel.getInstance().getSecuritySettingManager().getAppTheme())) {
            if (TemperatureState.State1.equals(currTempState)) {
                colorArray = stateOneColors;
            } else if (TemperatureState.State2.equals(currTempState)) {
                colorArray = stateTwoColors;
            } else if (TemperatureState.State3.equals(currTempState)) {
                colorArray = stateThreeColors;
            }
            isNeedGrdant = true;
        } else {
            isNeedGrdant = true;
            colorArray = new int[]{
                -10130056,
                -12367276
            };
        }
        if(isNeedGrdant){
            // A linear gradient from top to bottom made from the chosen color pair, set behind the
            // head container.
            GradientDrawable grdDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray);
            grdDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            mHeadContainer.setBackground(grdDrawable);
        }
        
        mBtn.setOnClickListener(this);
    }
    
    /**
     * 降温幅度规则
     * @param memory 已使用任务管理器进行加速的数据。
     */
    private int getTempDropped(long memory) {
        int repTemp = 1;
        long kb = memory / 1024L;
        if (kb <= 200) {
            repTemp = 1;
        } else if (200 < kb && kb <= 300) {
            repTemp = 2;
        } else {
            repTemp = 3;
        }
        return repTemp;
    }
    
    /**
     * 将降温数据转换为显示单位对应值
     */
    private int getTempDroppedWrapper(int repTemp, TemperatureUnit dropUnit) {
        Temperature dropTemp = new Temperature(repTemp, dropUnit);
        dropTemp.toTemperatureUnit(dropUnit);
        dropTemp.toTemperatureUnit(LauncherModel.getInstance().getSecuritySettingManager().getTemperatureUnit());
        return dropTemp.getIntValue();
    }
    
    /**
     * 切换温度显示
     */
    private void toggleTemperatureUnit() {
        // Cycles through the two units: index 1 becomes 2, and 2 % 2 gives 0, back to Celsius; the
        // choice is stored in the settings that updateTempViews reads.
        mCurrentTemperatureUnitIndex++;
        mCurrentTemperatureUnitIndex = mCurrentTemperatureUnitIndex % mTemperatureUnits.length;
        LauncherModel.getInstance().getSecuritySettingManager().setTemperatureUnit(mTemperatureUnits[mCurrentTemperatureUnitIndex]);
    }
    
    /**
     * Called at most once, from bindView, since a ViewStub can only be inflated one time.
     */
    private void bindScrollView(final Temperature cpuTemp) {
        mFloatingListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // The header with the temperature exists only for a valid temperature, so without
                // one there is nothing to move.
                if(!isTempAvaliable(cpuTemp)){
                    return;
                }
                int firstItemY = 0;
                int itemHeight = mHeadView.getHeight();
                View childAt = mFloatingListView.getChildAt(0);
                if(childAt != null){
                    int firstPositon = mFloatingListView.getFirstVisiblePosition();
                    // Scroll offset from the head view height: e.g. at position 0 with the first
                    // child's top at -40, the offset is 0 * height + 40 = 40; later rows are
                    // counted with the same height.
                    firstItemY = firstPositon * itemHeight - childAt.getTop();
                }
                mFloatTitleScrollView.scrollAndUpdateText(firstItemY);
            }
            
            
        });

        TemperatureUnit temperatureUnit = LauncherModel.getInstance().getSecuritySettingManager().getTemperatureUnit();
        for (int i = 0; i < mTemperatureUnits.length; i++) {
            if (mTemperatureUnits[i].equals(temperatureUnit)) {
                mCurrentTemperatureUnitIndex = i;
                break;
            }
        }
        mFloatTitleScrollView = (FloatTitleScrollView) mStub.inflate();
        mFloatTitleScrollView.setCanDispatchTouchEvent(true);
        // Taps on the number or the unit go to onClick, which toggles the unit and redraws.
        mFloatTitleScrollView.getTextViewNumber().setOnClickListener(this);
        mFloatTitleScrollView.getTextViewUnit().setOnClickListener(this);
        
        updateTempViews(cpuTemp);
    }
    
    /**
     * 进入CPU降温，根据当前状态启动对应的扫描动画
     * @param context
     */
    public static void gotoCpuFragment(Context context){
        Loger.i("cpuCooler", "gotoCpuFragment");
        // loadCupStateBean refreshes the current CPU state first, so the checks below read the
        // updated bean.
        Temperature temperature = loadCupStateBean().getTemperature();
        temperature.toCelsius();
        boolean isDropCpuTempIn5Minute = CpuStateManager.getInstance().isDropTempIn5Min();
        if (isDropCpuTempIn5Minute) {
            CpuAnimController.getInstance().startCpuScanAnim(context, 2);
        } else if(CpuStateManager.getInstance().getCurrentCpuStateBean().hasCpuProblem() || !BoostManager.getInstance().isJustBoost90Seconds()){
            Loger.i("cpuCooler", "else recommend not empty");
            CpuAnimController.getInstance().startCpuScanAnim(context, 3);
        } else{
            CpuAnimController.getInstance().startCpuScanAnim(context, 1);
        }
    }

    @Override
    public void onClick(View v) {
        if(mFloatTitleScrollView != null && (v.equals(mFloatTitleScrollView.getTextParentView())
                || v.equals(mFloatTitleScrollView.getTextViewNumber()) || v.equals(mFloatTitleScrollView.getTextViewUnit()))){
            // The new unit is stored before the views are redrawn, so updateTempViews shows the
            // new unit.
            toggleTemperatureUnit();
            updateTempViews(mCpuStateBean.getTemperature());
        } else if(v.equals(mBtn)){
            // The apps are stopped before the animation starts, whichever case follows.
            killApps();
            int targetTemp = 0;
            int finalTemp = 0;
            int tempDropped = 0;
            TemperatureUnit temperatureUnit = LauncherModel.getInstance().getSecuritySettingManager().getTemperatureUnit();

            Temperature cpuTemp = mCpuStateBean.getTemperature();
            // Converts the shared temperature in place to the display unit, so targetTemp and
            // finalTemp are in the same unit as the drop.
            cpuTemp.toTemperatureUnit(temperatureUnit);
            targetTemp = cpuTemp.getIntValue();
            if(mCpuStateBean.hasCpuProblem()){
                // A lag problem has no temperature drop; it plays the lag animation and reports
                // the block as fixed.
                if(mCpuStateBean.getProblemType().equals(CpuProblemType.BLOCK)){//cpu卡顿
                    CpuAnimController.getInstance().startCpuLagAnim(mContext);
                    CpuStateManager.getInstance().notifyFixedCpuBlock();
                } else{//cpu高温or过热
                    tempDropped = getTempDroppedWrapper(mTempDropped, temperatureUnit);
                    // Example: a current temperature of 45 and a drop of 2 give a final
                    // temperature of 43, both in the display unit.
                    finalTemp = targetTemp - tempDropped;
                    CpuAnimController.getInstance().startCpuCleanAnim(mContext, targetTemp, finalTemp, temperatureUnit);
                    switchAnim(targetTemp, finalTemp);
                }
            } else{//cpu正常
                // With no problem, the drop comes from the summed memory of the apps being killed.
                tempDropped = getTempDroppedWrapper(getTempDropped(mToBoostMemery), temperatureUnit);
                finalTemp = targetTemp - tempDropped;
                CpuAnimController.getInstance().startCpuCleanAnim(mContext, targetTemp, finalTemp, temperatureUnit);
                switchAnim(targetTemp, finalTemp);
            }
        }
    }
    
    /**
     * Apps with an empty package name are skipped, since they cannot be killed by name.
     */
    private void killApps() {
        ProcessManager processManage = ProcessManager.getInstance(MainApplication.getAppContext());
        if(mToBoostList != null){
            for (RunningAppModel runningAppModel : mToBoostList) {
                if(!TextUtils.isEmpty(runningAppModel.mPackageName)){
                    processManage.killAppByPackageName(runningAppModel.mPackageName);
                }
            }
        }
    }
    
    /**
     * Switches to the done animation on the UI thread after 4000 ms, and right away records the
     * cooled temperature in the display unit and notifies the state manager.
     */
    private void switchAnim(final int tempBefore, int tempAfter){
        MainApplication.postRunOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                CpuAnimController.getInstance().switchToCpuCleanDoneAnim();
            }
        }, 4000);
        TemperatureUnit temperatureUnit = LauncherModel.getInstance().getSecuritySettingManager().getTemperatureUnit();
        CpuStateManager.getInstance().setCpuTempAfterCooling(new Temperature(tempAfter, temperatureUnit));
        CpuStateManager.getInstance().notifyDropCpuTemperature();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration here and removal in onDetach keep event delivery limited to the time the
        // fragment is attached.
        MainApplication.getGlobalEventBus().register(this);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        MainApplication.getGlobalEventBus().unregister(this);
    }
    
    /**
     * Refreshes the CPU state and packs the cause, temperature, first problem app and recent drop
     * flag into one bean; with no problem the package stays null and the usage 0.
     */
    private static AppCpuStateBean loadCupStateBean() {
        CpuStateManager.getInstance().updateCurrentCpuState();
        CpuStateBean bean = CpuStateManager.getInstance().getCurrentCpuStateBean();
        CpuProblemType cause = bean.getProblemType();
        Temperature temperature = bean.getTemperature();
        boolean isDroppedIn5Minutes = CpuStateManager.getInstance().isDropTempIn5Min();

        String pkgName = null;
        int cpuUsagepercent = 0;
        if (bean.hasCpuProblem()) {
            List<AppCpuUseBean> appProblems = bean.getProblemApps();
            if (appProblems.size() > 0) {
                AppCpuUseBean appCpuUseBean = appProblems.get(0);
                pkgName = appCpuUseBean.getPkgName();
                cpuUsagepercent = appCpuUseBean.getCpuUsagePercentage();
            }
        }
        AppCpuStateBean appCpuStateBean = new AppCpuStateBean(
                cause, temperature, pkgName, cpuUsagepercent, isDroppedIn5Minutes);
        return appCpuStateBean;
    }

    /**
     * 读取当前CPU状态，有问题时记录问题应用及降温幅度
     * @return 是否存在CPU问题
     */
    private boolean loadData() {
        mCpuStateBean = CpuStateManager.getInstance().getCurrentCpuStateBean();
        
        if (mCpuStateBean.hasCpuProblem()) {
            // The temperature is normalised to Celsius so later conversions start from a known
            // unit.
            mCpuStateBean.getTemperature().toCelsius();
            mProblemPkgNameAndPercentage = new HashMap<String, Integer>();
            List<AppCpuUseBean> problemPkgAndPercentageList = mCpuStateBean.getProblemApps();
            AppCpuUseBean bean = problemPkgAndPercentageList.get(0);
            mProblemPkgNameAndPercentage.put(bean.getPkgName(), bean.getCpuUsagePercentage());
            mPopedProblemType = mCpuStateBean.getProblemType();
            mTempDropped = mPopedProblemType.getTempDropped();
            return true;
        }
        return false;
    }
    
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(CpuAnimFullscreenEvent event) {
        if (!isAdded()) {
            return;
        }
        finish();
    }

    @Override
    public void onBackClick() {
        back();
    }

}
