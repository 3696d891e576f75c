/*
 * Decides whether the component now on top of the screen must be locked. checkStatusChanage
 * compares the top component with the last one seen, and a package change re-arms the check. Three
 * things disarm it: a package already unlocked in this session (unless the relock strategy is 2),
 * the ignore-time test, and an active fingerprint unlock. If the check is still armed and the
 * package is in the locked-apps model, it posts AppLockerLockAppEvent and returns true. Otherwise
 * a launcher package is remembered, so choiceCancel can send the user back to it. mNeedCheck and
 * mLastComponentName carry over between calls; choiceOk disarms the check and reset re-arms it.
 */
package a.zero.antivirus.security.function.applock.presenter;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.event.AppLockerLockAppEvent;
import a.zero.antivirus.security.function.applock.fingerprint.ApplockerFingerprintGhostActivity;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.model.LockerServiceDataModel;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

class LockerServiceDataManager {
    public final static String TAG = "LockerServiceDataManager";

    //需要加锁的应用数据模型
    private LockerServiceDataModel mLockerDataModel;
    private Context mContext = null;

    private String mUseLauncherPackageName = null;
    /**
     * Launcher packages are read once at construction; launchers installed later are not in the
     * list.
     */
    private List<String> mLauncherList = null;

    private ComponentName mLastComponentName = null;
    /**
     * Armed on each package change and by reset, and cleared by choiceOk and the skip rules. Once
     * cleared, it stays false for later checks of the same package until the package changes or
     * reset runs.
     */
    private boolean mNeedCheck = true;


    public LockerServiceDataManager(Context context) {
        mContext = context;
        mLockerDataModel = new LockerServiceDataModel();
        mLauncherList = AppUtils.getLauncherPackageNames(mContext);
        // Starts loading the locked-apps model right away.
        startLoadData();
    }

    /**
     * 检查当前顶部组件是否需要加锁
     */
    public boolean checkStatusChanage(ComponentName topComponentName) {
        if (null == topComponentName) {
            return false;
        }
        String topPkgname = topComponentName.getPackageName();
        boolean result = false;

        // A package named "invalid_package_name" is never locked.
        if (topPkgname.equals("invalid_package_name")) {
            return false;
        }

        //点击mopub广告页时不加锁
        if (!TextUtils.isEmpty(topComponentName.getClassName()) && topComponentName.getClassName().equals("com.mopub" +
                ".common.MoPubBrowser")) {
            Loger.d("fingerprint","click mopub ad do not lock");
            LockerServiceManager.getInstance().dismissLocker();
            mLastComponentName = topComponentName;
            return false;
        }

        // True when nothing was seen before or the package differs from the last one; activity
        // changes inside one package do not re-arm the check. topComponentName cannot be null here
        // because of the early return.
        if ((null == mLastComponentName && null != topComponentName) || (null != topComponentName && !topComponentName
                .getPackageName().equals(mLastComponentName.getPackageName()))) {
            mNeedCheck = true;

            //从指纹界面退出
            if (mLastComponentName != null) {
                Loger.d("fingerprint","is fingerprint: " + LockerOpenHelper.getInstance().isFingerprintLock());
                Loger.d("fingerprint","last pkg:" + mLastComponentName.getPackageName() +
                        " current pkg: " + topComponentName.getClassName());
                // The fingerprint flag is cleared only when neither the previous nor the new top
                // activity is the fingerprint ghost activity, so moving to or from that activity
                // keeps it set.
                if (LockerOpenHelper.getInstance().isFingerprintLock() && !mLastComponentName.getClassName().equals
                        (ApplockerFingerprintGhostActivity.class.getCanonicalName()) && !topComponentName.getClassName()
                        .equals(ApplockerFingerprintGhostActivity.class.getCanonicalName())) {
                    LockerOpenHelper.getInstance().setFingerprintLock(false);
                    Loger.d("fingerprint","setIsShowingGallery to false");
                }
            }


            mLastComponentName = topComponentName;
        }

        // With any relock strategy other than 2, a package already unlocked in this session is not
        // locked again. With 2, it is checked each time the package changes.
        if (AppLockerSettingManager.getInstance().getRelockStrategy() != 2) {
            for (String unlockedPkg : LockerServiceManager.getInstance().getUnlockPkgOfThisPresent()) {
                if (unlockedPkg.equals(topComponentName.getPackageName())) {
                    Loger.d(TAG, topComponentName.getClassName() + " has unlock once, don't need to lock again");
                    mNeedCheck = false;
                    break;
                }
            }
        }

        if (LockerOpenHelper.getInstance().isDuringIngoreTime(topComponentName.getPackageName())) {
            mNeedCheck = false;
        }

        // While a fingerprint unlock is in progress, nothing is locked.
        if (LockerOpenHelper.getInstance().isFingerprintLock()) {

            mNeedCheck = false;
        }
        if (mNeedCheck) {
            String pkg = topComponentName.getPackageName();
            String activityName = topComponentName.getClassName();


            // The settings AppOpsDetailsActivity is never locked, and no settings screen is locked
            // while the accessibility-running flag is set.
            if (!TextUtils.isEmpty(pkg) && pkg.equals("com.android.settings") && !TextUtils.isEmpty(activityName) &&
                    activityName.equals("com.android.settings.Settings$AppOpsDetailsActivity")) {
                return false;
            }

            if (!TextUtils.isEmpty(pkg) && pkg.equals("com.android.settings") && AppLockerDataManager.getInstance()
                    .isDuringAccessibilityRunning()) {
                return false;
            }

            if (mLockerDataModel.findAppByAppLockerData(pkg)) {
                MainApplication.postEvent(new AppLockerLockAppEvent(topComponentName));
                result = true;
            } else {
                // A launcher package that is not locked is remembered for choiceCancel. For
                // example, switching to the home launcher sets it, while an ordinary app that is
                // not locked leaves it unchanged.
                for (String launcher : mLauncherList) {
                    if (launcher.equals(pkg)) {
                        mUseLauncherPackageName = pkg;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Re-runs the check on the last component seen; returns false when there is none.
     */
    public boolean checkStatusChanage() {
        return checkStatusChanage(mLastComponentName);
    }

    /**
     * Sends the user to the remembered launcher, which is still null if no launcher package has
     * been seen. Unless the package is this app, it then kills each running process whose package
     * list contains it and asks the system to kill its background processes.
     */
    public void choiceCancel(String pkg) {
        AppUtils.gotoLauncherWithoutChoice(mContext, mUseLauncherPackageName);
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (!pkg.equals(mContext.getPackageName())) {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : list) {
                String[] strings = process.pkgList;
                if(strings != null && strings.length > 0) {
                    for (String string : strings) {
                        if (pkg.equals(string)) {
                            android.os.Process.killProcess(process.pid);
                            break;
                        }
                    }
                }
            }
            am.killBackgroundProcesses(pkg);
        }
    }

    public void choiceOk(String pkgName) {
        // Disarms the check so the app just let in is not locked again until the package changes
        // or reset runs.
        mNeedCheck = false;
    }

    /**
     * Looks the argument up in the locked-apps model, the same test checkStatusChanage applies to
     * package names.
     */
    public boolean isHasAppInLocker(String className) {
        return mLockerDataModel.findAppByAppLockerData(className);
    }

    /**
     * Stores the component seen at screen lock, so the next check compares against it instead of
     * treating it as a package change.
     */
    public void onScreenLock(ComponentName componentName) {
        mLastComponentName = componentName;
    }

    /**
     * Re-arms the check and forgets the last component, so the next check treats whatever is on
     * top as a newly entered package.
     */
    public void reset() {
        mNeedCheck = true;
        mLastComponentName = null;
    }

    public void startLoadData() {
        mLockerDataModel.startModelHandle();
    }
}
