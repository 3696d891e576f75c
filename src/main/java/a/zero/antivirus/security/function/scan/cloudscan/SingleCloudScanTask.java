/*
 * Queries the cloud verdict for one installed package on a background thread and broadcasts the
 * result. doInBackground builds a one-entry request list from the PackageInfo and maps the
 * "install_scan" mode string to a local scan type. It then calls scanOpera once or twice, passing
 * a type code that becomes the proType of CloudScanClientWrapper.queryTrustLook. scanOpera turns
 * the first returned AppInfo into a safe or virus bean, stores safe verdicts, reports statistics
 * and returns that AppInfo. A non-null final AppInfo is posted as a SingleCloudScanFinishEvent
 * along with the notification flag.
 */
package a.zero.antivirus.security.function.scan.cloudscan;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.scan.engine.CloudScanClientWrapper;
import a.zero.antivirus.security.function.scan.engine.ScanModeManager;
import a.zero.antivirus.security.function.scan.engine.core.CPkgInfo;
import a.zero.antivirus.security.function.scan.engine.core.CScanResult;
import a.zero.antivirus.security.function.scan.event.SingleCloudScanFinishEvent;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.device.NetUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.trustlook.sdk.data.AppInfo;
import com.trustlook.sdk.data.c;

import java.util.ArrayList;
import java.util.List;

public class SingleCloudScanTask extends ZAsyncTask<Void, Void, Void> {
    private static final String sLogTag = SingleCloudScanTask.class.getSimpleName();
    private PackageInfo mPackageInfo;
    /**
     * Only carried into the finish event; this task never shows a notification itself.
     */
    private boolean mSendNotification = false;
    public SingleCloudScanTask(PackageInfo installedAppInfo, boolean sendNotification) {
        super();
        this.mPackageInfo = installedAppInfo;
        this.mSendNotification = sendNotification;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // With no package there is nothing to query, so no event is posted.
        if(mPackageInfo == null) {
            return null;
        }

        // Holds exactly one entry, and the same list is reused for every scanOpera call in a run.
        List<c> list = new ArrayList<c>();



        // applicationInfo is read without a check, so the PackageInfo must carry it.
        CPkgInfo info = CloudScanUtils.populateAppInfo(mPackageInfo.packageName, mPackageInfo.applicationInfo.publicSourceDir);
        info.setVersionCode(mPackageInfo.versionCode);
        info.setVersionName(mPackageInfo.versionName);
        info.setInstalledTime(mPackageInfo.firstInstallTime);
        info.setLastUpdateTime(mPackageInfo.lastUpdateTime);
        list.add(info);
        int scanType;
        String scanMode = ScanModeManager.getInstance().getCurrentMode(
                "install_scan");
        Loger.d(sLogTag,"扫描请求模式：" + scanMode);
        // Starts non-null, so for "no_request" or an unknown mode this bare AppInfo, with only the
        // package name set, is what gets posted.
        AppInfo safeInfo = new AppInfo(info.getPkgName());
        // Any mode string not listed gives -1, which no case in the next switch handles, so no
        // query is made.
        switch (scanMode) {
            case "tl_main":
                scanType = 1;
                break;
            case "no_request":
                scanType = 4;
                break;
            case "tl_only":
                scanType = 0;
                break;
            case "zero_only":
                scanType = 2;
                break;
            case "zero_first":
                scanType = 3;
                break;

            default:
                scanType = -1;
                break;
        }
        // The number passed to scanOpera is the wrapper's proType: 1 is SCAN_MODLE_ZERO, 2 is
        // SCAN_MODLE_TL and 3 is SCAN_MODLE_ZERO_TEST. For example, "zero_first" gives scanType 3,
        // which queries with 1; if that returns an AppInfo scored -1, it queries again with 2 and
        // that result replaces safeInfo.
        switch (scanType) {
            case 0:
                CloudScanUtils.uploadTrustLookRequest("3");
                safeInfo = scanOpera(2, list);
                break;
            case 1:
                // The type-3 result is discarded; only its storage and upload side effects remain,
                // and the posted verdict comes from the type-2 query.
                scanOpera(3, list);
                CloudScanUtils.uploadTrustLookRequest("3");
                safeInfo = scanOpera(2, list);
                break;
            case 2:
                safeInfo = scanOpera(1, list);
                break;
            case 3:
                safeInfo = scanOpera(1, list);
                // If the first query fails, safeInfo is null, no fallback query runs and nothing
                // is posted.
                if (safeInfo != null && safeInfo.getScore() == -1) {
                    CloudScanUtils.uploadTrustLookRequest("3");
                    safeInfo = scanOpera(2, list);
                }
                break;
            case 4:
                break;

        }

        // Null when the last query failed or returned an empty list.
        if(safeInfo != null) {
            MainApplication.getGlobalEventBus().post(new SingleCloudScanFinishEvent(safeInfo, mSendNotification));
        }
        return null;
    }

    /**
     * Runs one query of the given type and returns the first AppInfo of a successful result, or
     * null on failure or an empty list. Only index 0 is read, which matches the single-entry list
     * built by doInBackground.
     */
    private AppInfo scanOpera(int type, List<c> list) {
        Context context = MainApplication.getAppContext();
        List<SafeAppBean> scanSafeApps;
        List<VirusBean> scanVirusApps;
        String deid = CloudScanUtils.safeGetDeviceId(context);
        // For types 1 and 3, a request count is uploaded before the query, whatever its outcome.
        if (type != 2) {
            //Zero拉取请求
            CloudScanUtils.uploadAppsRequest(1, "3");
        }

        scanSafeApps = new ArrayList<SafeAppBean>();
        scanVirusApps = new ArrayList<VirusBean>();

        CScanResult result = new CloudScanClientWrapper(context).queryTrustLook(deid, list, type);

        if (result.isSuccess()) {
            Loger.d(sLogTag,"云扫描成功扫描");
            List<AppInfo> scanResult = result.getList();


            if (scanResult.size() > 0) {
                AppInfo appInfo = scanResult.get(0);
                // Version fields come from the local PackageInfo, not from the response, so stored
                // beans describe the installed build.
                if (!CloudScanUtils.isVirus(appInfo)) {
                    SafeAppBean safeAppBean = new SafeAppBean();
                    safeAppBean.packageName = appInfo.getPackageName();
                    safeAppBean.versionCode = mPackageInfo.versionCode;
                    safeAppBean.versionName = mPackageInfo.versionName;
                    safeAppBean.lastUpdateTime = mPackageInfo.lastUpdateTime;
                    safeAppBean.md5 = appInfo.getMd5();
                    safeAppBean.mScore = appInfo.getScore();
                    scanSafeApps.add(safeAppBean);
                } else {
                    VirusBean bean = new VirusBean();
                    bean.mPackageName = appInfo.getPackageName();
                    bean.mVersionCode = mPackageInfo.versionCode;
                    bean.mVersionName = mPackageInfo.versionName;
                    bean.md5 = appInfo.getMd5();
                    bean.mScore = appInfo.getScore();
                    bean.mVirusName = appInfo.getVirusNameInCloud();
                    bean.mSummary = appInfo.getSummary();
                    bean.mPaymentrisk = appInfo.getPaymentRisk();
                    scanVirusApps.add(bean);
                    // For type 3, a virus hit is only logged here; the bean still feeds the count
                    // uploads below.
                    if (type == 3) {
                        Loger.d(sLogTag,"GO扫描发现病毒，但是仅作为统计");
                    }
                }
            }

            if (type == 2) {
                //统计单次请求
                Loger.d(sLogTag,"统计单次请求exa_trustlook_succ");
            }

            // Safe verdicts from every query type are persisted, and virus beans are never written
            // to DataProvider here.
            if (!scanSafeApps.isEmpty()) {
                DataProvider dataProvider = LauncherModel.getInstance().getDataProvider();
                dataProvider.checkIfExistSafeApp(scanSafeApps.get(0));
                dataProvider.insertOrUpdateSafeApps(scanSafeApps);
            }
            // Type 2 uploads the beans themselves, while the other types upload only counts.
            if (type == 2) {
                Loger.d(sLogTag,"统计一组请求exa_trustlook_succ_split");

                if (!scanSafeApps.isEmpty()) {
                    Loger.d(sLogTag,"上传TL安全App数据："+scanSafeApps.size());
                    CloudScanUtils.uploadSafeApps(scanSafeApps);
                }
                if (!scanVirusApps.isEmpty()) {
                    Loger.d(sLogTag,"上传TL病毒App数据："+scanVirusApps.size());
                    CloudScanUtils.uploadFoundVirus(scanVirusApps.get(0));
                }
            } else {
                if (scanResult.size() > 0) {
                    AppInfo appInfo = scanResult.get(0);
                    // A score of -1 takes the unknown branch, uploading the whole request list
                    // instead of a safe or virus count.
                    if (appInfo.getScore() == -1) {
                        Loger.d(sLogTag,"上传Zero未知App数据：1");
                        CloudScanUtils.uploadAppsNull("3", list);
                    } else {
                        if (CloudScanUtils.isVirus(appInfo)) {
                            Loger.d(sLogTag,"上传Zero病毒App数据："+scanVirusApps.size());
                            CloudScanUtils.uploadAppsVirus(scanVirusApps.size(), "3");
                        } else {
                            Loger.d(sLogTag,"上传Zero安全App数据："+scanSafeApps.size());
                            CloudScanUtils.uploadAppsSafe(scanSafeApps.size(), "3");
                        }
                    }
                }
            }
            if (scanResult.size() > 0) {
                AppInfo appInfo = scanResult.get(0);
                return appInfo;
            }
        } else {
            Loger.d(sLogTag,"云扫描失败");
            // On failure, type 2 only logs, and only when the network is reachable; null is
            // returned in every case.
            if (NetUtils.isNetWorkAvailable(context)) {
                if (type == 2) {
                    //统计单次请求
                    Loger.d(sLogTag,"统计单次请求exa_trustlook_back");
                }
            }
        }

        return null;
    }


}
