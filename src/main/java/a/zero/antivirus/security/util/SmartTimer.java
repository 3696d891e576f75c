/*
 * Runs the subclass's customBusiness when a next-run time saved in preferences is due, but only
 * while the network is up, and holds a due run back until connectivity returns. The constructor
 * and each timer broadcast post to mBusinessHandler, and connectivity broadcasts post to
 * mConnectHandler. Both handlers end in updateAlarm, which reads and rewrites the saved time,
 * re-arms the alarm and decides whether to run. mWaitingForNetwork links the two handlers: a check
 * without network sets it, and a run after reconnection clears it.
 */
package a.zero.antivirus.security.util;

import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.preferences.PreferencesManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * @描述:有网络才执行，没网络等到有网络
 */
public abstract class SmartTimer {

	private static final String TAG = "SmartTimer";
	protected Context mContext;
	private PreferencesManager mPrefs;
	private AlarmManager mAlarmManager;
	private PendingIntent mAlarmPIntent;
	private String mPrefsConstant;
	private String mBroadcastConstant;

	private long mTimeInterval;
	
	/**
	 * Only while this is true does a connectivity change lead to updateAlarm.
	 */
	boolean mWaitingForNetwork = false;

	private String mTag = TAG;

	/**
	 * 在指定时间段内判断有没有网络,无网络就等有网络，有网络就执行
	 * 
	 * @param context
	 * @param prefsConstant
	 *            时间保存的常量名
	 * @param broadcastConstant
	 *            定时广播的常量名
	 * @param timeInterval
	 *            时间间隔
	 */
	protected SmartTimer(Context context, String prefsConstant,
			String broadcastConstant, long timeInterval) {

		mContext = context.getApplicationContext();
		mPrefsConstant = prefsConstant;
		mBroadcastConstant = broadcastConstant;
		mTimeInterval = timeInterval;

		// TextUtils.isEmpty also treats null as empty. One name keys the saved time, and the other
		// is the action the alarm sends and the receiver listens for.
		if (TextUtils.isEmpty(mPrefsConstant)
				|| TextUtils.isEmpty(mBroadcastConstant)) {
			throw new IllegalArgumentException("Constant can not be empty!");
		}

		mPrefs = PreferencesManager.getDefaultSharedPreference(mContext);

		mAlarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		// 设置定时闹钟
		Intent intent = new Intent(mBroadcastConstant);
		// Request code 0 with the same action builds an equal PendingIntent each time, so each
		// AlarmManager.set in updateAlarm replaces the earlier alarm instead of adding one.
		mAlarmPIntent = PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		if (NetworkUtil.isNetworkOK(mContext)) {
			mWaitingForNetwork = false;

			mBusinessHandler.sendEmptyMessage(0);
		} else {
			mWaitingForNetwork = true;
		}

		// 注册监听广播机制
		SmartTimerReceiver receiver = new SmartTimerReceiver();
		IntentFilter filter = new IntentFilter(mBroadcastConstant);
		// One receiver serves both the timer's own action and system connectivity changes.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 监听系统网络变化的
		mContext.registerReceiver(receiver, filter);
	}

	private class SmartTimerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (mContext == null) {
				return;
			}

			String action = intent.getAction();

			if (action.equals(mBroadcastConstant)) {
				mBusinessHandler.sendEmptyMessage(0);
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectHandler.sendEmptyMessage(0);
			}
		}
	}

	private Handler mBusinessHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (NetworkUtil.isNetworkOK(mContext)) {//网络没问题
				Loger.d(mTag, "时间到，网络良好，执行任务");
				
				updateAlarm();

			} else {//没网，等有网络时再执行
				mWaitingForNetwork = true;
			}
		}
	};

	private Handler mConnectHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			/*
			 * 之前没有网络,并且将要执行的任务被挂起,此刻有了网络,就执行该任务
			 */
			if (mWaitingForNetwork && NetworkUtil.isNetworkOK(mContext)) {
				Loger.d(mTag, "网络连接成功，执行任务");
				mWaitingForNetwork = false;
				updateAlarm();
			}
		}
	};

	/**
	 * 这个方法是最核心，用来处理具体业务逻辑
	 */
	public abstract void customBusiness();

	/**
	 * If the saved time lies between now and now plus the interval, it is kept and the alarm is
	 * re-armed without running. Otherwise the next time becomes now plus the interval and the task
	 * runs. That happens when the saved time has passed, is the default 0 on first use, or is more
	 * than one interval ahead. With a one hour interval, a time 10 minutes ahead gives timeSpace
	 * 600000, so only the alarm is reset, while 5 minutes ago gives -300000, so the task runs.
	 */
	private void updateAlarm() {
		// 1.取出之前保存的下次执行时间
		long preTime = mPrefs.getLong(mPrefsConstant, 0L);

		long currentTime = System.currentTimeMillis();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date currentDate = new Date(currentTime);

		// 2.保存下一次要被定时器执行的时间
		Loger.d(mTag,
				"计算下次执行时间 : "
						+ simpleDateFormat.format(preTime)
						+ " : 当前时间 : "
						+ simpleDateFormat.format(currentDate));

		long timeSpace = preTime - currentTime;

		if (timeSpace <= mTimeInterval && timeSpace >= 0) {
			mPrefs.putLong(mPrefsConstant, preTime);
			mPrefs.commit();

			// RTC counts wall-clock time and does not wake a sleeping device.
			mAlarmManager.set(AlarmManager.RTC, preTime, mAlarmPIntent);
		} else {

			// The next time is saved and the alarm is set before customBusiness, so a task that
			// throws still leaves the next alarm armed.
			currentTime += mTimeInterval;

			mPrefs.putLong(mPrefsConstant, currentTime);
			mPrefs.commit();

			mAlarmManager.set(AlarmManager.RTC, currentTime, mAlarmPIntent);

			/*
			 * 3.执行具体业务
			 */
			customBusiness();
		}
	}

	/**
	 * 设置日志Tag
	 * 
	 * @param tag 日志Tag，不能为空
	 */
	public void setTag(String tag) {

		mTag = tag;

		if (TextUtils.isEmpty(mTag)) {
			throw new IllegalArgumentException("Tag can't be empty");
		}
	}
}
