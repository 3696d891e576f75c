/*
 * Drives one camera for the lock screen: open picks the front camera and starts the preview,
 * captureAuto takes one JPEG, saves it on a background thread and registers it with
 * AntiPeepDataManager, and close releases the camera. Failures of open or capture go to
 * onOpenFail, and mIsCapturing blocks a second capture until the first has finished saving.
 */
package a.zero.antivirus.security.function.applock.view;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.presenter.AntiPeepDataManager;
import a.zero.antivirus.security.function.applock.presenter.AntiPeepFileUtil;
import a.zero.antivirus.security.util.file.FileUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

import java.io.File;

/**
 * Takes the intruder photo with the front camera, without sound, through a tiny preview on the
 * lock screen; the photo is saved as unread under the time it was taken.
 */
public class AntiPeepCameraHolder {
	private static final String TAG = "AntiPeep";

	public interface CameraEventListener {
		void onImageSaved();

		void onOpenFail();

		void onCapture();
	}

	private final Context mContext;
	private final CameraPreview mCameraPreview;
	private Camera mCamera;
	private CameraEventListener mListener;
	private String mPackageName;
	private boolean mIsCapturing = false;

	public AntiPeepCameraHolder(Context context) {
		mContext = context;
		mCameraPreview = new CameraPreview(context);
	}

	public View getContentView() {
		return mCameraPreview;
	}

	public void setOnCameraEventListener(CameraEventListener listener) {
		mListener = listener;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	/**
	 * Returns the id of the first front-facing camera, or -1 when there is none.
	 */
	private static int findFrontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		return -1;
	}

	public void open() {
		if (mCamera != null) {
			return;
		}
		int cameraId = findFrontCamera();
		try {
			if (cameraId < 0) {
				// A missing front camera is thrown so it takes the same failure path as a failed
				// open.
				throw new RuntimeException("no front camera");
			}
			mCamera = Camera.open(cameraId);
			try {
				// Some devices cannot switch the shutter sound; an exception here is only logged
				// and the camera is still used.
				mCamera.enableShutterSound(false);
			} catch (Exception e) {
				Loger.w(TAG, "shutter sound stays on");
			}
			mCameraPreview.setCamera(mCamera);
			mCamera.startPreview();
		} catch (Exception e) {
			Loger.e(TAG, "open front camera failed: " + e.getMessage());
			// close releases a camera that opened but failed to start its preview, so a later open
			// can try again.
			close();
			if (mListener != null) {
				mListener.onOpenFail();
			}
		}
	}

	/**
	 * Takes one photo; it is written off the main thread and registered as an unread intruder
	 * photo of the app being unlocked.
	 */
	public void captureAuto() {
		if (mCamera == null || mIsCapturing) {
			return;
		}
		mIsCapturing = true;
		// The package is copied now, so a setPackageName call before the photo arrives does not
		// change which app it is filed under.
		final String packageName = mPackageName;
		try {
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(final byte[] data, Camera camera) {
					final long time = System.currentTimeMillis();
					final String path = AntiPeepFileUtil.getUnreadPath(time);
					MainApplication.postRunOnShortTaskThread(new Runnable() {
						@Override
						public void run() {
							// Null picture data is written as an empty file rather than failing.
							boolean saved = FileUtil.saveByteToSDFile(data != null ? data : new byte[0], path);
							Loger.d(TAG, "photo " + path + " saved: " + saved);
							if (saved) {
								AntiPeepDataManager.getInstance(mContext).addPhoto(packageName, path, time);
							}
							// The flag is reset and onImageSaved called on the UI thread whether
							// or not the save worked.
							MainApplication.postRunOnUiThread(new Runnable() {
								@Override
								public void run() {
									mIsCapturing = false;
									if (mListener != null) {
										mListener.onImageSaved();
									}
								}
							});
						}
					});
				}
			});
			if (mListener != null) {
				// onCapture fires as soon as takePicture returns, before the picture data arrives.
				mListener.onCapture();
			}
		} catch (Exception e) {
			Loger.e(TAG, "take picture failed: " + e.getMessage());
			mIsCapturing = false;
			if (mListener != null) {
				mListener.onOpenFail();
			}
		}
	}

	public void close() {
		if (mCamera != null) {
			try {
				mCameraPreview.setCamera(null);
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {
				Loger.e(TAG, "release camera failed: " + e.getMessage());
			}
			// The reference is cleared even if release threw, so open can run again.
			mCamera = null;
		}
	}
}
