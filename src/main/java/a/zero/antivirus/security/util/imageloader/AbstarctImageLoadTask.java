package a.zero.antivirus.security.util.imageloader;

import a.zero.antivirus.security.util.imageloader.imageaware.ImageAware;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.locks.ReentrantLock;

/**
 * One image load: on a worker thread it takes the bitmap from the cache or loads it
 * (tryLoadBitmap), caches it, then shows it on the handler's thread if its target still waits for
 * this image.
 */
public abstract class AbstarctImageLoadTask implements Runnable {

    private static final String TAG = "ImageLoader";

    protected Context mContext;
    protected String mUri;
    protected ImageAware mImageAware;
    protected IImageCache mCache;
    protected BitmapDisplayer mBitmapDisplayer;
    protected ImageLoaderEngine mEngine;
    protected ReentrantLock mReentrantLock;
    protected Handler mHandler;
    protected String mCacheKey;

    public AbstarctImageLoadTask(Builder builder) {
        mUri = builder.mUri;
        mImageAware = builder.mImageAware;
        mCache = builder.mCache;
        mBitmapDisplayer = builder.mBitmapDisplayer;
        mEngine = builder.mEngine;
        mReentrantLock = builder.mReentrantLock;
        mContext = builder.mContext;
        mHandler = builder.mHandler;
        mCacheKey = builder.mCacheKey != null ? builder.mCacheKey : builder.mUri;
    }

    protected abstract Bitmap tryLoadBitmap() throws TaskCancelledException;

    /**
     * Throws when the target was collected or has been handed another image meanwhile.
     */
    protected void checkTaskNotActual() throws TaskCancelledException {
        if (mImageAware.getWrappedView() == null
                || (mEngine != null && !mCacheKey.equals(mEngine.getLoadingUriForView(mImageAware)))) {
            throw new TaskCancelledException();
        }
    }

    @Override
    public void run() {
        if (mReentrantLock != null) {
            mReentrantLock.lock();
        }
        final Bitmap bitmap;
        try {
            checkTaskNotActual();
            Bitmap cached = mCache != null ? mCache.get(mCacheKey) : null;
            if (cached == null) {
                cached = tryLoadBitmap();
                if (cached != null && mCache != null) {
                    mCache.set(mCacheKey, cached);
                }
            }
            bitmap = cached;
        } catch (TaskCancelledException e) {
            Loger.d(TAG, "cancelled: " + mUri);
            return;
        } finally {
            if (mReentrantLock != null) {
                mReentrantLock.unlock();
            }
        }
        if (bitmap == null) {
            return;
        }
        Runnable display = new Runnable() {
            @Override
            public void run() {
                try {
                    checkTaskNotActual();
                } catch (TaskCancelledException e) {
                    return;
                }
                if (mEngine != null) {
                    mEngine.cancelDisplayTaskFor(mImageAware);
                }
                if (mBitmapDisplayer != null) {
                    mBitmapDisplayer.display(bitmap, mImageAware);
                } else {
                    mImageAware.setImageBitmap(bitmap);
                }
            }
        };
        if (mHandler != null) {
            mHandler.post(display);
        } else {
            display.run();
        }
    }

    public static class Builder {
        String mUri;
        ImageAware mImageAware;
        IImageCache mCache;
        BitmapDisplayer mBitmapDisplayer;
        ImageLoaderEngine mEngine;
        ReentrantLock mReentrantLock;
        Context mContext;
        Handler mHandler;
        String mCacheKey;

        public Builder(String uri, ImageAware imageAware) {
            mUri = uri;
            mImageAware = imageAware;
        }

        public Builder setCache(IImageCache cache) {
            mCache = cache;
            return this;
        }

        public Builder setBitmapDisplayer(BitmapDisplayer bitmapDisplayer) {
            mBitmapDisplayer = bitmapDisplayer;
            return this;
        }

        public Builder setEngine(ImageLoaderEngine engine) {
            mEngine = engine;
            return this;
        }

        public Builder setReentrantLock(ReentrantLock reentrantLock) {
            mReentrantLock = reentrantLock;
            return this;
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setHandler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public Builder setCacheKey(String cacheKey) {
            mCacheKey = cacheKey;
            return this;
        }
    }
}
