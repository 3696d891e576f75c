/*
 * Measures Wi-Fi download speed by fetching a fixed list of web pages several times each and
 * averaging the throughput. startTest checks the connection, resets the shared counters, fills an
 * address queue and launches background tasks. Each task polls addresses, times repeated downloads
 * through testSingleUrl, and adds per-address averages to the shared totals while holding the
 * instance lock. Once every task and address is done, countResult computes the KB/s average,
 * formats the text, stops the test and posts a WifiSpeedTestEndEvent on the global event bus. A
 * Wi-Fi disconnect during a run stops it and posts the same event marked as a disconnect.
 */
package a.zero.antivirus.security.function.wifi.speedtest;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.wifi.WifiApManager;
import a.zero.antivirus.security.function.wifi.WifiServerSetting;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.log.Loger;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The class receives connect and disconnect callbacks only while registered, which is from
 * startTest until stopTest.
 */
public class WifiSpeedTestUtils implements WifiApManager.WifiConnectionListener {


    private String mLogTag = "speedtest";
    private static final String[] TEST_ADDRESS_ARRAY = new String[]{//测速网址
                "https://news.qq.com",
                "https://news.163.com",
                "http://www.baidu.com",
                "https://www.weibo.com",
                "http://www.qq.com",
                "https://www.cnbeta.com"
    };

    private static final int TEST_NUM_ADD = TEST_ADDRESS_ARRAY.length;//待测地址数量

    /**
     * With six addresses this is 3, so a run succeeds only if at least three addresses had at
     * least one successful download.
     */
    private static final int TEST_NUM_MIN = TEST_NUM_ADD / 2;//最少需要测试的地址数（及格线）

    private static final int URL_TEST_TIMES = 4;//每个地址点测试次数

    private static final int TEST_NUM_THREAD = 1;//测速线程个数（目前只有一个）

    /**
     * countResult waits until this reaches the address count, so a run stopped early never
     * produces a result.
     */
    private int mTested = 0;//已测试的URL数量（不一定是测试成功的，即一次都没连上的）

    /**
     * Used only to post the delayed retry in startTest; the no-argument constructor binds it to
     * the looper of the thread that creates the instance.
     */
    private Handler mHandlerC = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public static final int TEST_ERROR_UNKNOWN = 0;//未知错误

    public static final int TEST_ERROR_DISCONNECT = 1;//wifi连接失败

    public static final int TEST_ERROR_BELOW_LIMIT = 2;//测速地址个数未完成一半，表示测速失败

    public static final int TEST_ERROR_CANCEL = 3;//测速被取消，如wifi连接失败等原因

    /**
     * Starts at the address count and drops by one for each address whose attempts all failed.
     */
    private int mConnectable = 0;//可连接的地址个数

    private float mResult = 0;//最终测速结果,单位 KB/s

    private String mStrResult = "";//测速结果 （String类型）

    private float mTotalSpeed = 0;//各URL平均速度之和（最后除以可连接地址数得到平均速度）

    private Queue<String> mAllAdd;//等待测试的地址队列

    private int mEndThread = 0;//已经结束测试的线程数

    private static WifiSpeedTestUtils mInstance;

    //测速前，记录的点击key（判断从哪个界面跳转过来）
    public static final int KEY_TEST_FROM_WIFI_SWITCH = 1001;
    public static final int KEY_TEST_FROM_WIFI_SCAN = 1002;

    private int mKeyFrom = 0;

    /**
     * Holds one of the TEST_ERROR_* codes; setDefault puts it back to 0, which equals
     * TEST_ERROR_UNKNOWN.
     */
    private int mErrorMessage = 0;

    private boolean mFlagTesting = false;//标志是否正在测速

    private boolean mFlagSuccess = false;//标志此次测速是否成功

    public static final int SPEED_TYPE_ABSOLUTE_SLOW = 0x00000020;//绝对低速

    //wifi未连接时只延迟重试一次测速的标志
    private boolean mFlagTestConnectedFail = false;

    public WifiSpeedTestUtils() {
        setDefault();
    }

    /**
     * Lazily creates one shared instance; the lock keeps two first callers from each building one.
     */
    public static synchronized WifiSpeedTestUtils getInstance(){
        if (null == mInstance) {
            mInstance = new WifiSpeedTestUtils();
        }
        return mInstance;
    }


    /**
     * Resets per-run state only; mKeyFrom and the address queue are left as they are.
     */
    private void setDefault() {
        mFlagTestConnectedFail = false;
        mConnectable = TEST_NUM_ADD;//可连接的地址个数
        mResult = 0;//最终测速结果,单位 KB/s
        mTotalSpeed = 0;//各URL平均速度之和
        mFlagTesting = false;//标志是否正在测速
        mEndThread = 0;//每次测试开始前将线程完成标志置零
        mStrResult = "";//最终测速结果（String类型）
        mFlagSuccess = false;//每次测试开始前将成功标志置为false
        mErrorMessage = 0;//错误消息
        mTested = 0;//已测试urL数量
        mUploadMsg = "";
        mCurrentErrorMsg = "";
    }

    /**
     * 开始测速
     * @param from 测速入口
     * @return 是否成功进入测速
     */
    public synchronized boolean startTest(final int from) {
        //检测是否连接了WIFI
        if(!WifiApManager.getInstance().isWifiConnected()){
            Loger.i(mLogTag, "wifi not connected ");
            // The first failed check schedules one retry of startTest after 500 ms and returns
            // false. If the retry also finds no Wi-Fi, the flag is cleared so that a later call
            // may schedule another retry. The retry's return value is dropped.
            if (!mFlagTestConnectedFail) {
                mFlagTestConnectedFail = true;
                mHandlerC.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTest(from);
                    }
                }, 500);
            } else {
                mFlagTestConnectedFail = false;
            }
            return false;
        }
        //检测是否正在测速
        if (this.isTesting()) {
            Loger.i(mLogTag, "isTesting");
            // A second start while a run is active is refused rather than queued.
            return false;
        }
        //保存进入测速前的“入口”
        mKeyFrom = from;

        //测试开始时间


        Loger.i(mLogTag, "start time: " + new Date().toString());

        //重置参数
        setDefault();

        //标志设置成正在测速
        mFlagTesting = true;

        // Registered only after the testing flag is set; stopTest removes it again.
        WifiApManager.getInstance().addWifiConnectionListener(this);

        //添加测试队列
        mAllAdd = new LinkedList<>();
        // A new queue object is made for each run. Tasks from an earlier run still hold the old
        // one, and their mTaskQueue != mAllAdd checks make them return without touching this run's
        // totals.
        for (int i = 0; i < TEST_ADDRESS_ARRAY.length; i++) {
            String s = TEST_ADDRESS_ARRAY[i];
            mAllAdd.offer(s);
        }

        //开启一个异步测试线程
        for (int i = 0; i < TEST_NUM_THREAD; i++) {
            new SpeedTestTask().executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR); //执行单独的测速任务
        }

        return true;
    }

    /**
     * Builds entries like "url#reason;", one per address whose four attempts all failed.
     */
    private void addUploadMsg(String url, String reason){
        mUploadMsg = mUploadMsg + url + "#" + reason + ";";
    }

    private void countResult(){
        //结果保留2位小数
        if(mEndThread >= TEST_NUM_THREAD && mTested >= TEST_ADDRESS_ARRAY.length) {
            Loger.i(mLogTag, "end time: " + new Date().toString());


            //如果测试地址可连接个数未过一半则表示测试失败，反之则测试成功
            if (mConnectable >= TEST_NUM_MIN) {
                mFlagSuccess = true;
                Loger.i(mLogTag, "测试成功网址个数：" + mConnectable);
                // Averages over connectable addresses and keeps two decimals. For example, total
                // 1500.456 over 3 gives 150045.6/3 = 50015.2, which rounds to 50015, or 500.15
                // KB/s.
                mResult = Math.round(mTotalSpeed * 100 / mConnectable) / 100f;
                //结果不大于0，则测试成功为false
                if (mResult <= 0) {
                    mFlagSuccess = false;
                }
                //根据测试速度是否大于1024KB/S来判断，保留2位小数
                if (mResult > 1024f) {
                    // For example, total 6000 over 3 gives mResult 2000, and 600000/3072 = 195.31
                    // rounds to 195, shown as "1.95MB/s".
                    mStrResult = Math.round(mTotalSpeed * 100 / (mConnectable * 1024)) / 100f + "MB/s";
                } else {
                    mStrResult = mResult + "KB/s";
                }

            } else {
                mFlagSuccess = false;
                mErrorMessage = TEST_ERROR_BELOW_LIMIT;
                Loger.i(mLogTag, "测速失败，错误代码：" + mErrorMessage);
                mStrResult = "0KB/s";
            }

            // The collected failure text is only logged, then cleared.
            if(mUploadMsg != null && !mUploadMsg.equals("")){
                Loger.i(mLogTag, "上传测速失败信息：" + mUploadMsg);
                mUploadMsg = "";
            }


            //标志测试已结束
            mFlagTesting = false;

            // Unregisters the listener before the end event goes out, so listeners of the event
            // see a finished, idle test.
            stopTest();

            MainApplication.getGlobalEventBus().post(new WifiSpeedTestEndEvent());

            //将已完成线程数置零
            mEndThread = 0;

            Loger.i(mLogTag, "获得结果速度为：" + mStrResult);
            Loger.i(mLogTag, "*************************测速结束**********************************");

        }
    }

    /**
     * The field initializer captures the queue present when the task is constructed, which ties
     * the task to the run that started it.
     */
    private class SpeedTestTask extends ZAsyncTask<Void, Void, Void> {

        //该任务单独要测的地址
        private String mTaskAdd = null;

        //该任务所属的测试队列
        private final Queue<String> mTaskQueue = mAllAdd;

        //从测试地址队列中取出一个地址进行测试，同步访问队列
        public String getAdd() {
            // The address queue is locked because several tasks may poll it when TEST_NUM_THREAD
            // is greater than 1. The counters and speed totals are guarded by the
            // WifiSpeedTestUtils lock instead.
            synchronized (mTaskQueue) {
                String tmp = mTaskQueue.poll();
                return tmp;
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Loger.i(mLogTag, "*************************测速开始**********************************");
            // The loop ends when the queue is empty or when stopTest, a disconnect or a reconnect
            // clears mFlagTesting.
            while (mFlagTesting && null != (mTaskAdd = getAdd())) {


                // The timestamp parameter is computed once per address, so all four attempts
                // request the same URL.
                String geturl = mTaskAdd+"?t="+System.currentTimeMillis();

                Loger.i(mLogTag, "测速地址为：" + geturl);
                float sumTempResult = 0;   //该地址各次测速结果之和
                int sumTestTimes = 0;      //该地址测速成功次数

                for (int i = 0; i < URL_TEST_TIMES; i++) {
                    Loger.i(mLogTag, "第" + (i + 1) + "次测速");
                    long[] result = testSingleUrl(geturl);
                    if (result != null && result[0] > 0) {
                        Loger.i(mLogTag, "数据长度（B)：" + result[0] + ",数据获取时间(s)：" + result[1] / 1000000000.0f);
                        BigDecimal b1 = new BigDecimal(result[0]);
                        BigDecimal b2 = new BigDecimal(result[1] * 1024);
                        // Computes bytes times 1e9 divided by nanoseconds times 1024, giving KB/s.
                        // Rounding mode 5 is HALF_DOWN, and the quotient keeps the scale 0 of the
                        // product, so each single result is a whole number. For example, 102400
                        // bytes in 500,000,000 ns gives 200 KB/s.
                        float tempResult = b1.multiply(NANO_SECOND).divide(b2, 5).floatValue(); //单次测速结果
                        sumTempResult += tempResult;
                        Loger.i(mLogTag, "测速结果：成功，测试速度为：" + tempResult + " KB/s");
                    } else { //本次测速失败
                        // The decrement cancels the increment below, so sumTestTimes counts only
                        // successful attempts; for example, three successes out of four gives 3.
                        sumTestTimes--; //抵消后续 ++ 运算
                    }
                    sumTestTimes++;
                }

                // The shared counters are changed only under the outer instance lock. A task whose
                // queue is no longer the current one belongs to an older run and quits.
                synchronized (WifiSpeedTestUtils.this) {
                if (mTaskQueue != mAllAdd) {
                    return null;
                }
                if (sumTestTimes > 0) { //存在测速成功的情况
                    Loger.i(mLogTag, "该URL测速成功次数为：" + sumTestTimes + "，平均速度为：" + sumTempResult / sumTestTimes + " KB/s");
                    // Adds the mean of the successful attempts only. For example, 200, 300 and 400
                    // KB/s with one failed attempt adds 300.
                    mTotalSpeed += sumTempResult / sumTestTimes;    //所有url平均速度之和，之后求最终名义速度
                } else { //无测速成功情况
                    // mCurrentErrorMsg holds the reason from the last attempt for this address.
                    addUploadMsg(mTaskAdd, mCurrentErrorMsg);
                    Loger.i(mLogTag, "该URL测速失败");
                    mConnectable--;
                }
                Loger.i(mLogTag, "---------------------------------------------");

                //下一个url 测速
                mTested++;
                }
            }

            // Counts this task as finished, and countResult checks whether it was the last one.
            synchronized (WifiSpeedTestUtils.this) {
                if (mTaskQueue != mAllAdd) {
                    return null;
                }
                //标志测试已结束
                mEndThread++;

                countResult();
            }
            return null;
        }
    }


    //测试连接速度的方法
    private static final BigDecimal NANO_SECOND=new BigDecimal(1000000000);
    private String mUploadMsg = "";
    private String mCurrentErrorMsg = "";

    /**
     * Returns {bytes read, elapsed nanoseconds}, or null on an exception or on a status other than
     * 200, 301 or 302. Timing starts only after the status and input stream are obtained, so
     * connection setup is not counted. A body of zero bytes returns length 0, which the caller
     * treats as a failed attempt.
     */
    private long[] testSingleUrl(String urlStr) {
        byte[] by = new byte[1024];
        mCurrentErrorMsg = "";
        HttpURLConnection connection = null;
        try {
            URL url = new URL(WifiServerSetting.url(urlStr));
            connection=(HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(1000 );//设置连接超时
            connection.setReadTimeout(TEST_TIME_OUT);//设置读取超时
            connection.connect();
            int responseCode = connection.getResponseCode();
                // The status code is recorded as the failure reason first. An exception replaces
                // it with the exception message.
                mCurrentErrorMsg = "" + responseCode;
                //ResponseCode的值为200表示连接成功  为301或302表示重定向
                if(200==responseCode||responseCode == 301||responseCode == 302){
                    Loger.i(mLogTag, "ResponseCode："+connection.getResponseCode());
                    InputStream is=connection.getInputStream();
                    int numRead=0;
                    boolean success = false;
                    long contentLength=0;
                    long startTime = System.nanoTime();
                    while(is!=null ){
                        // Reads in 1 KB chunks until read returns zero or less, summing the bytes
                        // received.
                        numRead=is.read(by);
                        if( numRead>0){
                            success = true;
                            contentLength+=numRead;
                        }
                        else {
                            if (!success)
                            {
                                Loger.i(mLogTag, "numRead =" + numRead);
                            }
                            break;
                        }
                    }
                    long stopTime = System.nanoTime();
                    long[] result = {contentLength,stopTime-startTime};
                    return result;
                }else{
                    Loger.i(mLogTag, "本次测速结果：失败");
                }
        } catch (Exception e) {
            e.printStackTrace();
            mCurrentErrorMsg = e.getMessage();
            Loger.i(mLogTag, "本次测速结果：失败！错误信息：" + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return of a result.
                connection.disconnect();
            }
        }
    	return null;
    }
     
    /**
     * Read timeout in milliseconds; the connect timeout above is 1000 ms.
     */
    private static final int TEST_TIME_OUT = 2000;
    
    @Override
    public void connectedToWifi() {
        // Clears the per-run state, including the testing flag, so a task still in progress leaves
        // its loop at the next check.
        setDefault();
    }
    
    @Override
    public void disconnectedFromWifi() {
        // Clearing mFlagTesting through stopTest makes the running task stop after its current
        // address. The event carries the disconnect flag, so receivers can tell this apart from a
        // normal finish.
        mErrorMessage = TEST_ERROR_DISCONNECT;
        stopTest();
        WifiSpeedTestEndEvent event = new WifiSpeedTestEndEvent();
        event.setIsDisconnect(true);
        MainApplication.getGlobalEventBus().post(event);
    }
    
    public int getErrorCode() {
        return mErrorMessage;
    }
    
    public int getKeyFrom() {
        return mKeyFrom;
    }

    /**
     * 获得测试结果（String类型）
     * @return String类型的测试结果
     */
    public String getTestResult() {
        // When the run did not succeed, a zero result is returned instead of any partly computed
        // text.
        if (mFlagSuccess) {
            return mStrResult;
        } else {
            return "0KB/s";
        }
    }
    public float getTestResultFloat() {
        if (mFlagSuccess) {
            return mResult;
        } else {
            return 0f;
        }
    }

    /**
     * 获得此次测试是否成功
     * @return true:是  false:否
     */
    public boolean isTestSuccess() {
        return mFlagSuccess;
    }

    /**
     * 是否正在进行测试
     * @return true:是  false:否
     */
    public boolean isTesting() {
        return mFlagTesting;
    }
    
    /**
     * 停止测试：移除wifi连接监听并标志测速结束
     */
    public void stopTest() {
        WifiApManager.getInstance().removeWifiConnectionListener(this);
        mFlagTesting = false;
    }

}
