/*
 * Keeps a 90-second protection window after a successful boost, in which available memory is
 * reported as the stored post-boost figure plus 60% of what was freed, instead of the live value.
 * onBeforeMemoryBoost records the starting available memory, and onMemoryBoost stamps the time and
 * persists all three values to shared preferences. The getters read those values back lazily
 * whenever their fields are 0. Before Lollipop, a top-app monitor runs during the window and ends
 * protection early when another app comes to the front. A separate card timestamp backs
 * isDuring90s.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.TopAppMonitor;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.device.Machine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 一键加速保护，成功一键加速后90秒内，会显示上一次成功一键加速后的结果数值
 *
 */
public class BoostProtectManger {

	private static BoostProtectManger sBoostProtectManger;

	/**
	 * Length of both the protection window and the card window, in milliseconds.
	 */
	private static final long BOOST_INTERVAL = 90000L;
	/**
	 * 上次一键加速成功时间戳
	 */
	private long mLastBoostTime = 0;
	private ProcessManager mProcMgr = null;
	/**
	 * 最近一次一键加速后的可用内存大小
	 */
	private long mLastBoostAvaliableMemory = 0;
	/**
	 * 最近一次一键加速后的已回收内存大小
	 */
	private long mLastBoostedMemory = 0;
	private TopAppMonitor mTopAppMonitor = null;
	private SharedPreferencesManager mSharedPreferencesManager = null;
	
    /**
     * 为了定时多长时间停止监控
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Any message stops the monitor; only message 1 is ever sent, delayed by the window
            // length.
            mTopAppMonitor.stopMonitor();
        }
    };
	
	private TopAppMonitor.OnTopAppListener mOnTopAppListener = new TopAppMonitor.OnTopAppListener() {
		
		@Override
		public void onTopAppListen(boolean isTopApp, String packageName) {
			// Leaving for any package other than this app or the system UI ends protection at
			// once, by zeroing the stored time so isDuringProtect returns false.
			if(!isTopApp && !packageName.equals("a.zero.antivirus.security") 
					&& !packageName.equals("com.android.systemui")){
				//重置等待时间
				mLastBoostTime = 0;
				// 消除保存的一键加速的结果
				saveBoostProtectData(0, 0, 0);
				mTopAppMonitor.stopMonitor();
			}
		}
	};
	
	/**
	 * 上次点击卡片的时间
	 */
	private long mLastBoostTimeForCard = 0;

	private BoostProtectManger() {
		mProcMgr = LauncherModel.getInstance().getProcessManager();
		mSharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		// The monitor exists only before Lollipop; elsewhere it stays null, onMemoryBoost skips
		// monitoring, and protection simply expires by time.
		if(!Machine.HAS_SDK_LOLLIPOP){
		    mTopAppMonitor = new TopAppMonitor(MainApplication.getAppContext().getApplicationContext(), mOnTopAppListener);
		}
	}
	
	public static BoostProtectManger getInstance(){
		// Created lazily on the first call, without locking.
		if(sBoostProtectManger == null){
			sBoostProtectManger = new BoostProtectManger();
		}
		return sBoostProtectManger;
	}

	/**
	 * 获取上次一键加速后的可用内存数值
	 * 
	 * @return
	 */
	private long getLastBoostAvaliableMemory() {
		// 0 doubles as "not loaded", so the stored value is reread from preferences whenever the
		// field is zero.
		if(mLastBoostAvaliableMemory == 0){
			mLastBoostAvaliableMemory = mSharedPreferencesManager.getLong("key_boost_protect_last_aval_memory", 0);
		}
		return mLastBoostAvaliableMemory;
	}

	/**
	 * 获取上次一键加速成功的时间戳
	 * 
	 * @return
	 */
	private long getLastBoostTime() {
		if(mLastBoostTime == 0){
			mLastBoostTime = mSharedPreferencesManager.getLong("key_boost_protect_last_boost_time", 0);
		}
		return mLastBoostTime;
	}

	/**
	 * 获取上次一键加速后，回收的内存数值
	 * 
	 * @return
	 */
	private long getLastBoostedMemory() {
		if(mLastBoostedMemory == 0){
			mLastBoostedMemory = mSharedPreferencesManager.getLong("key_boost_protect_last_boost_memory", 0);
		}
		return mLastBoostedMemory;
	}


	/**
	 * 保存最近一次一键加速的时间
	 * 
	 * @param avaliableMemory 可用内存
	 * @param boostedMemory 回收的内存
	 * @param boostTime 加速时间
	 */
	private void saveBoostProtectData(final long avaliableMemory, final long boostedMemory, final long boostTime) {
		// The boost time and both memory values are persisted so the getters can read them after a
		// restart.
		mSharedPreferencesManager.commitLong("key_boost_protect_last_aval_memory", avaliableMemory);
		mSharedPreferencesManager.commitLong("key_boost_protect_last_boost_memory", boostedMemory);
		mSharedPreferencesManager.commitLong("key_boost_protect_last_boost_time", boostTime);
	}

	/**
	 * 获取可用内存，包括了一键加速的保护
	 * 
	 * @return
	 */
	public long getAvaliableMemory() {
		long mAvailableMemory = 0;
		// A memory clean without root stores only the boost time, so with no stored result the
		// real figure is used even during protection.
		if (!isDuringProtect() || getLastBoostAvaliableMemory() == 0) {
			// 不在保护的时间内，获得真实的可用内存
			mAvailableMemory = mProcMgr.getAvaliableMemory(false);
		} else {
			// 在保护时间内，可用内存加上刚刚回收的内存的0.6倍
			mLastBoostAvaliableMemory = getLastBoostAvaliableMemory();//获取上一个可用内存
			mLastBoostedMemory = getLastBoostedMemory();//获取上一次回收的内存
			// Example: a stored available 500 and freed 200 give 500 + 200 × 0.6 = 620.
			mAvailableMemory = (long) (mLastBoostAvaliableMemory + mLastBoostedMemory * 0.6f);
		}
		return mAvailableMemory;
	}
	
	/**
     * 是否处于九十秒之内
     * @return True：九十秒内；False：不再九十秒内
     */
    public boolean isDuring90s() {
        long currentTime = System.currentTimeMillis();
        // With no card click yet the stamp is 0, so the difference is huge and this returns false.
        return currentTime - mLastBoostTimeForCard <= BOOST_INTERVAL;
    }

	
	/**
	 * 是否处于保护时间内
	 * 
	 * @return
	 */
	public boolean isDuringProtect() {
		long currentTime = System.currentTimeMillis();
		mLastBoostTime = getLastBoostTime();
		// A zero stamp means no boost is on record or the monitor has reset protection; otherwise
		// the window includes exactly 90000 ms.
		if (mLastBoostTime != 0 && currentTime - mLastBoostTime <= BOOST_INTERVAL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 一键加速开始之前回调，保存一键加速前的可用内存
	 * @param avaliableMemory
	 */
	public void onBeforeMemoryBoost(long avaliableMemory) {
		if (!isDuringProtect()) {
			mLastBoostAvaliableMemory = avaliableMemory;
		} else {
			// 在保护时间内，在上次的可用内存上加上回收内存的0.6倍
			mLastBoostAvaliableMemory = (long) (mLastBoostAvaliableMemory + mLastBoostedMemory * 0.6f);
		}
	}
	
	/**
	 * 在一键加速完成后调用
	 */
	public void onMemoryBoost(long memmberBoostedMemory) {
		mLastBoostedMemory = memmberBoostedMemory;
		mLastBoostTime = System.currentTimeMillis();
		// The saved available value is whichever one onBeforeMemoryBoost set last.
		saveBoostProtectData(mLastBoostAvaliableMemory, mLastBoostedMemory, mLastBoostTime);
		//添加监听顶部Activity
		if(mTopAppMonitor != null) {
		    mTopAppMonitor.startMonitor();
            // Clearing a pending stop first means a repeated boost restarts the 90-second
            // monitoring period instead of stopping early.
            mHandler.removeMessages(1);
            // 定时停止监控顶部Activity
            mHandler.sendEmptyMessageDelayed(1, BOOST_INTERVAL);
		}
		
	}

	/**
	 * 点击卡片时调用，九十秒内有效。
	 */
	public void onMemoryBoostForCard() {
		// Only stamps the card time; it does not affect isDuringProtect.
		mLastBoostTimeForCard = System.currentTimeMillis();
	}
	
}
