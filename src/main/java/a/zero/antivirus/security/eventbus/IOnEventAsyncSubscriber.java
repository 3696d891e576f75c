/*
 * Declares a callback typed by T, annotated for EventBus's ASYNC thread mode.
 */
package a.zero.antivirus.security.eventbus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public interface IOnEventAsyncSubscriber<T> {
    @Subscribe(threadMode = ThreadMode.ASYNC)
    void onEventAsync(T event);
}
