/*
 * Scans running apps in the background and keeps the apps picked for cleaning, together with
 * running and selected memory totals. cleanAllMemory then kills those apps. scanMemory resets the
 * shared list and counters, fills them in onPostExecute, updates the ScanMaster junk bean and
 * posts a ScanFinishEvent. cleanAllMemory empties the list and posts a CleanFinishEvent, so it
 * only has work to do after a finished scan. mIsScaning stops a second scan from starting while
 * one is running.
 */
package a.zero.antivirus.security.function.scan.boost;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.Constants;
import a.zero.antivirus.security.function.boost.BoostManager;
import a.zero.antivirus.security.function.boost.BoostProtectManger;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.function.clean.bean.CleanMemoryBean;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.event.CleanFinishEvent;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.function.scan.result.bean.JunkBean;
import a.zero.antivirus.security.manager.EssentialProcessFilter;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.RootManager;
import a.zero.antivirus.security.os.ZAsyncTask;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MemoryScanManager {
    private static MemoryScanManager sInstance;
    private Context mContext;
    /**
     * Holds only non-ignored apps. getMemoryList returns this live list, so callers see later
     * scans and clears.
     */
    private ArrayList<CleanMemoryBean> mMemoryBeans;
    private boolean mIsScaning = false;
    /**
     * Both totals are in units of mMemory × 1024, as accumulated in onPostExecute.
     */
    private long mRunningMemory = 0;
    private long mSelectedMemory = 0;

    private MemoryScanManager() {
        mContext = MainApplication.getAppContext();
        mMemoryBeans = new ArrayList<>();
    }

    public static synchronized MemoryScanManager getInstance() {
        if (sInstance == null) {
            sInstance = new MemoryScanManager();
        }
        return sInstance;
    }


    /**
     * With root available and granted, each app is killed, and force-killed when BoostManager says
     * it needs a root boost. Memory before the kill and the killed sum are reported to
     * BoostProtectManger. Without root, each app gets a plain kill and no statistics are reported.
     * In both paths the package is recorded in EssentialProcessFilter.
     */
    public void cleanAllMemory() {
        if (mMemoryBeans.size() == 0) return;

        RootManager rootManager = LauncherModel.getInstance().getRootManager();
        ProcessManager processManager = ProcessManager.getInstance(mContext);
        BoostManager boostManager = BoostManager.getInstance();
        BoostProtectManger boostProtectManger = BoostProtectManger.getInstance();

        if (rootManager.isRootAvailable() && rootManager.isGrantedRoot()) {
            // 优化前的可用内存大小，以便统计优化效果
            boostProtectManger.onBeforeMemoryBoost(processManager.getAvaliableMemory(false));

            // Sums the raw mMemory values, without the 1024 factor used in the scan totals.
            long killedMemory = 0L;
            for (CleanMemoryBean mem : mMemoryBeans) {
                if (mem != null) {
                    String pkg = mem.getRunningAppModle().mPackageName;
                    if (boostManager.isNeedRootBoostApp(mem.getRunningAppModle())) {
                        processManager.forceKillAppByPackageName(pkg);
                    } else {
                        processManager.killAppByPackageName(pkg);
                    }
                    EssentialProcessFilter.addKilledProcess(pkg);

                    killedMemory += mem.getRunningAppModle().mMemory;
                }
            }

            boostProtectManger.onMemoryBoost(killedMemory); // 优化统计
            boostProtectManger.onMemoryBoostForCard();
        } else {
            for (CleanMemoryBean mem : mMemoryBeans) {
                if (mem != null) {
                    String pkg = mem.getRunningAppModle().mPackageName;
                    ProcessManager.getInstance(mContext).killAppByPackageName(pkg);
                    EssentialProcessFilter.addKilledProcess(pkg);
                }
            }
        }

        // Clearing the list makes a repeat call return early at the size check until the next
        // scan.
        mMemoryBeans.clear();
        MainApplication.getGlobalEventBus().post(new CleanFinishEvent(CleanFinishEvent.CLEAN_MEMORY));
        // Stores the current time as the last boost time.
        LauncherModel.getInstance().getSharedPreferencesManager().commitLong("key_boost_protect_last_boost_time", System.currentTimeMillis());
    }

    public ArrayList<CleanMemoryBean> getMemoryList() {
        return mMemoryBeans;
    }


    public long getRunningMemory() {
        return mRunningMemory;
    }


    public long getSelectedMemory() {
        return mSelectedMemory;
    }

    public void scanMemory() {
        if (mIsScaning) {
            return;
        }

        ProcessManager processManager = ProcessManager.getInstance(mContext);
        new ZAsyncTask<Void, Void, List<RunningAppModel>>() {
            private long mScanStartTime;

            @Override
            protected void onPreExecute() {
                // The reset happens before the background work, so a cancelled or repeated scan
                // never mixes with older results.
                mMemoryBeans.clear();
                mRunningMemory = 0;
                mSelectedMemory = 0;
                mIsScaning = true;
                mScanStartTime = System.currentTimeMillis();
            }

            @Override
            protected List<RunningAppModel> doInBackground(Void... params) {
                Context context = MainApplication.getAppContext();
                List<RunningAppModel> list = processManager.getRunningAppList();

                // 处理是否有服务进程的情况
                ProcessManager.checkHasRunningServices(context, list);
                return list;
            }

            @Override
            protected void onPostExecute(List<RunningAppModel> list) {
                ScanMaster scanMaster = ScanMaster.getInstance();
                // On cancel, the results are dropped. The list and counters stay at their reset
                // values, and neither the junk bean nor an event is updated.
                if (scanMaster.isCancel()) {
                    mIsScaning = false;
                    return;
                }

                if (list != null) {
                    int count = 0;
                    for (RunningAppModel app : list) {
                        CleanMemoryBean bean = new CleanMemoryBean(app);
                        // Ignored apps count toward running memory only. For example, app A with
                        // 100 (not ignored) and app B with 50 (ignored) give selected 102400,
                        // running 153600, count 1 and a list holding only A.
                        if (!app.mIsIgnore) {
                            bean.setCheck(true);
                            bean.setDefaultCheck(true);
                            mSelectedMemory += (app.mMemory * 1024L);
                            mMemoryBeans.add(bean);
                            count++;
                        } else {
                            bean.setDefaultCheck(false);
                        }
                        mRunningMemory += (app.mMemory * 1024L);
                    }
                    // The shared junk bean gets the selected app count and the selected memory
                    // size.
                    JunkBean junkBean = ScanMaster.getInstance().getOrCreateJunkBean();
                    junkBean.mAppCount = count;
                    junkBean.mMemorySize = mSelectedMemory;
                }

                mIsScaning = false;
                // The event carries the selected total narrowed to int.
                MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_MEMORY, (int) mSelectedMemory, 0));
                // The scan time is measured from the stamp taken in onPreExecute, so it includes
                // the background work and this callback.
                scanMaster.setScanTime(Constants.SCAN_MEMORY, System.currentTimeMillis() - mScanStartTime);
            }
        }.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
    }
}
