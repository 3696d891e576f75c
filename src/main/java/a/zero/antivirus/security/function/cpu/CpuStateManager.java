/*
 * Decides which CPU state is shown to the user, picking between a recorded problem, a reading
 * taken after cooling, and a live temperature. A recorded problem is saved as JSON under
 * "key_cpu_problem" and restored on the UI thread by onStartLoader. It counts as current for 20
 * minutes after it was detected. Cooling saves a timestamp under "key_cpu_systime_cooling", which
 * forces NORMAL for 5 minutes and turns off temperature warnings for 6 hours. mCurrentCpuStateBean
 * is a cache that the record, fix and exit calls set to null, so the next getCurrentCpuStateBean
 * builds it again. initSingleton must run first, or getInstance returns null.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.bean.CpuStateBean;
import a.zero.antivirus.security.function.cpu.bean.Temperature;
import a.zero.antivirus.security.function.cpu.bean.TemperatureState;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;
import a.zero.antivirus.security.function.cpu.event.OnCpuProblemFixedEvent;
import a.zero.antivirus.security.manager.AbstractManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.CpuUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * CPU状态信息管理类
 */
public class CpuStateManager extends AbstractManager {
    public static final String POPED_PROBLEM_DIVIDER = ":";

    public static final int PROBLEM_DEALED = 1; //"1":表示已经处理
    public static final int PROBLEM_NOT_DEALED = 0; //"0":表示未处理
    public static final long PROBLEM_TEMP_DEALED_TIME = 5 * 60 * 1000;//降温后5分钟
    /**
     * A recorded problem stays current for this many milliseconds after its detection time;
     * isCpuProblemExpired compares against it.
     */
    public static final long PROBLEM_VALID_FURTURE_TIME = 20 * 60 * 1000;//20分钟
    public static final long PROBLEM_TEMP_NOTIFICATION_DEALED_TIME = 6 * 60 * 60 * 1000;//降温后6小时

    private static final String TAG = "CpuStateManager";

    private static CpuStateManager sInstance;

    private Context mContext;
    private SharedPreferencesManager mSpm;

    /**
     * 传入的问题，但是问题过去时间20分钟后会获取实时温度和状态
     */
    private CpuStateBean mProblemCpuStateBean;
    /**
     * 当前显示的CPU状态
     */
    private CpuStateBean mCurrentCpuStateBean;

    private CpuStateManager(Context context) {
        // Only the application context is kept, so this long-lived singleton does not hold on to a
        // shorter-lived context.
        mContext = context.getApplicationContext();
        mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
    }

    //问题已经处理
    private void fixedCpuProblem() {
        // Clearing the field and overwriting the saved entry with an empty string stop the problem
        // from coming back, whether from memory or through loadCpuProblem; the event then tells
        // any listeners.
        mProblemCpuStateBean = null;
        mSpm.commitString("key_cpu_problem", "");

        MainApplication.getGlobalEventBus().post(new OnCpuProblemFixedEvent());
    }

    /**
     * !!!!!!!!!!!!test!!!!!!!!!!!
     */
    private List<AppCpuUseBean> getBlockRecordersTest() {
        // Builds one fixed entry at 35 percent for the synthetic state returned by
        // getCurrentCpuStateBeanTest.
        AppCpuUseBean appCpuUseBean = new AppCpuUseBean();
        appCpuUseBean.setPkgName("com.zero.zboost");
        appCpuUseBean.setCpuUsagePercentage(35);
        List<AppCpuUseBean> list = new ArrayList<AppCpuUseBean>();
        list.add(appCpuUseBean);
        return list;
    }

    public static CpuStateManager getInstance() {
        return sInstance;
    }

    public static void initSingleton(Context context) {
        // Replaces any earlier instance; getInstance returns null until this has run.
        sInstance = new CpuStateManager(context);
    }

    private boolean isCpuProblemExpired() {
        // A null record counts as expired; otherwise the record expires once more than 20 minutes
        // have passed since detection, so a problem detected at time t expires at t plus 1,200,001
        // ms.
        return mProblemCpuStateBean == null ||
                (System.currentTimeMillis() - mProblemCpuStateBean.getProblemDetectedTime()
                        > PROBLEM_VALID_FURTURE_TIME);
    }

    /**
     * 6小时降温是否有效
     */
    private boolean isDropTempIn6Hour() {
        // If cooling was never saved, the default of -1 makes the difference larger than 6 hours,
        // so this returns false.
        long currTime = LauncherModel.getInstance().getSharedPreferencesManager().getLong("key_cpu_systime_cooling", -1);
        if (System.currentTimeMillis() - currTime < PROBLEM_TEMP_NOTIFICATION_DEALED_TIME) {
            return true;
        }
        return false;
    }

    private void saveCpuProblem(CpuStateBean stateBean) {
        // A null bean is not saved, so any earlier saved entry stays in place.
        if (stateBean == null) {
            return;
        }
        String str = stateBean.toJsonString();
        mSpm.commitString("key_cpu_problem", str);
    }

    private void saveDropTempTime() {
        LauncherModel.getInstance()
                .getSharedPreferencesManager()
                .commitLong("key_cpu_systime_cooling",
                        System.currentTimeMillis());
    }

    /**
     * 获取CPU的温度，以及进程的使用率
     * 判断当前CPU状态，用于计算前台通知
     */
    public CpuStateBean checkCpuProblemNotice() {
        // Builds a new state from the live temperature and the recorder list without touching
        // either cached field, so callers decide whether to record it.
        int cpuTemp = CpuUtils.getCpuTemp();
        CpuProblemRecorder recorder = CpuProblemRecorder.getInstance(mContext);
        List<AppCpuUseBean> recorders = recorder.getRecorders();
        Temperature temperature = new Temperature(cpuTemp, TemperatureUnit.Celsius);
        CpuProblemType type = CpuProblemType.getCpuProblemType(temperature, recorders, mSpm);
        CpuStateBean cpuStateBean = new CpuStateBean(type,temperature, recorders,
                System.currentTimeMillis());
        return cpuStateBean;
    }

    public CpuStateBean getCurrentCpuStateBean() {
        // In debug builds, when the recorder's problem flag is set, a synthetic bean is returned
        // in place of the cache; it is null unless a block problem is flagged.
        if (Loger.DEBUG && CpuProblemRecorder.isProblem()) {
            return getCurrentCpuStateBeanTest();
        }
        // Built lazily; the cached bean then stays until a reset method sets it to null.
        if (mCurrentCpuStateBean == null) {
            updateCurrentCpuState();
        }
        return mCurrentCpuStateBean;
    }

    /**
     * 根据保存的数据，判断CPU是否存在问题
     */
    public boolean isCpuTempHasProblem() {
        CpuStateBean cpuStateBean = getCurrentCpuStateBean();
        TemperatureState tempState = TemperatureState.getTemperatureState(cpuStateBean.getTemperature());
        // An active 6-hour cooling window overrides any recorded or live state.
        if (isDropTempIn6Hour()) {
            return false;
        }
        // A recorded problem counts only if it is HIGHTEMP or OVERHEAT, so BLOCK gives false; with
        // no problem, band State2 or State3 gives true.
        if (cpuStateBean.hasCpuProblem()) {
            if (CpuProblemType.HIGHTEMP.equals(cpuStateBean.getProblemType()) || CpuProblemType.OVERHEAT.equals(cpuStateBean.getProblemType())) {
                return true;
            }
        } else if ((TemperatureState.State2.equals(tempState) || TemperatureState.State3.equals(tempState)) &&
                !isDropTempIn6Hour()) {
            return true;
        }
        return false;
    }

    /**
     * 是否在降温期(5分钟范围)
     */
    public boolean isDropTempIn5Min() {
        // Uses the same -1 default, so with no saved cooling time this is false.
        long currTime = LauncherModel.getInstance().getSharedPreferencesManager().getLong("key_cpu_systime_cooling", -1);
        if (System.currentTimeMillis() - currTime < PROBLEM_TEMP_DEALED_TIME) {
            return true;
        }
        return false;
    }

    /**
     * 降温完成：清除记录的问题并保存降温时间
     */
    public void notifyDropCpuTemperature() {
        // Clears the cache, drops the record and notifies listeners, then saves the cooling time;
        // that timestamp starts both the 5-minute window and the 6-hour window.
        mCurrentCpuStateBean = null;
        fixedCpuProblem();
        saveDropTempTime();
    }

    /**
     * 进程占用资源，阻塞问题被解决
     */
    public void notifyFixedCpuBlock() {
        // No cooling time is saved here, so temperature warnings and the NORMAL override are not
        // started.
        mCurrentCpuStateBean = null;
        fixedCpuProblem();
    }

    public void onExitApp() {
        // Forces a rebuild on the next read.
        mCurrentCpuStateBean = null;
    }

    @Override
    public void onLoadFininsh() {

    }

    @Override
    public void onPostMsg() {

    }

    @Override
    public void onStartLoader() {
        // Preferences are read on the calling thread and the assignment is posted to the UI
        // thread; until that runs, the field keeps its old value.
        final CpuStateBean cpuProblem = loadCpuProblem();
        MainApplication.postRunOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProblemCpuStateBean = cpuProblem;
            }
        });
    }

    public void recordCpuProblem(CpuStateBean stateBean) {
        // The cache is cleared so the next read shows this problem for as long as it is under 20
        // minutes old.
        mProblemCpuStateBean = stateBean;
        mCurrentCpuStateBean = null;
        saveCpuProblem(stateBean);
    }

    /**
     * !!!!!!!!!!!!test!!!!!!!!!!!
     */
    private CpuStateBean getCurrentCpuStateBeanTest() {
        CpuStateBean stateBean = null;
        if (CpuProblemRecorder.isBlockProblem()) {
            stateBean = new CpuStateBean(CpuProblemType.BLOCK, new Temperature(40.0F, TemperatureUnit.Celsius), getBlockRecordersTest(), System.currentTimeMillis());
        }
        return stateBean;
    }

    private Temperature getCpuTempAfterCooling() {
        // Gives -1 Celsius when no temperature after cooling has been saved.
        int cpuTemp = mSpm.getInt("key_cpu_temp_after_cooling", -1);
        return new Temperature(cpuTemp, TemperatureUnit.Celsius);
    }

    /**
     * 更新当前应该显示的CPU状态
     * 状态优先级依次为：1.根据记录保存的；2.降温状态；3.获取实时状态
     */
    public void updateCurrentCpuState() {
        // The copy keeps the original detection time, so expiry is still counted from when the
        // problem was found.
        if (mProblemCpuStateBean != null && !isCpuProblemExpired()) {
            //记录的问题未过期时使用
            mCurrentCpuStateBean = new CpuStateBean(mProblemCpuStateBean.getProblemType(), mProblemCpuStateBean.getTemperature(),
                    mProblemCpuStateBean.getProblemApps(), mProblemCpuStateBean.getProblemDetectedTime());
        } else {
            // During the cooling window a NORMAL bean with the saved post-cooling temperature is
            // rebuilt on every call, stamped with the current time.
            if (isDropTempIn5Min()) {
                //降温5分钟期间使用
                mCurrentCpuStateBean = new CpuStateBean(CpuProblemType.NORMAL, getCpuTempAfterCooling(), null, System.currentTimeMillis());
            } else {
                // The live branch builds only when the cache is empty, so the temperature is read
                // once per reset and is always labelled NORMAL without being classified.
                if (mCurrentCpuStateBean == null) {
                    //实时获取
                    int cpuTemp = CpuUtils.getCpuTemp();
                    Temperature temperature = new Temperature(cpuTemp, TemperatureUnit.Celsius);
                    mCurrentCpuStateBean = new CpuStateBean(CpuProblemType.NORMAL, temperature, null, System.currentTimeMillis());
                }
            }
        }
    }

    public void setCpuTempAfterCooling(Temperature temperature) {
        temperature.toCelsius();
        // Only the integer Celsius value is saved.
        mSpm.commitInt("key_cpu_temp_after_cooling", temperature.getIntValue());
    }

    private CpuStateBean loadCpuProblem() {
        // An empty default is used when nothing is saved; mSpm is passed on for parsing.
        String str = mSpm.getString("key_cpu_problem", "");
        CpuStateBean stateBean = CpuStateBean.parseJsonString(str, mSpm);
        return stateBean;
    }

}
