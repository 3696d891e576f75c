/*
 * Shows the privacy consent flow to users who have not agreed. refreshView stores the activity,
 * subscribes two main-thread listeners on the global event bus, and opens PrivacyActivity.
 * Agreeing dispatches the home entry with the activity's intent and finishes the activity; closing
 * the consent only finishes it. onActivityDestroy unsubscribes both listeners and drops the
 * activity, so events that arrive later do nothing.
 */
package a.zero.antivirus.security.home.main;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.AgreePrivacyEvent;
import a.zero.antivirus.security.eventbus.event.PrivacyConfirmClosedEvent;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.home.MainActivityHelper;
import a.zero.antivirus.security.privacy.PrivacyActivity;

import android.app.Activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A user who has not agreed to the privacy policy: MainActivity opens the consent screen; agreeing
 * enters the home screen, leaving it without agreeing closes the app.
 */
public class MainNewUserProxy implements IMainViewProxy {

    private MainActivity mActivity;

    /**
     * The subscribers are kept in fields so that the same objects can be unregistered in
     * onActivityDestroy.
     */
    private final IOnEventMainThreadSubscriber<AgreePrivacyEvent> mAgreeSubscriber =
            new IOnEventMainThreadSubscriber<AgreePrivacyEvent>() {
                @Override
                @Subscribe(threadMode = ThreadMode.MAIN)
                public void onEventMainThread(AgreePrivacyEvent event) {
                    // The finishing check stops a second event, or one that arrives after finish,
                    // from entering the home screen twice.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        MainActivityHelper.dispatchEnter(mActivity, mActivity.getIntent());
                        mActivity.finish();
                    }
                }
            };

    private final IOnEventMainThreadSubscriber<PrivacyConfirmClosedEvent> mClosedSubscriber =
            new IOnEventMainThreadSubscriber<PrivacyConfirmClosedEvent>() {
                @Override
                @Subscribe(threadMode = ThreadMode.MAIN)
                public void onEventMainThread(PrivacyConfirmClosedEvent event) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                }
            };

    @Override
    public void refreshView(MainActivity activity) {
        mActivity = activity;
        // Subscribed before the consent screen opens, so no answer from it can arrive unheard.
        MainApplication.getGlobalEventBus().register(mAgreeSubscriber);
        MainApplication.getGlobalEventBus().register(mClosedSubscriber);
        PrivacyActivity.start(activity);
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
        MainApplication.getGlobalEventBus().unregister(mAgreeSubscriber);
        MainApplication.getGlobalEventBus().unregister(mClosedSubscriber);
        // Cleared so the subscribers ignore events after destroy and the proxy no longer holds the
        // activity.
        mActivity = null;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
    }
}
