/*
 * Hosts a single SurfaceView that shows a Camera's live preview, kept at the camera's aspect ratio
 * and centered inside this view. setCamera supplies the camera and its supported preview sizes.
 * onMeasure picks one of those sizes through CameraUtil, and onLayout fits the surface to that
 * size. The SurfaceHolder callbacks bind the camera to the surface, restart the preview with the
 * chosen size, and stop the preview when the surface goes away.
 */
package a.zero.antivirus.security.function.applock.view;

import a.zero.antivirus.security.util.device.CameraUtil;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CameraPreview extends ViewGroup implements
		SurfaceHolder.Callback {
	SurfaceView mSurfaceView;
	SurfaceHolder mHolder;
	/**
	 * Chosen in onMeasure from mSupportedPreviewSizes; stays null until a camera has been set and
	 * a measure pass has run, and in that case onLayout falls back to the view's own bounds.
	 */
	private Camera.Size mPreviewSize;
	private List<Camera.Size> mSupportedPreviewSizes;
	private Camera mCamera;

	public CameraPreview(Context context) {
		super(context);
		init(context);
	}
	
	public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView);

		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
		// Older Android versions need the push-buffer type for a camera preview surface; newer
		// versions set it themselves and ignore this call.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The only child is the SurfaceView added in init, and it is laid out again only when this
		// view's bounds change.
		if (changed && getChildCount() > 0) {

			final View child = getChildAt(0);
			final int width = r - l;
			final int height = b - t;
			int previewWidth = width;
			int previewHeight = height;
			if (mPreviewSize != null) {
				previewWidth = mPreviewSize.width;
				previewHeight = mPreviewSize.height;
			}

			// Keep the preview's aspect ratio and center it inside this view
			if (width * previewHeight > height * previewWidth) {
				// The view is relatively wider than the preview, so fill the height and center
				// horizontally. Cross-multiplying avoids float division. Example: view 1000x500,
				// preview 640x480: 480000 > 320000, so the scaled width is 640*500/480 = 666 and
				// the child spans x 167..833.
				final int scaledChildWidth = previewWidth * height / previewHeight;
				child.layout((width - scaledChildWidth) / 2, 0,
						(width + scaledChildWidth) / 2, height);
			} else {
				// The view is relatively taller (or equal), so fill the width and center
				// vertically. Example: view 1080x1920, preview 1280x720: 777600 is not > 2457600,
				// so the scaled height is 720*1080/1280 = 607 and the child spans y 656..1263.
				final int scaledChildHeight = previewHeight * width
						/ previewWidth;
				child.layout(0, (height - scaledChildHeight) / 2, width,
						(height + scaledChildHeight) / 2);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The size comes only from the parent's constraints, not from the camera. The preview size
		// is then chosen to suit the measured size, which is why setCamera calls requestLayout.
		final int width = resolveSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);

		if (mSupportedPreviewSizes != null) {
			mPreviewSize = CameraUtil.getOptimalSize(mSupportedPreviewSizes, width,
					height);
		}
	}
	
	/**
	 * The camera stays owned by the caller and is never opened or released here. Passing null
	 * clears both size fields so layout uses the full bounds.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null) {
			mSupportedPreviewSizes = mCamera.getParameters()
					.getSupportedPreviewSizes();
			requestLayout();
		} else {
			mSupportedPreviewSizes = null;
			mPreviewSize = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestLayout();

			mCamera.startPreview();
		}		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			if (mCamera != null) {
				mCamera.stopPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
}
