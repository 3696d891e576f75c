/*
 * Runs a once-per-window scan reminder with two daily windows, 10 to 12 and 14 to 18. On start,
 * updateAlarm either listens for screen unlock right away, because the current window is still
 * open, or sets one AlarmManager alarm for the next window start or for 10:00 tomorrow. That
 * alarm's broadcast turns on the unlock listener, and the first unlock with a working network
 * calls ring(), which picks at most one reminder from remote settings and elapsed hours.
 * updateState then marks the window as used in preferences and reschedules. A separate receiver
 * handles a reminder being acted on: it runs a full scan behind a progress view, then opens the
 * result screen.
 */
package a.zero.antivirus.security.function.scan.remind.notify;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.Constants;
import a.zero.antivirus.security.function.notification.SecurityNotificationManager;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.ScanResultActivity;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.function.scan.privacyscan.BrowserHistoryCleanTask;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.NetworkUtil;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.device.NetUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanAlarm {

	public static final String TAG = "ScanAlarm";

	/**
	 * Windows are half-open hour ranges checked by isInAlarmTimeRange: A is 10:00 to 11:59, B is
	 * 14:00 to 17:59.
	 */
	public static final int START_HOUR_A = 10;
	public static final int START_HOUR_B = 14;
	public static final int END_HOUR_A = 12;
	public static final int END_HOUR_B = 18;

	/**
	 * Built lazily by getInstance; the first call's context decides which application context is
	 * used.
	 */
	private static ScanAlarm sInstance;

	private Context mContext;
	private UnlockReceiver mUnlockReceiver;
	/**
	 * Guards the unlock receiver so it is registered at most once. Android throws if a receiver
	 * that is not registered is unregistered.
	 */
	private boolean mIsUnlockRegister = false;
	private AlarmManager mAlarmManager;
	/**
	 * One PendingIntent, request code 0, reused by every setAlarm call, so each AlarmManager.set
	 * replaces the alarm set before it instead of adding another.
	 */
	private PendingIntent mAlarmPIntent;
	private SecuritySettingsManager mSettingMgr;
	private RemindScanFloatWindow mFloatWindow;
	/**
	 * Also the fallback timestamp in getHourInterval for keys never written; it is 0 when the
	 * first-start key is missing too.
	 */
	private long mFirstAppStartTime; // app 第一次启动时间
	private IntentFilter mUnlockIntentFilter;
	private SharedPreferencesManager mPrefs;
	private RemindScanRemoteCtrlHelper mRemoteHelper;

	/**
	 * True while a reminder-started scan's progress view is pending; cleared only in its finish
	 * callback.
	 */
	private boolean mIsContentViewAdded = false;

	/**
	 * Holding the application context keeps the singleton from pinning an Activity.
	 */
	private ScanAlarm(Context context) {
		mContext = context.getApplicationContext();
		init();
	}

	/**
	 * Later calls ignore their context argument. Only the first call runs init, which registers
	 * receivers and schedules the alarm.
	 */
	public static ScanAlarm getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ScanAlarm(context);
		}
		return sInstance;
	}

	private void init() {
		Loger.e(TAG, "初始化一键扫描闹钟");

		mSettingMgr = LauncherModel.getInstance().getSecuritySettingManager();
		mPrefs = LauncherModel.getInstance().getSharedPreferencesManager();
		mFirstAppStartTime = mPrefs.getLong("key_first_start_app_time", 0); // app
																			// 第一次启动时间

		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		mRemoteHelper = new RemindScanRemoteCtrlHelper();

		mUnlockReceiver = new UnlockReceiver();
		mUnlockIntentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		SmartAlarmReceiver smartAlarmReceiver = new SmartAlarmReceiver();
		// Both receivers and the PendingIntent must exist before updateAlarm runs, because it may
		// register the unlock receiver or call setAlarm with mAlarmPIntent.
		mContext.registerReceiver(smartAlarmReceiver,
				new IntentFilter("a.zero.antivirus.security.function.scan.remind.notify.SCAN_ALARM"));

		RemindScanReceiver remindScanReceiver = new RemindScanReceiver();
		mContext.registerReceiver(remindScanReceiver,
				new IntentFilter("a.zero.antivirus.security.remote.abtest.ACTION_AB_TEST_SERVICE_REMIND_SCAN"));

		Intent alarmIntent = new Intent("a.zero.antivirus.security.function.scan.remind.notify.SCAN_ALARM");
		mAlarmPIntent = PendingIntent.getBroadcast(mContext, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		updateAlarm(); // 启动时设置下闹钟
		uploadRemoteSettingStatistics();
	}

	/**
	 * Worked cases: at 11:00 with A unused, it listens for unlock now. At 11:00 with A used, it
	 * sets an alarm for 14:00 today. At 13:00, it sets 14:00 if B is unused, else 10:00 tomorrow.
	 * At 19:00, isOverHour(18) is true, so it sets 10:00 tomorrow. Inside an open window no alarm
	 * is set; the unlock receiver does the rescheduling later.
	 */
	private void updateAlarm() {
		boolean canHandleAlarmA = isAlarmACanHandle();
		boolean canHandleAlarmB = isAlarmBCanHandle();
		boolean isOverHour = isOverHour(END_HOUR_B);
		Loger.i(TAG, "更新闹钟:超时：" + isOverHour + "，时间段A有机会：" + canHandleAlarmA + "，时间段B有机会：" + canHandleAlarmB);

		if (isOverHour || // 如果超过最后设置定时的是时间
				(!canHandleAlarmA && !canHandleAlarmB)) { // 或者今天两个任务都执行过了
			// 那么就明天再来
			Loger.i(TAG, "今天闹钟次数已达上限制 or 超过最后定时截止时间，开始设置明天的闹钟");
			setAlarm(1, START_HOUR_A);
		} else { // 如果可以处理今天的a或者b任务
			if (isInAlarmTimeRange(START_HOUR_A, END_HOUR_A) && canHandleAlarmA) {
				Loger.i(TAG, "在闹钟时间段内，直接监听解锁屏幕的广播");
				registerUnlockReceiver();
			} else if (isInAlarmTimeRange(START_HOUR_B, END_HOUR_B) && canHandleAlarmB) {
				Loger.i(TAG, "在闹钟时间段内，直接监听解锁屏幕的广播");
				registerUnlockReceiver();
			} else if (!isOverHour(START_HOUR_A) && canHandleAlarmA) {
				Loger.i(TAG, "在10点前，并且有机会，设置闹钟");
				setAlarm(0, START_HOUR_A); // 10点前有机会，设置早上10点的闹钟
			} else if (!isOverHour(START_HOUR_B) && canHandleAlarmB) {
				Loger.i(TAG, "在14点前，并且有机会，设置闹钟");
				setAlarm(0, START_HOUR_B); // 14点前有机会，设置下午14点的闹钟
			} else { // 10点之前，14点之前都过了，那只能明天再来
				Loger.i(TAG, "今天没机会了，设置明天的闹钟");
				setAlarm(1, START_HOUR_A);
			}
		}
	}

	private boolean isAlarmACanHandle() {
		return isAlarmCanHandle("key_scan_alarm_last_date_a", "key_scan_alarm_can_handle_a");
	}

	private boolean isAlarmBCanHandle() {
		return isAlarmCanHandle("key_scan_alarm_last_date_b", "key_scan_alarm_can_handle_b");
	}

	/**
	 * A window is available when its recorded date is not today (any non-zero day difference,
	 * including the 2015-01-01 default) or its flag is still true. The flag only matters on the
	 * day it was written, because the next day the date difference becomes 1 and the window
	 * reopens without resetting the flag.
	 */
	private boolean isAlarmCanHandle(String key, String preferenceTableName) {
		int lastAlarmDay = getLastAlarmDay(key);
		return lastAlarmDay != 0 || mPrefs.getBoolean(preferenceTableName, true);
	}

	/**
	 * Registered only inside an open window. It keeps firing on each unlock until a reminder is
	 * handled or the window has closed.
	 */
	private class UnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mContext == null) {
				return;
			}
			String action = intent.getAction();
			if (!action.equals(Intent.ACTION_USER_PRESENT)) {
				return;
			}

			// An unlock after the window ended, for example at 12:05 while still registered from
			// the morning, stops listening and lets updateAlarm pick the next slot.
			if (!isInAlarmTimeRange(START_HOUR_A, END_HOUR_A) && !isInAlarmTimeRange(START_HOUR_B, END_HOUR_B)) {
				Loger.w(TAG, "解锁广播：超过定时时间!");
				unregisterUnlockReceiver();
				updateAlarm();
				return;
			}

			// With no network the receiver stays registered, so the next unlock in the same window
			// tries again.
			if (NetworkUtil.isNetworkOK(mContext)) {
				Loger.e(TAG, "解锁广播：网络OK：开始处理业务逻辑");
				ring();
				// Unregistering must come before updateState, because updateState calls
				// updateAlarm. If that registered the receiver again, the no-op guard would skip
				// it and this unregister would then leave it off.
				unregisterUnlockReceiver();
				updateState();
			} else {
				Loger.w(TAG, "解锁广播：网络Failed：等待下次解锁");
			}
		}
	}

	/**
	 * The window is chosen from the clock at the moment of handling, so a reminder handled at
	 * 15:00 marks B. Both flag and date are written so isAlarmCanHandle stays false for the rest
	 * of today.
	 */
	private void updateState() {
		if (isInAlarmTimeRange(START_HOUR_A, END_HOUR_A)) {
			Loger.w(TAG, "时间段A内处理了任务，执行记录，今天不再执行该时间段任务");
			mPrefs.commitBoolean("key_scan_alarm_can_handle_a", false);
			mPrefs.commitString("key_scan_alarm_last_date_a", TimeUtils.getTodayDate());
		} else if (isInAlarmTimeRange(START_HOUR_B, END_HOUR_B)) {
			Loger.w(TAG, "时间段B内处理了任务，执行记录，今天不再执行该时间段任务");
			mPrefs.commitBoolean("key_scan_alarm_can_handle_b", false);
			mPrefs.commitString("key_scan_alarm_last_date_b", TimeUtils.getTodayDate());
		}
		updateAlarm();
	}

	/**
	 * Uses today's date at hour:00:00.000 plus dayCount days. For example, setAlarm(1, 10) called
	 * at 15:30 gives 10:00 tomorrow, and setAlarm(0, 14) at 11:00 gives 14:00 today.
	 */
	private void setAlarm(int dayCount, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long timemillis = calendar.getTimeInMillis() + dayCount * TimeConstant.DAY;
		// RTC does not wake the device; the broadcast is delivered once the device is next awake.
		mAlarmManager.set(AlarmManager.RTC, timemillis, mAlarmPIntent);
	}

	/**
	 * Only arms the unlock listener. The reminder itself waits for the user to unlock the screen.
	 */
	private class SmartAlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mContext == null) {
				return;
			}

			String action = intent.getAction();
			if (action.equals("a.zero.antivirus.security.function.scan.remind.notify.SCAN_ALARM")) {
				Loger.e(TAG, "时间到：开始监听解锁屏幕的广播");
				registerUnlockReceiver();
			}
		}

	}

	private boolean isInAlarmTimeRange(int startHour, int endHour) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar.get(Calendar.HOUR_OF_DAY) >= startHour
				&& calendar.get(Calendar.HOUR_OF_DAY) < endHour;
	}

	// 获取两次闹钟事件相隔天数
	private int getLastAlarmDay(String key) {
		// A stored date that fails to parse ends in the catch and returns 0, which
		// isAlarmCanHandle treats as already used today and then falls back to the flag.
		SimpleDateFormat sdf = TimeUtils.getDateFormat();
		String yesterdayString = mPrefs.getString(key, "2015-01-01"); // 当yesterdayString为""时，sdf.parse(yesterdayString)将出现异常
		try {
			Date yesterday = sdf.parse(yesterdayString);
			Date today = new Date();
			// Truncating now to local midnight, with milliseconds left over, makes the difference
			// less than one day when the stored date is today. Stored today gives 0, stored
			// yesterday gives 1, and integer division drops the remainder.
			today.setHours(0);
			today.setMinutes(0);
			today.setSeconds(0);

			long ll = today.getTime() - yesterday.getTime();
			return (int) (ll / TimeConstant.DAY);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private void registerUnlockReceiver() {
		// Both calls are idempotent through mIsUnlockRegister, so updateAlarm and
		// SmartAlarmReceiver can each ask to register without double registration.
		if (mUnlockReceiver == null || mIsUnlockRegister) {
			return;
		}
		Loger.i(TAG, "成功注册解锁屏幕的广播");
		mIsUnlockRegister = true;
		mContext.registerReceiver(mUnlockReceiver, mUnlockIntentFilter);
	}

	private void unregisterUnlockReceiver() {
		if (mUnlockReceiver == null || !mIsUnlockRegister) {
			return;
		}
		Loger.i(TAG, "成功反注册解锁屏幕的广播");
		mIsUnlockRegister = false;
		mContext.unregisterReceiver(mUnlockReceiver);
	}

	/**
	 * Whole hours since the stored timestamp, truncated. A value stored 30.5 hours ago gives 30. A
	 * key that was never written uses the first-start time, and if that is also 0 the result is
	 * hours since the epoch, which passes every threshold.
	 */
	private long getHourInterval(String mPrefsKey) { // 获取时间间隔
		long lastScanTime = mPrefs.getLong(mPrefsKey, mFirstAppStartTime);
		long timeInterval = System.currentTimeMillis() - lastScanTime;
		long hourInterval = timeInterval / TimeConstant.HOUR;
		return hourInterval;

	}

	/**
	 * True from hour:00 onward, so isOverHour(18) becomes true at the same moment window B ends.
	 */
	private boolean isOverHour(int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		return calendar.get(Calendar.HOUR_OF_DAY) >= hour;
	}

	/**
	 * One-shot listener for the browser reminder in floating-window mode. It unregisters on the
	 * first ScanFinishEvent it receives and shows a window only if problems were found.
	 */
	private Object mPrivacyListener = new Object() {

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(ScanFinishEvent event) {
			MainApplication.getGlobalEventBus().unregister(this);

			int privacyScan = event.getProblems();
			Loger.w(TAG, "浏览器扫描完毕，发现问题个数为" + privacyScan);

			if (privacyScan > 0) {
				mFloatWindow = new RemindScanFloatWindow(mContext, RemindScanFloatWindow.REMIND_SCAN_TYPE_BROWSER);
				mFloatWindow.show();
			}
		}
	};

	/**
	 * Same one-shot pattern as mPrivacyListener, but shows a notification instead of a floating
	 * window.
	 */
	private Object mPrivacyListenerNotify = new Object() {

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(ScanFinishEvent event) {
			MainApplication.getGlobalEventBus().unregister(this);

			int privacyScan = event.getProblems();
			Loger.w(TAG, "浏览器扫描完毕，发现问题个数为" + privacyScan);

			if (privacyScan > 0) {
				RemindScanNotification notification = new RemindScanNotification(mContext, RemindScanFloatWindow.REMIND_SCAN_TYPE_BROWSER);
				SecurityNotificationManager.getInstance().showNotification(notification);
			}
		}
	};

	/**
	 * Both remote thresholds are in hours and both must hold. For example, mLastScan 72 with the
	 * last scan 80 hours ago passes, but mLastShow 24 with the last display 10 hours ago fails.
	 */
	private boolean isShowBrowserScanAlarm(long hourInterval) {
		RemindScanSettingBean browserRemoteSetting = mRemoteHelper.getBrowserRemoteSetting();
		if (!browserRemoteSetting.mFlagOpen) {
			Loger.i(TAG, "浏览器扫描:功能关闭");
			return false;
		}

		boolean scanCondition = hourInterval >= browserRemoteSetting.mLastScan;
		Loger.i(TAG, "浏览器扫描: 服务器配置的扫描间隔" + browserRemoteSetting.mLastScan
				+ "小时,上次扫描距今" + hourInterval
				+ "小时，扫描间隔条件结果：" + scanCondition);

		long browserScanHourInterval = getHourInterval("key_scan_browser_show_time");
		boolean showCondition = browserScanHourInterval >= browserRemoteSetting.mLastShow;
		Loger.i(TAG, "浏览器扫描: 服务器配置的展示间隔" + browserRemoteSetting.mLastShow
				+ "小时,上次展示距今" + browserScanHourInterval
				+ "小时，展示间隔条件结果：" + showCondition);

		if (scanCondition && showCondition) {
			return true;
		}
		return false;
	}

	/**
	 * Same two-threshold check as the browser case. Its show time is tracked under its own key, so
	 * each reminder type is throttled separately.
	 */
	private boolean isShowDayScanAlarm(long hourInterval) {
		RemindScanSettingBean daysRemoteSetting = mRemoteHelper.getDaysRemoteSetting();
		if (!daysRemoteSetting.mFlagOpen) {
			Loger.i(TAG, "多天扫描:功能关闭");
			return false;
		}
		boolean scanCondition = hourInterval >= daysRemoteSetting.mLastScan;
		Loger.i(TAG, "多天扫描: 服务器配置的扫描间隔" + daysRemoteSetting.mLastScan
				+ "小时,上次扫描距今" + hourInterval
				+ "小时,扫描间隔条件结果：" + scanCondition);

		long daysScanHourInterval = getHourInterval("key_scan_days_show_time");
		boolean showCondition = daysScanHourInterval >= daysRemoteSetting.mLastShow;
		Loger.i(TAG, "多天扫描: 服务器配置的展示间隔" + daysRemoteSetting.mLastShow
				+ "小时,上次展示距今" + daysScanHourInterval
				+ "小时，展示间隔条件结果：" + showCondition);

		if (scanCondition && showCondition) {
			return true;
		}
		return false;
	}

	/**
	 * The show-time key here is written by ring() just before the virus reminder is displayed.
	 */
	private boolean isShowVirusScanAlarm(long hourInterval) {
		RemindScanSettingBean virusRemoteSetting = mRemoteHelper.getVirusRemoteSetting();
		if (!virusRemoteSetting.mFlagOpen) {
			Loger.i(TAG, "病毒扫描:功能关闭");
			return false;
		}

		boolean scanCondition = hourInterval >= virusRemoteSetting.mLastScan;
		Loger.i(TAG, "病毒扫描: 服务器配置的扫描间隔" + virusRemoteSetting.mLastScan
				+ "小时,上次扫描距今" + hourInterval
				+ "小时,扫描间隔条件结果：" + scanCondition);

		long virusScanHourInterval = getHourInterval("key_scan_virus_show_long");
		boolean showCondition = virusScanHourInterval >= virusRemoteSetting.mLastShow;
		Loger.i(TAG, "病毒扫描: 服务器配置的展示间隔" + virusRemoteSetting.mLastShow
				+ "小时,上次展示距今" + virusScanHourInterval
				+ "小时，展示间隔条件结果：" + showCondition);

		if (scanCondition && showCondition) {
			return true;
		}
		return false;
	}

	/**
	 * Called with the hours since the last deep scan rather than since the last main-screen scan.
	 */
	private boolean isShowDeepScanAlarm(long hourInterval) {
		RemindScanSettingBean deepScanRemoteSetting = mRemoteHelper.getDeepScanRemoteSetting();
		if (!deepScanRemoteSetting.mFlagOpen) {
			Loger.i(TAG, "深度扫描:功能关闭");
			return false;
		}

		boolean scanCondition = hourInterval >= deepScanRemoteSetting.mLastScan;
		Loger.i(TAG, "深度扫描: 服务器配置的扫描间隔" + deepScanRemoteSetting.mLastScan
				+ "小时,上次扫描距今" + hourInterval
				+ "小时,扫描间隔条件结果：" + scanCondition);

		long deepscanSetHourInterval = getHourInterval("key_scan_deepscan_show_long");
		boolean showCondition = deepscanSetHourInterval >= deepScanRemoteSetting.mLastShow;
		Loger.i(TAG, "深度扫描: 服务器配置的展示间隔" + deepScanRemoteSetting.mLastShow
				+ "小时,上次展示距今" + deepscanSetHourInterval
				+ "小时，展示间隔条件结果：" + showCondition);

		if (scanCondition && showCondition) {
			return true;
		}
		return false;
	}

	/**
	 * At most one reminder per call, in the fixed priority days, virus, deep scan, browser; the
	 * first type whose check passes wins. Its show time is stored before display, so the mLastShow
	 * throttle counts from this attempt.
	 */
	private void ring() {
		long keyHourInterval = getHourInterval("main_screen_last_scan_time");
		long keyDeepscanHourInterval = getHourInterval("KEY_DEEPSCAN_LAST_SCAN_TIME");

		// The default is 2, so any value other than 1, including an unset key, uses the floating
		// window.
		int remindScanWindowType = mPrefs.getInt("key_remind_scan_window_type", 2);
		if (remindScanWindowType == 1) {
			Loger.i(TAG, "服务器获取弹出类型为：通知");
			if (isShowDayScanAlarm(keyHourInterval)) { // 多天未扫描
				mPrefs.commitLong("key_scan_days_show_time", System.currentTimeMillis());
				RemindScanNotification notification = new RemindScanNotification(mContext, RemindScanFloatWindow.REMIND_SCAN_TYPE_DAYS);
				SecurityNotificationManager.getInstance().showNotification(notification);
			} else if (isShowVirusScanAlarm(keyHourInterval)) { // 病毒扫描
				mPrefs.commitLong("key_scan_virus_show_long", System.currentTimeMillis());
				RemindScanNotification notification = new RemindScanNotification(mContext, RemindScanFloatWindow.REMIND_SCAN_TYPE_VIRUS);
				SecurityNotificationManager.getInstance().showNotification(notification);
			} else if (isShowDeepScanAlarm(keyDeepscanHourInterval)) { // 深度扫描
				mPrefs.commitLong("key_scan_deepscan_show_long", System.currentTimeMillis());
				RemindScanNotification notification = new RemindScanNotification(mContext, RemindScanFloatWindow.REMIND_SCAN_TYPE_DEEPSCAN);
				SecurityNotificationManager.getInstance().showNotification(notification);
			} else if (isShowBrowserScanAlarm(keyHourInterval)) { // 浏览器扫描
				// The browser reminder is not shown directly. The privacy scan starts, and the
				// registered listener decides on the first finish event, so the show time is
				// recorded even when the scan finds nothing.
				mPrefs.commitLong("key_scan_browser_show_time", System.currentTimeMillis());
				ScanMaster.getInstance().startScan(Constants.SCAN_PRIVACY);
				MainApplication.getGlobalEventBus().register(mPrivacyListenerNotify);
			}
		} else {
			Loger.i(TAG, "服务器获取弹出类型为：悬浮窗");
			if (isShowDayScanAlarm(keyHourInterval)) { // 多天未扫描
				mPrefs.commitLong("key_scan_days_show_time", System.currentTimeMillis());
				mFloatWindow = new RemindScanFloatWindow(mContext, RemindScanFloatWindow.REMIND_SCAN_TYPE_DAYS);
				mFloatWindow.show();
			} else if (isShowVirusScanAlarm(keyHourInterval)) { // 病毒扫描
				mPrefs.commitLong("key_scan_virus_show_long", System.currentTimeMillis());
				mFloatWindow = new RemindScanFloatWindow(mContext, RemindScanFloatWindow.REMIND_SCAN_TYPE_VIRUS);
				mFloatWindow.show();
			} else if (isShowDeepScanAlarm(keyDeepscanHourInterval)) { // 深度扫描
				mPrefs.commitLong("key_scan_deepscan_show_long", System.currentTimeMillis());
				mFloatWindow = new RemindScanFloatWindow(mContext, RemindScanFloatWindow.REMIND_SCAN_TYPE_DEEPSCAN);
				mFloatWindow.show();
			} else if (isShowBrowserScanAlarm(keyHourInterval)) { // 浏览器扫描
				mPrefs.commitLong("key_scan_browser_show_time", System.currentTimeMillis());
				ScanMaster.getInstance().startScan(Constants.SCAN_PRIVACY);
				MainApplication.getGlobalEventBus().register(mPrivacyListener);
			}
		}
	}

	/**
	 * Handles the broadcast sent when a reminder is acted on. The int extra carries the reminder
	 * type and is compared against the RemindScanFloatWindow type constants.
	 */
	private class RemindScanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Loger.i("RemindScanNotification", "接收到一键扫描发送的广播接收器");
			if (mContext == null) {
				return;
			}
			String action = intent.getAction();
			int extra = intent.getIntExtra("key_from_remind_scan", -1);
			// Broadcasts without the extra are ignored before the action is checked.
			if (extra == -1) {
				return;
			}

			if (action.equals("a.zero.antivirus.security.remote.abtest.ACTION_AB_TEST_SERVICE_REMIND_SCAN")) {
				// The flag blocks a second broadcast from starting another scan and progress view
				// while one is pending.
				if (!mIsContentViewAdded) {
					mIsContentViewAdded = true;
					final int scanType = extra;
					RemindScanNotification.remindScanStatistaics(extra, false);
					// Without a network no scan is started, but the progress view is still created
					// and its finish callback still runs.
					if (NetUtils.isNetWorkAvailable(mContext)) {
						AppStateManager.getInstance().setScanned(); // 设置场景为执行过扫描
						ScanMaster.getInstance().startScanAll(true);
					}
					RemindBgScanProgressView remindBgScanProgressView = new RemindBgScanProgressView(mContext);
					remindBgScanProgressView.setOnRemindBgScanFinishListener(new RemindBgScanProgressView.OnRemindBgScanFinishListener() {

						@Override
						public void onRemindBgScanFinish() {
							// The flag check makes the callback act once, even if the view reports
							// finishing more than once.
							if (!mIsContentViewAdded) {
								return;
							}

							mIsContentViewAdded = false;

							// 扫描完成为浏览器扫描开启browser 那边的一键清理
							if (scanType == RemindScanFloatWindow.REMIND_SCAN_TYPE_BROWSER) {
								// Runs the cleanup on a new thread, so the heavy work stays off
								// the callback's thread.
								new Thread(new BrowserHistoryCleanTask(mContext)).start();
							}

							// 跳转至扫描结果页面
							Intent intent = new Intent(mContext, ScanResultActivity.class);
							// NEW_TASK is required because the start comes from the application
							// context, not from an Activity. The timestamp written after this
							// resets the hours that ring() measures for the days, virus and
							// browser reminders.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);

							// 记录最近一次扫描时间
							mPrefs.commitLong("main_screen_last_scan_time",
									System.currentTimeMillis());
						}
					});
				}
			}
		}
	}

	/**
	 * Runs at most once per calendar day and only after a remote setting string has been saved.
	 */
	private void uploadRemoteSettingStatistics() {
		String remoteSettingV2 = mPrefs.getString("key_remote_setting_v2", null);
		if (remoteSettingV2 == null) {
			return;
		}

		String preDate = mPrefs.getString("key_remind_scan_upload_date", null);
		String date = TimeUtils.getTodayDate();

		// A null date also returns early, so the upload date is never overwritten with null.
		if (date == null || date.equals(preDate)) {
			return;
		}

		Loger.i(TAG, "上传服务器配置");
		// The date is stored before the getter calls, so a second start on the same day returns
		// early.
		mPrefs.commitString("key_remind_scan_upload_date", date);
		mSettingMgr.getRemindScanBrowserChangeByUser();
		mSettingMgr.getRemindScanDaysChangeByUser();
		mSettingMgr.getRemindScanVirusChangeByUser();
	}
}
