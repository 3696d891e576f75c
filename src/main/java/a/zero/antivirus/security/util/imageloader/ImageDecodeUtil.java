/*
 * Decodes an image file downsampled toward a requested size and turned upright according to its
 * EXIF orientation. decodeSampledBitmapFromResource first reads only the bounds and the
 * orientation. It then picks inSampleSize, swapping the requested width and height for 90 or 270
 * degree rotations because those dimensions trade places after rotating. It decodes the pixels
 * and, for a nonzero rotation, builds a rotated copy. On OutOfMemoryError it retries through
 * oomDecode with a coarser sample size, and it returns null when every attempt fails or another
 * exception occurs.
 */
package a.zero.antivirus.security.util.imageloader;

import a.zero.antivirus.security.util.log.Loger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;

/**
 * 通用图片加载方类
 * 
 */
public class ImageDecodeUtil {
	/**
	 * Returns 1 unless both dimensions exceed the request; otherwise it returns the larger rounded
	 * ratio, so 4000x3000 against 1000x1000 gives max(4, 3) = 4.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int width = options.outWidth;
		final int height = options.outHeight;
		int inSampleSize = 1;

		if (width > reqWidth && height > reqHeight) {
			inSampleSize = Math.max(Math.round((float) width / (float) reqWidth), Math.round((float) height / (float) reqHeight));
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromResource(String resPath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(resPath, options);
		float rotate = 0;
		try {
			File exifFile = new File(resPath);
			ExifInterface exif = new ExifInterface(exifFile.getAbsolutePath());
			// A missing tag reads as 1, and an unreadable file keeps rotate at 0, so the image is
			// decoded without rotation.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A 4000x3000 image tagged ROTATE_90 with a request of 1080x1920 is checked against
		// 1920x1080: max(round(2.08), round(2.78)) = 3.
		if (rotate == 90 || rotate == 270) {
			options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);
		} else {
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		}

		options.inJustDecodeBounds = false;

		try {
			Bitmap bitmap = BitmapFactory.decodeFile(resPath, options);
			if (rotate == 0) {
				return bitmap;
			} else {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotate);
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		} catch (OutOfMemoryError e) {
			// oomDecode multiplies the inSampleSize held in the shared options by 3 on each call,
			// so the five tries decode at 3, 9, 27, 81 and 243 times the first sample size.
			for (int i = 0; i < 5; i++) {
				int simpleSize = 3;
				try {
					Loger.i("OOM", resPath + " : " + i + " : " + (options.inSampleSize * simpleSize));
					return oomDecode(options, resPath, rotate, simpleSize);
				} catch (OutOfMemoryError e1) {
					continue;
				}
			}
		} catch (Exception e) {
			return null;
		}

		return null;
	}

	private static Bitmap oomDecode(BitmapFactory.Options options, String resPath, float rotate, int simpleSize) {
		options.inSampleSize = options.inSampleSize * simpleSize;

		Bitmap bitmap = BitmapFactory.decodeFile(resPath, options);

		if (rotate == 0) {
			return bitmap;
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

	}

}
