/*
 * Declares a callback typed by T, with no EventBus annotation or thread mode.
 */
package a.zero.antivirus.security.eventbus;

public interface IOnEventSubscriber<T> {
    void onEvent(T event);
}
