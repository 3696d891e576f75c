package a.zero.antivirus.security.util.imageloader;

import a.zero.antivirus.security.util.imageloader.imageaware.ImageAware;
import a.zero.antivirus.security.util.imageloader.imageaware.ImageViewAware;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows pictures from files (intruder photos, bookmark icons), decoded to the size of their view
 * and cached in memory.
 */
public class ImageLoader {

    private static ImageLoader sInstance;

    private final Context mContext;
    private final ImageLoaderEngine mEngine;
    private final IImageCache mCache;
    private final Handler mHandler;

    private ImageLoader(Context context) {
        mContext = context.getApplicationContext();
        mEngine = new ImageLoaderEngine(3);
        mCache = new LruImageCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024));
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context);
        }
        return sInstance;
    }

    public void displayImage(String path, ImageView imageView) {
        displayImage(path, imageView, 1);
    }

    /**
     * @param scale the picture is decoded at the view's size divided by this factor
     */
    public void displayImage(String path, ImageView imageView, int scale) {
        if (path == null || imageView == null) {
            return;
        }
        ImageAware imageAware = new ImageViewAware(imageView);
        String cacheKey = path + "_" + scale;
        Bitmap cached = mCache.get(cacheKey);
        if (cached != null) {
            mEngine.cancelDisplayTaskFor(imageAware);
            imageAware.setImageBitmap(cached);
            return;
        }
        mEngine.prepareDisplayTaskFor(imageAware, cacheKey);
        PictureLoadTask.Builder builder = new PictureLoadTask.Builder(path, imageAware).setScaleFactor(scale);
        builder.setCache(mCache).setEngine(mEngine).setReentrantLock(mEngine.getLockForUri(cacheKey))
                .setContext(mContext).setHandler(mHandler).setCacheKey(cacheKey);
        mEngine.submit(new PictureLoadTask(builder));
    }

    public void displayImage(ImageLoaderBean bean) {
        displayImage(bean.mPath, bean.mImageView);
    }

    public static class ImageLoaderBean {
        String mPath;
        ImageView mImageView;

        public ImageLoaderBean(String path, ImageView imageView) {
            mPath = path;
            mImageView = imageView;
        }
    }
}
