/*
 * Declares a callback typed by T, annotated for EventBus's MAIN thread mode.
 */
package a.zero.antivirus.security.eventbus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public interface IOnEventMainThreadSubscriber<T> {
    @Subscribe(threadMode = ThreadMode.MAIN)
    void onEventMainThread(T event);
}
