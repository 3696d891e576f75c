/*
 * Probes the front camera by opening it and keeping the handle in mCamera until close() releases
 * it. That handle is the only state: a second show() returns true without opening again, and
 * close() on an unopened instance does nothing.
 */
package a.zero.antivirus.security.function.applock.view;

import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.hardware.Camera;

/**
 * Checks that the front camera can be used before the intruder photo is turned on: show() opens
 * it (which brings up a ROM's own camera prompt, if any) and close() releases it.
 */
public class CameraPermissionCheckView {
	private static final String TAG = "CameraPermissionCheckView";

	private Camera mCamera;

	public CameraPermissionCheckView(Context context) {
	}

	/**
	 * True when the front camera opened.
	 */
	public boolean show() {
		if (mCamera != null) {
			return true;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Only the first front-facing camera is tried; if opening it fails, false is returned
		// without looking at any later camera.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					mCamera = Camera.open(i);
					return true;
				} catch (Exception e) {
					Loger.e(TAG, "front camera not usable: " + e.getMessage());
					return false;
				}
			}
		}
		return false;
	}

	public void close() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}
}
