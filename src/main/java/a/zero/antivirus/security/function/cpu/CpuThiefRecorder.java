/*
 * Gathers per-app CPU usage over scan rounds driven by CpuManager and stores the peaks through
 * CpuThiefDatabaseHelper. The listener added in the constructor empties the in-memory map at
 * onStart and keeps the highest positive percentage per package during onDataChanged. At onFinish
 * it writes the map. Stored data is reset once per calendar day, judged by a yyyyMMdd string kept
 * in preferences. getRecorders reads the stored entries back and removes those at 90 percent or
 * more.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.database.CpuThiefDatabaseHelper;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 记录CPU窃贼程序
 */
public class CpuThiefRecorder {
    private static final String TAG ="CpuThiefRecorder";
    private static CpuThiefRecorder sInstance;
    /**
     * Maps each package to the highest usage seen in the current round; it is emptied at every
     * onStart.
     */
    private Map<String, Integer> mProblemMap = new HashMap<String, Integer>();

    private Context mContext;
    private CpuManager mCpuManager;
    private SharedPreferencesManager mSpm;
    private CpuThiefDatabaseHelper mCpuThiefDatabaseHelper;

    private CpuThiefRecorder(Context context, DataProvider provider) {
        mContext = context;
        mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
        mCpuManager = CpuManager.getInstance(context);
        mCpuThiefDatabaseHelper = new CpuThiefDatabaseHelper(context, provider);

        // Registered when the single cached instance is built, so rounds from CpuManager feed this
        // map.
        mCpuManager.register(new CpuManager.OnDataChangedListener() {

            @Override
            public void onDataChanged(List<AppCpuUseBean> list) {
                Loger.i(TAG, "onDataChanged");
                for(AppCpuUseBean bean : list){
                    String pkgName = bean.getPkgName();
                    int cpuUsagePercentage = bean.getCpuUsagePercentage();
                    // Zero usage and packages that ProcessManager marks as forbidden for boosting
                    // are skipped.
                    if(cpuUsagePercentage > 0 && !ProcessManager.getInstance(mContext).isForbidBoostApp(pkgName)){
                        Loger.i(TAG, "["+ bean.getPkgName() + " : " + cpuUsagePercentage + "]");

                        // Only a higher value replaces the stored one, so readings of 12, 20 and
                        // 15 in one round leave 20.
                        if(mProblemMap.containsKey(pkgName)){
                            //取占用更多CPU的数据
                            if(cpuUsagePercentage > mProblemMap.get(pkgName)){
                                mProblemMap.put(pkgName, cpuUsagePercentage);
                                Loger.i(TAG, "more serious cpu problem detected!");
                            }
                        }else{
                            mProblemMap.put(pkgName, cpuUsagePercentage);
                            Loger.i(TAG, "cpu problem detected!");
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                Loger.i(TAG, "onFinish");
                // An empty round writes nothing, which leaves the earlier stored data untouched.
                if(!mProblemMap.isEmpty())
                    mCpuThiefDatabaseHelper.setData(mProblemMap);
            }

            @Override
            public void onStart() {
                Loger.i(TAG, "onStart");
                mProblemMap.clear();
                // Marking the day before clearing means only the first round of a new day wipes
                // the stored data.
                if(isAnotherDay()) {
                    markToday();
                    mCpuThiefDatabaseHelper.clearData();
                }
            }
        });
    }

    private void filterAbnormal(List<AppCpuUseBean> blockRecorderList) {
        if (blockRecorderList != null && !blockRecorderList.isEmpty()) {
            Iterator<AppCpuUseBean> iter = blockRecorderList.iterator();
            while (iter.hasNext()) {
                AppCpuUseBean bean = iter.next();
                // Removes in place from the list the helper returned: an entry at 95 is dropped
                // and one at 89 is kept.
                if (bean.getCpuUsagePercentage() >= 90) {
                    iter.remove();
                }
            }
        }
    }

    public static CpuThiefRecorder getInstance(Context context) {
        if (sInstance == null) {
            DataProvider provider = LauncherModel.getInstance().getDataProvider();
            sInstance = new CpuThiefRecorder(context, provider);
        }
        return sInstance;
    }

    private String getTodayDateStr() {
        // Uses the default time zone, so the day changes at the device's local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }

    private boolean isAnotherDay() {
        String markDay = mSpm.getString("key_cpu_thief_mark_day", "");
        // The empty default never equals a date, so the very first round counts as a new day.
        return !markDay.equals(getTodayDateStr());
    }

    private void markToday() {
        mSpm.commitString("key_cpu_thief_mark_day", getTodayDateStr());
    }

    public List<AppCpuUseBean> getRecorders() {
        List<AppCpuUseBean> appList = mCpuThiefDatabaseHelper.getData();
        filterAbnormal(appList);
        return appList;
    }
}
