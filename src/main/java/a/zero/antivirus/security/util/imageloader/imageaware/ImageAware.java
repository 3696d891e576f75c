package a.zero.antivirus.security.util.imageloader.imageaware;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The target of an image load: its size for decoding, and where the bitmap goes.
 */
public interface ImageAware {

    int getWidth();

    int getHeight();

    /** The view shown into, or null once it has been collected. */
    View getWrappedView();

    /** Identifies the target, so a newer load for the same view replaces an older one. */
    int getId();

    boolean setImageBitmap(Bitmap bitmap);
}
