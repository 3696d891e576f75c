/*
 * Turns CpuManager's screen-off samples into a stored list of apps with high CPU use, and holds
 * tunable thresholds. The singleton registers one listener when it is built. onStart clears the
 * map and the database, onDataChanged keeps each package's highest percentage above the problem
 * threshold, and onFinish writes the map out and posts CpuProblemRecorderDetectIssueEvent.
 * getRecorders later reads, filters and clears that store.
 */
package a.zero.antivirus.security.function.cpu;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.batterysaver.notification.CpuBill;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.database.CpuProblemDatabaseHelper;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CpuProblemRecorder {

    public static final int CPU_BLOCK_VALUE = 30;
    public static final int CPU_HIGH_TEMP = 42;
    public static final int CPU_OVERHEAT_TEMP = 50;

    public static int getCpuBlockValue(SharedPreferencesManager spManager) {
        if (Loger.DEBUG) {
            return spManager.getInt("key_cpu_block_percentage", CPU_BLOCK_VALUE);
        }
        return CPU_BLOCK_VALUE;
    }

    public static int getCpuHighTemp(SharedPreferencesManager spManager) {
        if (Loger.DEBUG) {
            return spManager.getInt("key_cpu_high_temp", CPU_HIGH_TEMP);
        }
        return CPU_HIGH_TEMP;
    }

    public static int getCpuOverheatTemp(SharedPreferencesManager spManager) {
        if (Loger.DEBUG) {
            return spManager.getInt("key_cpu_overheat_temp", CPU_OVERHEAT_TEMP);
        }
        return CPU_OVERHEAT_TEMP;
    }

    /**
     * These setters always write preferences, but the getters read the values back only when
     * Loger.DEBUG is set, so release builds ignore what was written.
     */
    public static void setCpuBlockValue(SharedPreferencesManager spManager, int value) {
        spManager.commitInt("key_cpu_block_percentage", value);
    }

    public static void setCpuHighTemp(SharedPreferencesManager spManager, int value) {
        spManager.commitInt("key_cpu_high_temp", value);
    }

    public static void setCpuOverheatTemp(SharedPreferencesManager spManager, int value) {
        spManager.commitInt("key_cpu_overheat_temp", value);
    }

    public static void setCpuProblemValue(SharedPreferencesManager spManager, int value) {
        spManager.commitInt("key_cpu_problem_percentage", value);
    }

    private static final String TAG = "CpuProblemRecorder";
    public static final int CPU_PROBLEM_VALUE = 15;
    private static CpuProblemRecorder sInstance;
    private Context mContext;
    private CpuManager mCpuManager;
    private SharedPreferencesManager mSpm;
    private CpuProblemDatabaseHelper mCpuProblemDatabaseHelper;
    /**
     * Maps each package name to the highest usage percentage seen in the current run; it is
     * cleared at onStart and written out at onFinish.
     */
    private Map<String, Integer> mProblemMap = new HashMap<>();

    public static CpuProblemRecorder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CpuProblemRecorder(context);
        }

        return sInstance;
    }

    private CpuProblemRecorder(Context context) {
        mContext = context;
        mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
        mCpuManager = CpuManager.getInstance(context);
        mCpuProblemDatabaseHelper = new CpuProblemDatabaseHelper(context);
        // All three callbacks return early until CpuBill's shield time has passed, so during that
        // period nothing is cleared, recorded or stored, and no event is posted.
        mCpuManager.register(new CpuManager.OnDataChangedListener() {
            @Override
            public void onDataChanged(List<AppCpuUseBean> list) {
                if (!CpuBill.isPassedShieldTime()) {
                    return;
                }
                Loger.i(TAG, "onDataChanged");
                for (AppCpuUseBean b : list) {
                    String packageName = b.getPkgName();
                    b.getRunningTime();
                    int percentage = b.getCpuUsagePercentage();
                    // The comparison is strict: with the default of 15, a 16% sample is recorded
                    // and a 15% sample is not. Packages that ProcessManager marks as forbidden for
                    // boosting are skipped.
                    if (percentage > getCpuProblemValue(mSpm)) {
                        if (ProcessManager.getInstance(mContext).isForbidBoostApp(packageName)) {
                            continue;
                        }
                        Loger.i(TAG, b.getPkgName() + " : " + percentage);
                        // Keeps the maximum per package across the run, e.g. samples of 20, 35 and
                        // 25 leave 35.
                        if (mProblemMap.containsKey(packageName)) {
                            int last = mProblemMap.get(packageName);
                            if (percentage > last) {
                                mProblemMap.put(packageName, percentage);
                                Loger.i(TAG, "more serious cpu problem detected!");
                            }

                        } else {
                            mProblemMap.put(packageName, percentage);
                            Loger.i(TAG, "cpu problem detected!");
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                if (!CpuBill.isPassedShieldTime()) {
                    return;
                }
                Loger.i(TAG, "onFinish");
                // Stores only this run's map, because onStart cleared both the map and the
                // database; the posted event carries false for its test flag.
                mCpuProblemDatabaseHelper.setData(mProblemMap);
                MainApplication.postEvent(new CpuProblemRecorderDetectIssueEvent(false));
                Loger.i(TAG, "post CpuProblemRecorderDetectIssueEvent");
            }

            @Override
            public void onStart() {
                if (!CpuBill.isPassedShieldTime()) {
                    return;
                }
                Loger.i(TAG, "onStart");
                mProblemMap.clear();
                mCpuProblemDatabaseHelper.clearData();
            }
        });
    }

    /**
     * Reads the stored entries, drops those at 90% or more, then clears the stored data once they
     * have been read.
     */
    public List<AppCpuUseBean> getRecorders() {
        List<AppCpuUseBean> list = mCpuProblemDatabaseHelper.getData();
        filterAbnormal(list);
        mCpuProblemDatabaseHelper.clearData();

        return list;
    }

    // Drops entries with implausibly high CPU usage (90% and above)
    private void filterAbnormal(List<AppCpuUseBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Removal goes through the iterator, which avoids the ConcurrentModificationException that
        // removing inside a for-each loop would raise; the list must support remove.
        Iterator<AppCpuUseBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            AppCpuUseBean bean = iterator.next();
            if (bean.getCpuUsagePercentage() >= 90) {
                iterator.remove();
            }
        }
    }

    // TEST
    public static final int TEST_NO_PROBLEM_TYPE = 0;

    /**
     * Debug-only override read from preferences; release builds always get 0, which is
     * TEST_NO_PROBLEM_TYPE.
     */
    public static int getProblemType(SharedPreferencesManager spm) {
        if (Loger.DEBUG) {
            return spm.getInt("key_cpu_problem_type_test", TEST_NO_PROBLEM_TYPE);
        }
        return TEST_NO_PROBLEM_TYPE;
    }

    public static void setProblemType(SharedPreferencesManager spm, int problemType) {
        spm.commitInt("key_cpu_problem_type_test", problemType);
    }

    public static boolean isProblem() {
        return isBlockProblem();
    }

    /**
     * True only when the problem type is 1. In release builds this is always false, because either
     * LauncherModel is null or getProblemType returns 0.
     */
    public static boolean isBlockProblem() {
        LauncherModel launcherModel = LauncherModel.getInstance();
        if (!Loger.DEBUG && launcherModel == null) {
            return false;
        }
        SharedPreferencesManager spm = launcherModel.getSharedPreferencesManager();
        int problemType = getProblemType(spm);
        return problemType == 1;
    }

    /**
     * Minimum percentage, exclusive, for a sample to count as a problem; the preference override
     * applies only in debug builds.
     */
    public static int getCpuProblemValue(SharedPreferencesManager spManager) {
        if (Loger.DEBUG) {
            return spManager.getInt("key_cpu_problem_percentage", CPU_PROBLEM_VALUE);
        }
        return CPU_PROBLEM_VALUE;
    }
}
