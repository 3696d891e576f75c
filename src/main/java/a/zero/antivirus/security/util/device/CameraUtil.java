/*
 * Helpers over the legacy android.hardware.Camera API: a front-camera check, and the choice of a
 * preview or picture size that fits a target width and height.
 */
package a.zero.antivirus.security.util.device;

import android.hardware.Camera;

import java.util.List;

@SuppressWarnings("deprecation")
public class CameraUtil {
	private static final double ASPECT_TOLERANCE = 0.1;

	public static boolean isFrontCameraAvailable() {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0, n = Camera.getNumberOfCameras(); i < n; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return true;
				}
			}
		} catch (RuntimeException e) {
			// Camera calls can throw RuntimeException, for instance when the camera service is
			// unavailable; that reads as no front camera.
			return false;
		}
		return false;
	}

	/**
	 * The size whose aspect ratio is within 0.1 of w:h and whose height is nearest to h; with none
	 * that close, the size with the nearest height. Null for no sizes.
	 */
	public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
		if (sizes == null || sizes.isEmpty() || w <= 0 || h <= 0) {
			// Non-positive targets fall back to the first listed size; only a null or empty list
			// returns null.
			return sizes == null || sizes.isEmpty() ? null : sizes.get(0);
		}
		// Camera sizes are landscape; compare in the same orientation.
		double targetRatio = w > h ? (double) w / h : (double) h / w;
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		// For a 1080x1920 target the ratio is about 1.78 and the target height is 1080, so
		// 1920x1080 beats 1280x720 on height distance.
		int targetHeight = Math.min(w, h);
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		// No size came within the ratio tolerance, so ratio is ignored and only the height
		// distance counts.
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}
}
