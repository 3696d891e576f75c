/*
 * Runs the junk scan in the background, over every external storage root, and keeps its results.
 * It finds advertisement folders for each root through CleanAdManager, leaving out paths the user
 * chose to ignore. scanFile then walks each folder recursively, and mAdScanRunnable adds every
 * file's count and size into that folder's CleanAdBean. When the walk ends, the results are sorted
 * by size, the byte total is posted as a ScanFinishEvent and also stored in the ScanMaster junk
 * bean. All of this state lives in one singleton: mIsScanning stops a second scan from
 * overlapping, and mAdList holds the results until they are cleaned or ignored.
 */
package a.zero.antivirus.security.function.scan.junkscan;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.application.SecurityEnv;
import a.zero.antivirus.security.constant.Constants;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.clean.ad.CleanAdManager;
import a.zero.antivirus.security.function.clean.bean.CleanAdBean;
import a.zero.antivirus.security.function.clean.bean.CleanBigFolderBean;
import a.zero.antivirus.security.function.clean.bean.CleanChildBean;
import a.zero.antivirus.security.function.clean.bean.CleanItemBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreAdBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreCacheAppBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreCachePathBean;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.StorageUtil;
import a.zero.antivirus.security.util.file.FileUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 垃圾扫描管理类
 */
public class JunkScanManager {
    /**
     * Each scan runs in its own task: onPreExecute sets the busy flag, doInBackground does the
     * whole walk through scanFilesFunction, and onPostExecute clears the flag and records the
     * elapsed time.
     */
    private class LoopScanAsyncTask extends ZAsyncTask<Void, Void, Void> {

        private long mStartScanTime;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStartScanTime = System.currentTimeMillis();
            Loger.d(TAG, "垃圾扫描任务准备开始");
            // startJunkFileScanTask checks this flag, so from here until onPostExecute clears it,
            // further start requests are dropped.
            mIsScanning = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Loger.d(TAG, "垃圾扫描任务后台开始");
            scanFilesFunction();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mIsScanning = false;
            // This runs only after the background walk has returned, so the ad manager is never
            // asked to update during a scan.
            CleanAdManager.getInstance(mContext).updateDataIfNeed();
            long time = System.currentTimeMillis() - mStartScanTime;
            // SCAN_JUNK is the same scan-type id that ScanFinishEvent receives in
            // scanFilesFunction. The elapsed time is measured from onPreExecute, so it includes the
            // wait in the thread pool.
            ScanMaster.getInstance().setScanTime(Constants.SCAN_JUNK, time);
            Loger.w(TAG, "垃圾扫描任务完成");
        }

    }

    private static final String TAG = "JunkScanTask";

    /**
     * Created lazily in the synchronized getInstance, so every caller shares the same results and
     * busy flag.
     */
    private static JunkScanManager sInstance = null;

    private boolean mIsScanning = false;
    /**
     * Holds the scan results. scanAd fills it, sortItemList orders it, addAdIgnore and cleanAdJunk
     * remove entries, and getAdList hands out copies.
     */
    private ArrayList<CleanAdBean> mAdList = new ArrayList<CleanAdBean>();
    /**
     * Replaced by a new bean each time a folder is entered in scanFile or onScanFolder; onScanFile
     * adds file lengths only to the folder currently set here.
     */
    private CleanBigFolderBean mCurFolder = new CleanBigFolderBean();
    private String mLastScanPath;

    /**
     * Lower-cased ad folder paths from the current scan, cleared at the start of each scan; non-ad
     * walks skip every child of a folder listed here.
     */
    private HashSet<String> mIgnorePaths = new HashSet<String>();
    private SizeComparator mSizeComparator = new SizeComparator();
    private FileListComparator mFileListComparator = new FileListComparator();

    /**
     * Only stored and returned through setCleanSize and getCleanSize; nothing in this class
     * computes it.
     */
    private long mCleanSize = 0L;

    private ScanRunnable mAdScanRunnable = new ScanRunnable() {

        // For a file, adds one to the bean's file count and its length to the bean's size. For a
        // directory, it counts a folder and then recurses. Directories met at depth 0, the ad
        // folder's direct children, are not counted: in /a/b/c, b is skipped and c is counted.
        private void onScanAd(String rootPath, int depth, File file, boolean isAdScan, ScanRunnable runnable, CleanAdBean bean) {
            if (mCurFolder != null) {
                mCurFolder.setTitle(bean.getTitle());
            }
            if (file.isFile()) {
                bean.setFileCount(bean.getFileCount() + 1);
                bean.setSize(bean.getSize() + file.length());
                onScanFile(file);
            } else if (file.isDirectory()) {
                if (depth != 0) {
                    bean.setFolderCount(bean.getFolderCount() + 1);
                }
                onScanFolder(rootPath, depth, file, isAdScan, runnable, bean);
            }
        }

        @Override
        public void run(String rootPath, int depth, File file, boolean isAdScan, Object data) {
            // Ad walks always pass the CleanAdBean being filled, so a null here leaves nothing to
            // add the entry to.
            if (data == null) {
                return;
            }
            onScanAd(rootPath, depth, file, isAdScan, this, (CleanAdBean) data);
        }
    };

    private Context mContext = MainApplication.getAppContext();
    private DataProvider mDataProvider = LauncherModel.getInstance().getDataProvider();
    private ScanMaster mScanMaster = ScanMaster.getInstance();

    private JunkScanManager() {
    }

    private void cleanData() {
        mAdList.clear();
    }

    private void clearDataList(List<? extends CleanChildBean> list) {
        if (list != null) {
            list.clear();
        }
    }

    private void executeScanTask() {
        cleanData();
        new LoopScanAsyncTask().executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @SuppressWarnings("unchecked")
    private HashSet<String> getAdIgnoreList() {
        HashSet<String> list = new HashSet<String>();
        List<CleanIgnoreAdBean> dataList = (List<CleanIgnoreAdBean>) (List) queryAdIgnore();
        for (CleanIgnoreAdBean bean : dataList) {
            list.add(bean.getPath());
        }

        return list;
    }

    public static synchronized JunkScanManager getInstance() {
        if (sInstance == null) {
            sInstance = new JunkScanManager();
        }
        return sInstance;
    }

    private void onScanFile(File file) {
        if (file.getPath().startsWith(mCurFolder.getPath())) {
            mCurFolder.setSize(mCurFolder.getSize() + file.length());
        }
    }

    /**
     * Makes the entered directory the current folder, then lists its children one level deeper. A
     * StackOverflowError from very deep nesting ends only this branch; the rest of the scan goes
     * on.
     */
    private void onScanFolder(String parent, int depth, File file, boolean isAdScan, ScanRunnable runnable, Object data) {
        try {
            File[] files = file.listFiles();
            mCurFolder = new CleanBigFolderBean();
            mCurFolder.setPath(file.getPath());
            mCurFolder.setTitle(FileUtil.getName(file.getPath()));
            mCurFolder.setSize(0);
            mCurFolder.setIsFolder(true);
            scanFile(parent, file, depth + 1, isAdScan, runnable, data);
        } catch (StackOverflowError e) {
            // ignore
        }
    }

    /**
     * Gets this root's ad folders, with the persisted ignore paths left out, and marks each one
     * checked. Each is walked from depth 0 with isAdScan true, so the depth limit and the
     * ignore-path skip in scanFile do not apply to it.
     */
    private void scanAd(String rootPath) {
        long start = System.currentTimeMillis();
        // ad
        CleanAdManager adManager = CleanAdManager.getInstance(mContext);
        ArrayList<CleanAdBean> addAdList = adManager.getAdList(rootPath, getAdIgnoreList());
        for (CleanAdBean bean : addAdList) {
            String path = bean.getPath();
            bean.setCheck(true);
            bean.setDefaultCheck(true);
            mIgnorePaths.add(path.toLowerCase());
            // 扫描广告时复用普通扫描，在回调中处理广告
            scanFile(rootPath, new File(path), 0, true, mAdScanRunnable, bean); // 扫描广告目录
        }
        mAdList.addAll(addAdList);
    }

    /**
     * 扫描文件
     * @param rootPath 传入的存储根路径
     * @param root 当前扫描的文件路径
     * @param depth 深度
     * @param isAdScan 是否是广告扫描，广告扫描不用判断深度和忽略目录
     * @return 是否继续扫描
     */
    @SuppressLint("SdCardPath")
    private boolean scanFile(String rootPath, File root, int depth, boolean isAdScan, ScanRunnable runnable, Object data) {
        // Outside ad scans the walk stops below depth 4; a call at depth 5 returns true at once
        // without listing anything.
        if (depth > 4 && !isAdScan) {
            return true;
        }

        try {
            // listFiles gives null for a non-directory or an unreadable one, and that branch is
            // then simply treated as finished.
            File[] files = root.listFiles();
            if(files == null){
                return true;
            }
            if (depth == 1 && !isAdScan) {
                if(!root.getPath().equals(mLastScanPath)) mLastScanPath = root.getPath();
            }
                    
            mCurFolder = new CleanBigFolderBean();
            mCurFolder.setPath(root.getPath());
            mCurFolder.setTitle(FileUtil.getName(root.getPath()));
            mCurFolder.setSize(0);
            mCurFolder.setIsFolder(true);

            // Arrays.asList is backed by the array, so it sorts in place. The comparator puts
            // plain files before directories, so a folder's files are added to mCurFolder before a
            // subdirectory replaces it.
            List<File> list = Arrays.asList(files);
            Collections.sort(list, mFileListComparator);
            for (File file : list) {
                // Cancellation is checked before each child, so once ScanMaster is cancelled, each
                // open loop stops at its next child.
                if (mScanMaster.isCancel()) {
                    return false;
                }
                // The booster directory is skipped only when it is a direct child of the storage
                // root itself.
                if (depth == 0 && root.getPath().equals(rootPath)) {
                    // 不扫描的目录
                    if (file.getPath().equals(SecurityEnv.BOOSTER_DIR)) {
                        continue;
                    }
                }
                // The check uses the parent's path, not the child's, so all children of an ignored
                // folder are skipped.
                if (!isAdScan && mIgnorePaths.contains(root.getPath().toLowerCase())) {
                    continue;
                }

                runnable.run(rootPath, depth, file, isAdScan, data);
            }
        } catch (Exception e) {
            // Any other exception is printed and swallowed; the method still returns true and the
            // scan goes on.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 扫描所有路径
     */
    private void scanFilesFunction() {
        // Runs on the background thread. It resets the ignore paths and results so a scan never
        // keeps entries from the one before.
        mIgnorePaths.clear();

        // 清理list
        clearDataList(mAdList);

        if (!StorageUtil.isSDCardAvailable()) {
            // A finish event with zero totals is still posted, so listeners waiting for the scan
            // are not left hanging when no card is present.
            MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_JUNK, 0, 0));
            return;
        }

        Iterable<String> rootDirs = StorageUtil.getAllExternalPaths(mContext);
        for (String rootDir : rootDirs) {
            // Roots that do not exist are skipped before any ad lookup.
            if (!new File(rootDir).exists()) {
                continue;
            }

            // scan AD
            scanAd(rootDir);

        }

        // sort list
        sortItemList(mAdList);

        // Sums the sizes of every ad bean after sorting; the same total goes to the event and to
        // mAdSize.
        int total = 0;
        for (CleanAdBean bean : mAdList) {
            total += bean.getSize();
        }

        // notify finish
        MainApplication.getGlobalEventBus().post(new ScanFinishEvent(Constants.SCAN_JUNK, total, 0)); // 扫描结果为byte

        ScanMaster.getInstance().getOrCreateJunkBean().mAdSize = total;
    }

    /**
     * 排序Item列表数据
     * @param list
     */
    private void sortItemList(ArrayList<? extends CleanItemBean> list) {
        // Sorts each item's non-empty sub-item list by size, largest first, and then sorts the
        // items themselves the same way; getSubItemList must not return null.
        int count = list.size();
        for (int i = 0; i < count; ++i) {
            CleanItemBean itemBean = list.get(i);
            ArrayList<? extends CleanChildBean> subItemList = itemBean.getSubItemList();
            if (subItemList.isEmpty()) {
                continue;
            }
            Collections.sort(subItemList, mSizeComparator);
        }

        Collections.sort(list, mSizeComparator);
    }

    /**
     * Saves the ignore entry through the DataProvider and drops the bean from the current results;
     * the next scan's getAdIgnoreList then leaves this path out of the lookup.
     */
    public void addAdIgnore(CleanAdBean bean) {
        CleanIgnoreAdBean ignoreBean = new CleanIgnoreAdBean(bean);
        mDataProvider.addAd(ignoreBean);
        mAdList.remove(bean);
    }

    public void cleanAdJunk() {
        int size = mAdList.size();
        // Takes the head item once per entry: with three items, remove(0) runs three times and
        // empties the list. Every path of each item is deleted, and then the time of this clean is
        // saved.
        for (int i = size; i > 0; --i) {
            CleanItemBean remove = mAdList.remove(0);
            for (String path : remove.getPaths()) {
                FileUtil.deleteDirectory(path);
            }
        }
        LauncherModel.getInstance().getSharedPreferencesManager().commitLong("key_junk_protect_last_junk_time",
                System.currentTimeMillis());
    }

    @SuppressWarnings("unchecked")
    public List<? extends CleanChildBean> getAdList() {
        // ArrayList.clone is shallow: callers cannot change which entries mAdList holds, but they
        // share the bean objects.
        return (List<? extends CleanChildBean>) mAdList.clone();
    }

    public long getCleanSize() {
        return mCleanSize;
    }

    public List<CleanIgnoreBean> queryAdIgnore() {
        return mDataProvider.queryAd();
    }

    public List<CleanIgnoreBean> queryCacheAppIgnore() {
        return mDataProvider.queryCacheApp();
    }

    public void removeAdIgnore(CleanIgnoreAdBean bean) {
        mDataProvider.removeAd(bean);
    }



    public void removeCacheAppIgnore(CleanIgnoreCacheAppBean bean) {
        mDataProvider.removeCacheApp(bean);
    }

    public void removeCachePathIgnore(CleanIgnoreCachePathBean bean) {
        mDataProvider.removeCachePath(bean);
    }


    public void setCleanSize(long size) {
        mCleanSize = size;
    }

    /**
     * Does nothing while a scan is running; otherwise it clears the old results and starts a new
     * task on the thread pool.
     */
    public void startJunkFileScanTask() {
        if (mIsScanning) {
            return;
        }
        executeScanTask();
    }

    /**
     * Called once for each child entry that scanFile does not skip, with the depth of the folder
     * being listed.
     */
    private interface ScanRunnable {

        void run(String rootPath, int depth, File file, boolean isAdScan, Object data);
    }

    /**
     * Sorts files before directories and treats entries of the same kind as equal.
     * Collections.sort is stable, so entries of one kind keep their listing order.
     */
    class FileListComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            boolean isLhsDir = lhs.isDirectory();
            boolean isRhsDir = rhs.isDirectory();
            if (isRhsDir && !isLhsDir) {
                return -1;
            } else if (isLhsDir && !isRhsDir) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Sorts largest first: sizes 10 and 5 give -1, so 10 comes first; equal sizes give 0.
     */
    class SizeComparator implements Comparator<CleanChildBean> {

        @Override
        public int compare(CleanChildBean lhs, CleanChildBean rhs) {
            if (lhs.getSize() > rhs.getSize()) {
                return -1;
            } else if (lhs == rhs || lhs.getSize() == rhs.getSize()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
