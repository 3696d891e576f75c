/*
 * Hosts the home screen by handing its view and lifecycle work to one IMainViewProxy chosen in
 * onCreate: a new-user proxy while the privacy agreement is not accepted, otherwise a splash
 * proxy. Resume, pause, finish, destroy and permission results all go to that proxy, and a new
 * intent re-renders only the splash proxy.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.home.main.IMainViewProxy;
import a.zero.antivirus.security.home.main.MainNewUserProxy;
import a.zero.antivirus.security.home.main.MainSplashProxy;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.statistic.NewUserStatisticHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

public class MainActivity extends BaseActivity {
    public static final String TAG = "MainActivity";
    public static final String ACTION_NOTIFY_VIRUS = "a.zero.antivirus.security.action.notification.virus";

    /**
     * Assigned only in refreshView(true), which onCreate calls, so every lifecycle callback below
     * relies on onCreate having run first.
     */
    IMainViewProxy mViewProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshView(true);
        NewUserStatisticHelper.statisticNewUser("first_startup_page_show");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent before the refresh, so getIntent() returns the new intent
        // from then on.
        setIntent(intent);
        refreshView(false);
    }

    /**
     * With init false no proxy is created. A MainNewUserProxy is refreshed once, at creation. A
     * MainSplashProxy is refreshed at creation and again on every new intent.
     */
    private void refreshView(boolean init) {
        if (init) {
            if (!PrivacyHelper.isAgreePrivacy()) {
                mViewProxy = new MainNewUserProxy();
                mViewProxy.refreshView(MainActivity.this);
            } else {
                mViewProxy = new MainSplashProxy();
            }
        }
        if (mViewProxy instanceof MainSplashProxy) {
            mViewProxy.refreshView(MainActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MainActivity", String.format("onActivityResult:"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewProxy.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewProxy.onActivityStop();
    }

    @Override
    public void finish() {
        super.finish();
        // finish() also stops the proxy, so onActivityStop can reach it twice: once here and once
        // from the onPause that follows.
        mViewProxy.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewProxy.onActivityDestroy();
    }

    /**
     * Left empty and super is not called, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mViewProxy.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
