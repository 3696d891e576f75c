/*
 * A lazily created singleton that owns the notification-box data manager and the saved "function
 * enabled" flag. It registers itself on the global event bus when it is created. When a package is
 * removed, it marks the stored notifications for that package as checked and writes them back.
 */
package a.zero.antivirus.security.function.notification.notificationbox;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.PackageAddedEvent;
import a.zero.antivirus.security.eventbus.event.PackageRemovedEvent;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NotificationBoxDataManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationBoxManager {
    private static NotificationBoxManager sInstance;
    private NotificationBoxDataManager mDataManager;
    private Context mContext;
    private SharedPreferencesManager mSpm;

    private NotificationBoxManager(Context context) {
        mContext = context.getApplicationContext();
        mDataManager = new NotificationBoxDataManager();
        mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
        // Registration needs the onEventMainThread methods below, which the bus calls on the main
        // thread.
        MainApplication.getGlobalEventBus().register(this);
    }

    /**
     * Created on the first call only; later calls ignore their context and return the same
     * instance.
     */
    public static NotificationBoxManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationBoxManager(context);
        }
        return sInstance;
    }

    public NotificationBoxDataManager getDataManager() {
        return mDataManager;
    }

    /**
     * The result depends only on Machine.HAS_SDK_JELLY_BEAN_MR2.
     */
    public static boolean isSupportNotificaitonBox() {
        return Machine.HAS_SDK_JELLY_BEAN_MR2;
    }

    public boolean isFunctionEnable() {
        // Defaults to true when no value has been saved yet.
        return mSpm.getBoolean("key_notification_function_enable", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageAddedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageRemovedEvent event) {
        // Queries with argument 2, flags each bean whose package name equals the removed package,
        // then writes the whole list back, including beans that were not changed.
        List<NBBean> beans = mDataManager.queryNotifications(2);
        for (NBBean bean : beans) {
            if (bean.getPkgName().equals(event.getPackageName())) {
                bean.setChecked(true);
            }
        }
        mDataManager.insertOrUpdateNotifications(beans);
    }

    public void saveFunctionEnable(boolean enable) {
        Loger.i("NOTIFICATION_BOX", "saveFunctionEnable:" + enable);
        // Uses the same key that isFunctionEnable reads, so the value returned there reflects the
        // last save.
        mSpm.commitBoolean("key_notification_function_enable", enable);
    }

}
