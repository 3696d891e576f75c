/*
 * Provides the shared start/end measurement cycle for per-app CPU use, gated by an int stored in
 * shared preferences under "key_screen_lock". markStart runs only when the stored value is
 * VALUE_SCREEN_ON or missing, then stores VALUE_SCREEN_OFF. markEnd runs only when it reads
 * VALUE_SCREEN_OFF, then stores VALUE_SCREEN_ON. Start and end therefore alternate, and a repeated
 * call of either one does nothing. Subclasses supply how baselines are taken and deltas computed,
 * and the results are read back through the getters.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.CpuUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class StoreStrategy implements IDataStoreStrategy {

    /**
     * Returned when no value is stored yet. markStart treats it like VALUE_SCREEN_ON, so the first
     * cycle can begin.
     */
    public static final int VALUE_DEFAULT = -1;
    public static final int VALUE_SCREEN_ON = 1;
    public static final int VALUE_SCREEN_OFF = 0;
    /**
     * Set only by markEnd, together with mCpuTime and mCpuTotalTime.
     */
    protected List<AppCpuUseBean> mAppCpuUseBeanList;
    protected long mCpuTime;
    protected long mCpuTotalTime;
    protected long mMarkedCpuTime;
    protected long mMarkedCpuTotalTime;
    protected Context mContext;
    protected SharedPreferencesManager mSharedPreferencesManager;

    public StoreStrategy(Context context) {
        mContext = context;
        mSharedPreferencesManager = new SharedPreferencesManager(context);
    }

    /**
     * 用于返回当前有cpu时间的app计算
     */
    public List<AppCpuUseBean> getAppCpuUseBeanList() {
        // Both deltas start at zero and stay zero until a markEnd measures something. Until then a
        // fresh empty list is returned instead of the stored list.
        if ((mCpuTime != 0) && (mCpuTotalTime) != 0) {
            return mAppCpuUseBeanList;
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * 从系统文件里面获取app运行使用了多少cpu
     */
    protected List<AppCpuUseBean> getAppCpuUseTimeFromSystemFile(Context context) {
        // Takes a single snapshot. Only the package name and the raw counter are filled in, with
        // no running time or percentage.
        List<AppCpuUseBean> appCpuUseBeanList = new ArrayList<>();
        Map<String, Long> startAppCpuUseTime = CpuUtils.getSysCollectCpuUseTime(context);
        Set<Entry<String, Long>> set = startAppCpuUseTime.entrySet();
        for (Entry<String, Long> entry : set) {
            String key = entry.getKey();
            Long value = entry.getValue();
            AppCpuUseBean appCpuUseBean = new AppCpuUseBean();
            appCpuUseBean.setPkgName(key);
            appCpuUseBean.setMarkTime(value);
            appCpuUseBeanList.add(appCpuUseBean);
        }
        return appCpuUseBeanList;
    }

    /**
     * 获取最新的cpu占用时间
     */
    public long getCpuTime() {
        return mCpuTime;
    }

    /**
     * 获取最新的cpu一共运行时间
     */
    public long getCpuTotalTime() {
        return mCpuTotalTime;
    }

    /**
     * 计算app在此段时间占用cpu多少
     */
    abstract List<AppCpuUseBean> markEndApps();

    /**
     * isTotal chooses between the total counter and the app-use counter recorded by
     * markStartCpuTime.
     */
    abstract long markEndCpuTime(boolean isTotal);

    abstract void markStartApps();

    abstract void markStartCpuTime();

    @Override
    public void markEnd() {
        int mScreenState = mSharedPreferencesManager.getInt("key_screen_lock",
                VALUE_DEFAULT);
        if (mScreenState == VALUE_SCREEN_OFF) {
            // Order matters: mCpuTotalTime must be assigned before markEndApps, which divides by
            // it.
            mCpuTotalTime = markEndCpuTime(true);
            mCpuTime = markEndCpuTime(false);
            mAppCpuUseBeanList = markEndApps();
            // Flipping the flag lets the next markStart begin a new cycle and blocks a second
            // markEnd.
            mSharedPreferencesManager.commitInt("key_screen_lock", VALUE_SCREEN_ON);
        }
    }

    @Override
    public void markStart() {
        //获取当前锁屏状态
        int mScreenState = mSharedPreferencesManager.getInt("key_screen_lock",
                VALUE_DEFAULT);
        // Accepting the default value means the very first call can start a cycle on a fresh
        // install.
        if ((mScreenState == VALUE_SCREEN_ON) || (mScreenState == VALUE_DEFAULT)) {

            // CPU counters are taken before the app snapshot, matching the order markEnd uses.
            markStartCpuTime();
            markStartApps();
            mSharedPreferencesManager.commitInt("key_screen_lock", VALUE_SCREEN_OFF);
        }
    }
}
