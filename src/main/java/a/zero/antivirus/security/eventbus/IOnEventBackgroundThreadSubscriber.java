/*
 * Declares a callback typed by T, annotated for EventBus's BACKGROUND thread mode.
 */
package a.zero.antivirus.security.eventbus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public interface IOnEventBackgroundThreadSubscriber<T> {
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(T event);
}
