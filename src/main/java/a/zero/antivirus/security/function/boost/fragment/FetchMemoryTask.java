/*
 * Works out how much memory one running app uses and hands the result to a waiting thread. It adds
 * up the proportional set size of every process in the app's pid list and stores the total on the
 * shared RunningAppModel. It then counts down the latch, so a caller waiting on the latch knows
 * this app's figure is ready.
 */
package a.zero.antivirus.security.function.boost.fragment;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.util.ConvertUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class FetchMemoryTask implements Runnable {
    private Context mContext;
    private CountDownLatch mLatch;
    private RunningAppModel mApp;

    public FetchMemoryTask(Context context, CountDownLatch latch, RunningAppModel appModel) {
        mContext = context;
        mLatch = latch;
        mApp = appModel;
    }

    /**
     * Asks ActivityManager for memory info on every pid at once and adds each entry's getTotalPss
     * value, which is in kilobytes. If the result is null, the method returns 0.
     */
    public int getProcessMemoryTotalPss(int[] pids) {
        int total = 0;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] arr = am.getProcessMemoryInfo(pids);
        if (arr != null) {
            for (Debug.MemoryInfo info : arr) {
                total += info.getTotalPss();
            }
        }
        return total;
    }

    @Override
    public void run() {
        int[] pidArr = ConvertUtils.toIntArray(mApp.mPids);
        Loger.d("PCMgr", "\u83b7\u53d6\u5185\u5b58\u503c\uff1a" + Arrays.toString(pidArr));
        mApp.mMemory = getProcessMemoryTotalPss(pidArr);
        // The latch is counted down only after mMemory is written, so a thread released by await
        // reads the stored total.
        mLatch.countDown();
    }
}
