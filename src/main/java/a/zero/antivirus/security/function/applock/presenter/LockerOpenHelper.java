/*
 * Holds lock-screen flags shared across the app locker: whether the intruder gallery is being
 * viewed, whether the user is on the lock screen, and whether a fingerprint unlock is in progress.
 * A single instance, created on first use, reads the ignore-password time from settings. It
 * refreshes that value whenever an AppLockerIngoreTimeChangedEvent arrives on the bus, until
 * onDestory unregisters it.
 */
package a.zero.antivirus.security.function.applock.presenter;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.event.AppLockerIngoreTimeChangedEvent;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.util.log.Loger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 解锁界面delegate对象，管理解锁界面与其他界面的触发关系
 */

public class LockerOpenHelper {
    private final static String TAG = "LockerOpenHelper";

    //私有的静态实例
    private static LockerOpenHelper sLockerOpenHelper;

    private AppLockerSettingManager mAppLockerSettingManager = null;

    //忽略密码的时间
    private long mIgnorePasswordTime = 0l;

    //是否正在查看相册
    private boolean mIsShowingIntruderGallery = false;

    //当前是否在解锁界面上面

    private boolean mIsInsideLock = false;

    /**
     * Maps a package name to the millisecond time recordShow last stored for it; filled only while
     * the ignore-password time is positive.
     */
    private Map<String, Long> mMap = new HashMap<String, Long>();

    //是否是指纹解锁
    private boolean mIsFingerprintLock = false;

    // 私有构造器
    private LockerOpenHelper() {
        mAppLockerSettingManager = AppLockerSettingManager.getInstance();
        // Cached once here; later settings changes reach it only through refreshIngoreTime.
        mIgnorePasswordTime = mAppLockerSettingManager.getIgnorePasswordTime();
        MainApplication.getGlobalEventBus().register(this);
    }

    /**
     * 公有的静态方法，返回实例
     */
    public static LockerOpenHelper getInstance() {
        if (sLockerOpenHelper == null) {
            sLockerOpenHelper = new LockerOpenHelper();
        }
        return sLockerOpenHelper;
    }


    /**
     * <br> 功能简述:是否正在查看相册
     */
    public boolean isShowingIntruderGallery() {
        return mIsShowingIntruderGallery;
    }

    public void setIsShowingIntruderGallery(boolean isShowingIntruderGallery) {
        mIsShowingIntruderGallery = isShowingIntruderGallery;
    }

    //当前是否在解锁界面上面
    public boolean isInsideLock() {
        return mIsInsideLock;
    }

    public void setIsInsideLock(boolean isInsideLock) {
        mIsInsideLock = isInsideLock;
    }

    /**
     * Only unregisters from the event bus; the static instance is kept, so getInstance still
     * returns this object.
     */
    public void onDestory() {
        MainApplication.getGlobalEventBus().unregister(this);
    }

    public boolean isDuringIngoreTime(String pkgName) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppLockerIngoreTimeChangedEvent event) {
        this.refreshIngoreTime();
    }

    /**
     * <br> 功能简述:记录存储每个包的显示时间
     *
     * @param pkgName
     */
    public void recordShow(String pkgName) {
        // A zero or negative ignore time records nothing.
        if (0 < mIgnorePasswordTime) {
            Loger.d(TAG, "recordShow : " + pkgName + ", " + System.currentTimeMillis());
            mMap.put(pkgName, System.currentTimeMillis());
        }
    }

    public void refreshIngoreTime() {
        mIgnorePasswordTime = mAppLockerSettingManager.getIgnorePasswordTime();
    }

    public boolean isFingerprintLock() {
        return mIsFingerprintLock;
    }

    /**
     * While this is true, LockerServiceDataManager locks nothing. It clears the flag once both the
     * previous and the new top activities are something other than the fingerprint ghost activity.
     */
    public void setFingerprintLock(boolean isFingerprintLock) {
        mIsFingerprintLock = isFingerprintLock;
    }
}
