/*
 * Singleton around a PowerEstimator that init starts on its own thread. Most getters forward
 * straight to the estimator, so init must run before them. getUidInfo serializes the estimator's
 * per-UID array into bytes and recycles the originals, and getPowerSavingList reads that copy back
 * to build percentage entries. A screen-on flag is also kept here for other code to set and read.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;
import a.zero.antivirus.security.function.batterysaver.power.service.PowerEstimator;
import a.zero.antivirus.security.function.batterysaver.power.service.UidInfo;
import a.zero.antivirus.security.function.batterysaver.power.util.Counter;
import a.zero.antivirus.security.function.batterysaver.power.util.SystemInfo;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BatteryDataRunner {

    private static BatteryDataRunner sInstance;
    // 不显示的应用的耗电阀值
    private static final double HIDE_UID_THRESHOLD = 0.1;
    /**
     * Once set, later init calls return at once; interrupt does not clear it.
     */
    private boolean mIsInit = false;
    private Context mContext;
    private PowerEstimator mPowerEstimator;
    private Thread mEstimatorThread;
    private boolean mIsScreenOn = false;

    /**
     * Returns null when the package or app name is missing, and the caller skips those entries.
     */
    private PowerSavingBean createPowerSavingBean(UidInfo uidInfo) {
        PowerSavingBean bean = new PowerSavingBean();
        bean.setAppName(uidInfo.mAppName);
        bean.setPackageName(uidInfo.mPackageName);
        bean.setPercent(uidInfo.percentage);
        bean.setRealPercent(uidInfo.percentage);
        bean.setSysApp(uidInfo.mIsSysApp);
        if (bean.getPackageName() == null || bean.getAppName() == null) {
            Loger.e("powerComponent", "should no add null powerSaving bean");
            return null;
        }
        return bean;

    }

    public static BatteryDataRunner getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryDataRunner();
        }
        return sInstance;
    }

    /**
     * Like the other forwarding getters below, this uses mPowerEstimator, which is null until init
     * has run.
     */
    public int[] getComponentHistory(int index, int start, int step) {
        return mPowerEstimator.getComponentHistory(index, start, step, -1L);
    }

    public String[] getComponents() {

        return mPowerEstimator.getComponents();
    }

    public int[] getComponentsMaxPower() {
        return mPowerEstimator.getComponentsMaxPower();
    }

    public long[] getMeans(int uid, int uid2) {
        return mPowerEstimator.getMeans(uid, uid2);
    }

    public int getNoUidMask() {
        return mPowerEstimator.getNoUidMask();
    }

    /**
     * Takes estimator data for type 3, period WINDOW_HOUR, through a serialized copy, and works out
     * each UID's share of total energy. Shares are calculated before this app is skipped, so this
     * app and entries with uid -1 still count in the total.
     */
    public List<PowerSavingBean> getPowerSavingList() {
        List<PowerSavingBean> powerSavingList = new ArrayList<PowerSavingBean>();
        SystemInfo systemInfo = SystemInfo.getInstance();
        byte[] data = null;
        try {

            // Throws if init() has not run first, because the context and the estimator are null.
            // The exception is caught below and an empty list is returned.
            PackageManager packageManager = mContext.getPackageManager();
            data = getUidInfo(3, Counter.WINDOW_HOUR);
            if (data != null) {
                // 把字节数据转化为实际数据类型
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);

                // Reads back the array written by getUidInfo, so this works on a copy, not on the
                // recycled originals.
                UidInfo[] uidInfos = (UidInfo[]) ois.readObject();
                double allTotalPower = 0;
                for (UidInfo uidInfo : uidInfos) {
                    if (uidInfo.uid == -1) {
                        continue;
                    }
                    uidInfo.mPackageName = systemInfo.getPackageName(uidInfo.uid, packageManager);
                    if (uidInfo.mPackageName != null
                            && uidInfo.mPackageName.startsWith("a.zero.antivirus.security")) {
                        continue;
                    }
                    // Total energy serves as the sort key, with joules as the unit.
                    uidInfo.key = uidInfo.totalEnergy;
                    uidInfo.unit = "J";
                    // Only entries that pass both skips above add to the total, so uid -1 and
                    // own-package entries are not in the denominator.
                    allTotalPower += uidInfo.key;
                    uidInfo.mAppName = systemInfo.getUidName(uidInfo.uid, packageManager);
                    uidInfo.mIsSysApp = AppUtils.checkIsSystemApp(mContext, uidInfo.mPackageName);
                }
                // 除0 保险
                allTotalPower = allTotalPower == 0 ? 1 : allTotalPower;
                // 计算百分比
                for (UidInfo uidInfo : uidInfos) {
                    // e.g. key 50 J with a total of 200 J gives 25.0.
                    uidInfo.percentage = (uidInfo.key * 100 / allTotalPower);
                }
                // 过滤 消耗小于阀值的应用
                for (UidInfo uidInfo : uidInfos) {
                    // uid -1 entries were never named in the first loop, so they are skipped again
                    // here.
                    if (uidInfo.uid == -1) {
                        continue;
                    }
                    if (uidInfo.percentage < HIDE_UID_THRESHOLD) {
                        continue;
                    }
                    PowerSavingBean powerComponent = createPowerSavingBean(uidInfo);
                    if (powerComponent != null) {
                        powerSavingList.add(powerComponent);
                    }
                }
            }
        } catch (Exception e) {
            // 异常时返回已得到的列表
        }
        return powerSavingList;
    }

    public long getRuntime(int period, int type) {
        return mPowerEstimator.getRuntime(period, type);
    }

    public long[] getTotals(int uid, int uid2) {
        return mPowerEstimator.getTotals(uid, uid2);
    }

    public long getUidExtra(String key, int uid) {
        return mPowerEstimator.getUidExtra(key, uid);
    }

    /**
     * Serializes before recycling so the byte copy keeps the values; on an IOException it returns
     * null and leaves the array unrecycled.
     */
    public byte[] getUidInfo(int type, int period) {
        UidInfo[] uidInfos = mPowerEstimator.getUidInfo(type, period);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(uidInfos);
        } catch (IOException e) {
            return null;
        }
        for (UidInfo uidInfo : uidInfos) {
            uidInfo.recycle();
        }
        return baos.toByteArray();
    }

    public void init(Context context) {
        if (mIsInit) {
            return;
        }
        // 初始化PowerEstimator
        if (mEstimatorThread == null) {
            // Keeps the application context, so the singleton does not hold on to the caller's own
            // context.
            mContext = context.getApplicationContext();
            mPowerEstimator = new PowerEstimator(mContext);
            // 启动线程
            mEstimatorThread = new Thread(mPowerEstimator);
            mEstimatorThread.start();
        }
        mIsInit = true;
    }

    /**
     * Interrupts the estimator thread and joins it until it stops.
     */
    public void interrupt() {
        if (mEstimatorThread != null) {
            mEstimatorThread.interrupt();
            while (mEstimatorThread.isAlive()) {
                try {
                    mEstimatorThread.join();
                } catch (InterruptedException e) {
                    mEstimatorThread = null;
                }
            }
        }
    }

    public boolean isScreenOn() {
        Loger.d("ScreenOn", "isScreenOn:" + mIsScreenOn);
        return mIsScreenOn;
    }

    public void setScreenOn(boolean isScreenOn) {
        Loger.d("ScreenOn", "setScreenOn:" + isScreenOn);
        mIsScreenOn = isScreenOn;
    }
}
