package a.zero.antivirus.security.util.imageloader;

import a.zero.antivirus.security.util.imageloader.imageaware.ImageAware;
import a.zero.antivirus.security.util.imageloader.imageaware.ImageViewAware;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows app icons in lists: by package name for installed apps, by file path for APK archives.
 * Icons stay cached while at least one screen is bound (bindServicer); when the last one unbinds
 * the cache is emptied.
 */
public class IconLoader {

    private static IconLoader sInstance;

    private final Context mContext;
    private final ImageLoaderEngine mEngine;
    private final IImageCache mCache;
    private final Handler mHandler;
    private final Set<Object> mServicers = new HashSet<Object>();

    private IconLoader(Context context) {
        mContext = context.getApplicationContext();
        mEngine = new ImageLoaderEngine(2);
        mCache = new LruImageCache((int) Math.min(Runtime.getRuntime().maxMemory() / 16, 8 * 1024 * 1024));
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized void ensureInitSingleton(Context context) {
        if (sInstance == null) {
            sInstance = new IconLoader(context);
        }
    }

    public static IconLoader getInstance() {
        return sInstance;
    }

    public void bindServicer(Object servicer) {
        synchronized (mServicers) {
            mServicers.add(servicer);
        }
    }

    public void unbindServicer(Object servicer) {
        synchronized (mServicers) {
            mServicers.remove(servicer);
            if (mServicers.isEmpty()) {
                mCache.clear();
            }
        }
    }

    /**
     * @param pkgOrApkPath an installed package name, or the path of an APK file
     */
    public void displayImage(String pkgOrApkPath, ImageView imageView) {
        if (pkgOrApkPath == null || imageView == null) {
            return;
        }
        ImageAware imageAware = new ImageViewAware(imageView);
        Bitmap cached = mCache.get(pkgOrApkPath);
        if (cached != null) {
            mEngine.cancelDisplayTaskFor(imageAware);
            imageAware.setImageBitmap(cached);
            return;
        }
        mEngine.prepareDisplayTaskFor(imageAware, pkgOrApkPath);
        AbstarctImageLoadTask.Builder builder = new AbstarctImageLoadTask.Builder(pkgOrApkPath, imageAware)
                .setCache(mCache).setEngine(mEngine).setReentrantLock(mEngine.getLockForUri(pkgOrApkPath))
                .setContext(mContext).setHandler(mHandler).setCacheKey(pkgOrApkPath);
        mEngine.submit(new IconLoadTask(builder));
    }
}
