/*
 * Gives a host view a slanted top edge: content above the line from (0, width·tan(degree)) to
 * (width, 0) is cut away, and touches cannot start there. onSizeChanged turns the stored angle
 * into a closed path and a touch Region, plus a full-size mask bitmap unless clip mode is on. draw
 * then either clips to the path or composites the content against the mask. Angles that are
 * multiples of 360 draw the host unchanged.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.util.device.Machine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

public class BevelViewDecorator {

	public static final int MODE_AUTO = 1;
	public static final int MODE_XFERMODE = 2;
	public static final int MODE_CLIP_PATH = 3;

	public interface BevelView {
		void setDegree(double degree);

		void setMode(int mode);

		boolean superDispatchTouchEvent(MotionEvent ev);

		void superDraw(Canvas canvas);

		boolean superIsOpaque();
	}

	private double mDegree;
	private final BevelView mView;
	private final Path mPath = new Path();
	private final Region mTouchRegion = new Region();
	private final PointF mPointA = new PointF();
	private final PointF mPointB = new PointF();
	private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private final Paint mLayerPaint = new Paint();
	private Bitmap mMaskBitmap;
	private Paint mMaskPaint;

	private boolean mEnableClipDraw = false;
	private boolean mShouldDispatchTouchEnd;
	private int mMode = MODE_AUTO;

	public BevelViewDecorator(BevelView view) {
		if (!View.class.isInstance(view)) {
			throw new IllegalArgumentException("view is not a View - -b, you know what I mean, don't you?");
		}
		mView = view;
		// Layouts are flagged as not drawing by default, and the framework may then skip draw();
		// clearing the flag lets the decorated draw run.
		asView().setWillNotDraw(false);

		mMaskPaint = new Paint();
		mMaskPaint.setAntiAlias(true);
		mMaskPaint.setFilterBitmap(true);
		mMaskPaint.setColor(0xFFFFFFFF);
	}

	private View asView() {
		return (View) mView;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A gesture is delivered only if its ACTION_DOWN lands inside the region; the flag then
		// keeps later moves delivered outside the shape until UP, CANCEL or OUTSIDE clears it.
		if (mShouldDispatchTouchEnd || mTouchRegion.contains((int) ev.getX(), (int) ev.getY())) {
			switch (ev.getAction() & 0xFF) {
			case MotionEvent.ACTION_DOWN:
				mShouldDispatchTouchEnd = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				mShouldDispatchTouchEnd = false;
				break;
			}
			return mView.superDispatchTouchEvent(ev);
		}
		return false;
	}

	public void draw(Canvas canvas) {
		if (mDegree % 360 == 0) {
			mView.superDraw(canvas);
			return;
		}

		if (mEnableClipDraw) {
			drawByClip(canvas);
		} else {
			drawByXfermode(canvas);
		}
	}

	public boolean isOpaque() {
		if (mEnableClipDraw || mDegree % 360 != 0) {
			return false;
		}
		return mView.superIsOpaque();
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With width 100 and 45 degrees, tan is 1 and A is (0, 100), so the triangle above the
		// line from (0, 100) to (100, 0) is removed.
		float yOfB = (float) (w * Math.tan(Math.toRadians(mDegree)));
		mPointA.set(0, yOfB);
		mPointB.set(w, 0);
		updatePath();
		updateMask();
	}

	public void setDegree(double degree) {
		mDegree = degree;
	}

	public void setMode(int mode) {
		if (mMode == mode) {
			return;
		}

		mMode = mode;
		if (mMode == MODE_CLIP_PATH) {
			enableClipDraw();
		}
	}

	private void drawByClip(Canvas canvas) {
		canvas.save();
		canvas.clipPath(mPath, Region.Op.INTERSECT);
		mView.superDraw(canvas);
		canvas.restore();
	}

	private void drawByXfermode(Canvas canvas) {
		View view = asView();
		if (mMaskBitmap != null) {
			// The offscreen layer confines DST_IN, which keeps content only where the mask has
			// alpha, to this view's own pixels and leaves whatever lies behind the view untouched.
			int restoreToCount =
					canvas.saveLayer(0, 0, view.getWidth(), view.getHeight(), mLayerPaint, Canvas.ALL_SAVE_FLAG);
			mView.superDraw(canvas);
			mMaskPaint.setXfermode(mXfermode);
			canvas.drawBitmap(mMaskBitmap, 0, 0, mMaskPaint);
			mMaskPaint.setXfermode(null);
			canvas.restoreToCount(restoreToCount);
		} else {
			mView.superDraw(canvas);
		}
	}

	private void enableClipDraw() {
		mEnableClipDraw = true;
		// Uses a software layer when the SDK is Honeycomb or newer but below Jelly Bean MR2, where
		// hardware canvases lack clipPath support, or when Machine.isSCHI545() is true.
		if (!Machine.HAS_SDK_JELLY_BEAN_MR2 && Machine.HAS_SDK_HONEYCOMB || Machine.isSCHI545()) {
			ViewCompat.setLayerType(asView(), ViewCompat.LAYER_TYPE_SOFTWARE, null);
		}
	}

	private void updateMask() {
		if (mMode == MODE_CLIP_PATH) {
			return;
		}
		View view = asView();
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}

		if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
			mMaskBitmap.recycle();
			mMaskBitmap = null;
		}

		// A 1080 by 1920 mask takes about 8 MB at four bytes per pixel. If allocation fails, auto
		// mode switches to path clipping, while explicit Xfermode mode draws the view unmasked.
		try {
			mMaskBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if (mMaskBitmap != null) {
			Canvas maskCanvas = new Canvas(mMaskBitmap);
			maskCanvas.drawPath(mPath, mMaskPaint);
		} else if (mMode == MODE_AUTO) {
			enableClipDraw();
		}
	}

	private void updatePath() {
		View view = asView();
		mPath.reset();
		mPath.moveTo(view.getWidth(), view.getHeight());
		mPath.lineTo(0, view.getHeight());
		mPath.lineTo(mPointA.x, mPointA.y);
		mPath.lineTo(mPointB.x, mPointB.y);
		mPath.close();

		RectF outRectF = new RectF();
		mPath.computeBounds(outRectF, true);
		mTouchRegion.setPath(mPath, new Region((int) outRectF.left, (int) outRectF.top, (int) outRectF.right,
				(int) outRectF.bottom));
	}
}
