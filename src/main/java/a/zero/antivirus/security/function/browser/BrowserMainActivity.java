/*
 * Hosts the browser screen's fragments and closes the screen by itself once it has stayed in the
 * background for TimeConstant.MINUTE. When the activity stops without an intended exit, onStop
 * shows a toast and posts mAutoCleanRunnable. Both onResume and onDestroy cancel that pending
 * runnable. The bookmark unlock preference is reset to false on both create and destroy. The
 * forget-password subscriber is registered with the global event bus in onCreate and unregistered
 * in onDestroy.
 */
package a.zero.antivirus.security.function.browser;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.ForgetPasswordActivityEvent;
import a.zero.antivirus.security.function.browser.fragment.BrowserMainFragmentManager;
import a.zero.antivirus.security.util.CustomToast;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserMainActivity extends BaseFragmentActivity {

    /**
     * When true, onStop skips the automatic close. It is set by finish, by setIsHomeExit and by a
     * ForgetPasswordActivityEvent.
     */
    private boolean mIsHomeExit;
    private Handler mHandler = new Handler();
    public static final String FROM_SHORTCUT = "from_shortcut";
    /**
     * Runs after the background delay. Because finish sets mIsHomeExit, the onStop that follows
     * does not schedule another close.
     */
    private Runnable mAutoCleanRunnable = new Runnable() {
        @Override
        public void run() {
            CustomToast.show(BrowserMainActivity.this, getString(R.string.browser_auto_cleaned_toast));
            BrowserMainActivity.this.finish();
        }
    };
    private IOnEventMainThreadSubscriber<ForgetPasswordActivityEvent> mForgetPasswordSubscriber;

    @Override
    protected BaseFragmentManager createBaseFragmentManager() {
        return new BrowserMainFragmentManager(this);
    }

    @Override
    public void finish() {
        mIsHomeExit = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment manager handles Back first. The default behaviour, which finishes the
        // activity, runs only when the manager reports that it did not handle the press.
        boolean isDispatch = getBaseFragmentManager().dispatchBackPressed();
        if (!isDispatch) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Null is passed instead of savedInstanceState, so the superclass is given no saved state
        // to restore.
        super.onCreate(null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        DrawUtil.resetDensity(this);
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_browser_bookmark_unlock", false);
        getIntent().getBooleanExtra(FROM_SHORTCUT, true);
        mForgetPasswordSubscriber = new IOnEventMainThreadSubscriber<ForgetPasswordActivityEvent>() {
            @Override
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEventMainThread(ForgetPasswordActivityEvent event) {
                // A true event marks the coming stop as intended, so leaving for the
                // forget-password screen does not start the automatic close. A false event turns
                // the automatic close back on.
                mIsHomeExit = event.getIsEnter();
            }
        };
        MainApplication.getGlobalEventBus().register(mForgetPasswordSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending close so the runnable cannot fire after the activity is destroyed.
        mHandler.removeCallbacks(mAutoCleanRunnable);
        LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_browser_bookmark_unlock", false);
        if (mForgetPasswordSubscriber != null) {
            MainApplication.getGlobalEventBus().unregister(mForgetPasswordSubscriber);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen within the delay cancels the pending close.
        mHandler.removeCallbacks(mAutoCleanRunnable);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mIsHomeExit) {
            CustomToast.show(this, getString(R.string.browser_auto_clean_toast));
            // 60 seconds in the background before the activity closes itself.
            mHandler.postDelayed(mAutoCleanRunnable, TimeConstant.MINUTE);
        }
    }

    /**
     * Lets other code mark the next stop as intended, which keeps onStop from posting the
     * automatic close.
     */
    public void setIsHomeExit(boolean isHomeExit) {
        mIsHomeExit = isHomeExit;
    }
}
