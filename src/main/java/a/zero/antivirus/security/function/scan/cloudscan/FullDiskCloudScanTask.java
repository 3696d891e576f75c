/*
 * Scans external storage for APK files, asks a cloud service about them in batches, and reports
 * progress and results as DeepScanProgressEvent posts on the global event bus. doInBackground
 * first walks the directories listed in a raw resource under each storage root. If the network is
 * up, it then walks each whole root and skips the directories it has already covered. scanApk
 * gathers APK paths into mApkList, and scanVirus turns them into query records, picks a request
 * plan from the deep_scan mode and calls scanOpera one or more times. scanOpera adds virus cards
 * to ScanMaster and stores safe apps. cancelExecute sets mCanceled, which the loops and phase
 * boundaries check so they can stop early.
 */
package a.zero.antivirus.security.function.scan.cloudscan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.PackageNameConstant;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.engine.CloudScanClientWrapper;
import a.zero.antivirus.security.function.scan.engine.ScanModeManager;
import a.zero.antivirus.security.function.scan.engine.core.CPkgInfo;
import a.zero.antivirus.security.function.scan.engine.core.CScanResult;
import a.zero.antivirus.security.function.scan.event.DeepScanProgressEvent;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.StorageUtil;
import a.zero.antivirus.security.util.device.NetUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.trustlook.sdk.data.AppInfo;
import com.trustlook.sdk.data.c;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 存储卡扫描异步任务
 */
public class FullDiskCloudScanTask extends ZAsyncTask<Void, Void, Void> {

    private final static String LOG_TAG = "FullDiskCloudScanTask";

    public static final String UNKNOWN_PK_NAME = "unknown";

    /**
     * APK paths found by scanApk, in the order they were found; scanVirus reads them after both
     * walks finish.
     */
    private ArrayList<String> mApkList = new ArrayList<String>();
    private ArrayList<String> mPriorPathList = new ArrayList<String>();
    private HashMap<String, Boolean> mApkHash = new HashMap<String, Boolean>();
    /**
     * Prior directories already walked in the pre-scan; the full walk skips any subdirectory whose
     * path is a key here.
     */
    private HashMap<String, Boolean> mPreScanHash = new HashMap<String, Boolean>();
    /**
     * Count of non-directory entries visited across both walks; scanApk uses it to throttle
     * progress events.
     */
    private int mFilesCount;
    /**
     * True only during the pre-scan, so the skip check against mPreScanHash applies only to the
     * later full walk.
     */
    private boolean mInPreScan;

    /**
     * Checked between phases and inside the traversal and batching loops; set by cancelExecute.
     */
    private boolean mCanceled = false;

    /**
     * Flattens virus beans into one string. Each bean becomes package,score,virus name (or "0"
     * when empty), plus its concatenated summary when that is non-empty, and beans are joined with
     * "#". For example, two beans give "p.a,7,Trojan,xy#p.b,3,0". mSummary must be non-null
     * because its length is read.
     */
    private String getVirusContent(ArrayList<VirusBean> appInfo) {
        ArrayList<String> retList = new ArrayList<String>();
        ArrayList<String> args = new ArrayList<String>();
        for (VirusBean vf : appInfo) {
            args.clear();
            args.add(vf.mPackageName);
            args.add(String.valueOf(vf.mScore));
            if (TextUtils.isEmpty(vf.mVirusName)) {
                args.add("0");
            } else {
                args.add(vf.mVirusName);
            }
            if (vf.mSummary.length > 0) {
                StringBuilder stringBuilder = new StringBuilder();

                for (String s : vf.mSummary) {
                    stringBuilder.append(s);
                }
                String summary = stringBuilder.toString();
                if (!TextUtils.isEmpty(summary))
                    args.add(summary);
            }
            String tmp = TextUtils.join(",", args);
            retList.add(tmp);
        }

        return TextUtils.join("#", retList);
    }

    /**
     * Reads the raw resource line by line into mPriorPathList and trims each non-empty line;
     * doInBackground joins these relative paths to each storage root. A read failure is printed,
     * and the list keeps whatever lines were read before it.
     */
    private void readPriorPathList(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources()
                    .openRawResource(R.raw.apkpath)));
            String info = null;
            while ((info = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(info)) {
                    mPriorPathList.add(info.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Queries the cloud in batches of CloudScanUtils.SINGLE_QUERY_NUMBER and returns how many
     * results were judged viruses, or 0 if canceled. Any state other than 2 diverts score -1
     * results into unknownApp, and state 3 also keeps viruses off ScanMaster's cards. unknownApp
     * may be null only when state is 2, which never touches it.
     */
    private int scanOpera(int state, List<c> query,
            HashMap<String, CPkgInfo> appInfos, List<c> unknownApp) {
        Context context = MainApplication.getAppContext();
        CloudScanClientWrapper cloudScanClientWrapper = new CloudScanClientWrapper(context);
        ScanMaster scanMaster = ScanMaster.getInstance();
        final int MAX_REQUEST = CloudScanUtils.SINGLE_QUERY_NUMBER;

        List<VirusBean> virusList = new ArrayList<VirusBean>();
        String androidID = CloudScanUtils.safeGetDeviceId(context);
        ArrayList<SafeAppBean> safeList = new ArrayList<SafeAppBean>();
        HashMap<String, Boolean> safeHash = new HashMap<String, Boolean>();
        HashMap<String, Boolean> virusHash = new HashMap<String, Boolean>();

        int size = query.size();
        // setSize always adds one batch. When size is an exact multiple, that extra batch has
        // mStart == mStop and the loop breaks; an empty query breaks at once. Example with a batch
        // size of 200 and 450 apps: setSize is 3 and the batches are 0-200, 200-400 and 400-450.
        int setSize = size / MAX_REQUEST + 1;
        int successTime = 0;
        // States other than 2 report the total app count once before batching; state 2 instead
        // reports one attempt per batch.
        if (state != 2) {
            // 请求次数(App数目)
            CloudScanUtils.uploadAppsRequest(size, "2");
        }

        int i = 0;
        int virusCount = 0;
        for (i = 0; i < setSize && !mCanceled; i++)// 200个一批
        {
            int mStart = MAX_REQUEST * i;
            final int mStop = mStart + MAX_REQUEST > size ? size : mStart + MAX_REQUEST;
            if (mStart == mStop)
                break;

            List<c> sub = query.subList(mStart, mStop);

            if (state == 2) {
                // 请求尝试次数
                CloudScanUtils.uploadTrustLookRequest("2");
            }
            CScanResult result = cloudScanClientWrapper.queryTrustLook(androidID, sub, state);

            // A failed batch stops all later batches whether or not the network is available;
            // results from earlier batches are still stored and reported below.
            if (result.isSuccess()) {
                Loger.d(LOG_TAG, "网络扫描成功扫描");
                List<AppInfo> infos = result.getList();

                for (AppInfo info : infos) {
                    String packageName = info.getPackageName().trim();
                    // appInfos holds readable archives under both path and package name, and
                    // unreadable ones under path only, so the path is tried first; results
                    // matching neither are skipped.
                    CPkgInfo appInfo = appInfos.containsKey(info.getApkPath())
                            ? appInfos.get(info.getApkPath()) : appInfos.get(info.getPackageName());
                    if (appInfo == null) {
                        continue;
                    }
                    if (state != 2) {
                        if (info.getScore() == -1) {
                            unknownApp.add(appInfo);
                            continue;
                        }
                    }

                    // 包名+版本号,用于去重
                    String key = packageName + "-" + appInfo.getVersionCode();
                    // Each virus result is counted and recorded in virusHash, which then blocks a
                    // safe entry for the same package and version.
                    if (CloudScanUtils.isVirus(info)) {
                        virusCount++;
                        VirusBean bean = new VirusBean();
                        bean.mAppName = AppUtils.getAppNameNotInstalled(context, info.getApkPath());
                        bean.mVirusName = info.getVirusNameInCloud();
                        bean.mPackageName = packageName;
                        bean.mVersionCode = appInfo.getVersionCode();
                        bean.mVersionName = appInfo.getVersionName();
                        bean.mSummary = info.getSummary();
                        bean.mPaymentrisk = info.getPaymentRisk();
                        bean.mScore = info.getScore();
                        bean.mApkFilePath = appInfo.getPkgPath();

                        // State 3 is the statistics-only pass, so its viruses still count toward
                        // the return value but are not shown as cards.
                        if (state != 3) {
                            scanMaster.addFullDiskVirusCard(bean);
                        } else {
                            Loger.d(LOG_TAG, "GO扫描发现病毒，但是仅作为统计");
                        }
                        virusList.add(bean);
                        virusHash.put(key, true);
                    } else {
                        // Safe apps are deduplicated by package-version key, so a package found at
                        // several paths is stored once.
                        if (virusHash.get(key) == null && safeHash.get(key) == null) {
                            SafeAppBean safeBean = new SafeAppBean();
                            safeBean.packageName = packageName;
                            safeBean.versionCode = appInfo.getVersionCode();
                            safeBean.isUpdate = false;
                            safeList.add(safeBean);
                            safeHash.put(key, true);
                        }
                    }
                }

                if (state == 2) {
                    Loger.d(LOG_TAG, "统计单次请求exa_trustlook_succ");
                }

                successTime++;
            } else {
                Loger.d(LOG_TAG, "云扫描失败");
                if (NetUtils.isNetWorkAvailable(context)) {
                    if (state == 2) {
                        Loger.d(LOG_TAG, "统计单次请求exa_trustlook_back");
                    }
                    break;
                }

                break;
            }

        }

        // A canceled scan writes nothing to the database and uploads no statistics.
        if (mCanceled) {
            return 0;
        }

        // 写入数据库
        if (!safeList.isEmpty()) {
            LauncherModel.getInstance().getDataProvider().insertFullDiskSafeApps(safeList);
        }

        if (successTime > 0) {
            if (state == 2) {
                Loger.d(LOG_TAG, "统计一组请求exa_trustlook_succ_split");
            }
        }
        // 扫描结束，统计并上传数据
        if (state == 2) {
            if (!safeList.isEmpty()) {
                Loger.d(LOG_TAG, "上传TL安全App数据：" + safeList.size());
                CloudScanUtils.uploadSafeApps(safeList);
            }
            if (!virusList.isEmpty()) {
                Loger.d(LOG_TAG, "上传TL病毒App数据：" + virusList.size());
            }
        } else {
            if (!safeList.isEmpty()) {
                Loger.d(LOG_TAG, "上传Zero安全App数据：" + safeList.size());
                CloudScanUtils.uploadAppsSafe(safeList.size(), "2");
            }

            if (!virusList.isEmpty()) {
                Loger.d(LOG_TAG, "上传Zero病毒App数据：" + virusList.size());
                CloudScanUtils.uploadAppsVirus(virusList.size(), "2");
            }

            if (!unknownApp.isEmpty()) {
                Loger.d(LOG_TAG, "上传Zero未知App数据：" + unknownApp.size());
                CloudScanUtils.uploadAppsNull("2", unknownApp);
            }

        }
        return virusCount;
    }

    /**
     * Builds query records from mApkList, maps the deep_scan mode to a plan of scanOpera calls,
     * and posts the final progress event.
     */
    private void scanVirus(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
        HashMap<String, PackageInfo> packageInfoHash = new HashMap<String, PackageInfo>();
        List<c> queryInfoList = new ArrayList<c>();
        HashMap<String, CPkgInfo> appInfos = new HashMap<String, CPkgInfo>();

        // 处理未安装的APK文件
        for (String path : mApkList) {
            if (mCanceled) {
                break;
            }
            // Flag 0 asks for no extra package data; a null result means the file could not be
            // parsed as an archive.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);
            if (packageInfo != null) {
                if (PackageNameConstant.ZERO_APPS.contains(packageInfo.packageName)) { // 剔除掉一批不处理的App
                    continue;
                }

                ApplicationInfo ai = packageInfo.applicationInfo;
                // 以下代码获取未安装APK的图标，显示
                if (Build.VERSION.SDK_INT >= 8) {
                    ai.sourceDir = path;
                    ai.publicSourceDir = path;
                }

                // Only the first archive of each package and version is queried; other copies on
                // disk are dropped here.
                String key = packageInfo.packageName + "-" + packageInfo.versionCode;
                if (packageInfoHash.get(key) == null) {
                    packageInfoList.add(packageInfo);
                    packageInfoHash.put(key, packageInfo);
                }
            } else {
                // Unreadable archives are all named "unknown", so each is kept under its path.
                CPkgInfo CPkgInfo = CloudScanUtils.populateAppInfo("unknown", path);
                appInfos.put(path, CPkgInfo);
                queryInfoList.add(CPkgInfo);
            }
        }

        // 过滤后生成查询信息
        LauncherModel.getInstance().getDataProvider().filterFullDiskApp(packageInfoList);
        List<c> unKnownApp = new ArrayList<c>();
        for (PackageInfo pkg : packageInfoList) {
            if (mCanceled) {
                break;
            }

            CPkgInfo CPkgInfo = CloudScanUtils
                    .populateAppInfo(pkg.packageName, pkg.applicationInfo.publicSourceDir);
            CPkgInfo.setVersionCode(pkg.versionCode);
            CPkgInfo.setVersionName(pkg.versionName);
            CPkgInfo.setInstalledTime(pkg.firstInstallTime);
            CPkgInfo.setLastUpdateTime(pkg.lastUpdateTime);
            queryInfoList.add(CPkgInfo);
            // Each record is stored under both package name and path so scanOpera can match a
            // result by either one.
            appInfos.put(pkg.packageName, CPkgInfo);
            appInfos.put(pkg.applicationInfo.publicSourceDir, CPkgInfo);
        }
        if (mCanceled) {
            Loger.d(LOG_TAG, "扫描已结束");
            return;
        }

        int virusCount = 0;
        // An unrecognised mode leaves state at -1, so no case runs and the task falls through to
        // the final event with zero viruses.
        int state = -1;

        String mode = ScanModeManager.getInstance().getCurrentMode("deep_scan");
        Loger.d(LOG_TAG, "扫描请求模式：" + mode);

        switch (mode) {
            case "zero_only":
                state = 2;
                break;

            case "tl_only":
                state = 0;
                break;

            case "tl_main":
                state = 1;
                break;

            case "zero_first":
                state = 3;
                break;

            case "no_request":
                state = 4;
                break;
        }

        // tl_only runs one state-2 pass; tl_main runs a state-3 statistics pass, then a counted
        // state-2 pass; zero_only runs one state-1 pass; zero_first runs state 1, then state 2 on
        // its score -1 apps; no_request queries nothing.
        switch (state) {
            case 0: {
                virusCount += scanOpera(2, queryInfoList, appInfos, null);
            }
                break;
            case 1: {
                // 该次结果仅作为统计，不计入病毒数
                scanOpera(3, queryInfoList, appInfos, unKnownApp);
                int virusCountZERO = scanOpera(2, queryInfoList, appInfos, null);
                virusCount += virusCountZERO;
            }
                break;

            case 2: {
                int virusCountTL = scanOpera(1, queryInfoList, appInfos, unKnownApp);
                virusCount += virusCountTL;
            }
                break;

            case 3: {
                int virusCountZERO = scanOpera(1, queryInfoList, appInfos, unKnownApp);
                virusCount += virusCountZERO;
                // The state-1 pass filled unKnownApp with results that scored -1; only those are
                // sent again.
                if (unKnownApp.size() > 0) {
                    int virusTTLCount = scanOpera(2, unKnownApp, appInfos, null);
                    virusCount += virusTTLCount;
                }

            }
                break;
            case 4: {
                if (mCanceled) {
                    Loger.d(LOG_TAG, "扫描已结束");
                    return;
                }

                // 不扫描时直接发送结束进度
                MainApplication.getGlobalEventBus().post(new DeepScanProgressEvent(DeepScanProgressEvent.STATUS_FINISH, 0, 0));
                return;
            }

        }

        if (mCanceled) {
            Loger.d(LOG_TAG, "扫描已结束");
            return;
        }

        // With no viruses, a lost network is reported as an error rather than a finish. The total
        // reported is the number of query records, not the number of APK paths found.
        if (virusCount == 0) {
            if (!NetUtils.isNetWorkAvailable(context)) {
                MainApplication.getGlobalEventBus().post(
                        new DeepScanProgressEvent(DeepScanProgressEvent.STATUS_ERROR_NO_NETWORK, 0, 0));
            } else {
                MainApplication.getGlobalEventBus().post(
                                new DeepScanProgressEvent(DeepScanProgressEvent.STATUS_FINISH, 0, queryInfoList.size()));
            }
        } else {
            MainApplication.getGlobalEventBus().post(
                    new DeepScanProgressEvent(DeepScanProgressEvent.STATUS_FINISH, virusCount, queryInfoList.size()));
        }
    }

    /**
     * mCanceled is set before cancel(true) because the loops here check the flag and never call
     * isCancelled().
     */
    public void cancelExecute() {
        mCanceled = true;
        cancel(true);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Clears cards from any earlier run, since scanOpera appends new virus cards to this same
        // collection.
        ScanMaster.getInstance().getFullDiskVirusCards().clear();

        final Context context = MainApplication.getAppContext();
        readPriorPathList(context);

        ArrayList<String> listPaths = new ArrayList<String>();
        Set<String> paths = StorageUtil.getAllExternalPaths(context);

        mFilesCount = 0;

        // 1.先扫描优先扫描目录
        mInPreScan = true;
        // Each existing root is kept for the full walk; every prior directory under it is walked
        // first and recorded so the full walk can skip it.
        for (String internalPath : paths) {
            if (mCanceled) {
                Loger.d(LOG_TAG, "扫描已结束");
                break;
            }
            if (new File(internalPath).exists()) {
                listPaths.add(internalPath);

                // 先扫proirPath目录
                for (String priorPath : mPriorPathList) {
                    String path = internalPath + File.separator + priorPath;
                    if (new File(path).exists()) {
                        scanApk(internalPath, path);
                        // This key must equal the path scanApk builds for the same directory, or
                        // the full walk covers that directory again.
                        mPreScanHash.put(path, true);
                    }
                }
            }
        }
        mInPreScan = false;
        if (mCanceled) {
            Loger.d(LOG_TAG, "扫描已结束");
            return null;
        }
        // Without a network the task stops after the pre-scan and reports the error; the APKs
        // collected so far are not queried.
        if (!NetUtils.isNetWorkAvailable(context)) {
            MainApplication.getGlobalEventBus().post(
                    new DeepScanProgressEvent(DeepScanProgressEvent.STATUS_ERROR_NO_NETWORK, 0, 0));
            return null;
        }

        // 2.再扫描其他目录
        for (String internalPath : listPaths) {
            // The root itself is not checked against mPreScanHash; only its subdirectories are.
            scanApk(internalPath, internalPath);
        }

        scanVirus(context);

        return null;
    }

    // 递归按照优先次序遍历目录
    private void scanApk(String rootPath, String path) {
        // list() returns null for a path that is not a directory or cannot be read, which ends
        // that branch.
        String[] entries = new File(path).list();
        if (entries == null)
            return;
        // Strips one trailing separator so joined child paths have a single separator and can
        // match the keys in mPreScanHash.
        boolean endSeparator = path.endsWith(File.separator);
        if (endSeparator) {
            path = path.substring(0, path.length() - 1);
        }

        for (String entry : entries) {
            if (mCanceled) {
                break;
            }

            String fullPath = path + File.separator + entry;
            File file = new File(fullPath);
            if (!file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                if (!mInPreScan && mPreScanHash.get(fullPath) != null)
                    continue;

                // A StackOverflowError from very deep nesting abandons that subtree, but scanning
                // goes on with its siblings.
                try {
                    scanApk(rootPath, fullPath);
                } catch (StackOverflowError err) {
                    err.printStackTrace();
                }
                continue;
            }

            // The extension check ignores case, so .APK files are collected too; every
            // non-directory entry, APK or not, is counted for progress.
            String fname = entry.toLowerCase();
            if (fname.endsWith(".apk")) {
                String apkPath = fullPath.toLowerCase();
                if (mApkHash.get(apkPath) == null) {
                    mApkList.add(fullPath);
                    mApkHash.put(fullPath, true);
                }
            }

            // 扫描apk路径通知
            mFilesCount++;
            // Progress is posted for each of the first 19 files, then only when the count is a
            // multiple of 9. For example, 18 posts, 20 through 26 do not, and 27 and 36 do.
            if (mFilesCount >= 20 && mFilesCount % 9 != 0) {
                continue;
            }
            MainApplication.getGlobalEventBus().post(
                    new DeepScanProgressEvent(mFilesCount, rootPath, fullPath));
        }
    }
}
