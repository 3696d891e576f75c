/*
 * Reacts, on behalf of the app locker, to system events relayed on the global event bus: package
 * installs, package removals and screen-on. With install prompts enabled, a new package outside
 * the launcher list gets an overlay dialog offering to lock it. A removed package is dropped from
 * the locked set. Screen-on resets the service's recorded package and re-runs the lock check on
 * the current top component. The singleton registers on construction, and onDestory both
 * unregisters it and clears it.
 */
package a.zero.antivirus.security.function.applock.presenter;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.PackageAddedEvent;
import a.zero.antivirus.security.eventbus.event.PackageRemovedEvent;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.function.applock.AppLockerCenter;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.device.Machine;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.view.WindowManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Locker广播事件管理器
 */

public class LockerReceiverManager {

    private static final String TAG = "LockerReceiverManager";
    /**
     * Null until the first getInstance and again after onDestory.
     */
    private static LockerReceiverManager sLockerReceiverManager = null;
    /**
     * Application context; dialogs built from it need an overlay window type to be shown.
     */
    private Context mContext = null;




    public static LockerReceiverManager getInstance() {
        if (null == sLockerReceiverManager) {
            sLockerReceiverManager = new LockerReceiverManager();
        }
        return sLockerReceiverManager;
    }

    private LockerReceiverManager() {
        mContext = MainApplication.getAppContext();
        MainApplication.getGlobalEventBus().register(this);
    }


    /**
     * Runs on a background thread; packages that appear in the launcher list get no install
     * prompt. The prompt's dialog is built on the UI thread.
     */
    private void onAppAdd(final String pkgname) {
        if (AppLockerSettingManager.getInstance().isInstallPrompt()) {
            List<String> launcherList = AppUtils.getLauncherPackageNames(mContext);
            if (!launcherList.contains(pkgname)) {
                MainApplication.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInstallTips(mContext, pkgname);
                    }
                });
            }
        }
    }

    private void onAppRemove(String pkgname) {
        // Drops the removed package from the locked data so no entry is left for an app that no
        // longer exists.
        AppLockerDataManager.getInstance().unlockItem(pkgname);
        //纠正数据
        if (pkgname.equals("com.zeroteam.alock")) {
            AppLockerCenter.getInstance().setEnable(true);
        }
    }

    private void onScreenOn() {
        //从屏幕唤醒重新获取当前应用
        LockerServiceManager.getInstance().resetRecordLockerPackage();
        ComponentName componentName = AppUtils.getTopPackageName(mContext);
        String packageName = "";
        // A null top component is still passed on to screenOpenLockerApp; only packageName falls
        // back to empty.
        if (componentName == null) {
            packageName = "";
        } else {
            packageName = componentName.getPackageName();
        }
        if (mContext.getPackageName().equals(packageName)) {
            LockerServiceManager.getInstance().screenOpenLockerApp(componentName, true);
        } else {
            //无论如何，均会显示解密
            LockerServiceManager.getInstance().screenOpenLockerApp(componentName, true);
        }
    }

    private void showInstallTips(final Context context, final String pkgname) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        // The message is the string resource, a space, then the new app's name.
        builder.setMessage(context.getResources().getString(R.string.install_app_mointor_locker) + " " + AppUtils
                .getAppName(context, pkgname));
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LockerItem item = new LockerItem();
                // Locks the package through the first activity found for it; if none is found,
                // confirming locks nothing.
                List<ResolveInfo> list = AppUtils.findActivitiesForPackage(context, pkgname);
                if (null != list && !list.isEmpty()) {
                    item.setComponentName(list.get(0));
                    item.isChecked = true;
                    AppLockerDataManager.getInstance().lockItem(null, item);
                }
            }
        });
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog dialog = builder.create();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Machine.HAS_OREO) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    public void onDestory() {
        MainApplication.getGlobalEventBus().unregister(this);
        sLockerReceiverManager = null;
    }

    /**
     * Runs on a background thread, so it must not touch views directly; onAppAdd posts the
     * install prompt's dialog to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(PackageAddedEvent event) {
        this.onAppAdd(event.getPackageName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenOnOrOffEvent event) {
        // Screen-off events are ignored.
        if (event.getIsOn()) {
            this.onScreenOn();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PackageRemovedEvent event) {
        this.onAppRemove(event.getPackageName());
    }
}
