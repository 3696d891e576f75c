/*
 * Central singleton of the one-tap scan. startScanAll or startScan launches the stage managers,
 * and stages that this class finishes itself are announced with ScanFinishEvent on the global bus.
 * Result cards are kept in mCards, a copy-on-write list that can be iterated while cards are added
 * or removed. The class also holds the safe-app and piracy-scan history loaded from the data
 * provider, saves each stage's last duration to estimate the next scan, and builds the cloud and
 * URL scan clients.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.Constants;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.function.scan.boost.MemoryScanManager;
import a.zero.antivirus.security.function.scan.cloudscan.CloudScanManager;
import a.zero.antivirus.security.function.scan.cloudscan.CloudScanUtils;
import a.zero.antivirus.security.function.scan.cloudscan.SafeAppBean;
import a.zero.antivirus.security.function.scan.cloudscan.ScanAppBean;
import a.zero.antivirus.security.function.scan.cloudscan.SingleCloudScanTask;
import a.zero.antivirus.security.function.scan.cloudscan.UrlScanTask;
import a.zero.antivirus.security.function.scan.engine.core.CCloudScanClient;
import a.zero.antivirus.security.function.scan.engine.core.CURLScanClient;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.function.scan.junkscan.JunkScanManager;
import a.zero.antivirus.security.function.scan.privacyscan.PrivacyScanManager;
import a.zero.antivirus.security.function.scan.result.bean.AppLockerBean;
import a.zero.antivirus.security.function.scan.result.bean.BaseCardBean;
import a.zero.antivirus.security.function.scan.result.bean.JunkBean;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一键扫描的调度中心：启动各阶段扫描（病毒、盗版、隐私、垃圾、内存、应用锁），保存结果卡片，
 * 安全应用与盗版扫描的历史记录，以及单个应用和网址的扫描。
 */
public class ScanMaster {
    private static final String TAG = "ScanMaster";

    /** 云扫描客户端标识 */
    private static final String CLOUD_TOKEN = "zero-security-client";

    /**
     * Prefix of the per-stage duration keys; the stage type is appended, so stage 2 is saved as
     * key_scan_time_2. With nothing saved, getPredictiveTime falls back to DEFAULT_SCAN_TIMES and
     * returns 4000 + 1500 + 2000 + 1500 = 9000.
     */
    static final String KEY_SCAN_TIME = "key_scan_time_";
    /** 首次扫描没有历史耗时时的各阶段预估值 */
    private static final int[] DEFAULT_SCAN_TIMES = {4000, 1500, 2000, 1500};

    private static ScanMaster sInstance;

    /**
     * Reset to false by startScanAll and startScan and otherwise set only through setIsCancel;
     * while it is true the app-lock callback drops its result.
     */
    private volatile boolean mIsCancel;
    private final CopyOnWriteArrayList<BaseCardBean> mCards = new CopyOnWriteArrayList<>();
    private final ArrayList<VirusBean> mFullDiskVirusCards = new ArrayList<>();
    private final HashMap<String, SafeAppBean> mSafeApps = new HashMap<>();
    /**
     * Piracy-scan history keyed by package name; getLegitScanPackages compares against it.
     */
    private final HashMap<String, ScanAppBean> mLegitAppHash = new HashMap<>();

    private ScanMaster() {
    }

    public static synchronized ScanMaster getInstance() {
        if (sInstance == null) {
            sInstance = new ScanMaster();
        }
        return sInstance;
    }

    /**
     * 一键扫描全部阶段。没有网络时不做云扫描：去掉病毒占位卡片并直接结束病毒和盗版阶段，结果页据此显示云扫描失败卡片。
     */
    public void startScanAll(boolean hasNet) {
        Loger.d(TAG, "开始一键扫描，网络：" + hasNet);
        mIsCancel = false;
        // Cards from a previous scan are dropped before any stage can add new ones.
        mCards.clear();
        mCards.add(new VirusBean()); // 病毒未扫描的占位卡片
        if (hasNet) {
            CloudScanManager.INSTANCE.startScan();
        } else {
            // removeCard(0) drops every card whose type is 0, and both events carry zero counts.
            removeCard(0);
            MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_VIRUS, 0, 0));
            MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_LEGIT, 0, 0));
        }
        // The local stages start whether or not a network is present.
        PrivacyScanManager.INSTANCE.startScan();
        JunkScanManager.getInstance().startJunkFileScanTask();
        MemoryScanManager.getInstance().scanMemory();
        scanAppLocker();
    }

    /**
     * 单独启动某一阶段：0 病毒，1 隐私，2 垃圾，3 内存，4 应用锁
     */
    public void startScan(int type) {
        mIsCancel = false;
        // Any other type starts nothing, though the cancel flag is still cleared.
        switch (type) {
            case Constants.SCAN_VIRUS:
                CloudScanManager.INSTANCE.startScan();
                break;
            case Constants.SCAN_PRIVACY:
                PrivacyScanManager.INSTANCE.startScan();
                break;
            case Constants.SCAN_JUNK:
                JunkScanManager.getInstance().startJunkFileScanTask();
                break;
            case Constants.SCAN_MEMORY:
                MemoryScanManager.getInstance().scanMemory();
                break;
            case Constants.SCAN_APPLOCKER:
                scanAppLocker();
                break;
            default:
                break;
        }
    }

    /**
     * 应用锁阶段：统计推荐加锁的应用数，生成应用锁卡片并发送阶段完成事件
     */
    private void scanAppLocker() {
        AppLockerDataManager.getInstance().getRecommendLockerData(new BaseOnAppLockerDataListener() {
            @Override
            public void onGetRecommendLockerData(List<LockerItem> data) {
                // A result that arrives after a cancel adds no card and posts no event.
                if (mIsCancel) {
                    return;
                }
                // Replacing any earlier app-lock card keeps repeated scans from leaving two.
                removeCard(BaseCardBean.BEAN_TYPE_APPLOCKER);
                AppLockerBean bean = new AppLockerBean();
                // Null data counts as zero apps.
                bean.mAppCount = data == null ? 0 : data.size();
                addCard(bean);
                MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_APPLOCKER, bean.mAppCount, 0));
            }
        });
    }

    public void scanSingleApp(PackageInfo packageInfo, boolean sendNotification) {
        new SingleCloudScanTask(packageInfo, sendNotification).executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void scanURL(List<String> urls) {
        new UrlScanTask(urls).executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setIsCancel(boolean isCancel) {
        mIsCancel = isCancel;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    public CopyOnWriteArrayList<BaseCardBean> getCards() {
        return mCards;
    }

    /**
     * Returns the first card of that type, or null when there is none.
     */
    public BaseCardBean getCard(int type) {
        for (BaseCardBean card : mCards) {
            if (card.mType == type) {
                return card;
            }
        }
        return null;
    }

    public void addCard(BaseCardBean card) {
        mCards.add(card);
    }

    public void removeCard(int type) {
        // Removes every card of the type; the copy-on-write iterator walks a snapshot, so removing
        // during the loop does not throw.
        for (BaseCardBean card : mCards) {
            if (card.mType == type) {
                mCards.remove(card);
            }
        }
    }

    /** 移除浏览记录、搜索记录、剪贴板卡片 */
    public void removePrivacyCards() {
        removeCard(BaseCardBean.BEAN_TYPE_BROWSER);
        removeCard(BaseCardBean.BEAN_TYPE_HISTORY);
        removeCard(BaseCardBean.BEAN_TYPE_CLIPBOARD);
    }

    /**
     * Synchronized, so callers of this method at the same moment get one junk card instead of each
     * adding one; the other methods that add cards do not take this lock.
     */
    public synchronized JunkBean getOrCreateJunkBean() {
        BaseCardBean card = getCard(BaseCardBean.BEAN_TYPE_JUNK);
        if (card == null) {
            card = new JunkBean();
            addCard(card);
        }
        return (JunkBean) card;
    }

    /** 记录某一阶段本次的扫描耗时，用于下次预估 */
    public void setScanTime(int type, long time) {
        SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
        sp.commitLong(KEY_SCAN_TIME + type, time);
    }

    /** 预估一键扫描总耗时（毫秒）：各阶段上次耗时之和 */
    public int getPredictiveTime() {
        SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
        long total = 0;
        // Only types 0 to 3 are summed, so a time saved for any other type never enters the
        // estimate. Example: 5000 saved for type 0 and nothing else gives 5000 + 1500 + 2000 +
        // 1500 = 10000.
        for (int type = 0; type < DEFAULT_SCAN_TIMES.length; type++) {
            total += sp.getLong(KEY_SCAN_TIME + type, DEFAULT_SCAN_TIMES[type]);
        }
        return (int) total;
    }

    /** 需要病毒扫描的应用：非系统应用，本应用除外 */
    public List<AppItemInfo> getScanPackages() {
        String self = MainApplication.getAppContext().getPackageName();
        List<AppItemInfo> list = new ArrayList<>();
        for (AppItemInfo info : AppManager.getInstance().getNotSystemApps()) {
            // Apps whose public source directory is null are also left out.
            if (!self.equals(info.getPackageName()) && info.getPublicSourceDir() != null) {
                list.add(info);
            }
        }
        return list;
    }

    /** 需要盗版扫描的应用：历史记录里没有的，或之后更新过的 */
    public List<AppItemInfo> getLegitScanPackages(List<AppItemInfo> apps) {
        List<AppItemInfo> list = new ArrayList<>();
        // A null list gives an empty result, not null.
        if (apps == null) {
            return list;
        }
        for (AppItemInfo info : apps) {
            ScanAppBean history = mLegitAppHash.get(info.getPackageName());
            // An app is rescanned when it has no history, or when its version code or its last
            // update time differs from the record. Example: the same version code with a newer
            // update time still puts the app back in the list.
            if (history == null || history.mVersionCode != info.getVersionCode()
                    || history.mLastUpdateTime != info.getLastUpdateTime()) {
                list.add(info);
            }
        }
        return list;
    }

    public HashMap<String, SafeAppBean> getSafeApps() {
        return mSafeApps;
    }

    public void loadSafeApps() {
        // Clearing first makes the map a fresh copy of the stored safe apps rather than a merge
        // with the previous load.
        mSafeApps.clear();
        LauncherModel.getInstance().getDataProvider().getSafeApps(mSafeApps);
    }

    public HashMap<String, ScanAppBean> getLegitAppHash() {
        return mLegitAppHash;
    }

    public void loadScannedAppHash() {
        // Uses the same clear-then-fill approach as loadSafeApps, here for the piracy-scan
        // history.
        mLegitAppHash.clear();
        LauncherModel.getInstance().getDataProvider().getLegitApps(mLegitAppHash);
    }

    /**
     * Returns the live list, not a copy; full-disk virus results build up across calls, since
     * nothing in this class clears the list.
     */
    public ArrayList<VirusBean> getFullDiskVirusCards() {
        return mFullDiskVirusCards;
    }

    public void addFullDiskVirusCard(VirusBean bean) {
        mFullDiskVirusCards.add(bean);
    }

    /**
     * @param proType 1 Zero，2 TL，3 Zero 测试
     */
    public CCloudScanClient createCloudScanClient(int proType) {
        Context context = MainApplication.getAppContext();
        // Both clients share the token and a device id from CloudScanUtils.safeGetDeviceId; only
        // this one also takes the product type.
        return new CCloudScanClient.Builder().setContext(context).setToken(CLOUD_TOKEN)
                .setDeviceId(CloudScanUtils.safeGetDeviceId(context)).setProType(proType).build();
    }

    public CURLScanClient createURLScanClient() {
        Context context = MainApplication.getAppContext();
        return new CURLScanClient.Builder().setContext(context).setToken(CLOUD_TOKEN)
                .setDeviceId(CloudScanUtils.safeGetDeviceId(context)).build();
    }
}
