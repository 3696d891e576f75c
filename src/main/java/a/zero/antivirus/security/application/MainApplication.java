/*
 * Sets up each process of the app when it starts, with extra setup only in the main process. A
 * static block starts one background HandlerThread and a main-looper Handler, and the static post
 * and remove methods send Runnables to these two threads. onCreate always sets up the cipher,
 * statistics, the current process name and the AB SDK, then branches on the process name. In the
 * main process it builds the Volley queue and the image loader and registers on the global
 * EventBus. Two subscribers each set a flag, and startNormalBusiness runs when the second of
 * global data loading and privacy agreement arrives.
 */
package a.zero.antivirus.security.application;

import a.zero.antivirus.security.buyuser.BuyChannelIntegrator;
import a.zero.antivirus.security.common.ZeroImageDownloader;
import a.zero.antivirus.security.eventbus.event.AgreePrivacyEvent;
import a.zero.antivirus.security.eventbus.event.GlobalDataLoadingDoneEvent;
import a.zero.antivirus.security.function.scan.privacyscan.PrivacyScanAppMonitor;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.statistic.StatisticSdkHelper;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.SpUtils;
import a.zero.antivirus.security.util.VersionCircleMonitor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welnero.components.WelneRoSdk;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CipherHelper;

public class MainApplication extends BaseApplication {
	private static final String TAG = "MainApplication";
	public static final String PACKAGE_NAME = "a.zero.antivirus.security";
	/**
	 * Set in the constructor, so getAppContext throws a NullPointerException if it is called
	 * before the Application object exists.
	 */
	private static MainApplication sInstance;

	private static final EventBus GLOBAL_EVENT_BUS = EventBus.getDefault();
	/**
	 * Assigned only in onCreateForMainProcess, so getRequestQueue returns null in every other
	 * process.
	 */
	private static RequestQueue sGLOBAL_REQUEST_QUEUE;

	/**
	 * 后台工作线程
	 */
	private static final HandlerThread SHORT_TASK_WORKER_THREAD;
	/**
	 * Bound to the worker thread's looper, so all short tasks run one after another on that single
	 * thread.
	 */
	private static final Handler SHORT_TASK_HANDLER;

	/**
	 * Both flags are written only by the MAIN-thread subscribers below, and together they gate
	 * startNormalBusiness.
	 */
	private boolean mIsGlobalDataLoadingDone = false;
	private boolean mIsAgreePrivacy = false;
	/**
	 * UI线程
	 */
	private static final Handler MAIN_LOOPER_HANDLER;

	/**
	 * 当前app存在的进程
	 */
	private static String sCurrentProcessName;

	static {
		SHORT_TASK_WORKER_THREAD = new HandlerThread("Short-Task-Worker-Thread");

		// The thread must be started first, because HandlerThread.getLooper returns null for a
		// thread that is not yet alive.
		SHORT_TASK_WORKER_THREAD.start();
		SHORT_TASK_HANDLER = new Handler(SHORT_TASK_WORKER_THREAD.getLooper());

		MAIN_LOOPER_HANDLER = new Handler(Looper.getMainLooper());
	}// ## end of the static block: initialization of global threads.

	public MainApplication() {
		sInstance = this;
	}

	public static Context getAppContext() {
		return sInstance.getApplicationContext();
	}

	public static EventBus getGlobalEventBus() {
		return GLOBAL_EVENT_BUS;
	}

	public static Intent getOpenSecurityIntent(final Context context) {

		// Returns null if the main package has no launch activity, and callers must handle that;
		// clearing the package keeps only the component as the target.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				SecurityEnv.PROCESS_NAME_MAIN);
		if (intent != null) {
			intent.setPackage(null);
		}

		return intent;
	}

    public static RequestQueue getRequestQueue() {
        return sGLOBAL_REQUEST_QUEUE;
    }

	private void initNotFoundClass() {
		try {
			// Loads these classes into this process early; any Throwable, such as a class missing
			// on the device, is swallowed so startup goes on.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignored) {

		}
		try {
			Class.forName("android.app.ANRManagerProxy");
		} catch (Throwable ignored) {

		}
	}

	public static boolean isRunOnUiThread() {
		// Compares thread identity with the main looper's thread rather than comparing loopers.
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	/**
	 * 当前进程名称是否为com.zeroteam.commerce.chargelocker
	 */
	private boolean isRunningOnChargeLockerProcess() {
		// Like the other process checks, this returns false while sCurrentProcessName is still
		// null, before onCreate sets it.
		return SecurityEnv.PROCESS_NAME_CHARGE_LOCKER.equals(sCurrentProcessName);
	}

	/**
	 * 当前进程名称是否为com.zeroteam.commerce.service.IntelligentPreloadService
	 */
	private boolean isRunningOnIntelligentPreloadServiceProcess() {
		return SecurityEnv.PROCESS_NAME_INTELLIGENT_PRELOAD_SERVICE.equals(sCurrentProcessName);
	}

	/**
	 * 是否为主进程
	 */
	public static boolean isRunningOnMainProcess() {
		return SecurityEnv.PROCESS_NAME_MAIN.equals(sCurrentProcessName);
	}

	/**
	 * 当前进程是否为推送进程
	 */
	private boolean isRunningOnPushServiceProcess() {
		return SecurityEnv.PROCESS_NAME_PUSH_SERVICE.equals(sCurrentProcessName);
	}

	/**
	 * 当前进程是否为同步进程
	 */
	private boolean isRunningOnSyncProcess() {
		return SecurityEnv.PROCESS_SYNC.equals(sCurrentProcessName);
	}

	private void onCreateForMainProcess() {

		// Runs only in the main process. Registering on the bus comes last, so the two subscribers
		// can only fire after the queue, the image loader and the main functions are set up.
		sGLOBAL_REQUEST_QUEUE = Volley.newRequestQueue(getApplicationContext());
		initImageLoader();
		ApplicationInitHelper.initMainFunction(this);
		GLOBAL_EVENT_BUS.register(this);
	}

	public static void postEvent(final Object event) {
		GLOBAL_EVENT_BUS.post(event);
	}

	public static void postRunOnShortTaskThread(final Runnable action) {
		postRunnableByHandler(SHORT_TASK_HANDLER, action);
	}

	public static void postRunOnShortTaskThread(final Runnable action, final long delayMillis) {
		postRunnableByHandler(SHORT_TASK_HANDLER, action, delayMillis);
	}

	public static void postRunOnUiThread(final Runnable action) {
		postRunnableByHandler(MAIN_LOOPER_HANDLER, action);
	}

	public static void postRunOnUiThread(final Runnable action, final long delayMillis) {
		postRunnableByHandler(MAIN_LOOPER_HANDLER, action, delayMillis);
	}

	// 用handler发送任务
	private static void postRunnableByHandler(final Handler handler, final Runnable action) {
		handler.post(action);
	}

	private static void postRunnableByHandler(final Handler handler, final Runnable action,
			final long delayMillis) {
		// A delay of zero or less becomes a plain post; for example -5 runs the action as soon as
		// the looper reaches it.
		if (delayMillis <= 0) {
			postRunnableByHandler(handler, action);
		} else {
			handler.postDelayed(action, delayMillis);
		}
	}

	public static void postStickyEvent(final Object event) {
		// The bus keeps the last event of each type, so subscribers that register later can still
		// receive it.
		GLOBAL_EVENT_BUS.postSticky(event);
	}

	public static void removeFromShortTaskThread(final Runnable action) {
		removeRunnableFromHandler(SHORT_TASK_HANDLER, action);
	}

	public static void removeFromUiThread(final Runnable action) {
		removeRunnableFromHandler(MAIN_LOOPER_HANDLER, action);
	}

	private static void removeRunnableFromHandler(final Handler threadHandler,
			final Runnable action) {
		// Removes only pending posts of this exact Runnable; one that is already running is not
		// stopped.
		threadHandler.removeCallbacks(action);
	}

	/** 开始正常的业务 **/
	private void startNormalBusiness(){
		// Writes the flag as true the first time through; on later runs it is already true and
		// nothing is written.
		if (!LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("KEY_INSTEAD_AD_FIRST_ASK", false)) {
			LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("KEY_INSTEAD_AD_FIRST_ASK", true);
		}
		// The privacy monitor follows the ongoing-notification switch (as its change event does),
		// once the settings are loaded and the user has agreed to the privacy policy.
		if (LauncherModel.getInstance().getSecuritySettingManager().getOngoingNotification()) {
			PrivacyScanAppMonitor.getInstance().startMonitor();
		}
	}

	/**
	 * 上传用户属性--旧AB测试
	 */
	private void uploadUserType() {
		// Default -1 makes the first run log the AB type. Example: stored 2 and current 3 logs "3"
		// and saves 3; if both are 3, nothing is sent.
		if (SpUtils.obtain().getInt("old_ab_user", -1) != WelneRoSdk.getAbType()) {
			StatisticSdkHelper.logProperty("ab_user", String.valueOf(WelneRoSdk.getAbType()));
			SpUtils.obtain().save("old_ab_user", WelneRoSdk.getAbType());
		}
	}

	/**
	 * 初始化ImageLoader
	 */
	protected void initImageLoader() {
		///////////////////////////////////////////////////////////////////////////配置图片加载选项
        final DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        // Memory and disk caching with EXIF orientation; a grey placeholder while loading, for
        // an empty URI and on failure.
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        displayOptionsBuilder.showImageOnLoading(android.R.color.darker_gray);
        displayOptionsBuilder.showImageForEmptyUri(android.R.color.darker_gray);
        displayOptionsBuilder.showImageOnFail(android.R.color.darker_gray);
        // RGB_565 stores 2 bytes per pixel instead of 4, with no alpha channel.
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        final DisplayImageOptions displayOptions = displayOptionsBuilder.build();
        

		///////////////////////////////////////////////////////////////////////////配置ImageLoaderConfiguration
        final ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
		configBuilder.imageDownloader(new ZeroImageDownloader(this));
        // Four threads download and decode images at the same time.
        configBuilder.threadPoolSize(4);
        configBuilder.defaultDisplayImageOptions(displayOptions);
        final ImageLoaderConfiguration config = configBuilder.build();

		///////////////////////////////////////////////////////////////////////////初始化UniversalImageLoader
        ImageLoader.getInstance().init(config);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public void onCreate() {
        super.onCreate();
        ///////////////////////////////////////////////////////////////////////////打印签名
        AppUtils.printSignature(this);
        
        ///////////////////////////////////////////////////////////////////////////初始化加密算法
        CipherHelper.init(CipherClient.b(), CipherClient.a());
        StatisticSdkHelper.init(this);
        // Every process check below reads this value, so it has to be set before the branch.
        sCurrentProcessName = AppUtils.getCurrentProcessName(this.getApplicationContext());
        initNotFoundClass();
        ///////////////////////////////////////////////////////////////////////////初始化AB测试
        WelneRoSdk.init(this, VersionCircleMonitor.isUpgradeUser(this));
        WelneRoSdk.setDebug(false);
        Map<String, String> data = new HashMap<>();
        // Sent from every process, tagged with the process name.
        data.put("VALUE", sCurrentProcessName);
        UMSdkHelper.onEvent("APPLICATION_CREATE", data);

        ///////////////////////////////////////////////////////////////////////////进程判断
        if (isRunningOnMainProcess()) {
            StatisticSdkHelper.onMainProcessCreate();
            onCreateForMainProcess();
			/** 活跃逻辑设置 **/
			VersionCircleMonitor.setVersionUpdateListener(new VersionCircleMonitor.VersionCircleListener() {
				@Override
				public void onActiveUpgrade(Context context, int oldVersionCode, int currentVersionCode) {
					super.onActiveUpgrade(context, oldVersionCode, currentVersionCode);
					// Equal old and current version codes mean the active check fired with no
					// upgrade, and only a forced upload is made.
					if (oldVersionCode == currentVersionCode) {  // 19号循环活跃
						StatisticSdkHelper.upload19Force();
					}
				}

				@Override
				public void onFirstActive(Context context, int currentVersionCode) {
					BuyChannelIntegrator.checkActiveCampaign(context);
				}
			});
			VersionCircleMonitor.checkActive(this.getApplicationContext());
			// The logged time covers only uploadUserType.
			long now = System.currentTimeMillis();
			///////////////////////////////////////////////////////////////////////////上传AB测试
			uploadUserType();
			Log.i("property","MainProcess init time : " + (System.currentTimeMillis() - now));
			///////////////////////////////////////////////////////////////////////////初始化UMeng统计
			UMSdkHelper.preInit(this);
			// preInit always runs in the main process, but the full SDK starts only once privacy
			// has been agreed; otherwise it is skipped for this launch.
			if(PrivacyHelper.isAgreePrivacy()){
                UMSdkHelper.initUMSdk(this);
            }

        } else if (isRunningOnIntelligentPreloadServiceProcess()) {
            // Non-main processes only set up statistics here; the push service, sync and any other
            // process get just the common setup above.
            BasicSDKHelper.initStatistics(this);
        } else if (isRunningOnPushServiceProcess()) {

        } else if (isRunningOnChargeLockerProcess()) {
            BasicSDKHelper.initStatistics(this);
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final GlobalDataLoadingDoneEvent event) {
		// The stored agreement covers earlier sessions, and mIsAgreePrivacy covers agreement given
		// in this session.
		mIsGlobalDataLoadingDone = true;
		if (PrivacyHelper.isAgreePrivacy() || mIsAgreePrivacy) {
			startNormalBusiness();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final AgreePrivacyEvent event) {
		//隐私协议同意
		mIsAgreePrivacy = true;
		// If data loading is not finished yet, the GlobalDataLoadingDoneEvent handler starts the
		// business later instead.
		if (mIsGlobalDataLoadingDone) {
			startNormalBusiness();
		}
	}
}
