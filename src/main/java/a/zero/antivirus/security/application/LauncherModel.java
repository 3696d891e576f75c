/*
 * Process-wide holder that creates the data provider and the settings, ignore-list, root, process
 * and preference managers once, and then loads their data off the calling thread.
 * startLoadGlobalData starts a task that runs each loader in turn. When they finish, the task
 * posts onGlobalDataLoadingDone through MainApplication.postRunOnUiThread. That callback sets the
 * done flag, initializes AdManager and posts a GlobalDataLoadingDoneEvent on the global event bus.
 * getInstance returns null until initSingleton runs. Callers can check isGlobalDataLoadingDone or
 * listen for the event to know when the loaded data is ready.
 */
package a.zero.antivirus.security.application;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.ad.AdManager;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.eventbus.event.GlobalDataLoadingDoneEvent;
import a.zero.antivirus.security.function.batterysaver.batteryignore.BatteryIgnoreListManager;
import a.zero.antivirus.security.function.boost.BoostIgnoreListManager;
import a.zero.antivirus.security.function.boost.BoostManager;
import a.zero.antivirus.security.function.boost.ignorelist.IgnoreListManager;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.RootManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.resource.GoThread;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.Locale;

public class LauncherModel {
    /**
     * Null until initSingleton is called. Each later call replaces it with a new instance and a
     * new set of managers.
     */
    private static LauncherModel sInstance;

    private final DataProvider mDataProvider;
    private final SharedPreferencesManager mSharedPreferencesManager;
    private final SecuritySettingsManager mSecuritySettingManager;
    private final IgnoreListManager mIgnoreListManager;
    private final RootManager mRootManager;
    private Context mContext;
    private ProcessManager mProcessManager;
    private final BatteryIgnoreListManager mBatteryIgnoreListManager;
    private final BoostIgnoreListManager mBoostIgnoreListManager;

    // Used for load data
    private final GoThread mLoadGlobalDataTask = new GoThread("LauncherModel-Thread") {
        @Override
        public void run() {
            // Loading comes first so that, by the time the done callback runs, every loader in
            // startLoadData has returned.
            startLoadData();
            notifyLoadingDone();
        }

        private void notifyLoadingDone() {
            // Hands the done step to MainApplication.postRunOnUiThread rather than running it on
            // the loading thread.
            MainApplication.postRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onGlobalDataLoadingDone();
                }
            });
        }
    };

    /**
     * Set to true only in onGlobalDataLoadingDone, and never reset afterwards.
     */
    private boolean mGlobalDataLoadingDone = false;

    /**
     * Changed only through setTokenCoinInited. Nothing in this class sets it.
     */
    private boolean mIsTokenCoinInited;

    /**
     * The DataProvider is built first because the settings manager and the three ignore-list
     * managers take it as an argument. The provider and the battery and boost ignore lists get the
     * context as passed in, while the rest get the application context.
     */
    private LauncherModel(Context context) {
        mContext = context.getApplicationContext();
        mDataProvider = new DataProvider(context);
        mProcessManager = ProcessManager.getInstance(mContext);
        mSecuritySettingManager = new SecuritySettingsManager(mDataProvider, mContext);
        mIgnoreListManager = new IgnoreListManager(mDataProvider, mContext);
        mRootManager = new RootManager(mContext);
        mSharedPreferencesManager = new SharedPreferencesManager(mContext);
        mBatteryIgnoreListManager = new BatteryIgnoreListManager(mDataProvider, context);
        mBoostIgnoreListManager = new BoostIgnoreListManager(mDataProvider, context);
    }

    public static LauncherModel getInstance() {
        return sInstance;
    }

    public static void initSingleton(Context context) {
        sInstance = new LauncherModel(context);
    }

    private void onGlobalDataLoadingDone() {
        // Read before anything else. ApplicationInitHelper writes 1 to this key before starting
        // the load.
        int gpOutOfDate = getSharedPreferencesManager().getInt("key_gp_out_of_data", -1);

        // Set before the event is posted, so subscribers that call isGlobalDataLoadingDone get
        // true.
        mGlobalDataLoadingDone = true;

        // 广告引擎初始化
        AdManager.initSingleton(MainApplication.getAppContext());

        MainApplication.getGlobalEventBus().post(new GlobalDataLoadingDoneEvent());

        // The task is queued on MainApplication's short task thread only when the key read back as
        // -1.
        if (gpOutOfDate == -1) {
            MainApplication.postRunOnShortTaskThread(new Runnable() {
                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    Loger.d("NotificationSdkAPI", "initNotificationAdSdk init : 耗时" + (System.currentTimeMillis() - time));
                }
            });
        }
    }

    /**
     * Each manager's startLoader is followed by its loadFininsh before the next manager starts, so
     * the steps run strictly in sequence on the loading thread. BoostManager must already be
     * initialized when this runs.
     */
    private void startLoadData() {
        mSharedPreferencesManager.startLoader();
        mSharedPreferencesManager.loadFininsh();

        mSecuritySettingManager.startLoader();
        mSecuritySettingManager.loadFininsh();

        mRootManager.startLoader();
        mRootManager.loadFininsh();

        BoostManager.getInstance().startLoader();
        BoostManager.getInstance().loadFininsh();

        ScanMaster.getInstance().loadSafeApps();
        ScanMaster.getInstance().loadScannedAppHash();
    }

    public BatteryIgnoreListManager getBatteryIgnoreListManager() {
        return mBatteryIgnoreListManager;
    }

    public BoostIgnoreListManager getBoostIgnoreListManager() {
        return mBoostIgnoreListManager;
    }

    /**
     * 获取当前系统语言与地区
     */
    public String getCurrentLanguageWithLocale() {
        // Joins language and country with an underscore, for example "en" and "US" give "en_US".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public DataProvider getDataProvider() {
        return mDataProvider;
    }

    public IgnoreListManager getIgnoreListManager() {
        return mIgnoreListManager;
    }

    public ProcessManager getProcessManager() {
        return mProcessManager;
    }

    public RootManager getRootManager() {
        return mRootManager;
    }

    public SecuritySettingsManager getSecuritySettingManager() {
        return mSecuritySettingManager;
    }

    public SharedPreferencesManager getSharedPreferencesManager() {
        return mSharedPreferencesManager;
    }

    public boolean isGlobalDataLoadingDone() {
        return mGlobalDataLoadingDone;
    }

    public boolean isTokenCoinInited() {
        return mIsTokenCoinInited;
    }

    public void setTokenCoinInited(boolean isTokenCoinInited) {
        this.mIsTokenCoinInited = isTokenCoinInited;
    }

    /**
     * ApplicationInitHelper calls this once, after LauncherModel and BoostManager are initialized.
     */
    public void startLoadGlobalData() {
        mLoadGlobalDataTask.start();
    }
}
