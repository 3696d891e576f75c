/*
 * Measures how much CPU each app and the whole device used between a start mark and an end mark,
 * keeping the start readings in memory fields. markStartCpuTime and markStartApps record baseline
 * counters from CpuUtils. markEndCpuTime and markEndApps subtract those baselines to give deltas.
 * markEndApps divides by mCpuTotalTime, which the base markEnd assigns before calling it, so the
 * total time must be computed before the app list.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.util.CpuUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MemStroeStrategy extends StoreStrategy {

    //标记开始时各应用的cpu使用时间
    private Map<String, Long> mOldCpuUseTime;
    //标记结束时各应用的cpu使用时间
    private Map<String, Long> mNewCpuUseTime;

    public MemStroeStrategy(Context context) {
        super(context);
    }

    @Override
    List<AppCpuUseBean> markEndApps() {
        List<AppCpuUseBean> appCpuUseBeanList = new ArrayList<>();
        // Without a start snapshot there is nothing to subtract from, so an empty list is
        // returned.
        if(mOldCpuUseTime == null) {
            return  appCpuUseBeanList;
        }
        mNewCpuUseTime = CpuUtils.getSysCollectCpuUseTime(mContext);
        Set<Entry<String, Long>> set = mNewCpuUseTime.entrySet();
        for (Entry<String, Long> entry : set) {
            String key = entry.getKey();
            Long value = entry.getValue();
            // An app missing from the start snapshot keeps its whole current counter as its delta.
            if (mOldCpuUseTime.containsKey(key)) {
                value -= mOldCpuUseTime.get(key);
            }

            // A counter lower than at start would give a negative delta, so it is clamped to zero.
            if (value < 0) {
                value = 0L;
            }
            AppCpuUseBean appCpuUseBean = new AppCpuUseBean();
            appCpuUseBean.setPkgName(key);
            // Mark time keeps the raw end counter, while running time holds the delta since the
            // start mark.
            appCpuUseBean.setMarkTime(entry.getValue());
            appCpuUseBean.setRunningTime(value);
            // Share of the measured total, truncated. For example, a delta of 50 against a total
            // of 1000 gives 50 * 100 / 1000 = 5.
            int cpuUsagePercentage = (int) (value * 100.0F / mCpuTotalTime);
            appCpuUseBean.setCpuUsagePercentage(cpuUsagePercentage);
            appCpuUseBeanList.add(appCpuUseBean);
        }
        return appCpuUseBeanList;
    }

    @Override
    long markEndCpuTime(boolean isTotal) {
        if(isTotal) {
            // The delta since markStartCpuTime, floored at zero. isTotal picks which of the two
            // recorded counters is used.
            long totalTime = CpuUtils.getCpuTime(true)-mMarkedCpuTotalTime;
            if(totalTime<=0) {
                totalTime = 0;
            }
            return totalTime;
        } else {
            long time = CpuUtils.getCpuTime(false)-mMarkedCpuTime;
            if(time <= 0) {
                time = 0;
            }
            return time;
        }
    }

    @Override
    void markStartApps() {
        mOldCpuUseTime = CpuUtils.getSysCollectCpuUseTime(mContext);
    }

    @Override
    void markStartCpuTime() {
        // Both counters are read here so markEndCpuTime(false) and markEndCpuTime(true) each have
        // their own baseline.
        mMarkedCpuTime = CpuUtils.getCpuTime(false);
        mMarkedCpuTotalTime = CpuUtils.getCpuTime(true);
    }
}
