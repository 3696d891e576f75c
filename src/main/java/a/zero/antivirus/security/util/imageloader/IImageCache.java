/*
 * Defines a string-keyed bitmap cache with lookup, storing, removal, recycling and clearing.
 */
package a.zero.antivirus.security.util.imageloader;

import android.graphics.Bitmap;

public interface IImageCache {

	public void clear();

	public Bitmap get(String key);

	public void recycle(String key);

	public void remove(String key);

	public void set(String key, Bitmap bitmap);

}
