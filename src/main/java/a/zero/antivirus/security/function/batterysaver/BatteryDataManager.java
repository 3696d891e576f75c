/*
 * Singleton that builds the list of battery-draining apps for the saver screen. notifyToReadyData
 * starts a background task that runs loadPowerSavingList. That method takes power-ranking data
 * first, and only when none is left does it fall back to BatteryDataRunner's estimator list plus
 * running apps that boosting recommends. sortAllList then filters the list, sets each entry's
 * check state from the battery ignore list, scales percentages to share 100, ranks them, and puts
 * non-ignored entries ahead of ignored ones. When the task completes, the result replaces the
 * cached list and is handed to the registered listener; removeBatteryDataReadyListener cancels the
 * task and drops the listener.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.batterysaver.batteryignore.BatteryIgnoreListManager;
import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;
import a.zero.antivirus.security.function.batterysaver.power.util.PowerConsumptionAppInfo;
import a.zero.antivirus.security.function.batterysaver.power.util.PowerConsumptionUtils;
import a.zero.antivirus.security.function.boost.BoostManager;
import a.zero.antivirus.security.function.boost.bean.BaseAppModel;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.manager.EssentialProcessFilter;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BatteryDataManager {
    private static final String TAG = BatteryDataManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BatteryDataManager sInstance;
    private int mSaverTime;
    private OnBatteryDataReadyListener mOnBatteryDataReadyListener;
    /**
     * Cached result of the last finished load; it is cleared and refilled in place, so callers
     * holding this reference see each update.
     */
    private List<PowerSavingBean> mPowerSavingBean = new ArrayList<PowerSavingBean>();
    private DataUpdateAsyncTask mDataUpdateAsy;

    private BatteryDataManager() {

    }

    /**
     * Sorts by percent, highest first, then numbers ranks from 1. For example, percents 5, 30 and
     * 12 give 30 rank 1, 12 rank 2 and 5 rank 3. Null returns null, and an empty list comes back
     * unchanged.
     */
    private static List<PowerSavingBean> calRank(List<PowerSavingBean> list) {
        if (list == null) {
            return null;
        }
        int size = list.size();
        if (size > 0) {
            sortList(list);
            int i = 0;
            for (PowerSavingBean bean : list) {
                bean.setRank(++i);
            }
        }
        return list;
    }

    /**
     * 过滤和选择应用
     * 
     * @param hasRunningServiceApps
     *            所有有服务的程序
     */
    private static void filterAndSelectApp(List<PowerSavingBean> hasRunningServiceApps) {
        BatteryIgnoreListManager ignorListManager = LauncherModel.getInstance()
                .getBatteryIgnoreListManager();
        String selfPackageName = "a.zero.antivirus.security";
        // Removal goes through the iterator so the list can shrink while it is walked.
        Iterator<PowerSavingBean> iterator = hasRunningServiceApps.iterator();
        // One timestamp serves the whole pass, so every entry is checked for a recent kill against
        // the same moment.
        long l = SystemClock.elapsedRealtime();
        while (iterator.hasNext()) {
            PowerSavingBean bean = iterator.next();
            String packageName = bean.getPackageName();

            // A prefix match also drops any process whose package name extends this app's own.
            if (bean.getPackageName().startsWith(selfPackageName)) {
                iterator.remove();
                continue;
            }

            if (EssentialProcessFilter.isEssentialProcess(packageName)) {
                // 系统关键进程,过滤掉
                Loger.d(TAG, "系统关键进程 - [" + packageName + "]过滤");
                iterator.remove();
                continue;
            }

            if (EssentialProcessFilter.isRecentKilled(packageName, l)) {
                // 最近被查杀过的,过滤掉
                Loger.d(TAG, "最近查杀过的进程 - [" + packageName + "]过滤");
                iterator.remove();
                continue;
            }

            // 判断是否是电池白名单
            if (ignorListManager.isInBatteryIgnoreList(packageName)) {
                // 白名单中的进程不勾选
                bean.setIgnore(true);
                bean.setChecked(false);
            } else {
                bean.setIgnore(false);
                bean.setChecked(true);
            }
        }
    }

    /**
     * double类型保留两位小数<br>
     * 
     * BigDecimal.ROUND_CEILING 向正无穷方向舍入<br>
     * 
     * BigDecimal.ROUND_FLOOR 向负无穷方向舍入。<br>
     * 
     * BigDecimal.ROUND_UP 向离0最远的方向舍入。<br>
     * 
     * BigDecimal.ROUND_DOWN 向离0最近的方向舍入。<br>
     * 
     * BigDecimal.ROUND_HALF_UP 四舍五入
     */
    private static double formatDouble(double d) {
        // NaN or an infinite value makes the BigDecimal constructor throw NumberFormatException,
        // which sortAllList catches. Otherwise the value rounds half up to two places, e.g.
        // 33.3333 gives 33.33.
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static BatteryDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryDataManager();
        }
        return sInstance;
    }

    /**
     * Runs on the worker thread. The result is always a non-null list that has already gone
     * through sortAllList.
     */
    private List<PowerSavingBean> loadPowerSavingList() {
        List<PowerSavingBean> powerSavingBeenList = new ArrayList<PowerSavingBean>();
            List<PowerConsumptionAppInfo> powerConsumptionList = PowerConsumptionUtils.calculateAppRanking(MainApplication.getAppContext(), false, true);
            for (PowerConsumptionAppInfo powerConsumptionAppInfo : powerConsumptionList) {
                // System apps and this app's own packages are left out of the primary source.
                if (powerConsumptionAppInfo.isSysApp()) {
                    continue;
                }
                if (powerConsumptionAppInfo.getPackageName()
                        .startsWith("a.zero.antivirus.security")) {
                    continue;
                }
                PowerSavingBean powerSavingBean = new PowerSavingBean();
                powerSavingBean.setAppName(powerConsumptionAppInfo.getAppName());
                powerSavingBean.setPackageName(powerConsumptionAppInfo.getPackageName());
                powerSavingBean.setPercent(powerConsumptionAppInfo.getPercent());
                powerSavingBean.setRealPercent(powerConsumptionAppInfo.getPercent());
                powerSavingBean.setRank(powerConsumptionAppInfo.getRank());
                powerSavingBean.setSysApp(powerConsumptionAppInfo.isSysApp());
                powerSavingBeenList.add(powerSavingBean);
            }
        // The fallback runs only when the primary source left nothing after its filters.
        if (powerSavingBeenList.size() == 0) {
            // getPowerSavingList builds a new list on each call, so adding to it here changes no
            // shared state.
            List<PowerSavingBean> list = BatteryDataRunner.getInstance().getPowerSavingList();
            Context c = MainApplication.getAppContext();
            List<RunningAppModel> allRunningAppList = ProcessManager.getInstance(c).getRunningAppList();
            ProcessManager.checkHasRunningServices(c, allRunningAppList);

            List<RunningAppModel> analysisApp = new ArrayList<RunningAppModel>();
            // When the usual query finds no running apps, devices with HAS_NOUGAT try the Nougat
            // query; other devices keep an empty list.
            if (allRunningAppList == null || allRunningAppList.isEmpty()) {
                if (Machine.HAS_NOUGAT) {
                    analysisApp = ProcessManager.getInstance(c).getRunningAppForNougat(false);
                }
            } else {
                analysisApp.addAll(allRunningAppList);
            }
            List<BaseAppModel> recommendApps = new ArrayList<BaseAppModel>();
            for (RunningAppModel runningAppModel : analysisApp) {
                boolean isRecommend = BoostManager.getInstance().isRecommendBoostRunningApp(runningAppModel);
                boolean isSysApp = AppUtils.checkIsSystemApp(c, runningAppModel.mPackageName);
                // Only apps that boosting recommends and that are not system apps are merged in.
                if (!isRecommend || isSysApp) {
                    continue;
                }
                recommendApps.add(runningAppModel);
            }
            Loger.d(TAG, "a: " + analysisApp.size() + " r: " + recommendApps.size());
            for (BaseAppModel appModel : recommendApps) {
                boolean isExist = false;
                for (PowerSavingBean bean : list) {
                    if (bean != null) {
                        String packageName = bean.getPackageName();
                        if (TextUtils.isEmpty(packageName) || !packageName.equals(appModel.mPackageName)) {
                            continue;
                        }
                    }
                    isExist = true;
                    break;
                }
                // Recommended apps the estimator did not report are added with 0 percent, so they
                // show up but weigh nothing in the totals.
                if (!isExist) {
                    PowerSavingBean bean = new PowerSavingBean();
                    bean.setAppName(appModel.mAppName);
                    bean.setPackageName(appModel.mPackageName);
                    bean.setPercent(0);
                    bean.setRealPercent(0);
                    bean.setSysApp(false);
                    list.add(bean);
                }
            }
            // 过滤系统应用、已停止和最近被查杀过的应用
            for (PowerSavingBean bean : list) {
                if (bean != null) {
                    String packageName = bean.getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        if (!bean.isSysApp()) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // Apps that isAppStop reports for the package, or that were recently
                            // killed, are skipped; the rest of the non-system entries are kept.
                            boolean isAppRunning = AppUtils.isAppStop(MainApplication.getAppContext(), bean.getPackageName());
                            boolean isRecentKilled = EssentialProcessFilter.isRecentKilled(bean.getPackageName(), elapsedRealtime);
                            if (isAppRunning || isRecentKilled) {
                                continue;
                            }
                            powerSavingBeenList.add(bean);
                        }
                    }
                }
            }
        }
        for (PowerSavingBean powerSavingBaen : powerSavingBeenList) {
            Loger.d(TAG, "bean: " + powerSavingBaen.toString());
        }
        sortAllList(powerSavingBeenList);
        return powerSavingBeenList;
    }

    /**
     * 应用列表的排序，优化：<br>
     * 选中的排前面，不选中的在后面
     * 
     * @param list
     *            原始电量列表
     * @return 返回排序后的列表
     */
    public static List<PowerSavingBean> sortAllList(List<PowerSavingBean> list) {
        // Filtering runs before the sum, so removed entries do not count toward the total.
        filterAndSelectApp(list);
        List<PowerSavingBean> showlist = new ArrayList<PowerSavingBean>();
        List<PowerSavingBean> ignorelist = new ArrayList<PowerSavingBean>();
        // Sums the percents of shown and ignored entries alike, so both share one 100 scale.
        double count = 0;
        for (PowerSavingBean bean : list) {
            count += bean.getPercent();
            if (bean.isIgnore()) {
                ignorelist.add(bean);
            } else {
                showlist.add(bean);
            }
        }
        // Guards the division; when every percent is 0 they all stay 0.
        if (count == 0) {
            count = 1;
        }
        for (PowerSavingBean bean : list) {
            // Rescales each entry to its share of the total. For example, raw values 6, 3 and 1
            // (sum 10) become 60.0, 30.0 and 10.0.
            double d = bean.getPercent() / count * 100;
            double percent = 0;
            try {
                percent = formatDouble(d);
            } catch (Exception e) {
                percent = 0;
                e.printStackTrace();
            }

            bean.setPercent(percent);
        }
        // Ranks are assigned across the whole list before the split, so ignored entries share one
        // numbering with the shown ones.
        calRank(list); // 排名和百分比都在一处得到的
        sortList(ignorelist);
        sortList(showlist);
        // The same list object is refilled and returned: checked, non-ignored entries first, then
        // ignored ones, each group highest percent first.
        list.clear();
        list.addAll(showlist);
        list.addAll(ignorelist);
        return list;
    }

    /**
     * 每个列表单独排序
     * 
     * @param list
     *            列表
     */
    private static void sortList(List<PowerSavingBean> list) {
        if (null != list && list.size() > 0) {
            // Orders highest percent first. Collections.sort is stable, so equal percents keep
            // their earlier order.
            Collections.sort(list, new Comparator<PowerSavingBean>() {

                @Override
                public int compare(PowerSavingBean bean1, PowerSavingBean bean2) {
                    double percent1 = bean1.getPercent();
                    double percent2 = bean2.getPercent();
                    if (percent1 < percent2)
                        return 1;
                    else if (percent1 > percent2)
                        return -1;
                    else
                        return 0;
                }
            });
        }
    }

    /**
     * Returns 0 for a null or empty list; otherwise it returns the stored mSaverTime, the same
     * value getSaverTime gives.
     */
    public int calcSaverTime(List<PowerSavingBean> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        List<PowerSavingBean> dataList = new ArrayList<PowerSavingBean>();
        dataList.addAll(list);

        int nolistPercent = 0;
        for (PowerSavingBean bean : list) {
            if (bean.isChecked()) {
                nolistPercent += bean.getRealPercent();
            }
        }
        return mSaverTime;
    }

    public List<PowerSavingBean> getPowerSavingList() {
        return mPowerSavingBean;
    }

    public int getPowerSavingListSize() {
        int size = 0;
        for (PowerSavingBean bean : mPowerSavingBean) {
            // Counts only entries whose percent is not 0 within 0.0001, so zero-percent fallback
            // entries are not counted.
            if (Math.abs(bean.getPercent() - 0) > 0.0001) {
                size += 1;
            }
        }
        return size;
    }

    public int getSaverTime() {
        return mSaverTime;
    }

    /**
     * 通知一个耗电量的数据准备好(异步读取)
     * @param listener
     *            有一个回调函数
     */
    public void notifyToReadyData(OnBatteryDataReadyListener listener) {
        setOnBatteryDataReadyListener(listener);
        // A still-running earlier load is cancelled before a new one starts. The listener is
        // replaced first, so any delivered result goes to the newest listener.
        if (mDataUpdateAsy != null && mDataUpdateAsy.getStatus().equals(ZAsyncTask.Status.RUNNING)) {
            mDataUpdateAsy.cancel(true);
            mDataUpdateAsy = null;
        }
        mDataUpdateAsy = new DataUpdateAsyncTask();
        // Runs on ZAsyncTask's shared pool executor rather than a serial queue.
        mDataUpdateAsy.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void removeBatteryDataReadyListener() {
        // Cancelling the task and clearing the listener means a late result, if one is still
        // delivered, reaches no callback.
        if (mDataUpdateAsy != null) {
            mDataUpdateAsy.cancel(true);
            mDataUpdateAsy = null;
        }
        if (mOnBatteryDataReadyListener != null) {
            mOnBatteryDataReadyListener = null;
        }
    }

    public void setOnBatteryDataReadyListener(OnBatteryDataReadyListener onBatteryDataReadyListener) {
        mOnBatteryDataReadyListener = onBatteryDataReadyListener;
    }

    // 更新数据的工作
    private class DataUpdateAsyncTask extends ZAsyncTask<Void, Void, List<PowerSavingBean>> {

        @Override
        protected List<PowerSavingBean> doInBackground(Void... params) {
            // Goes through the singleton, which is this same outer instance.
            return BatteryDataManager.getInstance().loadPowerSavingList();
        }

        @Override
        protected void onPostExecute(List<PowerSavingBean> result) {
            super.onPostExecute(result);
            // Updated in place rather than reassigned, keeping the reference returned by
            // getPowerSavingList valid.
            mPowerSavingBean.clear();
            mPowerSavingBean.addAll(result);
            if (null != mOnBatteryDataReadyListener)
                mOnBatteryDataReadyListener.onBatteryDataReady(mPowerSavingBean);
        }
    }

    public static boolean isSupportBatterySaver() {
        return true;
    }

    /**
     * 更新数据读取完成后的回调
     * 
     */
    public interface OnBatteryDataReadyListener {
        /**
         * 更新数据读取完成后的回调
         * 
         * @param list
         *            耗电应用的列表（已经排好序）
         */
        public void onBatteryDataReady(List<PowerSavingBean> list);

    }

}
