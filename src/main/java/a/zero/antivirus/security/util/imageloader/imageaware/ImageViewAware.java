package a.zero.antivirus.security.util.imageloader.imageaware;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * ImageAware over an ImageView, held weakly so a pending load does not keep a list row alive.
 * Before layout the size falls back to the layout params, then to the screen size.
 */
public class ImageViewAware implements ImageAware {

    private final WeakReference<ImageView> mViewRef;

    public ImageViewAware(ImageView imageView) {
        mViewRef = new WeakReference<ImageView>(imageView);
    }

    @Override
    public int getWidth() {
        ImageView view = mViewRef.get();
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (width <= 0 && lp != null && lp.width > 0) {
            width = lp.width;
        }
        if (width <= 0) {
            width = view.getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }

    @Override
    public int getHeight() {
        ImageView view = mViewRef.get();
        if (view == null) {
            return 0;
        }
        int height = view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (height <= 0 && lp != null && lp.height > 0) {
            height = lp.height;
        }
        if (height <= 0) {
            height = view.getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }

    @Override
    public View getWrappedView() {
        return mViewRef.get();
    }

    @Override
    public int getId() {
        ImageView view = mViewRef.get();
        return view == null ? super.hashCode() : view.hashCode();
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        ImageView view = mViewRef.get();
        if (view == null) {
            return false;
        }
        view.setImageBitmap(bitmap);
        return true;
    }
}
