/*
 * Runs a device app scan in the background as a singleton: first a virus pass that sends package
 * details to a cloud client in batches, then a piracy pass for premium users only. startScan
 * launches one CloudScanTask on a shared pool. The task waits for MD5 hashing, builds package info
 * from ScanMaster's list and picks a request sequence from the current scan mode. Verdicts become
 * result cards on ScanMaster, rows in the data provider's safe-app tables and upload calls, and
 * each finished pass posts a ScanFinishEvent on the global event bus. ScanMaster's cancel flag is
 * checked between steps, and a check that sees it set returns early without posting that pass's
 * finish event. The virus pass must run before the piracy pass, because the piracy pass skips
 * packages the virus pass flagged.
 */
package a.zero.antivirus.security.function.scan.cloudscan;

import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.billing.PremiumStatusHelper;
import a.zero.antivirus.security.constant.Constants;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.engine.CloudScanClientWrapper;
import a.zero.antivirus.security.function.scan.engine.ScanModeManager;
import a.zero.antivirus.security.function.scan.engine.core.CCloudScanClient;
import a.zero.antivirus.security.function.scan.engine.core.CLegitResult;
import a.zero.antivirus.security.function.scan.engine.core.CPkgInfo;
import a.zero.antivirus.security.function.scan.engine.core.CScanResult;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.function.scan.result.AppWhiteListUtil;
import a.zero.antivirus.security.function.scan.result.bean.PirateBean;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.device.NetUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.text.TextUtils;

import com.trustlook.sdk.data.AppInfo;
import com.trustlook.sdk.data.LegitState;
import com.trustlook.sdk.data.a_2;
import com.trustlook.sdk.data.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 云病毒扫描，内置多次请求功能
 */
public enum CloudScanManager {
    /**
     * Enum singleton: the constructor runs once, so every scan shares the same ScanMaster,
     * ScanModeManager and client.
     */
    INSTANCE;
    private static final String TAG = "CloudScanTask";

    /**
     * Set true in onPreExecute and cleared in onPostExecute or either onCancelled, so startScan
     * ignores calls while a task is between those points.
     */
    private boolean mIsRunning;

    private ScanMaster mScanMaster;
    private ScanModeManager mScanModeManager;
    /**
     * Created once in the constructor and reused for every legitScan batch of the piracy pass; the
     * virus pass builds its own wrapper per request round instead.
     */
    private CCloudScanClient mClient;

    CloudScanManager() {
        mScanMaster = ScanMaster.getInstance();
        mScanModeManager = ScanModeManager.getInstance();
        mClient = mScanMaster.createCloudScanClient(2);
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        if (mIsRunning) {
            Loger.e(TAG, "同时启动了APK云扫描服务，只执行一个");
            return;
        }
        // Each call creates a fresh task, so the per-task sets and maps start empty for every
        // scan.
        new CloudScanTask().executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR); // 启动多线程排队任务
    }

    /**
     * Runs scanVirus and then, if not cancelled and premium, scanPiracy on a background thread,
     * with the UI-side callbacks managing the running flag and the recorded scan time.
     */
    private class CloudScanTask extends ZAsyncTask<Void, Void, Void> {

        private long mScanStartTime;
        private HashMap<String, AppItemInfo> mAppsMap;
        private List<AppItemInfo> mLocalApps;
        /** 病毒的包名 */
        private HashSet<String> mVirusSet;
        /**
         * Written by scanVirus and overwritten by scanPiracy; addEmptyVirusCard reads it, so it
         * must be called after scanVirus has set it.
         */
        private int mAppTotal;

        public CloudScanTask() {
            // mVirusSet is filled during the virus pass and read by the piracy pass; mAppsMap is
            // filled only by the piracy pass.
            mVirusSet = new HashSet<>();
            mAppsMap = new HashMap<>();
        }

        @Override
        protected void onPreExecute() {
            CloudScanManager.this.mIsRunning = true;
            mScanStartTime = System.currentTimeMillis();
            // Captured before the background work starts; scanPiracy passes it to
            // getLegitScanPackages to choose which apps to check.
            mLocalApps = AppManager.getInstance().getNotSystemApps();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // 任务已取消
            if (scanVirus()) {
                return null;
            }
            // Reached only when scanVirus returned false, which includes the zero-app case and the
            // no_request mode, so the piracy pass can still run after those.
            if (PremiumStatusHelper.getInstance().isPremium()) {
                scanPiracy(); // 开始盗版扫描
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the flag here lets startScan launch again after a cancelled task.
            CloudScanManager.this.mIsRunning = false;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Cleared before the cancel check, so a task that completed after a cancel still frees
            // startScan.
            CloudScanManager.this.mIsRunning = false;
            ScanMaster scanMaster = ScanMaster.getInstance();
            // On cancel, neither the first-scan flag nor the scan time is recorded.
            if (scanMaster.isCancel()) {
                return;
            }
            SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
            // The default of true makes a missing key count as a first scan; after it is committed
            // as false, later runs read false and skip the commit.
            boolean isFirstScanVirus = sharedPreferencesManager.getBoolean(
                    "key_first_time_scan_virus", true);
            if (isFirstScanVirus) {
                sharedPreferencesManager.commitBoolean("key_first_time_scan_virus",
                        false);
            }
            // Elapsed milliseconds since onPreExecute, so it includes the MD5 wait and both
            // passes.
            scanMaster.setScanTime(Constants.SCAN_VIRUS, System.currentTimeMillis() - mScanStartTime);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            CloudScanManager.this.mIsRunning = false;

        }

        /**
         * 添加一张没有病毒的病毒卡片，记录已扫描的应用数
         */
        private void addEmptyVirusCard() {
            ScanMaster scanMaster = ScanMaster.getInstance();
            scanMaster.removeCard(0); // 移除未扫描的占位卡片
            VirusBean virusBean = new VirusBean();
            // The card shows the number of packages whose info could be built, not the number
            // ScanMaster listed.
            virusBean.mAppScaned = mAppTotal;

            scanMaster.addCard(virusBean);
        }

        /**
         * 病毒扫描，返回true表示任务已取消
         */
        private boolean scanVirus() {
            /**************** 病毒扫描 *******************/

            // 最多等待70%的预估扫描时间，直到MD5计算完成
            try {
                // The budget is treated as milliseconds and drained one second per poll; e.g. an
                // estimate of 10000 gives 7000, so at most seven sleeps. An estimate of 1500 gives
                // 1050, which sleeps twice (1050, then 50) before going negative and breaking.
                int predictiveTime = (int) (CloudScanManager.this.mScanMaster.getPredictiveTime() * 0.7);
                while (!CloudScanUtils.sIsMD5Finish) {
                    if (predictiveTime > 0) {
                        Thread.sleep(1000);
                        predictiveTime -= 1000;
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait and the scan continues regardless of the MD5 state.
                e.printStackTrace();
            }

            Loger.d(TAG, "开始准备扫描：");

            if (CloudScanManager.this.mScanMaster.isCancel()) {
                Loger.d(TAG, "任务取消：1");
                return true;
            }

            // Maps each package name to the same CPkgInfo object put in appInfos, so scanOpera can
            // go from a response's package name back to local version and time data.
            HashMap<String, CPkgInfo> appsMap = new HashMap<>();
            List<c> appInfos = new ArrayList<>();
            List<AppItemInfo> list = CloudScanManager.this.mScanMaster.getScanPackages(); // 需要被扫描的包列表
            List<c> unknownInfos = new ArrayList<c>(); // 用于存放未知的apk，新增临时集合

            for (AppItemInfo info : list) {
                // 用于病毒请求
                CPkgInfo pkgInfo = CloudScanUtils.populateAppInfoPart(info.getPackageName(),
                        info.getPublicSourceDir());
                // Packages whose info cannot be built are skipped entirely and are not counted in
                // mAppTotal.
                if (pkgInfo != null) {
                    pkgInfo.setVersionCode(info.getVersionCode());
                    pkgInfo.setVersionName(info.getVersionName());
                    pkgInfo.setInstalledTime(info.getFirstInstallTime());
                    pkgInfo.setLastUpdateTime(info.getLastUpdateTime());
                    appInfos.add(pkgInfo);
                    appsMap.put(info.getPackageName(), pkgInfo);
                }
            }

            mAppTotal = appInfos.size();
            int virusCount = 0;
            // 获取有几个应用 如果0个应用则直接完事
            if (mAppTotal == 0) {
                // 至此完成扫描
                addEmptyVirusCard();
                Loger.d(TAG, "应用数为0,退出病毒扫描");
                // Returns false, so a pass with nothing to scan still lets the piracy pass run.
                MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_VIRUS, 0, 0));
                return false;
            }

            if (CloudScanManager.this.mScanMaster.isCancel()) {
                Loger.d(TAG, "任务取消：2");
                return true;
            }

            CloudScanManager.this.mScanMaster.removeCard(0); // 移除未扫描的占位卡片

            /**************************** 获取当前的扫描模式 ****************************/
            String scanPathway = CloudScanManager.this.mScanModeManager.getCurrentMode("one_key_scan");
            // A mode string matching none of the cases leaves -1, which also matches no case
            // below; then no request is sent, virusCount stays 0 and the pass ends like a clean
            // scan.
            int scanType = -1;
            switch (scanPathway) {
                case "tl_main":
                    scanType = 1;
                    break;
                case "tl_only":
                    scanType = 0;
                    break;
                case "zero_first":
                    scanType = 3;
                    break;
                case "zero_only":
                    scanType = 2;
                    break;
                case "no_request":
                    scanType = 4;
                    break;
                default:
                    break;
            }
            switch (scanType) {
                // No request at all: only the empty card and a zero-count finish event.
                case 4:
                    addEmptyVirusCard(); // 添加默认的扫描数据

                    MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_VIRUS, 0, 0));

                    return false;
                // A single pass with request type 2; a null unknown list is allowed because
                // scanOpera only adds unknowns for other types.
                case 0:
                    CloudScanUtils.uploadTrustLookRequest("1");

                    virusCount = scanOpera(2, appInfos, appsMap, null);
                    break;
                // The type 3 pass's count is discarded and its hits are not carded, though its
                // safe apps are saved and its hits still enter mVirusSet. The type 2 pass then
                // rescans every app and supplies the count.
                case 1:
                    scanOpera(3, appInfos, appsMap, unknownInfos);
                    
                    CloudScanUtils.uploadTrustLookRequest("1");

                    virusCount = scanOpera(2, appInfos, appsMap, null);
                    break;
                // One type 1 pass; unknown apps are collected and reported but not queried again.
                case 2:
                    virusCount = scanOpera(1, appInfos, appsMap,
                            unknownInfos);
                    break;
                // The second request covers only the unknowns and its count is added; e.g. 40 apps
                // with 2 viruses and 5 unknowns on the first pass, then 1 virus among those 5,
                // gives 3.
                case 3:
                    virusCount = scanOpera(1, appInfos, appsMap,
                            unknownInfos);
                    if (unknownInfos.size() > 0) { // 存在未知应用，联网进行第二次网络请求
                        
                        CloudScanUtils.uploadTrustLookRequest("1");

                        virusCount += scanOpera(2, unknownInfos, appsMap, null);
                    }
                    break;
                default:
                    break;
            }

            Loger.d(TAG, "联网扫描完成");

            if (CloudScanManager.this.mScanMaster.isCancel()) {
                Loger.d(TAG, "任务取消：3");
                return true;
            }

            // With viruses found, or with no network, no card is added here after the placeholder
            // was removed.
            if (virusCount == 0 && NetUtils.isNetWorkAvailable(MainApplication.getAppContext())) {
                addEmptyVirusCard();
            }

            MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_VIRUS, virusCount, 0));
            Loger.w(TAG, "发送扫描完成事件");
            return false;
        }

        /**
         * 联网扫描操作
         * 
         * @param scanType 扫描类型
         * @param appInfos 需要进行扫描的集合
         * @param appsMap 包名到应用信息的映射
         * @param unknownInfos 用于存放未知的apk，判断是否进行第二次请求
         * @return 发现的病毒数
         */
        private int scanOpera(int scanType, List<c> appInfos, HashMap<String, CPkgInfo> appsMap,
                              List<c> unknownInfos) {
            // Sends appInfos in batches, sorts each result into unknown, virus or safe, then saves
            // safe apps and reports results by type. It returns the number of non-whitelisted
            // virus hits from successful batches. unknownInfos may be null only when scanType is
            // 2.
            ScanMaster scanMaster = ScanMaster.getInstance();
            if (scanMaster.isCancel()) {
                return 0;
            }
            
            // Every type except 2 reports how many apps are about to be sent.
            if (scanType != 2) {
                CloudScanUtils.uploadAppsRequest(appInfos.size(), "1");
            }
    
            Context context = MainApplication.getAppContext();
            int virusCount = 0;
            CloudScanClientWrapper wrapper = new CloudScanClientWrapper(context);
            String uid = CloudScanUtils.safeGetDeviceId(context);
    
            /*************** 获取白名单包名 *********************/
            String[] packageNames = AppWhiteListUtil.getPackageNames(context);
    
            /************************ 安全应用与上次比较缓存对象 ****************************/
            HashMap<String, SafeAppBean> safeAppsHistoryMap = scanMaster.getSafeApps();
    
            /******************* 分批次统计 *******************/
            CScanResult result;
            // safeAppsHistoryMap is ScanMaster's own map and is updated in place below, so later
            // scans see this run's entries.
            List<SafeAppBean> safeApps = new ArrayList<>();
            List<VirusBean> virusApps = new ArrayList<>();
            int TCount = CloudScanUtils.SINGLE_QUERY_NUMBER; // 一次的请求的应用个数
    
            // The +1 covers a partial last batch; e.g. 25 apps at 10 per batch gives 3 batches:
            // [0,10), [10,20), [20,25).
            int batchCount = appInfos.size() / TCount + 1;
            int succBatchCount = 0; // 成功请求的次数
            for (int i = 0; i < batchCount; i++) {
                int fromIndex = i * TCount;
                int toIndex = fromIndex + TCount;
                if (toIndex > appInfos.size())
                    toIndex = appInfos.size();
    
                // On an exact multiple, e.g. 20 apps at 10 per batch, the third batch is empty and
                // the loop stops here.
                if (fromIndex == toIndex)
                    break; // 搞定分批扫描
    
                result = wrapper.queryTrustLook(uid, appInfos.subList(fromIndex, toIndex), scanType);
    
                if (result.isSuccess()) {
                    Loger.d(TAG, "网络扫描成功扫描");
                    for (AppInfo scanRat : result.getList()) {
                        Loger.i(TAG, "扫描结果: " + scanRat.getPackageName() + " : " + scanRat.getScore() + " : "
                                + scanRat.getVirusNameInCloud());
    
                        // Trimmed because the response name is used as the key into appsMap; names
                        // not in the map are skipped.
                        String pkg = scanRat.getPackageName().trim(); // 去空格
                        CPkgInfo appInfo = appsMap.get(pkg);
                        if (appInfo == null)
                            continue;
                        // With score -1 and any type but 2, the app is neither counted, carded nor
                        // recorded as safe; it only joins unknownInfos for a later request or
                        // report.
                        if (scanType != 2 && scanRat.getScore() == -1) { // 未知apk,等待下次请求
                            unknownInfos.add(appInfo);
                            continue;
                        }
    
                        // 统一封装安全对象和病毒对象（便于数据库存储和后续上传）
                        if (CloudScanUtils.isVirus(scanRat)) { // 病毒检测
    
                            /************************ 检测并过滤白名单 ******************************/
                            boolean isWhiteListApp = false;
                            // The whitelist is checked only for virus verdicts; a whitelisted hit
                            // is dropped completely, with no count, card or safe-app record.
                            if (packageNames != null) {
                                 for (String packageName : packageNames) {
                                     if (TextUtils.equals(packageName, pkg)) {
                                         isWhiteListApp = true;
                                         break;
                                     }
                                 }
                             }
    
                            if (isWhiteListApp) {
                                continue; // 判断是否是白名单应用，如果是则进行过滤处理，不作为病毒添加
                            }
    
                            // Type 3 hits are counted too, even though they get no card.
                            virusCount++;
                            VirusBean virusBean = new VirusBean();
                            virusBean.mAppName = AppUtils.getAppName(context, pkg);
                            virusBean.mVirusName = scanRat.getVirusNameInCloud();
                            virusBean.mInstalledTime = appInfo.getInstalledTime();
                            virusBean.mPackageName = pkg;
                            virusBean.mVersionCode = appInfo.getVersionCode();
                            virusBean.mVersionName = appInfo.getVersionName();
                            virusBean.mSummary = scanRat.getSummary();
                            virusBean.mPaymentrisk = scanRat.getPaymentRisk();
                            virusBean.setCategory(scanRat.getCategory());
                            virusBean.mScore = scanRat.getScore();
                            virusBean.md5 = scanRat.getMd5();
                            virusApps.add(virusBean);
                            // Added before the type check, so type 3 hits also keep the piracy
                            // pass from carding these packages.
                            mVirusSet.add(pkg); // 病毒黑名单中添加病毒
                            
                            if (scanType != 3) {
                                scanMaster.addCard(virusBean);
                            } else {
                                Loger.d(TAG, "GO扫描发现病毒，但是仅作为统计");
                            }
                            
                        } else {
                            SafeAppBean safeApp = new SafeAppBean();
                            safeApp.packageName = pkg;
                            safeApp.versionCode = appInfo.getVersionCode();
                            safeApp.lastUpdateTime = appInfo.getLastUpdateTime();
                            safeApp.md5 = scanRat.getMd5();
                            safeApp.mScore = scanRat.getScore();
                            safeApp.versionName = appInfo.getVersionName();
    
                            // Any earlier entry for the package marks it as updated, whatever its
                            // version; the put below then replaces that entry.
                            if (safeAppsHistoryMap.get(pkg) != null) { // 判断是否是升级新安装的应用
                                safeApp.isUpdate = true;
                            }
                            safeAppsHistoryMap.put(pkg, safeApp);
    
                            safeApps.add(safeApp);
                        }
                    }
                    if (scanType == 2) { // 单次请求
                        Loger.d(TAG, "统计单次请求exa_trustlook_succ");
                    }
    
                    // Counts only batches that succeeded; it is read only for the log after the
                    // loop.
                    succBatchCount++;
                } else { // 联网扫描失败
                	Loger.d(TAG, "云扫描失败");
                    if (NetUtils.isNetWorkAvailable(context) && scanType == 2) {
                        Loger.d(TAG, "统计单次请求exa_trustlook_back");
                    }
                    // One failed batch stops the loop, so later batches are never sent; results
                    // from earlier batches are still saved and reported below.
                    break;
                }
            }
            
            // Saved for every request type, including the type 3 pass whose count is discarded.
            if (!safeApps.isEmpty()) { // 数据库更新,不管是何种扫描
                LauncherModel.getInstance().getDataProvider().insertOrUpdateSafeApps(safeApps);
            }
            
            // Type 2 uploads the full bean lists and then clears them; other types report counts
            // plus the unknown list, which is non-null on that path.
            if (scanType == 2) {
                if(succBatchCount > 0){
                    Loger.d(TAG, "统计一组请求exa_trustlook_succ_split");
                }

                if (!virusApps.isEmpty()) {
                	Loger.d(TAG, "上传TL病毒App数据：" + virusApps.size());
                    CloudScanUtils.uploadFoundVirus(virusApps);
                    virusApps.clear();
                }

                if (!safeApps.isEmpty()) {
                	Loger.d(TAG, "上传TL安全App数据：" + safeApps.size());
                    CloudScanUtils.uploadSafeApps(safeApps);
                    safeApps.clear();
                }
                
            } else {
                if (!safeApps.isEmpty()) {
                    Loger.d(TAG, "上传Zero安全App数据：" + safeApps.size());
                    CloudScanUtils.uploadAppsSafe(safeApps.size(), "1");
                }
    
                if (!virusApps.isEmpty()) {
                	Loger.d(TAG, "上传Zero病毒App数据：" + virusApps.size());
                    CloudScanUtils.uploadAppsVirus(virusApps.size(), "1");
                }
    
                if (!unknownInfos.isEmpty()) {
    
                    Loger.d(TAG, "上传Zero未知App数据：" + unknownInfos.size());
                    CloudScanUtils.uploadAppsNull("1", unknownInfos);
                }
            }
    
            return virusCount;
        }

        /****************************************************
         * ************************* 盗版扫描 ************************
         * ***************************************************
         **/
        private void scanPiracy() {
            // Without this early return, a cancel during the virus pass would still start the
            // piracy requests.
            if (CloudScanManager.this.mScanMaster.isCancel()) {
            	Loger.d(TAG, "任务取消：4");
                return;
            }

            Context context = MainApplication.getAppContext();
            Loger.d(TAG, "开始漏洞扫描...");

            // A ScanMaster map that is updated in place, like the safe-app history map in the
            // virus pass.
            HashMap<String, ScanAppBean> legitAppHash = CloudScanManager.this.mScanMaster.getLegitAppHash(); // 得到历史记录漏洞app表
            List<c> piracyApps = new ArrayList<>();
            List<AppItemInfo> piracyList = CloudScanManager.this.mScanMaster.getLegitScanPackages(mLocalApps);

            for (AppItemInfo appItemInfo : piracyList) {
                c appInfo = CloudScanUtils.populateAppInfoPart(
                        appItemInfo.getPackageName(), appItemInfo.getPublicSourceDir());
                if (appInfo != null) {
                    piracyApps.add(appInfo);
                    // Keyed by the name taken from the built info, so results are matched against
                    // the name as it was sent.
                    mAppsMap.put(appInfo.getPkgName(), appItemInfo);
                }
            }
            
            // Replaces the virus pass's total; the empty virus card was already built from the
            // earlier value.
            mAppTotal = piracyApps.size();

            if (this.mAppTotal == 0) {
                // 至此完成扫描
            	Loger.d(TAG, "应用数为0,退出漏洞扫描");
                // Zero-count finish event for the piracy pass; the virus pass has already posted
                // its own.
                MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_LEGIT, 0, 0));
                return;
            }

            if (CloudScanManager.this.mScanMaster.isCancel()) {
            	Loger.d(TAG, "任务取消：5");
                return;
            }

            Loger.d(TAG, "漏洞扫描，上传数据判断是否漏洞App...");
            
            
            CloudScanManager.this.mScanMaster.removeCard(6); // 移除未扫描的占位卡片
            int piracyCount = 0;
            
            String[] packageNames = AppWhiteListUtil.getPackageNames(context);
            
            List<ScanAppBean> legitApps = new ArrayList<>();
            CLegitResult result; // 查询结果
            PirateBean piracy; // 漏洞app的卡片信息
            int size = CloudScanUtils.SINGLE_QUERY_NUMBER;
            // Same batching as the virus pass: total / size + 1 groups, with an empty last group
            // ending the loop.
            int groupCount = mAppTotal / size + 1;
            for (int i = 0; i < groupCount; i++) {
                // A cancel here returns before the save below, so safe apps from earlier batches
                // are not stored and no finish event is posted.
                if (CloudScanManager.this.mScanMaster.isCancel()) {
                	Loger.d(TAG, "任务取消：6");
                    return;
                }

                int from = i * size;
                int to = from + size;
                if (to > mAppTotal)
                    to = mAppTotal;

                if (from == to)
                    break;

                final List<c> list = piracyApps.subList(from, to);

                for (c cPkgInfo : list) {
                    Loger.i(TAG, cPkgInfo.getPkgName());
                }

                result = mClient.legitScan(list);
                if (result.isSuccess()) {
                    Loger.d(TAG, "漏洞扫描，成功获得返回结果...");

                    List<a_2> info = result.getAppLegitList(); // 所有应用的解析结果
                    ArrayList<String> piracyResultInfos = new ArrayList<>();
                    for (a_2 appLegits : info) { // 应用漏洞统计
                        String pkgName = appLegits.c();

                        /************************ 检测并过滤白名单 ******************************/
                        boolean isWhiteListApp = false;
                        // The whitelist is checked for every result but used only for the BAD
                        // state; entries in other states are stored whether whitelisted or not.
                        if (packageNames != null) {
                            for (String packageName : packageNames) {
                                if (TextUtils.equals(packageName, pkgName)) {
                                    isWhiteListApp = true;
                                    break;
                                }
                            }
                        }

                        // A BAD result becomes a card only if it is not whitelisted, was not
                        // flagged by the virus pass and maps to a local package.
                        if (appLegits.a() == LegitState.BAD) { // 封装卡片
                            if (isWhiteListApp) {
                                continue; // 漏洞app中包名，在白名单列表中，则进行过滤
                            }
                            
                            // Relies on scanVirus having run earlier in this same task, since
                            // mVirusSet is per task.
                            if (mVirusSet.contains(pkgName)) { // 如果病毒集合中包含此包名，则直接过滤处理
                                continue;
                            }

                            // The package name comes from the server response, so this lookup can
                            // return null. As in the safe branch below, such results are skipped.
                            AppItemInfo appItemInfo = mAppsMap.get(pkgName);
                            if (appItemInfo == null)
                                continue;
                            // Counts only apps that actually get a card.
                            piracyCount++;
                            piracy = new PirateBean();
                            piracy.mAppName = AppUtils.getAppName(context, pkgName);
                            piracy.mInstalledTime = appItemInfo.getFirstInstallTime();
                            piracy.mPackageName = pkgName;
                            piracy.md5 = appLegits.b();
                            piracy.mVersionCode = appItemInfo.getVersionCode();
                            piracy.mVersionName = appItemInfo.getVersionName();
                            piracy.mLegitState = appLegits.a().getValue();
                            CloudScanManager.this.mScanMaster.addCard(piracy);
                            piracyResultInfos.add(createPirateResultInfo(piracy));
                            Loger.d(TAG, "发现漏洞 App: " + piracy.mAppName);

                        } else { // 安全app的比对记录
                            // Every state other than BAD takes this branch and is recorded for
                            // comparison on later scans.
                            AppItemInfo appItemInfo = mAppsMap.get(pkgName);
                            if (appItemInfo == null)
                                continue;
                            ScanAppBean legitApp = new ScanAppBean();
                            legitApp.mPackageName = pkgName;
                            legitApp.mVersionCode = appItemInfo.getVersionCode();
                            legitApp.mLastUpdateTime = appItemInfo.getLastUpdateTime();
                            legitApp.mMd5 = appLegits.b();
                            legitApp.mVersionName = appItemInfo.getVersionName();

                            if (legitAppHash.get(pkgName) != null) { // 判断是否是升级新安装的应用
                                legitApp.mIsUpdate = true;
                            }
                            legitAppHash.put(pkgName, legitApp);
                            legitApps.add(legitApp);
                        }
                    }
                    

                } else {
                    // Either way, the loop stops; safe apps from earlier batches are still saved
                    // and the finish event is still posted.
                    if (NetUtils.isNetWorkAvailable(context)) {
                        Loger.d(TAG, "漏洞扫描，有网络状态下服务端超时错误...");
                    } else {
                        Loger.d(TAG, "漏洞扫描，无网络错误...");
                    }

                    break;
                }
            }
            
            if (!legitApps.isEmpty()) {
                LauncherModel.getInstance().getDataProvider().insertOrUpdateLegitApps(legitApps);
            }
            
            // Only logs; unlike the virus pass, no empty card is added for a clean piracy result.
            if (piracyCount == 0 && NetUtils.isNetWorkAvailable(context)) {
                Loger.d(TAG, "扫描结束，未发现漏洞");
            }

            // Posted after a failed batch as well, carrying the count from the batches that
            // succeeded.
            MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_LEGIT, piracyCount, 0));
            Loger.d(TAG, "漏洞扫描结束...");
        }

        /**
         * 输出漏洞扫描结果的Log
         * 
         * @param result 漏洞扫描结果
         */
        @SuppressWarnings("unused")
        private void printScanLegitResult(List<a_2> result) {
            Loger.d(TAG, "======开始输出 Scan Legit 结果======");
            for (a_2 lr : result) {
                Loger.d(TAG, lr.c() + " : " + lr.a());
            }
            Loger.d(TAG, "======结束输出 Scan Legit 结果======");
        }

        /**
         * 生成漏洞app的result信息
         * 
         * @param piracy 漏洞app的卡片信息
         * @return 以#连接的结果信息
         */
        private String createPirateResultInfo(PirateBean piracy) {
            // Joins five fields with "#"; e.g. package x.y, version code 12 and version name 1.2
            // give "x.y#12#1.2#" followed by the md5, "#" and the state value.
            ArrayList<String> list = new ArrayList<>();
            list.add(piracy.mPackageName);
            list.add(String.valueOf(piracy.mVersionCode));
            list.add(piracy.mVersionName);
            list.add(piracy.md5);
            list.add(String.valueOf(piracy.mLegitState));
            return TextUtils.join("#", list);
        }
    }
}
