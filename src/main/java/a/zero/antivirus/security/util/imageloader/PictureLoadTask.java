/*
 * Decodes the image file at the task's uri, sampled down to the view's size divided by a scale
 * factor. The nested Builder adds the scale factor to the settings held by the base builder, and
 * its setter overrides only forward to the base and return this.
 */
package a.zero.antivirus.security.util.imageloader;

import a.zero.antivirus.security.util.imageloader.imageaware.ImageAware;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.locks.ReentrantLock;

public class PictureLoadTask extends AbstarctImageLoadTask {
    /**
     * Divisor for both view dimensions: 1 decodes for the full view size and 2 for half, so a 300
     * by 200 view becomes 150 by 100.
     */
    protected int mScaleFactor = 1;
    PictureLoadTask(PictureLoadTask.Builder builder){
        super(builder);
        mScaleFactor = builder.mScaleFactor;
    }

    @Override
    protected Bitmap tryLoadBitmap() throws TaskCancelledException {
        // Integer division rounds down, so a width of 301 with factor 2 gives 150.
        int containerWidth = mImageAware.getWidth()/mScaleFactor;
        int containerHeight = mImageAware.getHeight()/mScaleFactor;
        return ImageDecodeUtil.decodeSampledBitmapFromResource(mUri, containerWidth, containerHeight);
    }
    public static class Builder extends AbstarctImageLoadTask.Builder {

        public Builder(String uri, ImageAware imageAware) {
            super(uri, imageAware);
        }
        private int mScaleFactor = 1;

        /**
         * Only this setter returns the concrete Builder type; the overrides return the base
         * builder, so call it before them when chaining.
         */
        public Builder setScaleFactor(int scaleFactor) {
            this.mScaleFactor = scaleFactor;
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setCache(IImageCache cache) {
            super.setCache(cache);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setBitmapDisplayer(BitmapDisplayer bitmapDisplayer) {
            super.setBitmapDisplayer(bitmapDisplayer);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setEngine(ImageLoaderEngine engine) {
            super.setEngine(engine);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setReentrantLock(ReentrantLock reentrantLock) {
            super.setReentrantLock(reentrantLock);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setContext(Context context) {
            super.setContext(context);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setHandler(Handler handler) {
            super.setHandler(handler);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setCacheKey(String cacheKey) {
            super.setCacheKey(cacheKey);
            return this;
        }
    }

}
