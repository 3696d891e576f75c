/*
 * Central singleton for memory boost: it picks the boost mode from root status, builds the
 * matching BoostStrategy, keeps track of the one running task, and filters and sorts running apps.
 * getInstance returns an object only after initSingleton has run. checkSwitchBoostMode sets
 * mBoostMode, which newBoostStrategy then reads, so the mode is refreshed before a strategy is
 * built, as newBoostStrategyForFloatBoost does. The last boost time and last mode live in shared
 * preferences, so they survive process restarts, and isJustBoost90Seconds reads that stored time.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.boost.bean.BoostContentListItemBean;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.manager.AbstractManager;
import a.zero.antivirus.security.manager.RootManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.log.FileLogger;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BoostManager extends AbstractManager {

    private static final String LOG_TAG = "BoostManager";
    public static final int BOOST_MODE_NO_ROOT_NORMAL = 1;
    public static final int BOOST_MODE_NO_ROOT_ACCESSIBILITY = 2;
    public static final int BOOST_MODE_ROOT_NORMAL = 3;

    /**
     * Starts as no-root normal and changes only in checkSwitchBoostMode, which sets it to either
     * root normal or no-root normal, never to the accessibility mode.
     */
    private int mBoostMode = BOOST_MODE_NO_ROOT_NORMAL;
    /**
     * Set through setStartBoostLocation and read back by getStartBoostLocation; nothing here gives
     * the value a meaning beyond the default of 1.
     */
    private int mStartBoostLocation = 1;

    private static BoostManager sInstance;
    /**
     * The single active strategy: setCurrentBoostTask cancels the previous one, and
     * releaseCurrentBoostTask clears it only if the caller still holds it.
     */
    private BoostStrategy mCurrentBoostTask;
    private Context mContext;
    private FloatWindowBooster mFloatWindowBooster;
    private final AudioManager mAudioManager;
    /**
     * Packages treated as music players even when none of their service names passes the keyword
     * test; filled once in the constructor.
     */
    private final List<String> mMusicApps = new ArrayList<String>();

    public void checkSwitchBoostMode() {
        checkSwitchBoostMode(false);
    }

    /**
     * Maps a mode to a new strategy: 1 gives the no-root strategy and 3 the root strategy; any
     * other value, including BOOST_MODE_NO_ROOT_ACCESSIBILITY, throws IllegalArgumentException.
     */
    public static BoostStrategy createBoostStrategy(Context context, int boostMode) {
        switch (boostMode) {
            case BOOST_MODE_NO_ROOT_NORMAL:
                return new BoostNoRootNormalStrategy(context);
            case BOOST_MODE_ROOT_NORMAL:
                return new BoostRootNormalStrategy(context);
            default:
                throw new IllegalArgumentException("new boost mode: " + boostMode + " ?");
        }
    }

    private BoostManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity that was
        // passed in.
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        initMusicApps();
    }

    /**
     * Returns null until initSingleton has been called.
     */
    public static BoostManager getInstance() {
        return sInstance;
    }

    private long getLastBoostTime() {
        SharedPreferencesManager sm = LauncherModel.getInstance().getSharedPreferencesManager();
        // Defaults to 0 when no boost was ever saved, which makes isJustBoost90Seconds return
        // false.
        return sm.getLong("key_boost_time", 0);
    }

    private void initMusicApps() {
        mMusicApps.add("com.sds.android.ttpod");
    }

    /**
     * Each call replaces the instance, so a second call drops the mode, current task and float
     * booster held by the first.
     */
    public static void initSingleton(Context context) {
        sInstance = new BoostManager(context);
    }

    private boolean isAppPlayingMusic(RunningAppModel runningAppModel) {
        // Returns early when no music is playing anywhere on the device, so the package and
        // service checks matter only while audio is active.
        if (!mAudioManager.isMusicActive()) {
            return false;
        }
        if (mMusicApps.contains(runningAppModel.mPackageName)) {
            return true;
        }
        for (ComponentName componentName : runningAppModel.mRunningServices) {
            if (isMusicPlayerService(componentName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMusicPlayerService(ComponentName serviceComponentName) {
        // The match is a case-insensitive substring test on the short class name, so a service
        // named .PlaybackService counts as a player because it contains "play".
        String className = serviceComponentName.getShortClassName().toLowerCase(Locale.US);
        String[] musicKeywords = new String[]{"music", "player", "playback", "play", "media", "song"};
        for (int i = 0; i < musicKeywords.length; i++) {
            if (className.contains(musicKeywords[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isShouldPowerBoostApp(RunningAppModel runningAppModel) {
        // System apps qualify only when they have running services and can be launched; other apps
        // need only running services.
        if(runningAppModel.mIsSysApp) {
            return runningAppModel.hasRunningServices() && runningAppModel.mIsLaunchableApp;
        } else {
            return runningAppModel.hasRunningServices();
        }
    }

    private void logBoostMode(int boostMode) {
        // Stays null for a mode outside the three constants, and the log line then prints "null".
        String result = null;
        switch (boostMode) {
            case BOOST_MODE_NO_ROOT_ACCESSIBILITY:
                result = "辅助模式";
                break;
            case BOOST_MODE_NO_ROOT_NORMAL:
                result = "普通模式";
                break;
            case BOOST_MODE_ROOT_NORMAL:
                result = "root 模式";
                break;
        }
        Loger.d(LOG_TAG, "Current Boost Mode: " + result);
    }

    private void logFile(String log) {
        FileLogger.writeFileLogger(log, "accessibility_boost.txt");
    }

    public static List<BoostContentListItemBean> sortBoostRunningApps(
            List<BoostContentListItemBean> boostRunningApps) {
        // Null or empty input comes back unchanged; otherwise the given list is sorted in place
        // and the same object is returned.
        if (boostRunningApps == null || boostRunningApps.size() <= 0) {
            return boostRunningApps;
        }
        Comparator<BoostContentListItemBean> cmp = new Comparator<BoostContentListItemBean>() {
            // Sorts by memory size, largest first: sizes 30, 120 and 75 become 120, 75, 30, and
            // equal sizes keep their order because Collections.sort is stable.
            public int compare(BoostContentListItemBean a, BoostContentListItemBean b) {
                double ap = a.getMemSize();
                double bp = b.getMemSize();
                if (ap < bp) {
                    return 1;
                } else if (ap > bp) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };
        Collections.sort(boostRunningApps, cmp);
        return boostRunningApps;
    }

    public int getBoostMode() {
        return mBoostMode;
    }

    public FloatWindowBooster getFloatWindowBooster() {
        // Created on first request and reused afterwards; the check is not synchronized.
        if (mFloatWindowBooster == null) {
            mFloatWindowBooster = new FloatWindowBooster(mContext);
        }
        return mFloatWindowBooster;
    }

    public int getLastBoostMode() {
        SharedPreferencesManager sm = LauncherModel.getInstance().getSharedPreferencesManager();
        // 0 matches none of the mode constants, so both isLastBoot checks return false when
        // nothing is stored.
        return sm.getInt("key_last_boost_mode", 0);
    }

    @Override
    public void onLoadFininsh() {
    }

    @Override
    public void onStartLoader() {
    }

    @Override
    public void onPostMsg() {
    }

    /**
     * Builds a new list of apps that are neither ignored nor playing music; null input gives an
     * empty list, never null.
     */
    public List<RunningAppModel> getRecommendBoostRunningApps(List<RunningAppModel> runningAppModels) {
        List<RunningAppModel> recommendBoostApps = new ArrayList<RunningAppModel>();
        if (runningAppModels != null) {
            for (RunningAppModel model : runningAppModels) {
                if (isRecommendBoostRunningApp(model)) {
                    recommendBoostApps.add(model);
                }
            }
        }
        return recommendBoostApps;
    }

    int getStartBoostLocation() {
        return mStartBoostLocation;
    }

    public boolean isJustBoost90Seconds() {
        long current = System.currentTimeMillis();
        long last = getLastBoostTime();
        long diff = current - last;
        // The limit is 1000 * 60 * 1.5 = 90000 ms: a boost saved 60000 ms ago gives true, one
        // saved 120000 ms ago gives false. A clock set back before the saved time makes diff
        // negative, which also gives true.
        return (diff < 1000 * 60 * 1.5);
    }

    public boolean isLastBootAccessibility() {
        return getLastBoostMode() == BOOST_MODE_NO_ROOT_ACCESSIBILITY;
    }

    public boolean isLastBootRoot() {
        return getLastBoostMode() == BOOST_MODE_ROOT_NORMAL;
    }

    /**
     * Passes through isNeedRootBoostApp to the same service and launchable test, so the power
     * check and the root check always agree.
     */
    public boolean isNeedPowerBoostApp(RunningAppModel runningAppModel) {
        return isNeedRootBoostApp(runningAppModel);
    }

    public boolean isNeedRootBoostApp(RunningAppModel runningAppModel) {
        return isShouldPowerBoostApp(runningAppModel);
    }

    public boolean isRecommendBoostRunningApp(RunningAppModel runningAppModel) {
        // An app is recommended unless it is flagged as ignored or judged to be playing music.
        return !runningAppModel.mIsIgnore && !isAppPlayingMusic(runningAppModel);
    }

    public BoostStrategy newBoostStrategy() {
        return createBoostStrategy(mContext, mBoostMode);
    }

    /**
     * Refreshes the mode from root status first, so the float-window boost uses the current mode
     * and not an older one.
     */
    BoostStrategy newBoostStrategyForFloatBoost() {
        checkSwitchBoostMode(true);
        return newBoostStrategy();
    }

    void releaseCurrentBoostTask(BoostStrategy boostTask) {
        // The identity check stops a finished task from clearing a newer task that has already
        // replaced it.
        if (mCurrentBoostTask == boostTask) {
            mCurrentBoostTask = null;
        }
    }

    public void saveBoostTime() {
        SharedPreferencesManager sm = LauncherModel.getInstance().getSharedPreferencesManager();
        // Stores the time that isJustBoost90Seconds later compares against.
        sm.commitLong("key_boost_time", System.currentTimeMillis());
    }

    public void setCurrentBoostTask(BoostStrategy boostTask) {
        // Registering the same task again does nothing, so it is not cancelled by its own
        // registration. A different previous task is cancelled before it is replaced, and passing
        // null cancels the current task and clears it.
        if (mCurrentBoostTask == boostTask) {
            return;
        }
        if (mCurrentBoostTask != null) {
            mCurrentBoostTask.cancel();
        }
        mCurrentBoostTask = boostTask;
    }

    public void setStartBoostLocation(int location) {
        mStartBoostLocation = location;
    }

    public void updateLastBoostMode(int lastBoostMode) {
        SharedPreferencesManager sm = LauncherModel.getInstance().getSharedPreferencesManager();
        sm.commitInt("key_last_boost_mode", lastBoostMode);
    }

    public void checkSwitchBoostMode(boolean isFloat) {
        int boostMode = mBoostMode;
        RootManager rootManager = LauncherModel.getInstance().getRootManager();
        boolean rootAvailable = rootManager.isRootAvailable();
        // Root mode is chosen only when root is both available and granted; any other case gives
        // no-root normal, whatever the previous mode was.
        boostMode =  rootAvailable && rootManager.isGrantedRoot() ? BOOST_MODE_ROOT_NORMAL : BOOST_MODE_NO_ROOT_NORMAL;
        if (boostMode != mBoostMode) {
            mBoostMode = boostMode;
        }
        // Logs the mode on every call, whether or not it changed.
        logBoostMode(mBoostMode);
    }

}
