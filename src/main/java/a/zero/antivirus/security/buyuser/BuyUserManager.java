/*
 * Runs a one-time old-user check as a process-wide singleton. initSingleton constructs the
 * instance. If global data loading is already done, the constructor checks at once; otherwise it
 * registers a subscriber on the global event bus that waits for GlobalDataLoadingDoneEvent.
 * getInstance returns null until initSingleton has run, and each later initSingleton call replaces
 * the instance.
 */
package a.zero.antivirus.security.buyuser;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.GlobalDataLoadingDoneEvent;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

import android.content.Context;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提供对买量用户的统一管理
 *
 */
public class BuyUserManager {

    public static final int FUNCTION_ID_45 = 470;
    private Context mContext;

    private BuyUserManager(Context context) {
        mContext = context.getApplicationContext();
        if (LauncherModel.getInstance().isGlobalDataLoadingDone()) {
            checkOldUser();
        } else {
            MainApplication.getGlobalEventBus().register(mGlobalDoneEvent);
        }
    }

    /**
     * Field initializers run before the constructor body, so this subscriber already exists when
     * the constructor registers it. It unregisters itself first, so the check runs for only one
     * event.
     */
    private final IOnEventMainThreadSubscriber<GlobalDataLoadingDoneEvent> mGlobalDoneEvent
            = new IOnEventMainThreadSubscriber<GlobalDataLoadingDoneEvent>() {
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(GlobalDataLoadingDoneEvent event) {
            MainApplication.getGlobalEventBus().unregister(mGlobalDoneEvent);
            checkOldUser();
        }
    };

    private void checkOldUser() {
        SharedPreferencesManager manager = LauncherModel.getInstance().getSharedPreferencesManager();
        // The flag is written on the first check and is never cleared here, so every later call
        // returns at once.
        boolean hasCheckOldUser = manager.getBoolean("key_has_check_old_buy_user_channel", false);
        if (hasCheckOldUser) return;
        manager.commitBoolean("key_has_check_old_buy_user_channel", true);
    }

    //==============================================================================================
    //singleton
    private static BuyUserManager sInstance;

    public static BuyUserManager getInstance() {
        return sInstance;
    }

    public static void initSingleton(Context context) {
        sInstance = new BuyUserManager(context);
    }

    public boolean isBuyUser() {
        return true;
    }

    public boolean isUserHadIdentify() {
        return true;
    }

}
