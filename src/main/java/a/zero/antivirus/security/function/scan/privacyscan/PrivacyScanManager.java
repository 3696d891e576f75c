/*
 * Scans browser history, search history and the clipboard, and posts the counts as privacy-scan
 * results. startScan launches a background task unless one is already running. The task clears the
 * old privacy cards, adds a card per non-empty source and posts PrivacyScanFinishEvent from the
 * worker thread. Back on the main thread it adds the clipboard count and posts ScanFinishEvent.
 * The running flag is set in onPreExecute and cleared in onPostExecute and in both onCancelled
 * variants, so a finished or cancelled task never blocks the next start.
 */
package a.zero.antivirus.security.function.scan.privacyscan;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.Constants;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.event.PrivacyScanFinishEvent;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.function.scan.result.bean.BrowserBean;
import a.zero.antivirus.security.function.scan.result.bean.ClipboardBean;
import a.zero.antivirus.security.function.scan.result.bean.SearchHistoryBean;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：隐私数据扫描类
 */
public enum PrivacyScanManager {

    INSTANCE;

    public static final String TAG = "PrivacyScanTask";

    /**
     * Set when the task starts and cleared when it ends, so it is true while a task is running.
     */
    private boolean mIsRunning; // 是否正在扫描

    /**
     *
     * 描述：开始扫描
     *
     */
    public void startScan() {
        // A second request while a scan is running is dropped rather than queued.
        if (mIsRunning) {
            Loger.e(TAG, "同时启动了APK云扫描服务，只执行一个");
            return;
        }

        // Runs on the shared thread pool rather than the serial default executor.
        new PrivacyScanTask().executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class PrivacyScanTask extends ZAsyncTask<Void, Void, Void> {

        private Context mContext;

        // 隐私记录的个数
        private int mTotalPrivacy;

        /**
         * Captured in onPreExecute and subtracted in onPostExecute to report the scan duration.
         */
        private long mScanStartTime;

        /**
         * Counts the sources with at least one record, so it ranges from 0 to 2; clipboard items
         * never add to it.
         */
        private int mProblems;


        {
            mContext = MainApplication.getAppContext();
        }

        @Override
        protected void onPreExecute() {

            mIsRunning = true;
            mScanStartTime = System.currentTimeMillis();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Reset here so that a task instance always reports fresh totals.
            mTotalPrivacy = 0;
            mProblems = 0;

            SecuritySettingsManager securitySettingManager =
                    LauncherModel.getInstance().getSecuritySettingManager();
            SharedPreferencesManager sharedPreferences =
                    LauncherModel.getInstance().getSharedPreferencesManager();
            // 浏览器历史记录清理帮助类
            BrowserHelper mBrowserHelper = BrowserHelper.getInstance();

            ScanMaster scanMaster = ScanMaster.getInstance();

            /* 清除已存在的隐私记录卡片 */
            scanMaster.removePrivacyCards();

            Utils.isChromeInstalled(mContext);
            int browserCount = 0;
            int searchCount = 0;
            if (securitySettingManager.isClearBrowserHistory()) {
                // Cancellation is checked before each costly query. Returning early still leads to
                // onPostExecute, which sees the same cancel flag and posts nothing.
                if (scanMaster.isCancel()) {
                    return null;
                }
                List<BrowserHistoryData> browserHistorys = mBrowserHelper
                        .getData(mContext, false);
                browserCount = browserHistorys.size();
                if (browserCount > 0) {

                    BrowserBean browserBean = new BrowserBean();
                    browserBean.mCount = browserCount;
                    scanMaster.addCard(browserBean);
                }
            }
            if (securitySettingManager.isClearSearchHistory()) {
                if (scanMaster.isCancel()) {
                    return null;
                }
                List<BrowserHistoryData> searchHistorys = mBrowserHelper
                        .getData(mContext, true);
                searchCount = searchHistorys.size();
                if (searchCount > 0) {

                    List<String> searchList = new ArrayList<>();
                    // Collects up to 10 non-empty search terms for the card preview. For example,
                    // with 15 records of which the 3rd is empty, records 1, 2 and 4 to 11 are
                    // used. mCount still reports all 15.
                    for (int i = 0; i < searchCount; i++) {
                        String item = searchHistorys.get(i).mName;
                        if (!TextUtils.isEmpty(item)) {
                            searchList.add(item);
                            if (searchList.size() >= 10) {
                                break;
                            }
                        }
                    }

                    SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
                    searchHistoryBean.mCount = searchCount;
                    searchHistoryBean.mHistory = TextUtils.join(", ", searchList);
                    scanMaster.addCard(searchHistoryBean);
                }
            }
            // Covers browser and search records only; the clipboard is added later on the main
            // thread, so the event below carries the smaller total.
            mTotalPrivacy = browserCount + searchCount;
            if (browserCount > 0) {
                mProblems++;
            }
            if (searchCount > 0) {
                mProblems++;
            }

            // The flag is written only once, on the first scan, which turns it from its default
            // true to false.
            if (sharedPreferences.getBoolean("key_first_time_scan_browser", true)) {
                sharedPreferences.commitBoolean("key_first_time_scan_browser", false);
            }

            // 隐私扫描结束，通知当前的隐私记录数（历史记录+搜索记录）
            MainApplication.getGlobalEventBus().post(new PrivacyScanFinishEvent(mTotalPrivacy));
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mIsRunning = false;
        }

        @Override
        protected void onPostExecute(Void result) {
            mIsRunning = false;
            ScanMaster scanMaster = ScanMaster.getInstance();
            // A scan cancelled during the background phase ends here, with no clipboard card and
            // no finish event.
            if (scanMaster.isCancel()) {
                return;
            }

            SecuritySettingsManager securitySettingManager =
                    LauncherModel.getInstance().getSecuritySettingManager();
            // The clipboard is read here on the main thread. Its count joins the total but not
            // mProblems. With 3 browser records, 5 searches and 2 clipboard items, the first event
            // carries 8 and ScanFinishEvent carries 10 with 2 problems.
            if (securitySettingManager.isClearClipboard()) {
                ClipboardCleanerManager clipboardCleanerManager = ClipboardCleanerManager
                        .getInstance();
                mTotalPrivacy += clipboardCleanerManager.getClipBoardCount(mContext);
                ClipboardBean clipboardBean = new ClipboardBean();
                clipboardBean.mContents = clipboardCleanerManager.getClipboardItems(mContext);
                ScanMaster.getInstance().addCard(clipboardBean);
            }
            // The elapsed time in milliseconds since onPreExecute is stored under the privacy scan
            // type.
            scanMaster.setScanTime(Constants.SCAN_PRIVACY, System.currentTimeMillis() - mScanStartTime);
            MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_PRIVACY, mTotalPrivacy, mProblems));
            Loger.w(TAG, "隐私扫描任务完成!");
        }

        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
            mIsRunning = false;
        }

        public void setListener(PrivacyManager.PrivacyScanStatusListener listener) {
        }
    }

}
