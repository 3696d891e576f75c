/*
 * Runs as a loop on its own thread, calling sample every 5 s until interrupted. Each sample turns
 * process CPU tick deltas and uid traffic byte deltas into a power in mW per uid. It stores one
 * value per component in HistoryBuffers keyed by uid and iteration, and adds the screen power
 * under NO_UID. Readers then query the buffers: getTotals multiplies summed mW by the 5 s interval
 * to get mJ, getUidInfo divides that by 1000 to get J, and getMeans averages per sample. sample,
 * getUidInfo and getUidExtra lock this object; getTotals, getMeans and getComponentHistory do not.
 */
package a.zero.antivirus.security.function.batterysaver.power.service;

import a.zero.antivirus.security.function.batterysaver.power.util.GprsInfo;
import a.zero.antivirus.security.function.batterysaver.power.util.HistoryBuffer;
import a.zero.antivirus.security.function.batterysaver.power.util.PowerConsumptionUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.PowerManager;
import android.util.SparseArray;

import java.util.List;
import java.util.TreeSet;

/**
 * Samples, every few seconds, how much power each uid draws: CPU from the ticks in
 * /proc/&lt;pid&gt;/stat of its running processes, network from its traffic, and the screen
 * (no uid, kept under uid -1) from the brightness while it is on. Powers are kept in mW per
 * sample, so energy = sum × interval.
 */
public class PowerEstimator implements Runnable {

    private static final String TAG = "PowerEstimator";

    public static final int COMPONENT_CPU = 0;
    public static final int COMPONENT_NETWORK = 1;
    public static final int COMPONENT_SCREEN = 2;
    /** the type that sums every component */
    public static final int TYPE_ALL = 3;
    /** uid of what belongs to no app */
    public static final int NO_UID = -1;

    /**
     * Names indexed by the COMPONENT_ constants. The array's length sets how many histories, means
     * and totals exist.
     */
    private static final String[] COMPONENTS = { "CPU", "Network", "Screen" };

    private static final long ITERATION_INTERVAL_MS = 5000L;
    /**
     * Capacity handed to each HistoryBuffer.
     */
    private static final int HISTORY_SIZE = 300;
    /** ms of CPU time per /proc tick (USER_HZ 100) */
    private static final long MS_PER_TICK = 10L;

    /**
     * Power models in mW. The screen gets a base plus a step per brightness unit, so brightness
     * 255 gives 300 + 2 × 255 = 810 mW.
     */
    private static final int CPU_ACTIVE_MW = 600;
    private static final int WIFI_ACTIVE_MW = 720;
    private static final int MOBILE_ACTIVE_MW = 800;
    private static final int SCREEN_BASE_MW = 300;
    private static final int SCREEN_MW_PER_BRIGHTNESS = 2;

    public static final String EXTRA_CPU_MS = "cpu_ms";
    public static final String EXTRA_BYTES = "bytes";

    private final Context mContext;
    private final HistoryBuffer[] mHistories = new HistoryBuffer[COMPONENTS.length];
    /**
     * Maps pid to its last tick count. It is replaced after every sample, so only processes still
     * running keep a baseline.
     */
    private final SparseArray<Long> mPidTicks = new SparseArray<Long>();
    /**
     * Maps uid to its last traffic total. It is kept for every uid ever seen.
     */
    private final SparseArray<Long> mUidBytes = new SparseArray<Long>();
    /**
     * Maps uid to running totals {cpu ms, bytes}. Nothing here clears them.
     */
    private final SparseArray<long[]> mUidExtras = new SparseArray<long[]>();
    /**
     * Holds every uid that has had a running process. Uids are never removed, so once seen a uid
     * gets a value, possibly 0, in every iteration. The TreeSet keeps them in ascending order.
     */
    private final TreeSet<Integer> mUids = new TreeSet<Integer>();
    /**
     * Sample counter passed to the buffers as the iteration of each value.
     */
    private long mIteration;

    public PowerEstimator(Context context) {
        mContext = context.getApplicationContext();
        for (int i = 0; i < mHistories.length; i++) {
            mHistories[i] = new HistoryBuffer(HISTORY_SIZE);
        }
    }

    @Override
    public void run() {
        try {
            // sample runs before the first sleep, so a sample is taken as soon as the thread
            // starts.
            while (!Thread.currentThread().isInterrupted()) {
                sample();
                Thread.sleep(ITERATION_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            Loger.d(TAG, "estimator stopped");
        }
    }

    /**
     * Takes one sample of every component. The first sample of a process or uid only sets its
     * baseline.
     */
    synchronized void sample() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        // A failing call is logged and treated as no processes. That sample still records CPU
        // zeros and the screen value.
        try {
            processes = am.getRunningAppProcesses();
        } catch (Exception e) {
            Loger.e(TAG, "running processes: " + e);
        }
        SparseArray<Long> cpuMsByUid = new SparseArray<Long>();
        SparseArray<Long> pidTicks = new SparseArray<Long>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                long ticks = PowerConsumptionUtils.getAppCpuRunningTime(process.pid);
                pidTicks.put(process.pid, ticks);
                Long last = mPidTicks.get(process.pid);
                // No baseline, or a count that went down, gives 0. For example, 120 then 170 ticks
                // gives 50 × 10 = 500 ms.
                long deltaMs = (last == null || ticks < last) ? 0 : (ticks - last) * MS_PER_TICK;
                // Deltas of several processes of one uid add up.
                cpuMsByUid.put(process.uid, cpuMsByUid.get(process.uid, 0L) + deltaMs);
                mUids.add(process.uid);
            }
        }
        // Replaced rather than merged, so pids that have ended lose their baseline.
        mPidTicks.clear();
        for (int i = 0; i < pidTicks.size(); i++) {
            mPidTicks.put(pidTicks.keyAt(i), pidTicks.valueAt(i));
        }

        boolean wifi = PowerConsumptionUtils.isWifiEnabled(mContext);
        // bytes per second the link carries
        double linkRate = wifi ? Math.max(PowerConsumptionUtils.getWifiLinkSpeed(mContext), 1) * 125000.0
                : Math.max(GprsInfo.getInstance().getGprsSpeed(), 1.0);
        int networkMw = wifi ? WIFI_ACTIVE_MW : MOBILE_ACTIVE_MW;

        for (int uid : mUids) {
            long cpuMs = cpuMsByUid.get(uid, 0L);
            // Share of the 5 s interval spent on CPU, times 600 mW: 500 ms gives 600 × 500 / 5000
            // = 60 mW. Nothing caps it, so cpuMs above 5000 gives more than 600 mW.
            int cpuPower = (int) (CPU_ACTIVE_MW * cpuMs / ITERATION_INTERVAL_MS);

            long bytes = uidBytes(uid);
            Long lastBytes = mUidBytes.get(uid);
            // A total that went down, or a first reading, counts as 0. The new total is still
            // stored as the next baseline.
            long deltaBytes = (lastBytes == null || bytes < lastBytes) ? 0 : bytes - lastBytes;
            mUidBytes.put(uid, bytes);
            // Time the link would need to carry those bytes: 4,500,000 B at 9,000,000 B/s takes
            // 500 ms.
            double activeMs = deltaBytes / linkRate * 1000.0;
            // Scaled like the CPU value but capped at the radio's full power. 500 ms on Wi-Fi
            // gives 720 × 500 / 5000 = 72 mW.
            int networkPower = (int) Math.min(networkMw, networkMw * activeMs / ITERATION_INTERVAL_MS);

            mHistories[COMPONENT_CPU].add(uid, mIteration, cpuPower);
            mHistories[COMPONENT_NETWORK].add(uid, mIteration, networkPower);
            // Apps get 0 screen power, so every uid has a value in every buffer each iteration.
            mHistories[COMPONENT_SCREEN].add(uid, mIteration, 0);

            long[] extras = mUidExtras.get(uid);
            if (extras == null) {
                extras = new long[2];
                mUidExtras.put(uid, extras);
            }
            // Lifetime totals read by getUidExtra. Unlike the histories, they never drop old
            // samples.
            extras[0] += cpuMs;
            extras[1] += deltaBytes;
        }

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        int screenPower = 0;
        // Screen power counts only while the device is interactive. Brightness 100 gives 300 + 2 ×
        // 100 = 500 mW.
        if (pm != null && pm.isInteractive()) {
            screenPower = SCREEN_BASE_MW + SCREEN_MW_PER_BRIGHTNESS * PowerConsumptionUtils.getBrightness(mContext);
        }
        // NO_UID gets zeros for CPU and network, so it too has one entry per component per
        // iteration.
        mHistories[COMPONENT_CPU].add(NO_UID, mIteration, 0);
        mHistories[COMPONENT_NETWORK].add(NO_UID, mIteration, 0);
        mHistories[COMPONENT_SCREEN].add(NO_UID, mIteration, screenPower);
        // Incremented last, so every value from one sample shares one iteration number.
        mIteration++;
    }

    private static long uidBytes(int uid) {
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // TrafficStats reports -1 when a count is unsupported, so negatives are treated as 0.
        return Math.max(rx, 0) + Math.max(tx, 0);
    }

    /**
     * @param type a COMPONENT_ constant, or TYPE_ALL
     * @param window a Counter window
     * @return every uid sampled, and NO_UID, with its energy (J) over the window
     */
    public synchronized UidInfo[] getUidInfo(int type, int window) {
        // Has one slot more than the uids, for NO_UID, which always comes first; the rest follow
        // in ascending uid order. Each entry comes from UidInfo's pool.
        UidInfo[] infos = new UidInfo[mUids.size() + 1];
        int i = 0;
        infos[i++] = uidInfo(NO_UID, type, window);
        for (int uid : mUids) {
            infos[i++] = uidInfo(uid, type, window);
        }
        return infos;
    }

    private UidInfo uidInfo(int uid, int type, int window) {
        UidInfo info = UidInfo.obtain();
        info.uid = uid;
        long millijoules = 0;
        long[] totals = getTotals(uid, window);
        for (int c = 0; c < totals.length; c++) {
            if (type == TYPE_ALL || type == c) {
                // TYPE_ALL sums every component; a COMPONENT_ value takes only its own. Totals
                // {6000, 1500, 0} mJ with TYPE_ALL give 7500 mJ, which is 7.5 J.
                millijoules += totals[c];
            }
        }
        info.totalEnergy = millijoules / 1000.0;
        return info;
    }

    /**
     * @return the last count powers (mW) of a component for a uid, newest first, from iteration
     *         (-1: the latest)
     */
    public int[] getComponentHistory(int count, int componentId, int uid, long iteration) {
        // Reads the buffer without locking this object, unlike sample.
        return mHistories[componentId].get(uid, iteration, count);
    }

    public String[] getComponents() {
        // Returns a copy, so callers cannot change the stored names.
        return COMPONENTS.clone();
    }

    /**
     * @return the highest power (mW) each component can draw
     */
    public int[] getComponentsMaxPower() {
        int cores = Math.max(Runtime.getRuntime().availableProcessors(), 1);
        // The CPU maximum grows with the core count, so 4 cores give 2400 mW. The network takes
        // the larger radio, 800 mW; the screen at brightness 255 gives 810 mW.
        return new int[] { CPU_ACTIVE_MW * cores, Math.max(WIFI_ACTIVE_MW, MOBILE_ACTIVE_MW),
                SCREEN_BASE_MW + SCREEN_MW_PER_BRIGHTNESS * 255 };
    }

    /**
     * @return per component, the mean power (mW) of the uid over the window
     */
    public long[] getMeans(int uid, int window) {
        long[] means = new long[COMPONENTS.length];
        for (int c = 0; c < means.length; c++) {
            long count = mHistories[c].getCount(uid, window);
            // A window with no samples gives a mean of 0 instead of a division by zero.
            means[c] = count == 0 ? 0 : mHistories[c].getTotal(uid, window) / count;
        }
        return means;
    }

    /**
     * @return per component, the energy (mJ) of the uid over the window
     */
    public long[] getTotals(int uid, int window) {
        long[] totals = new long[COMPONENTS.length];
        for (int c = 0; c < totals.length; c++) {
            // Summed mW times 5000 ms / 1000 gives mJ: 10 samples of 60 mW make 600 × 5 = 3000 mJ.
            totals[c] = mHistories[c].getTotal(uid, window) * ITERATION_INTERVAL_MS / 1000L;
        }
        return totals;
    }

    /**
     * @param name EXTRA_CPU_MS or EXTRA_BYTES
     * @return that total of the uid since the estimator started
     */
    public synchronized long getUidExtra(String name, int uid) {
        long[] extras = mUidExtras.get(uid);
        if (extras == null) {
            return 0;
        }
        if (EXTRA_CPU_MS.equals(name)) {
            return extras[0];
        }
        if (EXTRA_BYTES.equals(name)) {
            return extras[1];
        }
        return 0;
    }

    /**
     * @return a bit for each component that belongs to no uid
     */
    public int getNoUidMask() {
        // Only the screen bit is set, bit 2, so the value is 4.
        return 1 << COMPONENT_SCREEN;
    }

    /**
     * @return ms the uid was sampled within the window
     */
    public long getRuntime(int uid, int window) {
        // Uses the CPU history because every sampled uid gets an entry there each iteration, even
        // at 0 mW. 12 entries give 60,000 ms.
        return mHistories[COMPONENT_CPU].getCount(uid, window) * ITERATION_INTERVAL_MS;
    }
}
