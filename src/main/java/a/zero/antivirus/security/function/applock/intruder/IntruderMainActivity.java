/*
 * Entry activity for the intruder screens. It sets a transparent status bar and its layout, and
 * IntruderMainManager fills the content container. The activity closes itself when the home key,
 * recent apps or screen lock is reported. Back presses go first to the fragment manager, and the
 * activity's own back handling runs only when the manager does not consume them.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.service.HomeKeyMonitor;
import a.zero.antivirus.security.service.OnHomeKeyListener;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntruderMainActivity extends BaseFragmentActivity {

    private HomeKeyMonitor mHomeKeyMonitor = null;

    public static Intent getEntryIntent(Context context){
        // Plain explicit intent that starts this activity from any context.
        return new Intent(context, IntruderMainActivity.class);
    }

    @Override
    protected BaseFragmentManager createBaseFragmentManager() {
        return new IntruderMainManager(this);
    }

    @Override
    public void onBackPressed() {
        if (!getBaseFragmentManager().dispatchBackPressed()) {
            try {
                // An IllegalStateException from the default back handling is printed and swallowed
                // instead of crashing the screen.
                super.onBackPressed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorStatusBarUtil.transparentStatusBar(this);
        setContentView(R.layout.activity_intruder_main);
        registerHomeKeyListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false only unregisters the monitor, since the activity is already being
        // destroyed.
        clearHomeKeyListener(false);
    }

    /**
     * Register the home key listener.
     */
    public void registerHomeKeyListener() {
        // Each of the three callbacks unregisters the monitor and finishes the activity.
        mHomeKeyMonitor = new HomeKeyMonitor(this, new OnHomeKeyListener() {
            @Override
            public void onHome() {
                clearHomeKeyListener(true);
            }

            @Override
            public void onRecentApps() {
                clearHomeKeyListener(true);
            }

            @Override
            public void onLock() {
                clearHomeKeyListener(true);
            }
        });
    }

    /**
     * Clear the home key listener.
     * @param finishActivity True, finish() will be called.
     */
    private void clearHomeKeyListener(boolean finishActivity) {
        // The null check covers a destroy that happens before registerHomeKeyListener has run.
        if(mHomeKeyMonitor != null) {
            mHomeKeyMonitor.unregisterReceiver();
        }
        if(finishActivity) {
            finish();
        }
    }

}
