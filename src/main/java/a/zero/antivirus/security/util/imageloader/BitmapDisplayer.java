package a.zero.antivirus.security.util.imageloader;

import a.zero.antivirus.security.util.imageloader.imageaware.ImageAware;

import android.graphics.Bitmap;

/**
 * Applies an already-decoded bitmap to its target.
 */
public interface BitmapDisplayer {
	/** Displays bitmap in {@link ImageAware image aware view} */

	void display(Bitmap bitmap, ImageAware imageAware);
}
