package a.zero.antivirus.security.util.imageloader;

import a.zero.antivirus.security.util.imageloader.imageaware.ImageAware;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs load tasks on a small thread pool and remembers, per target, the key of the image it
 * should show last, so a recycled view never gets the image of an older request.
 */
public class ImageLoaderEngine {

    private final ExecutorService mExecutor;
    private final Map<Integer, String> mCacheKeysForImageAwares = Collections
            .synchronizedMap(new HashMap<Integer, String>());
    private final Map<String, ReentrantLock> mUriLocks = new WeakHashMap<String, ReentrantLock>();

    public ImageLoaderEngine(int threadCount) {
        mExecutor = Executors.newFixedThreadPool(threadCount);
    }

    void submit(AbstarctImageLoadTask task) {
        mExecutor.execute(task);
    }

    void prepareDisplayTaskFor(ImageAware imageAware, String cacheKey) {
        mCacheKeysForImageAwares.put(imageAware.getId(), cacheKey);
    }

    String getLoadingUriForView(ImageAware imageAware) {
        return mCacheKeysForImageAwares.get(imageAware.getId());
    }

    void cancelDisplayTaskFor(ImageAware imageAware) {
        mCacheKeysForImageAwares.remove(imageAware.getId());
    }

    /**
     * One lock per uri, so two views asking for the same image decode it once.
     */
    ReentrantLock getLockForUri(String uri) {
        synchronized (mUriLocks) {
            ReentrantLock lock = mUriLocks.get(uri);
            if (lock == null) {
                lock = new ReentrantLock();
                mUriLocks.put(uri, lock);
            }
            return lock;
        }
    }
}
