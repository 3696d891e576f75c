/*
 * Abstract subclass of io.reactivex.f that adds one final key of type K, set by its constructor.
 */
package unnamed;

public abstract class KeyedFlowable<K, T> extends io.reactivex.f<T> {
    final K key;

    protected KeyedFlowable(K key) {
        this.key = key;
    }
}
