/*
 * Shows a splash layout and, once the screen has stayed in front for SPLASH_TIME milliseconds,
 * dispatches the home entry with the activity's intent and finishes. A single Runnable on a
 * main-looper Handler carries the delay. Resume reposts it, and stop or destroy cancel it.
 */
package a.zero.antivirus.security.home.main;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.home.MainActivityHelper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A user who has agreed: a short splash while the screen is in front, then the home screen with
 * the launch intent's extras (notification and push entries).
 */
public class MainSplashProxy implements IMainViewProxy {

    static final long SPLASH_TIME = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MainActivity mActivity;

    private final Runnable mEnterRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped when the activity is gone or already finishing, so a stale run does not
            // dispatch the entry a second time.
            if (mActivity != null && !mActivity.isFinishing()) {
                MainActivityHelper.dispatchEnter(mActivity, mActivity.getIntent());
                mActivity.finish();
            }
        }
    };

    @Override
    public void refreshView(MainActivity activity) {
        // The layout is set only on the first refreshView, while no activity is stored yet.
        if (mActivity == null) {
            activity.setContentView(R.layout.activity_main_splash);
        }
        mActivity = activity;
    }

    /**
     * The splash runs while the screen is in front: it starts over on each resume.
     */
    @Override
    public void onActivityResume() {
        mHandler.removeCallbacks(mEnterRunnable);
        mHandler.postDelayed(mEnterRunnable, SPLASH_TIME);
    }

    @Override
    public void onActivityStop() {
        mHandler.removeCallbacks(mEnterRunnable);
    }

    @Override
    public void onActivityDestroy() {
        mHandler.removeCallbacks(mEnterRunnable);
        // Dropped so the proxy no longer holds the destroyed activity.
        mActivity = null;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
    }
}
