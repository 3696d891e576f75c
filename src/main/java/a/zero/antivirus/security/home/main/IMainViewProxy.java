/*
 * Lets MainActivity switch what it shows: the activity is handed to the chosen proxy through
 * refreshView, and then resume, stop, destroy and permission results are forwarded to it.
 */
package a.zero.antivirus.security.home.main;

import a.zero.antivirus.security.home.MainActivity;

import android.app.Activity;

/**
 * What MainActivity shows: it forwards its lifecycle to the proxy it picked.
 */
public interface IMainViewProxy {

    void refreshView(MainActivity activity);

    void onActivityResume();

    /**
     * May be called twice (finish, then onPause).
     */
    void onActivityStop();

    void onActivityDestroy();

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);
}
