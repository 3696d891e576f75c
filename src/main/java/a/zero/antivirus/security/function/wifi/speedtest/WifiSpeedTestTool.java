/*
 * Measures Wi-Fi speed by pinging a fixed list of hosts one after another on a background task and
 * turning each host's average round-trip time into a score of 1000/avg. startTest resets shared
 * state, queues the hosts, registers for connection changes and launches the task. Two delayed
 * kill timers destroy a ping that stays silent or runs too long, and count that host as failed.
 * When every host has been started and every task has ended, countResult averages the scores over
 * the reachable hosts and posts a WifiSpeedTestEndEvent on the global event bus. A disconnect ends
 * the test early with its own event.
 */
package a.zero.antivirus.security.function.wifi.speedtest;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.wifi.WifiApManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.log.Loger;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

@Deprecated
public class WifiSpeedTestTool implements WifiApManager.WifiConnectionListener{

	public static final int KEY_TEST_FROM_WIFI_SCAN = 1002;
	public static final int KEY_TEST_FROM_WIFI_SWITCH = 1001;

	public static final int SPEED_TYPE_ABSOLUTE_SLOW = 32;
	public static final int TEST_ERROR_BELOW_LIMIT = 2;
	public static final int TEST_ERROR_CANCEL = 3;
	public static final int TEST_ERROR_DISCONNECT = 1;
	public static final int TEST_ERROR_UNKNOWN = 0;
	/**
	 * Created lazily by getInstance, but the constructor is public, so separate instances can
	 * still exist.
	 */
	private static WifiSpeedTestTool sInstance;

	private static final String TEST_ADDRESS_ARRAY[] = {"www.google.com","www.facebook.com","www.baidu.com","www.taobao.com"};
	private static final int TEST_NUM_THREAD = 1;
	private static final int TEST_NUM_ADD = TEST_ADDRESS_ARRAY.length;
	/**
	 * With four hosts this is 2, so at least two hosts must return a summary for the test to
	 * succeed.
	 */
	private static final int TEST_NUM_MIN = TEST_NUM_ADD/2;

	/**
	 * temp param
	 */
	private Queue<String> mAllAdd;
	/**
	 * The ping now running. Whichever path first settles the host's outcome sets this to null, so
	 * the other paths see null and do not decrement mConnectable a second time.
	 */
	private Process mProcess;

	private String mLogTag = "speedtest";
	/**
	 * Set when a line of ping output is read. Timer A checks it and then clears it.
	 */
	private boolean mFlagReading = false;
	/**
	 * True while ping output is being read. Timer B kills the ping only if this is still set.
	 */
	private boolean mFlagProcessing = false;
	/**
	 * Number of hosts whose ping has been started. Timers compare it with the count they captured
	 * to check they still refer to the same host.
	 */
	private int mTested = 0;
	/**
	 * The three handlers add nothing to handleMessage and serve only for postDelayed. Their
	 * runnables run on the looper of the thread that created this object.
	 */
	private Handler mHandlerA = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private Handler mHandlerB = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private Handler mHandlerC = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	/**
	 * Starts at the host count and drops by one for each host that fails, so it ends as the number
	 * of hosts that gave a result.
	 */
	private int mConnectable = 0;
	private float mResult = 0f;
	private String mStrResult = "";

	private float mTotalSpeed = 0;
	/**
	 * Tasks that have finished their loop. countResult waits until this reaches TEST_NUM_THREAD.
	 */
	private int mEndThread = 0;

	private int mKeyFrom = 0;
	private int mErrorMessage = 0;
	private boolean mFlagTesting = false;
	private boolean mFlagSuccess = false;
	/**
	 * Allows one automatic retry of startTest when Wi-Fi is not yet connected.
	 */
	private boolean mFlagTestConnectedFail = false;

	public WifiSpeedTestTool(){

		setDefault();
	}

	/**
	 * Does nothing until all hosts are started and all tasks have ended, so a timer calling it
	 * mid-test cannot finish the run early.
	 */
	private void countResult() {
		if(mEndThread >= TEST_NUM_THREAD && mTested >= TEST_ADDRESS_ARRAY.length){
			Loger.i(mLogTag,"end time: "+new Date().toString());
			if(mConnectable >= TEST_NUM_MIN){
				mFlagSuccess =true;
				// Average of 1000/avg-rtt over mConnectable hosts, rounded to one decimal: total
				// 150 over 3 hosts gives round(500)/10 = 50.0.
				mResult = ((float)Math.round(((mTotalSpeed*10) / (float)mConnectable)))/10f;
				if(mResult <= 0){
					mFlagSuccess = false;
				}
				mStrResult = ""+mResult+"KB/s";
			}else{
				mFlagSuccess = false;
				mErrorMessage = TEST_ERROR_BELOW_LIMIT;
				mStrResult = "0KB/s";
			}
			mFlagTesting = false;
			stopTest();
			MainApplication.getGlobalEventBus().post(new WifiSpeedTestEndEvent());
			// Resetting this means a later call from a timer fails the check above, so a second
			// end event is not posted.
			mEndThread = 0 ;

		}
	}

	public static synchronized WifiSpeedTestTool getInstance(){
		if(null == sInstance){
			sInstance = new WifiSpeedTestTool();
		}
		return sInstance;

	}

	/**
	 * mKeyFrom and the host queue are not reset here.
	 */
	private void setDefault() {
		mFlagTestConnectedFail = false;
		mConnectable = TEST_NUM_ADD;
		mResult = 0f;
		mTotalSpeed = 0f;
		mFlagTesting = false;
		mEndThread = 0;
		mStrResult = "";
		mFlagSuccess = false;
		mErrorMessage = 0;
		mTested = 0;
		mFlagProcessing = false;

	}

	@Override
	public void connectedToWifi() {
		// Clearing mFlagTesting here also makes a running task stop before its next host.
		setDefault();

	}

	@Override
	public void disconnectedFromWifi() {
		mErrorMessage = TEST_ERROR_DISCONNECT;
		// stopTest clears mFlagTesting, so the task loop stops after the current host.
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

	public String getTestResult() {
		if(mFlagSuccess == true){
			return mStrResult;
		}
		return "0KB/s";
	}

	public float getTestResultFloat(){
		if(mFlagSuccess == true){
			return mResult;
		}
		return 0f;
	}

	public boolean isTestSuccess(){
		return mFlagSuccess ;
	}

	public boolean isTesting() {
		return mFlagTesting;
	}

	public void startKillTimerA() {
		// Plus one because this runs before doInBackground increments mTested. For the first host
		// the timer captures 1, and exec then sets mTested to 1.
		final int currentTestNum = mTested + 1;
		mHandlerA.postDelayed(new Runnable(){
			@Override
			public void run() {
				synchronized (WifiSpeedTestTool.this) {
					// Kills the ping only if no line arrived in 5 s and the same host is still
					// running. mFlagReading is cleared on every run.
					if (!mFlagReading && currentTestNum == mTested && mProcess != null) {// nothing was read within the timeout
						mProcess.destroy();
						mProcess = null;
						Loger.i(mLogTag, "killer a,destroy:" + mTested);
						mConnectable--;
						countResult();
					}
					mFlagReading = false;
				}
			}}, 5000);

	}

	public void startKillTimerB(final int currentTestNum) {
		// Started at the first line of output. It kills a ping that is still producing output 5 s
		// later, because mFlagProcessing is cleared once reading ends.
		mHandlerB.postDelayed(new Runnable(){
			@Override
			public void run() {
				synchronized (WifiSpeedTestTool.this) {
					if (mFlagProcessing && currentTestNum == mTested && mProcess != null) {
						mProcess.destroy();
						mProcess = null;
						Loger.i(mLogTag, "killer b,destroy:" + mTested);
						mConnectable--;
						countResult();
					}
					mFlagProcessing = false;
				}
			}}, 5000);

	}

	/**
	 * return  false : wifi not connected or already testing
	 * @param from key of the caller that started the test
	 */
	public boolean startTest(final int from) {
		// When Wi-Fi is down, the first call schedules one retry 500 ms later. If that retry also
		// fails, it clears the flag so a later call can retry again. The retry's return value is
		// discarded.
		if (!WifiApManager.getInstance().isWifiConnected()) {	
			Loger.i(mLogTag, "wifi not connected ");
			if (!mFlagTestConnectedFail) {
				mFlagTestConnectedFail = true;
				mHandlerC.postDelayed( new Runnable() {				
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
		if (isTesting()) {
			Loger.i(mLogTag,"isTesting");
			return false;
		}
		mKeyFrom = from;
		Loger.i(mLogTag,"start time: "+new Date().toString());
		setDefault();
		mFlagTesting = true;

		// Registered so that a disconnect reaches disconnectedFromWifi. stopTest unregisters it.
		WifiApManager.getInstance().addWifiConnectionListener(this);

		mAllAdd = new LinkedList<String>();
		for(int i = 0;i < TEST_ADDRESS_ARRAY.length ;i++){
			String add = TEST_ADDRESS_ARRAY[i];
			mAllAdd.offer(add);
		}	
		// All tasks share the host queue, which getAdd polls under the queue's lock.
		for(int i = 0;i < TEST_NUM_THREAD ;i++){
			new SpeedTestTask().executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR );
		}
		return true;
	}

	public void stopTest(){
		WifiApManager.getInstance().removeWifiConnectionListener(this);
		mFlagTesting = false;
	}

	private class SpeedTestTask extends ZAsyncTask<Void, Void, Void> {
		private String mTaskAdd = null;

		public SpeedTestTask() {

		}
		public String getAdd(){
			synchronized (mAllAdd) {
				String l =  mAllAdd.poll();

				return l;
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Ends when the queue is empty or the test has been stopped.
			while(mFlagTesting == true && (mTaskAdd = getAdd()) != null){

					startKillTimerA();
					BufferedReader bf = null;
					try {
						Loger.i(mLogTag, "ping add: "+mTaskAdd );
						synchronized (WifiSpeedTestTool.this) {
							// A 1000-byte payload and four echo requests. The process and mTested
							// are set under the lock so a timer sees them as a pair.
							mProcess = Runtime.getRuntime().exec("ping -s 1000 -c 4 "+mTaskAdd);
							mTested ++;
							bf = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
						}
						String str = null;
						boolean flagFirstReading = false;
						boolean flagResult = false;
						while((str=bf.readLine()) != null){
							if (!flagFirstReading) {// if read first message ,start a timer task!
								flagFirstReading = true;
								startKillTimerB(mTested);
							}
							mFlagProcessing = true;
							mFlagReading = true;
							Loger.i(mLogTag,"----------------"+"readLine: "+str);
							Float result = 0f;
							// summary line, e.g. "rtt min/avg/max/mdev = 20.643/20.757/21.138/0.177 ms"
							if( str.contains("rtt") && str.contains("avg") ){
								// Cutting from one past "rtt" up to "=" turns "rtt
								// min/avg/max/mdev" into "tt min", "avg", "max", "mdev", so "avg"
								// is found at index 1. If "avg" is absent, the index stays 0.
								String[] titleArray    = str.substring(str.indexOf("rtt")+1,str.lastIndexOf("=")).trim().split("/");
								int index =0;
								for (int i = 0; i < titleArray.length; i++) {
									if ( "avg".equals(titleArray[i]) ) {
										index =i;
										break;
									}
								}
								String[] valueArray = str.substring(str.indexOf("=")+1,str.lastIndexOf("ms")).trim().split("/");
								if (valueArray.length > index) {

									// With values "20.643/20.757/…", index 1 gives 20.757 ms and a
									// score of about 48.2.
									result = 1000f/Float.valueOf(valueArray[index]);
									mTotalSpeed += result;
									flagResult = true;
									Loger.i(mLogTag,"----------------"+"ping "+mTaskAdd+" end");
									// Stops reading once the summary is parsed, so any remaining
									// output is not consumed.
									break;
								}else {
									synchronized (WifiSpeedTestTool.this) {
										if (mProcess != null) {
											mConnectable--;
										}
										mProcess = null;
									}
									break;
								}
							}
						}
						mFlagProcessing = false;
						// Output that ended without a summary line counts the host as failed,
						// unless a kill timer already counted it.
						synchronized (WifiSpeedTestTool.this) {
							if (!flagResult && mProcess != null) {
								mConnectable--;
							}
							mProcess = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure to run or read the ping counts the host as failed, unless a
						// kill timer already counted it.
						synchronized (WifiSpeedTestTool.this) {
							// A null reader means exec failed before a reader existed. A bad
							// number in Float.valueOf also ends up here.
							if (bf == null || mProcess != null) {
								mConnectable--;
							}
							mProcess = null;
						}
					}
			}
			synchronized (WifiSpeedTestTool.this) {
				// Runs even when the loop was cut short, so countResult is always reached once per
				// task.
				mEndThread ++;
				countResult();
			}
			return null;
		}
	}

}
