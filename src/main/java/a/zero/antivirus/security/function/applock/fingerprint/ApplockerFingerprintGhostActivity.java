/*
 * A transparent holder activity that keeps fingerprint authentication running while the app lock
 * is shown. onCreate registers on the global event bus and starts the helper's check, and
 * onDestroy unregisters and cancels it. The activity closes itself when the lock is quit or
 * dismissed, which lets onDestroy stop the pending fingerprint request.
 */
package a.zero.antivirus.security.function.applock.fingerprint;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.event.AppLockerQuitEvent;
import a.zero.antivirus.security.function.applock.event.DismissLockEvent;
import a.zero.antivirus.security.util.log.Loger;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplockerFingerprintGhostActivity extends BaseActivity {

    public static final String TAG = "fingerprint";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocker_fingerprint_ghost);
        Loger.d(TAG, "ghost onCreate");
        // Registration comes before the check starts, so a quit or dismiss event posted right
        // after authentication begins still reaches this activity.
        MainApplication.getGlobalEventBus().register(this);
        FingerprintHelper.getInstance(this).startCheckFromGohost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getGlobalEventBus().unregister(this);
        // Cancelling the signal makes the framework report FINGERPRINT_ERROR_CANCELED, which the
        // handler ignores.
        FingerprintHelper.getInstance(this).stopChecking();
    }

    /**
     * Both handlers run on the main thread, and finishing from either one triggers onDestroy,
     * which cancels authentication.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppLockerQuitEvent event) {
        Loger.d(TAG, "receive Quit event");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DismissLockEvent event) {
        Loger.d(TAG, "receive enter event");
        finish();
    }



}
