/*
 * Keeps up to mCapacity reusable objects. get hands out the oldest cached object, or a new one
 * from the factory when the cache is empty. free returns an object to the cache unless the pool is
 * full or already holds an equal object.
 */
package a.zero.antivirus.security.common;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T> {
    private final int mCapacity;
    private ObjectFactory<T> mObjectFactory;
    private final List<T> mCaches;

    public ObjectPool(ObjectFactory<T> objectFactory, int capacity) {
        mObjectFactory = objectFactory;
        mCapacity = capacity;
        mCaches = new ArrayList<T>(mCapacity);
    }

    public T get() {
        T cacheT = null;
        synchronized (mCaches) {
            if (mCaches.size() > 0) {
                cacheT = mCaches.remove(0);
            }
        }
        // The factory is called after the lock has been released.
        return cacheT == null ? mObjectFactory.createObject() : cacheT;
    }

    public void free(T obj) {
        synchronized (mCaches) {
            if (mCaches.size() < mCapacity && !mCaches.contains(obj)) {
                mCaches.add(obj);
            }
        }
    }
}
