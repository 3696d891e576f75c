/*
 * Carries out app-lock actions through three helpers: a float-layer presenter that shows and
 * dismisses the lock screen, an open helper that is checked before showing and told of each
 * accepted unlock, and a data manager that follows foreground-app changes and the user's choices.
 * Each action method is a small decision over these three. onDestory nulls all three, so no action
 * may be called after it.
 */
package a.zero.antivirus.security.function.applock.presenter;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.activity.AppLockActivity;
import a.zero.antivirus.security.function.applock.activity.AppLockPreActivity;
import a.zero.antivirus.security.function.applock.event.EnterBookmarkEvent;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

public class LockerServiceImpl {

    private LockerServiceDataManager mLockerServiceDataManager;

    private Context mContext = null;

    private LockerOpenHelper mLockerOpenHelper;

    private LockerFloatLayerPresenter mLockerFloatLayerPresenter;

    public LockerServiceImpl(Context context) {
        mContext = context;
        mLockerFloatLayerPresenter = LockerFloatLayerPresenter.getInstance(mContext);
        mLockerOpenHelper = LockerOpenHelper.getInstance();
        mLockerServiceDataManager = new LockerServiceDataManager(mContext);
    }

    public void actionDismissLocker() {
        if (mLockerFloatLayerPresenter.isLockerShowing()) {
            mLockerFloatLayerPresenter.dismissLock();
        }
    }

    /**
     * Shows the lock unless the helper reports the package within its ignore time.
     */
    public void actionLockApp(String packName) {

        if (!mLockerOpenHelper.isDuringIngoreTime(packName)) {
            mLockerFloatLayerPresenter.showLocker(packName);

            if ("a.zero.antivirus.security.bookmarks".equals(packName)) {
            }
        }
    }

    /**
     * A tick reaches the data manager when no lock is showing, or when the top package is
     * non-empty and differs from the package of the shown lock. Example: lock showing for A, tick
     * for A is skipped; a tick for B is checked.
     */
    public void actionOnFrontAppTick(ComponentName componentName) {
        boolean isContinueOperation = !mLockerFloatLayerPresenter.isLockerShowing();

        if (!TextUtils.isEmpty(componentName.getPackageName())
                && !mLockerFloatLayerPresenter.getCurrentPkgname().equals(
                componentName.getPackageName())) {

            isContinueOperation = true;
        }

        if (isContinueOperation) {
            mLockerServiceDataManager.checkStatusChanage(componentName);
        }
    }

    public void actionRefreshLockerData() {
        mLockerServiceDataManager.startLoadData();
    }

    public void actionScreenOpenClearData() {
        mLockerServiceDataManager.reset();
    }

    /**
     * With isWaitScreen true, the lock is shown only for packages the data manager holds as
     * locked, and onScreenLock is reported. With false, the lock is shown unconditionally.
     */
    public void actionScreenOpenLockerApp(ComponentName componentName, boolean isWaitScreen) {

        String packName = componentName.getPackageName();


        if (isWaitScreen) {
            if (mLockerServiceDataManager.isHasAppInLocker(packName)) {
                mLockerFloatLayerPresenter.showLocker(packName);
                mLockerServiceDataManager.onScreenLock(componentName);
            }
        } else {
            mLockerFloatLayerPresenter.showLocker(packName);
        }
    }

    /**
     * Cancelling on the app's own package or the bookmarks package only dismisses the lock, and
     * bookmarks also posts EnterBookmarkEvent(false). Other packages go to choiceCancel. pkg must
     * be non-null, because the second comparison calls pkg.equals.
     */
    public void actionUserChoiceCancel(String pkg) {


        if ("a.zero.antivirus.security".equals(pkg)
                || pkg.equals("a.zero.antivirus.security.bookmarks")) {
            if (pkg.equals("a.zero.antivirus.security.bookmarks")) {
                MainApplication.postEvent(new EnterBookmarkEvent(false));

            }
            actionDismissLocker();
        } else {
            mLockerServiceDataManager.choiceCancel(pkg);
        }
    }

    public void actionUserChoiceOk(String pkg) {
        if ("a.zero.antivirus.security.bookmarks".equals(pkg)) {
            MainApplication.postEvent(new EnterBookmarkEvent(true));

        } else if ("a.zero.antivirus.security".equals(pkg)) {
            // The flag is consumed: it is cleared before AppLockPreActivity starts, so the next OK
            // opens AppLockActivity instead.
            if (LauncherModel.getInstance().getSharedPreferencesManager()
                    .getBoolean("key_applock_has_in_bookmark", false)) {
                LauncherModel.getInstance().getSharedPreferencesManager()
                        .commitBoolean("key_applock_has_in_bookmark", false);
                mContext.startActivity(AppLockPreActivity.getEntranceIntent(mContext));
            } else {
                mContext.startActivity(AppLockActivity.getEntranceIntent(mContext, false, true));

            }
        } else {
            // Other packages are recorded with the helper, then handed to the data manager.
            mLockerOpenHelper.recordShow(pkg);
            mLockerServiceDataManager.choiceOk(pkg);
        }
    }

    public void onDestory() {
        mLockerFloatLayerPresenter.onDestory();
        mLockerOpenHelper.onDestory();
        mLockerFloatLayerPresenter = null;
        mLockerOpenHelper = null;
        mLockerServiceDataManager = null;
    }

    /**
     * Same as the one-argument overload, but passes isForeground on to showLocker.
     */
    public void actionLockApp(String packName, boolean isForeground) {
        if (!mLockerOpenHelper.isDuringIngoreTime(packName)) {
            mLockerFloatLayerPresenter.showLocker(packName, isForeground);

            if ("a.zero.antivirus.security.bookmarks".equals(packName)) {
            }
        }
    }
}
