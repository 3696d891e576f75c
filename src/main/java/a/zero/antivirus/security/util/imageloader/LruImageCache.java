package a.zero.antivirus.security.util.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory IImageCache bounded by the total bytes of its bitmaps.
 */
public class LruImageCache implements IImageCache {

    private final LruCache<String, Bitmap> mCache;

    public LruImageCache(int maxBytes) {
        mCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public void clear() {
        mCache.evictAll();
    }

    @Override
    public Bitmap get(String key) {
        return mCache.get(key);
    }

    /**
     * Drops the entry; the bitmap itself is left to the collector, since a view may still show it.
     */
    @Override
    public void recycle(String key) {
        mCache.remove(key);
    }

    @Override
    public void remove(String key) {
        mCache.remove(key);
    }

    @Override
    public void set(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, bitmap);
        }
    }
}
