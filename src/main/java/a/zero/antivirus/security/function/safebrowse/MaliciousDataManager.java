/*
 * Checks browsed hosts against cached scan verdicts and opens a warning for hosts whose category
 * is Malware. checkMalicious posts a MaliciousCheckTask to the background "malicious" thread. That
 * task answers cached hosts from mMalicious and sends uncached ones to ScanMaster only when the
 * key_gp_out_of_data value is not -1. Results arrive as a UrlScanFinishEvent on the main thread,
 * where each is saved to the provider and to mMalicious. So mMalicious is read on the task thread
 * and appended to on the main thread.
 */
package a.zero.antivirus.security.function.safebrowse;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.event.UrlScanFinishEvent;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.trustlook.sdk.urlscan.CatType;
import com.trustlook.sdk.urlscan.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaliciousDataManager {

    private static MaliciousDataManager sInstance;

    private Context mContext;
    /**
     * In-memory copy of the verdicts, loaded by queryAllMalicious in the constructor and extended
     * by each scan result; the task searches it linearly by exact host string.
     */
    private ArrayList<UrlBean> mMalicious;

    private MaliciousCheckTask mTask;
    /**
     * Fixed order of CatType values; a verdict's type is its index here, so Malware is recognised
     * by comparing indexes.
     */
    private List<CatType> mCatTypes = Arrays.asList(CatType.values());


    private final String mTest = "([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";


    private ArrayList<String> mListNormal;

    private HandlerThread mMaliciousDataThread;
    private Handler mHandler;

    private MaliciousDataManager() {
        mContext = MainApplication.getAppContext();
        mMalicious = MaliciousCacheDataProvider.getInstance(mContext).queryAllMalicious();


        // 后台线程执行网址检查
        mMaliciousDataThread = new HandlerThread("malicious");
        mMaliciousDataThread.start();
        Looper  looper = mMaliciousDataThread.getLooper();
        mHandler = new Handler(looper);


        MainApplication.getGlobalEventBus().register(this);
    }

    public static MaliciousDataManager getsInstance() {

        if(sInstance == null) {
            sInstance = new MaliciousDataManager();
        }
        return sInstance;
    }

    public static void showDialog(Context context, String url) {

        Intent intent = new Intent(context, MaliciousDialogActivity.class);
        intent.putExtra(MaliciousDialogActivity.EXTRA_WEBSITE_INFO, url);
        // Callers in this class pass the application context, and starting an activity from a
        // non-Activity context requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void checkMalicious(String url) {

        // Each call queues a new task; the field keeps only the latest, and earlier queued tasks
        // still run.
        mTask = new MaliciousCheckTask(url);
        mHandler.post(mTask);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(UrlScanFinishEvent event) {

        // A null or empty result list is logged as a failed request and nothing is cached.
        if (event.mUrlInfos != null && event.mUrlInfos.size() > 0) {
            Loger.i("SAFE_BROWSER", "请求成功");
            for (a_2 urlInfo : event.mUrlInfos) {
                String url = urlInfo.b().toLowerCase();
                int type = mCatTypes.indexOf(urlInfo.a());
                UrlBean bean = new UrlBean();
                bean.mType = type;
                bean.mUrl = url;
                bean.mDesc = null;
                Loger.i("SAFE_BROWSER", url + "#" + type);
                // Both branches cache the result, so a later check of the same URL is answered
                // locally; only a non-empty URL in the Malware category also opens the dialog.
                if (url.length() > 0
                        && urlInfo.a() == CatType.Malware) { // 有威胁
                    MaliciousCacheDataProvider.getInstance(mContext).addMalicious(url, type, null);
                    mMalicious.add(bean);
                    showDialog(mContext, url);
                    Loger.i("SAFE_BROWSER", "网址为有威胁网址，显示对话框，保存到威胁列表");
                } else {//无威胁
                    MaliciousCacheDataProvider.getInstance(mContext).addMalicious(url, type, null);
                    mMalicious.add(bean);
                    Loger.i("SAFE_BROWSER", "网址没有威胁，保存到正常列表");
                }


            }
        } else {
            Loger.i("SAFE_BROWSER", "请求失败");
        }
        Loger.i("SAFE_BROWSER", "--------------------------我是华丽的分割线-------------------------");
    }


    class MaliciousCheckTask implements Runnable {

        String mUrl;
        private MaliciousCheckTask(String url) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                host = Uri.parse("http://" + url).getHost();
            }
            mUrl = host.toLowerCase();
        }

        @Override
        public void run() {
            Loger.i("SAFE_BROWSER", "合法url验证:" + mUrl.matches(mTest));
            boolean isPaid = false;
            UrlBean currentUrl = null;
            //查询url是否在已缓存的列表中
            for (int i = 0; i < mMalicious.size(); i ++) {
                if (mMalicious.get(i).mUrl.equals(mUrl)) {
                    currentUrl = mMalicious.get(i);
                    break;
                }
            }
            // A cached hit never sends a request: Malware shows the dialog again, and any other
            // type only logs.
            if (currentUrl != null) {//缓存中存在

                if (currentUrl.mType == mCatTypes.indexOf(CatType.Malware)) {//在恶意网址中
                    Loger.i("SAFE_BROWSER", mUrl + "在钓鱼列表中...不发送请求，显示对话框");
                    Loger.i("SAFE_BROWSER", "--------------------------我是华丽的分割线-------------------------");
                    showDialog(mContext, mUrl);
                } else {
                    Loger.i("SAFE_BROWSER", mUrl + "在正常url列表中...不发送请求");
                    Loger.i("SAFE_BROWSER", "--------------------------我是华丽的分割线-------------------------");
                }
            } else {//缓存中不存在，请求服务器

                Loger.i("SAFE_BROWSER", mUrl + "不在任何列表中...发送请求");
                final ArrayList<String> listUrl = new ArrayList<>();
                listUrl.add(mUrl);

                int paidTag = LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_gp_out_of_data", -1);
                // Any stored value other than the default -1 counts as set; without it nothing is
                // requested or cached, so the same host is checked again next time.
                isPaid = !(paidTag == -1);
                Loger.i("SAFE_BROWSER", "测试网站前判断是否付费标识：" + isPaid);
                if (isPaid) {
                    ScanMaster.getInstance().scanURL(listUrl);
                } else {
                    Loger.i("SAFE_BROWSER", "没有付费，不发起请求");
                    Loger.i("SAFE_BROWSER", "--------------------------我是华丽的分割线-------------------------");
                }
            }
        }
    }

}
