/*
 * Registers objects on an EventBus and remembers them so unregisterAll can remove them in one
 * call. Every register and registerSticky overload skips objects the bus already reports as
 * registered, registers the rest and records them; the bus is the global one unless the
 * constructor is given another.
 */
package a.zero.antivirus.security.eventbus;

import a.zero.antivirus.security.application.MainApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventRegisterProxy {

    /**
     * Holds only objects registered through this proxy; every access synchronizes on the list
     * itself.
     */
    private final List<Object> mSubscribers = new ArrayList<Object>();

    private EventBus mEventBus;

    public EventRegisterProxy() {
        this(MainApplication.getGlobalEventBus());
    }

    private void addSubscriber(Object subscriber) {
        synchronized (mSubscribers) {
            mSubscribers.add(subscriber);
        }
    }

    public static EventRegisterProxy newInstance() {
        return new EventRegisterProxy();
    }

    public void register(Object... subscribers) {
        for (Object subscriber : subscribers) {
            // An object already on the bus, even through other code, is neither registered again
            // nor recorded, so unregisterAll leaves it registered.
            if (!mEventBus.isRegistered(subscriber)) {
                mEventBus.register(subscriber);
                addSubscriber(subscriber);
            }
        }
    }

    public void registerSticky(Object... subscribers) {
        for (Object subscriber : subscribers) {
            if (!mEventBus.isRegistered(subscriber)) {
                mEventBus.register(subscriber);
                addSubscriber(subscriber);
            }
        }

    }

    public void unregisterAll() {
        synchronized (mSubscribers) {
            for (Object subscriber : mSubscribers) {
                mEventBus.unregister(subscriber);
            }
            // Clearing inside the same lock stops a later unregisterAll from unregistering these
            // objects again.
            mSubscribers.clear();
        }
    }

    public EventRegisterProxy(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    public void register(int[] prioritys, Object... subscribers) {
        // Lengths must match: two priorities with three subscribers throw before any subscriber is
        // registered.
        if (subscribers.length != prioritys.length) {
            throw new IllegalArgumentException("prioritys.length should be same with subscriber.length!");
        }

        for (Object subscriber : subscribers) {
            if (!mEventBus.isRegistered(subscriber)) {
                mEventBus.register(subscriber);
                addSubscriber(subscriber);
            }
        }
    }

    public void registerSticky(int[] prioritys, Object... subscribers) {
        if (subscribers.length != prioritys.length) {
            throw new IllegalArgumentException("prioritys.length should be same with subscriber.length!");
        }

        for (Object subscriber : subscribers) {
            if (!mEventBus.isRegistered(subscriber)) {
                mEventBus.register(subscriber);
                addSubscriber(subscriber);
            }
        }
    }

}
