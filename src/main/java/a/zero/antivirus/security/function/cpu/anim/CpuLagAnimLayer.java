/*
 * Top-level layer for the CPU lag result. It wraps one CpuLagDoneLayer and hands every frame to
 * it. The first frame posts a single CpuAnimFullscreenEvent on the global bus. onStop releases
 * nothing.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.cpu.event.CpuAnimFullscreenEvent;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CpuLagAnimLayer extends CpuBaseAnimLayer {

	private final Paint mMaskCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private BitmapShader mMaskCircleShader;

	private final Canvas mTempCanvas = new Canvas();
	private Bitmap mTemBitmap;

	private boolean mHasPostAnimFullscreenEvent = false;

	private CpuLagDoneLayer mCpuAnimDoneLayer;

	public CpuLagAnimLayer(AnimScene parentScene) {
		super(parentScene);

		mMaskCirclePaint.setStyle(Paint.Style.FILL);
		// Opaque black fill for the mask circle paint.
		mMaskCirclePaint.setColor(0xff000000);

		mCpuAnimDoneLayer = new CpuLagDoneLayer(mContext);
		addAnimaLayer(mCpuAnimDoneLayer);
	}

	private void drawAnimLayer(Canvas canvas, int w, int h, long currentTime, long frameStartTime, CpuAnimLayerGroup animLayer) {
		// The flag keeps the fullscreen event to one post per instance, on the first frame.
		if (!mHasPostAnimFullscreenEvent) {
			MainApplication.getGlobalEventBus().post(new CpuAnimFullscreenEvent());
			mHasPostAnimFullscreenEvent = true;
		}

		animLayer.drawFrame(canvas, w, h, currentTime, frameStartTime);
		// After each frame, any temporary bitmap is recycled and cleared together with the shader
		// built from it.
		if (mTemBitmap != null) {
			mTemBitmap.recycle();
			mTemBitmap = null;
			mMaskCircleShader = null;
		}
	}

	@Override
	protected void drawFrame(Canvas canvas, int w, int h, long currentTime, long frameStartTime) {
		drawAnimLayer(canvas, w, h, currentTime, frameStartTime, mCpuAnimDoneLayer);
	}

	@Override
	protected void onDrawRectChanged(int w, int h) {
		super.onDrawRectChanged(w, h);
	}

	@Override
	public void onStop() {

	}
}
