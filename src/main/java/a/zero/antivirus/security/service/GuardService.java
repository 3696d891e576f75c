/*
 * Runs as a started, never-bound Android service that acts as a command dispatcher. Callers build
 * an Intent with getService, carrying an int command and an optional Bundle, and onStartCommand
 * switches on that command. The commands run a transit, open the rating flow, start the
 * foreground-app monitor, or show or hide the accessibility guide. onCreate starts one background
 * HandlerThread shared with FrontAppMonitor, and creates the monitor only when the app locker is
 * initialised. After every command the ongoing notification is refreshed. The return value asks
 * for a sticky restart on Android 8.0 and above and a non-sticky one below.
 */
package a.zero.antivirus.security.service;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.AppLockerCenter;
import a.zero.antivirus.security.function.notification.OngoingNotificationManager;
import a.zero.antivirus.security.function.safebrowse.accessibility.AccessibilityGuideManager;
import a.zero.antivirus.security.util.MarketUtil;
import a.zero.antivirus.security.util.MySecurityUtil;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

public class GuardService extends Service {
	public static final String LOG_TAG = "GuardService";

	/**
	 * Default command when the intent is null or carries no command extra; no switch case matches
	 * it, so it only causes the notification refresh.
	 */
	public static final int COMMAND_START_TICK = 1;

	public static final int COMMAND_NOTIFICATION_TOGGLE_CLICK = 2;

	public static final int COMMAND_TRANSIT = 3;

	public static final int COMMAND_RATE = 4;

	public static final int COMMAND_FRONT_MONITOR = 5;

	public static final int COMMAND_GOOGLE_PLAY = 6;

	public static final int COMMAND_START_ONGOING_NOTIFICATION = 10;
	public static final int COMMAND_STOP_ONGOING_NOTIFICATION = 11;
	public static final int COMMAND_SHOW_ACCESSIBILITY_GUIDE = 12;//展示开启辅助功能引导页面
	public static final int COMMAND_DISMISS_ACCESSIBILITY_GUIDE = 13;//移除开启辅助功能引导页面

	public static final int COMMAND_REFRESH_NOTIFICATION = 29;

	/**
	 * Keys shared by getService and onStartCommand; the custom extra is a nested Bundle.
	 */
	private static final String EXTRA_KEY_COMMAND = "extra_key_command";
	private static final String EXTRA_KEY_CUSTOM_EXTRA = "extra_key_custom_extra";

	/**
	 * Notification 用的RequestCode
	 */
	public static final int REQUESTCODE_START_TICK = 0;

	public static final int REQUESTCODE_NOTICE_TOGGLE_ONE = 1;

	public static final int REQUESTCODE_NOTICE_TOGGLE_TWO = 2;
	
	public static final int REQUESTCODE_NOTICE_TOGGLE_THREE = 3;
	
	public static final int REQUESTCODE_NOTICE_TOGGLE_FOUR = 4;
	
	public static final int REQUESTCODE_NOTICE_TOGGLE_FIVE = 5;
	
	public static final int REQUESTCODE_NOTICE_TOGGLE_LOGO = 6;

	public static final int REQUESTCODE_NOTICE_RATE = 7;

	public static final int REQUESTCODE_NOTICE_SHOW_NOTIFICATION_GUIDE = 8;

	public static final int REQUESTCODE_NOTICE_DISMISS_NOTIFICATION_GUIDE = 9;

	public static final int REQUESTCODE_NOTICE_LOW_BOOST = 20;

	public static final int REQUESTCODE_NOTICE_LOW_CLEAN = 21;
	public static final int REQUESTCODE_NOTICE_CPU_PROBLEM = 22;
	public static final int REQUESTCODE_NOTICE_NOTIFICATION_TOGGLE_SETTINGS = 23;

	public static final int REQUEST_CODE_LOW_POWER_JUMP = 27;
	public static final int REQUEST_CODE_REMIND_SCAN = 28;

	public static final int REQUEST_CODE_NOTICE_GOOGLE_PLAY = 50;

	private FrontAppMonitor mFrontAppMonitor;
	private AccessibilityGuideManager mAccessibilityGuideManager;
	private HandlerThread mAsyncHandlerThread;
	private Context mContext;
	private BroadcastReceiver mDownloadReceiver;

	private static final String GOOGLE_PLAY_URL_KEY = "google_play_url_key";
	private static final String APP_AD_ID = "app_ad_id";

	/**
	 * Builds the nested extra that the COMMAND_GOOGLE_PLAY case reads back by the same two keys;
	 * pass it to getService as the extra.
	 */
	public static Bundle getGooglePlayBundle(String url, String appAdId){
		Bundle bundle = new Bundle();
		bundle.putString(GOOGLE_PLAY_URL_KEY, url);
		bundle.putString(APP_AD_ID, appAdId);
		return bundle;
	}

	/**
	 * A null extra is simply not stored, so commands that need it, such as COMMAND_TRANSIT, then
	 * do nothing.
	 */
	public static Intent getService(Context context, int command, Bundle extra) {
		Intent intent = new Intent(context, GuardService.class);
		intent.putExtra(EXTRA_KEY_COMMAND, command);

		if(extra != null) {
			intent.putExtra(EXTRA_KEY_CUSTOM_EXTRA, extra);
		}

		return intent;
	}

	public static void startServiceAtApplication(Context context) {
		startGuardService(context);
	}

	public static void startGuardService(Context context) {
		startGuardService(context, COMMAND_START_TICK, null);
	}

	public static void startGuardService(Context context, int command, Bundle extra) {
		context.startService(getService(context, command, extra));
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, GuardService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The application context is kept so helpers created here do not hold the service
		// instance.
		mContext = getApplicationContext();
		// The thread must be started before FrontAppMonitor receives it; the same thread is reused
		// if COMMAND_FRONT_MONITOR creates the monitor later.
		mAsyncHandlerThread = new HandlerThread("monitor-thread");
		mAsyncHandlerThread.start();
		// Stays null when the locker is not initialised; onDestroy and COMMAND_FRONT_MONITOR both
		// check for null.
		mFrontAppMonitor = null;
		if (isAppLockerAvailable()) {
			mFrontAppMonitor = new FrontAppMonitor(mContext, mAsyncHandlerThread);
		}

		// Refreshes once at creation so the notification appears before the first command is
		// handled.
		OngoingNotificationManager.getInstance().refreshOngoingNotification(this);
	}

	private boolean isAppLockerAvailable() {
		return AppLockerCenter.getInstance().isAppLockerInitialed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mFrontAppMonitor != null) {
			mFrontAppMonitor.onDestroy();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android delivers a null intent when it recreates a sticky service, so that restart falls
		// back to COMMAND_START_TICK.
		int command = COMMAND_START_TICK;

		if (intent != null) {
			command = intent.getIntExtra(EXTRA_KEY_COMMAND, COMMAND_START_TICK);
		}

		Log.d("CCC", "command " + command);
		switch (command) {
		// A raw value of -2 drops the foreground state and removes its notification; the refresh
		// after the switch still runs.
		case -2: {
			stopForeground(true);
			break;
		}
		// The extra is expected to be a Bundle built by TransitHelper.getTransitBundle; without it
		// nothing happens.
		case GuardService.COMMAND_TRANSIT: {
			if (intent != null) {
				Bundle transitExtra = intent.getBundleExtra(EXTRA_KEY_CUSTOM_EXTRA);
				if (transitExtra != null) {
					TransitHelper.performTransit(mContext, transitExtra);
				}
			}

			break;
		}
		case GuardService.COMMAND_RATE: {
			handlerRateNoti();
			break;
		}
		// Creates the monitor lazily if onCreate skipped it; repeating the command does not create
		// a second one.
		case GuardService.COMMAND_FRONT_MONITOR: {
			if (mFrontAppMonitor == null) {
				mFrontAppMonitor = new FrontAppMonitor(mContext, mAsyncHandlerThread);
			}
			break;
		}
		case GuardService.COMMAND_GOOGLE_PLAY: {
			if(intent != null){
				// The URL is read from the Bundle made by getGooglePlayBundle.
				Bundle bundle = intent.getBundleExtra(EXTRA_KEY_CUSTOM_EXTRA);
				String url = bundle.getString(GOOGLE_PLAY_URL_KEY);
				MarketUtil.gotoMarket(mContext, url);
				bundle.getString(APP_AD_ID);
			}
			break;
		}
		// The guide manager is created on first show and reused; dismissing before any show is a
		// no-op.
		case GuardService.COMMAND_SHOW_ACCESSIBILITY_GUIDE: {
			if (mAccessibilityGuideManager == null) {
				mAccessibilityGuideManager = new AccessibilityGuideManager(mContext);
			}
			mAccessibilityGuideManager.showGuide();
			break;
		}
		case GuardService.COMMAND_DISMISS_ACCESSIBILITY_GUIDE: {
			if (mAccessibilityGuideManager != null) {
				mAccessibilityGuideManager.dismissGuide();
			}
			break;
		}
		default:
			break;
		}

		// refreshNotify is true only on API 26+, giving START_STICKY there; on older versions
		// START_NOT_STICKY keeps the system from recreating the service after it is killed.
		if (!refreshNotify()) {
			return Service.START_NOT_STICKY;
		} else {
			return Service.START_STICKY;
		}
	}

	/**
	 * 点击通知栏进打分
	 */
	private void handlerRateNoti() {
		// Stores the click flag before launching the activity, so the record exists even if the
		// launch fails.
		LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_rate_notification_click", true);
		MainApplication.getAppContext().startActivity(MySecurityUtil.getOpenZeroSecurityIntent(MainApplication.getAppContext()));
	}

	/**
	 * Always refreshes the notification, then reports only whether the device runs Android 8.0
	 * (API 26) or newer.
	 */
	private boolean refreshNotify() {
		OngoingNotificationManager.getInstance().refreshOngoingNotification(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
			return true;
		} else {
			return false;
		}
	}
}
