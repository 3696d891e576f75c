/*
 * Presents the lock overlay for a foreground app and checks the password typed into it. A single
 * instance, built with a context, owns a LockerViewManager and registers itself as that view's
 * change and header-click listener and on the global event bus. onDestory undoes the bus
 * registration and clears the instance, so the next getInstance(Context) builds a fresh one.
 * showLocker records the locked package in mCurrentPkgname, which the later unlock, back and
 * forget-password handling read, so showLocker must run before them. A correct graphic or number
 * password posts, after 200 ms on the UI thread, the calls that let the app in, hide the overlay
 * and record the package as unlocked.
 */
package a.zero.antivirus.security.function.applock.presenter;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.activity.PasswordFindbackActivity;
import a.zero.antivirus.security.function.applock.activity.PasswordFindbackFromBrowserActivity;
import a.zero.antivirus.security.function.applock.event.AppLockerQuitEvent;
import a.zero.antivirus.security.function.applock.listener.ILockerChangeListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.view.LockerViewManager;
import a.zero.antivirus.security.function.applock.view.widget.LockerHeaderView;
import a.zero.antivirus.security.util.AppUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class LockerFloatLayerPresenter implements LockerHeaderView.OnLockerHeaderItemClickListener, ILockerChangeListener {
    public static final String TAG = "devuser Locker " + LockerFloatLayerPresenter.class.getSimpleName();

    /**
     * Shared instance; null until the first getInstance(Context) and again after onDestory.
     */
    private static LockerFloatLayerPresenter sLockerFloatLayerPresenter = null;

    public Object mData;

    /**
     * Package whose lock is on screen; empty until showLocker runs and again after dismissLock,
     * and read by every unlock callback posted later.
     */
    private String mCurrentPkgname = "";

    /**
     * Starts at construction time, so a forget-password tap within the first second after the
     * presenter is built is also ignored.
     */
    private long mClickForgetPwdTime = System.currentTimeMillis();

    protected Context mContext;

    private LockerViewManager mLockerViewManager;

    private AppLockerDataManager mAppLockerManager;


    private LockerFloatLayerPresenter(Context context) {
        mContext = context;
        mAppLockerManager = AppLockerDataManager.getInstance();
        mLockerViewManager = new LockerViewManager(context);
        mLockerViewManager.setOnLockerChangeListener(this);
        mLockerViewManager.setOnLockerHeaderItemClickListener(this);
        mAppLockerManager.updatePassWord();
        // This registration delivers AppLockerQuitEvent to onEventMainThread; onDestory must undo
        // it.
        MainApplication.getGlobalEventBus().register(this);
    }

    /**
     * Lazily creates the instance on the first call; later calls ignore the context argument and
     * return the same object.
     */
    public static LockerFloatLayerPresenter getInstance(Context context) {
        if (null == sLockerFloatLayerPresenter) {
            sLockerFloatLayerPresenter = new LockerFloatLayerPresenter(context);
        }
        return sLockerFloatLayerPresenter;
    }

    /**
     * Returns null before the first getInstance(Context) or after onDestory, so callers must check
     * the result.
     */
    public static LockerFloatLayerPresenter getInstance() {
        return sLockerFloatLayerPresenter;
    }

    private void onAppLockerQuit(String pkgname, boolean isShowAnim) {
        mLockerViewManager.onAppLockerQuit(pkgname, isShowAnim);
    }

    public void dismissLock() {
        mCurrentPkgname = "";
        mLockerViewManager.dismissLock();
    }

    public String getCurrentPkgname() {
        return mCurrentPkgname;
    }

    public LockerViewManager getLockerViewManager() {
        return mLockerViewManager;
    }

    /**
     * True only when the locked package is this app itself; the result is passed to every
     * showLocker call on the view manager.
     */
    public boolean hasForgetPwd(String pkgName) {
        return mContext.getPackageName().equals(pkgName);
    }

    @Override
    public boolean isGraphicPasswordRight(String passward) {
        // The graphic check applies only when the locker is not in number mode. Number mode, input
        // shorter than 4 characters or a mismatch all fall through to the error path; for example
        // "123" fails on length before any compare.
        if (!AppLockerSettingManager.getInstance().isNumberLocker()) {
            if (passward.length() >= 4) {
                if (passward.equals(mAppLockerManager.getGraphicPassword())) {
                    // The unlock steps run 200 ms later on the UI thread and read mCurrentPkgname
                    // at that time, not at the moment of the check.
                    MainApplication.postRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LockerServiceManager.getInstance().choiceEnter(mCurrentPkgname);
                            mLockerViewManager.dismissLock();
                            LockerServiceManager.getInstance().addUnlockPkgOfThisPresent(mCurrentPkgname);
                            LockerServiceManager.getInstance().checkPopFirstUnlockDialog(mCurrentPkgname);
                        }
                    }, 200L);
                    return true;
                }
            }
        }
        // Every failed graphic attempt shows the error and resets the view before returning false.
        mLockerViewManager.showPwdError();
        mLockerViewManager.reset(true);
        return false;
    }

    public boolean isLockerShowing() {
        return mLockerViewManager.isLockerShow();
    }

    @Override
    public void onBackPress(boolean isShowAnim) {
        this.onAppLockerQuit(mCurrentPkgname, isShowAnim);
    }

    /**
     * Unregisters first so no quit event arrives during teardown, then releases the views and
     * drops the singleton.
     */
    public void onDestory() {
        MainApplication.getGlobalEventBus().unregister(this);
        mLockerViewManager.onDestory();
        sLockerFloatLayerPresenter = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppLockerQuitEvent event) {
        onAppLockerQuit(event.mPkgname, event.mIsShowAnim);
    }

    @Override
    public void onForgetPwdClick() {
        // Debounce: a tap less than 1000 ms after the last accepted one is dropped, and only
        // accepted taps move the timestamp. With the last accepted tap at t=5000, a tap at t=5800
        // is ignored and one at t=6100 goes through.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mClickForgetPwdTime < 1000) {
            return;
        }
        mClickForgetPwdTime = currentTime;
        Intent intent;
        String browserPkg = "a.zero.antivirus.security.bookmarks";
        // The bookmarks package gets its own recovery screen; every other package uses
        // PasswordFindbackActivity.
        if (browserPkg.equals(mCurrentPkgname)) {
            intent = new Intent(MainApplication.getAppContext(), PasswordFindbackFromBrowserActivity.class);
        } else {
            intent = new Intent(MainApplication.getAppContext(), PasswordFindbackActivity.class);
        }
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getAppContext().startActivity(intent);
        //隐藏锁界面.
        this.dismissLock();
    }

    @Override
    public void onNumberPasswordChange(String newPassWord) {
        // The view is updated on each change before the check, so digits show while the entry is
        // still incomplete.
        mLockerViewManager.numberPasswordChange(newPassWord);
        if (AppLockerSettingManager.getInstance().isNumberLocker()) {
            // Only an entry of exactly 4 characters is compared; shorter input neither unlocks nor
            // shows an error. For example "12" waits for more digits, while "1234" matching the
            // stored number password schedules the unlock.
            if (newPassWord.length() == 4) {
                if (newPassWord.equals(mAppLockerManager.getNumberPassword())) {
                    MainApplication.postRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LockerServiceManager.getInstance().choiceEnter(mCurrentPkgname);
                            mLockerViewManager.dismissLock();
                            LockerServiceManager.getInstance().addUnlockPkgOfThisPresent(mCurrentPkgname);
                            LockerServiceManager.getInstance().checkPopFirstUnlockDialog(mCurrentPkgname);
                        }
                    }, 200L);
                } else {
                    mLockerViewManager.showPwdError();
                    mLockerViewManager.reset(true);
                }

            }
        }
    }

    @Override
    public void onMenuClick() {

    }

    /**
     * Sets the current package before showing so later callbacks target it; the locker mode is
     * read from settings on each call.
     */
    public void showLocker(String packageName) {
        mCurrentPkgname = packageName;
        boolean isNumberPattern = AppLockerSettingManager.getInstance().isNumberLocker();
        mLockerViewManager.showLocker(packageName, isNumberPattern, hasForgetPwd(packageName));
    }

    /**
     * <br>功能简述: 显示解锁界面
     */
    public void showLocker(String packageName, boolean needAnim) {
        mCurrentPkgname = packageName;
        boolean isNumberPattern = AppLockerSettingManager.getInstance().isNumberLocker();
        mLockerViewManager.showLocker(packageName, isNumberPattern, hasForgetPwd(packageName), needAnim);
    }

    /**
     * Unlike the other overloads, this one collapses the status bar, and only when the view
     * manager reports that the locker was shown.
     */
    public void showLocker(final ComponentName componentName) {
        String packageName = componentName.getPackageName();
        mCurrentPkgname = packageName;
        boolean isNumberPattern = AppLockerSettingManager.getInstance().isNumberLocker();
        if (mLockerViewManager.showLocker(packageName, isNumberPattern, hasForgetPwd(packageName))) {
            // 显示解锁界面时收起通知栏
            AppUtils.collapseStatusBar(mContext);
        }
    }
}
