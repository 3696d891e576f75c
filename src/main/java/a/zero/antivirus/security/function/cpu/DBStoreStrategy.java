/*
 * Measures each app's share of CPU between a start mark and an end mark, keeping app marks in
 * CpuUseDatabaseHelper and overall CPU times in preferences. markStartApps and markStartCpuTime
 * save the baselines. markEndApps works out each app's running time since its mark and its share
 * of mCpuTotalTime, which comes from StoreStrategy. markEndCpuTime returns the elapsed total or
 * active CPU time since the saved baseline.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.database.CpuUseDatabaseHelper;
import a.zero.antivirus.security.util.CpuUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBStoreStrategy extends StoreStrategy{
    private CpuUseDatabaseHelper mHelper;

    public DBStoreStrategy(Context context) {
        super(context);
        mHelper = CpuUseDatabaseHelper.getInstance(mContext);
    }

    @Override
    List<AppCpuUseBean> markEndApps() {
        // Current cumulative times keyed by package; entries are removed as they are matched, so
        // afterwards only apps with no stored row remain.
        Map<String, Long> currMap = CpuUtils.getSysCollectCpuUseTime(mContext);
        List<AppCpuUseBean> list = mHelper.querry();
        if (list == null) {
            list = new ArrayList<AppCpuUseBean>();
        }
        Iterator<AppCpuUseBean> iter = list.iterator();
        while (iter.hasNext()) {
            AppCpuUseBean bean = iter.next();
            long runningTime = 0;
            if (currMap.containsKey(bean.getPkgName())) {
                runningTime = currMap.get(bean.getPkgName())
                        - bean.getMarkTime();
                // A counter below the mark gives a running time of 0 rather than a negative one.
                if (runningTime < 0) {
                    runningTime = 0;
                }
                bean.setRunningTime(runningTime);
                long totalTime = bean.getTotalTime() + runningTime;
                bean.setTotalTime(totalTime);

                // Share of the measured CPU time, cut to an int: 250 out of 1000 gives 25.
                int cpuUse = (int) ((runningTime * 100f) / mCpuTotalTime);
                bean.setCpuUsagePercentage(cpuUse);
            } else {
                // An app missing from the current scan gets a running time of 0, and its total and
                // percentage are left as they were.
                bean.setRunningTime(runningTime);
            }
            currMap.remove(bean.getPkgName());
        }
        //增加一些新的记录
        for (Map.Entry<String, Long> entry : currMap.entrySet()) {
            // A newly seen app takes its whole cumulative counter as both running and total time,
            // and no percentage is set.
            AppCpuUseBean bean = new AppCpuUseBean();
            bean.setPkgName(entry.getKey());
            bean.setRunningTime(entry.getValue());
            bean.setTotalTime(entry.getValue());
            list.add(bean);
        }
        // Writes back the updated existing rows together with the new ones.
        mHelper.updateRunningAndTotalTime(list);
        return list;
    }

    @Override
    long markEndCpuTime(boolean isActiveCpuTimeOnly) {
        long result = 0;
        // Active-only time and all time use separate baseline keys; a missing baseline of 0 yields
        // the full counter, and a negative difference is clamped to 0.
        if (isActiveCpuTimeOnly) {
            long currCpuTotalTime = CpuUtils.getCpuTime(true);
            long lastCpuTotalTime = mSharedPreferencesManager.getLong("key_cpu_total_time", 0);
            result = currCpuTotalTime - lastCpuTotalTime;
            result = result > 0 ? result : 0;
        } else {
            long currCpuTime = CpuUtils.getCpuTime(false);
            long lastCpuTime = mSharedPreferencesManager.getLong("key_cpu_time", 0);
            result = currCpuTime - lastCpuTime;
            result = result > 0 ? result : 0;
        }
        return result;
    }

    @Override
    void markStartApps() {
        List<AppCpuUseBean> list = getAppCpuUseTimeFromSystemFile(mContext);
        // Existing marks are reset before the new scan's marks are written.
        mHelper.resetMarkTime();
        mHelper.setMarkTime(list);
    }

    @Override
    void markStartCpuTime() {
        long currCpuTime = CpuUtils.getCpuTime(false);
        long currCpuTotalTime = CpuUtils.getCpuTime(true);
        mSharedPreferencesManager.commitLong("key_cpu_time", currCpuTime);
        mSharedPreferencesManager.commitLong("key_cpu_total_time", currCpuTotalTime);
    }

}
