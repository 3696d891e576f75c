/*
 * Loads an app icon as a Bitmap for the image loader, treating the inherited mUri first as an
 * installed package name and otherwise as a path to an APK archive. tryLoadBitmap returns an
 * installed icon's own bitmap when it is a BitmapDrawable; otherwise it renders the icon into a
 * new ARGB_8888 bitmap at its intrinsic size. When no installed icon is found, it reads the
 * archive's icon instead, and when that is not a BitmapDrawable, it uses the bundled default icon.
 * The helpers return null on lookup failure or OutOfMemoryError, and any Exception in
 * tryLoadBitmap leaves the result null.
 */
package a.zero.antivirus.security.util.imageloader;

import a.zero.antivirus.security.R;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class IconLoadTask extends AbstarctImageLoadTask {

	public IconLoadTask(Builder builder) {
		super(builder);
	}

	private Drawable getApplicationDrawable(String packageName) {
		PackageManager pm = this.mContext.getPackageManager();

		Drawable icon = null;
		try {
			icon = pm.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return icon;
	}

	private Drawable getApplicationDrawableIfNotInstalled(String apkName) {
		Drawable icon = null;
		PackageManager pm = this.mContext.getPackageManager();
		// A file that cannot be parsed as a package yields null info and therefore a null icon.
		PackageInfo info = pm.getPackageArchiveInfo(apkName, PackageManager.GET_ACTIVITIES);

		// the source paths must point at the archive so that loadIcon can read its resources
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkName;
			appInfo.publicSourceDir = apkName;
			try {
				icon = appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {

			}
		}
		return icon;
	}

	@Override
	protected Bitmap tryLoadBitmap() throws TaskCancelledException {
		Bitmap bitmap = null;
		try {
			Drawable drawable = getApplicationDrawable(mUri);
			if (drawable != null) {
				if (drawable instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) drawable).getBitmap();
				} else {
					int w = drawable.getIntrinsicWidth();
					int h = drawable.getIntrinsicHeight();
					if (w > 0 || h > 0) {
						bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						drawable.setBounds(0, 0, w, h);
						drawable.draw(canvas);
					}
				}
			} else {
				// Only a BitmapDrawable archive icon is used directly.
				Drawable archiveDrawable = getApplicationDrawableIfNotInstalled(mUri);

				if (archiveDrawable instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) archiveDrawable).getBitmap();
				} else {
					// Falls back to the bundled default icon when neither an installed package nor
					// an archive yields a bitmap icon.
					bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.appmanager_default_icon)).getBitmap();
				}
			}
		} catch (Exception e) {}

		return bitmap;
	}

}
