/*
 * Samples per-app CPU use while the screen is off and pushes the results to registered listeners.
 * A screen-off event bumps a persisted counter, opens a window on the store strategy and starts a
 * 50 s timer that ticks every 5 s. Once 30 s or less remain, each tick closes the window, labels
 * and sorts the beans, sends a copy to every listener and reopens the window. Screen-on cancels
 * the timer and forces onFinish, so listeners see onStart, then data updates, then onFinish.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.bean.Temperature;
import a.zero.antivirus.security.function.cpu.bean.TemperatureState;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.log.FileLogger;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CpuManager {
    public static final String TAG = "CpuManager";
    private static CpuManager sInstance;

    /**
     * These are the timer length, the sampling threshold and the tick spacing, in ms. With ticks
     * about 5 s apart, sampling begins after about 20 s, so the first sample spans the window
     * opened at screen-off and each later sample spans about one tick.
     */
    private static final long ALIVE_TIME = 50000L;
    private static final long START_UNTIL_FINISH_TIME = 30000L;
    private static final long TICK_TIME = 5000L;
    public static final String LOG_FILE_NAME = "cpu_log.txt";

    private static final boolean IS_STORE_MEM = true;
    private static final boolean IS_SCREEN_OFF_COLLECT = true;

    /**
     * Supplies the CPU counters and the per-app list that are read after each markEnd.
     */
    private StoreStrategy mStrategy;

    private Context mContext;

    private long mScreenLockTimes;
    private SharedPreferencesManager mSharedPreferencesManager;

    private long mCpuTime;
    private long mCpuTotalTime;

    private CountDownTimer mTimer = new CountDownTimer(ALIVE_TIME, TICK_TIME) {
        // Set by the first tick so that onStart reaches listeners once per run, and cleared in
        // onFinish so that a finish is dispatched only for a run that started; this also makes the
        // forced onFinish on screen-on a no-op after a natural finish.
        private boolean mIsOnStartCalled = false;

        @Override
        public void onFinish() {
            if (mIsOnStartCalled) {
                dispatchFinish();
                mIsOnStartCalled = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinshed) {
            if (!mIsOnStartCalled) {
                dispatchStart();
                mIsOnStartCalled = true;
            }
            // Earlier ticks only let the window stay open. From here on, each tick takes a sample
            // and opens a new window, so markStart must stay last.
            if (millisUntilFinshed <= START_UNTIL_FINISH_TIME) {
                mStrategy.markEnd();
                mCpuTime = mStrategy.getCpuTime();
                mCpuTotalTime = mStrategy.getCpuTotalTime();
                List<AppCpuUseBean> list = mStrategy.getAppCpuUseBeanList();

                // box data: app name, build-in
                boxData(list);

                // sort
                sort(list);
                dispatchDataChanged(list);
                if (Loger.DEBUG) {
                    print(list);
                }
                mStrategy.markStart();
            }
        }
    };

    /**
     * Fills in the name and the system flag by looking up each bean's package in the installed-app
     * map. Beans whose package is missing from the map keep their current values.
     */
    private void boxData(List<AppCpuUseBean> list) {
        mContext.getPackageManager();
        Map<String, AppItemInfo> map = getInstalledApplications();
        for (AppCpuUseBean bean : list) {
            AppItemInfo appItemInfo = map.get(bean.getPkgName());
            if (appItemInfo != null) {
                bean.setName(appItemInfo.getAppName());
                bean.setBuildIn(appItemInfo.isSysApp());
            }
        }
    }

    /**
     * Maps a CPU situation to a code from 1 to 6, checked in priority order. Blocked gives 4 even
     * when the type is OVERHEAT, HIGHTEMP gives 5 and OVERHEAT gives 6. Otherwise the Celsius
     * temperature state gives 1, 2 or 3, and any other state keeps the default 1.
     */
    public static int getCpuTempStatisticsState(CpuProblemType problemType, float temperature, boolean isBlocked) {
        int tempState = 1;
        if (isBlocked) {
            tempState = 4;
        } else if (CpuProblemType.HIGHTEMP.equals(problemType)) {
            tempState = 5;
        } else if (CpuProblemType.OVERHEAT.equals(problemType)) {
            tempState = 6;
        } else {
            TemperatureState state = TemperatureState.getTemperatureState(new Temperature(temperature, TemperatureUnit.Celsius));
            if (TemperatureState.State1.equals(state)) {
                tempState = 1;
            } else if (TemperatureState.State2.equals(state)) {
                tempState = 2;
            } else if (TemperatureState.State3.equals(state)) {
                tempState = 3;
            }
        }
        return tempState;
    }

    /**
     * Indexes all apps by package name; if two entries share a package, the later one wins.
     */
    private Map<String, AppItemInfo> getInstalledApplications() {
        ArrayList<AppItemInfo> list = AppManager.getInstance().getAllApps();
        Map<String, AppItemInfo> map = new HashMap<>();
        for (AppItemInfo appItemInfo : list) {
            map.put(appItemInfo.getPackageName(), appItemInfo);
        }
        return map;
    }

    /**
     * Lazy singleton: the first caller's context is kept, and contexts passed later are ignored.
     */
    public static CpuManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CpuManager(context);
        }

        return sInstance;
    }

    private CpuManager(Context context) {
        mContext = context;
        // Registering on the global bus is what delivers the screen events that drive sampling.
        MainApplication.getGlobalEventBus().register(this);
        mSharedPreferencesManager = new SharedPreferencesManager(mContext);
        mStrategy = new MemStroeStrategy(mContext);
    }

    private void dispatchDataChanged(List<AppCpuUseBean> list) {
        // Each listener gets its own copy of the list, so reordering or removing items in one
        // listener does not change what the next one sees; the bean objects themselves are shared.
        for (OnDataChangedListener onDataChangedListener : mListenerList) {
            List<AppCpuUseBean> tempList = new ArrayList<>();
            for (AppCpuUseBean bean : list) {
                tempList.add(bean);
            }
            onDataChangedListener.onDataChanged(tempList);
        }
    }

    private void dispatchFinish() {
        for (OnDataChangedListener onDataChangedListener : mListenerList) {
            onDataChangedListener.onFinish();
        }
    }

    private void dispatchStart() {
        for (OnDataChangedListener onDataChangedListener : mListenerList) {
            onDataChangedListener.onStart();
        }
    }

    private void print(List<AppCpuUseBean> list) {
        StringBuilder builder = new StringBuilder();
        Temperature temperature = CpuStateManager.getInstance().getCurrentCpuStateBean().getTemperature();
        temperature.toCelsius();
        // The counter shown is the value read before this session's increment.
        String title = "\n" + "==============" + mScreenLockTimes + "=================";
        builder.append(title + "\n");
        String cpu = "Cpu: " + temperature.getIntValue() + "度 " + mCpuTime + " / " + mCpuTotalTime + "\n";
        builder.append(cpu);
        Loger.i(TAG, "cpu time / cpu total time: " + mCpuTime + "/" + mCpuTotalTime);
        float count = 0.0F;
        for (AppCpuUseBean a : list) {
            if (a.getRunningTime() > 0 && !a.isBuildIn()) {
                // Only non-system apps with a positive running time are logged. Shares are taken
                // over the total CPU time, e.g. a running time of 50 against a total of 1000
                // prints 5.00%.
                String content = "[" + a.getName() + "](" + a.getRunningTime() + "){" +a.getMarkTime() + "}<" +
                        String.format("%.2f", a.getRunningTime() * 100f / mCpuTotalTime) + "% /" + String
                        .format("%.2f", mCpuTime * 100f / mCpuTotalTime) + "%>";
                builder.append(content + "\n");
                Loger.i(TAG, content);
                count += (float) a.getRunningTime();
            }
        }
        FileLogger.writeFileLogger(builder.toString() + "-----------------------------------------------", LOG_FILE_NAME);
        Loger.i(TAG, "cpu 统计结束 " + count + "/" + mCpuTime + "  temperature:" + temperature.getIntValue());
        Loger.i(TAG, "-----------------------------------------------");
    }

    /**
     * Orders by running time, largest first. Collections.sort is stable, so ties keep the
     * strategy's order, e.g. 300, 120a, 120b.
     */
    private void sort(List<AppCpuUseBean> list) {
        Collections.sort(list, new Comparator<AppCpuUseBean>() {
            @Override
            public int compare(AppCpuUseBean base, AppCpuUseBean compare) {
                if (base.getRunningTime() > compare.getRunningTime()) {
                    return -1;
                } else if (base.getRunningTime() < compare.getRunningTime()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenOnOrOffEvent e) {
        if (e.getIsOn()) {
            // Cancelling alone does not call onFinish, so it is invoked by hand to let listeners
            // close the run; its flag check makes this do nothing when no run started.
            mTimer.cancel();
            mTimer.onFinish();

        } else {
            if (IS_SCREEN_OFF_COLLECT) {
                mScreenLockTimes = mSharedPreferencesManager.getLong("key_screen_lock_times", 0L);
                mSharedPreferencesManager.commitLong("key_screen_lock_times", mScreenLockTimes + 1L);
                // Restarting an already running timer just runs it again from the full 50 s.
                // The window left open by the last session is closed first, so markStart takes a
                // fresh baseline.
                mStrategy.markEnd();
                mStrategy.markStart();
                mTimer.start();
            }
        }
    }

    private List<OnDataChangedListener> mListenerList = new ArrayList<>();

    public interface OnDataChangedListener {
        void onDataChanged(List<AppCpuUseBean> list);

        void onStart();

        void onFinish();
    }

    /**
     * Duplicates are ignored, so a listener is notified once per event however often it registers.
     */
    public void register(OnDataChangedListener onDataChangedListener) {
        if (!mListenerList.contains(onDataChangedListener)) {
            mListenerList.add(onDataChangedListener);
        }
    }

    public void unregister(OnDataChangedListener onDataChangedListener) {
        mListenerList.remove(onDataChangedListener);
    }
}
