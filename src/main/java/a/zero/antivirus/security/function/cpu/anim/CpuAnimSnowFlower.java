/*
 * Draws one particle that starts at a random point around a centre, drifts outward by a fixed step
 * each frame, and over one second grows from nothing to 10% of screen width while fading out. The
 * caller supplies the bitmap. hasEnded and reset let a caller recycle the same particle with a
 * fresh random start.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.anim.AnimObject;
import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class CpuAnimSnowFlower extends AnimObject {

	private int mOffsetX = 0;
	private int mOffsetY = 0;
	private Bitmap mSnowBitmap = null;
	private int mCenterX = 0;
	private int mCenterY = 0;
	private SnowAnimation mSnowAnimation = null;
	private Paint mPaint = null;
	private Rect mDrawSrcRect = null;
	private Rect mDrawDstRect = null;
	private int mInitRadius = 0;
	private int mInitX = 0;
	private int mInitY = 0;

	public CpuAnimSnowFlower(AnimScene scene, Random random, int offsetY, int centerX, int centerY, Bitmap bitmap) {
		super(scene);
		// Spawn distance is offsetY plus up to 5% of screen width; x sits that far left or right
		// of centre, and y sits sin(degree) of that distance above or below. For example, width
		// 1080, offsetY 100, a draw of 20 and degree 30 give range 120, so x is centreX ± 120 and
		// y is centreY ± 60.
		int degree = random.nextInt(90);
		int range = random.nextInt((int) (DrawUtil.sWidthPixels * 0.05f))
				+ offsetY;
		mCenterX = range * (random.nextInt(2) == 0 ? -1 : 1) + centerX;
		mCenterY = (int) (range * Math.sin(Math.toRadians(degree))) * (random.nextInt(2) == 0 ? -1 : 1) + centerY;
		// The per-frame step is up to 2% of screen width, with y scaled by the same sine; the x
		// step is negated when the point is left of centre, so it moves away from it.
		// Random.nextInt needs a positive bound, so the screen width must be at least 50 px here.
		mOffsetX = random.nextInt((int) (DrawUtil.sWidthPixels * 0.02f));
		mOffsetY = (int) (mOffsetX * Math.sin(Math.toRadians(degree)));
		if (mCenterX < centerX) {
			mOffsetX = -mOffsetX;
		}
		if (mOffsetY < centerY) {
			mOffsetY = -mOffsetY;
		}
		mSnowBitmap = bitmap;
		mSnowAnimation = new SnowAnimation(DrawUtil.sWidthPixels);
		mSnowAnimation.setDuration(1000);
		mPaint = new Paint();
		mDrawSrcRect = new Rect(0, 0, mSnowBitmap.getWidth(), mSnowBitmap.getHeight());
		mDrawDstRect = new Rect(mCenterX - mSnowAnimation.mSnowWidth / 2, mCenterY - mSnowAnimation.mSnowWidth / 2,
				mCenterX + mSnowAnimation.mSnowWidth / 2, mCenterY + mSnowAnimation.mSnowWidth / 2);
		mInitRadius = offsetY;
		mInitX = centerX;
		mInitY = centerY;
	}

	private void logic(long currentTime) {
		// Position moves by a fixed step per drawn frame, so how far the particle travels depends
		// on the frame rate, not on elapsed time.
		mCenterX = mCenterX + mOffsetX;
		mCenterY = mCenterY + mOffsetY;
		mSnowAnimation.getTransformation(currentTime, null);
		// The square is rebuilt around the new centre from the current width; before the first
		// transformation that width is 0.
		mDrawDstRect.left = mCenterX - mSnowAnimation.mSnowWidth / 2;
		mDrawDstRect.top = mCenterY - mSnowAnimation.mSnowWidth / 2;
		mDrawDstRect.right = mCenterX + mSnowAnimation.mSnowWidth / 2;
		mDrawDstRect.bottom = mCenterY + mSnowAnimation.mSnowWidth / 2;
	}

	@Override
	protected void drawFrame(Canvas canvas, int x, int y, long currentTime, long elapsedTime) {
		logic(currentTime);
		mPaint.setAlpha(mSnowAnimation.mAlpha);
		canvas.drawBitmap(mSnowBitmap, mDrawSrcRect, mDrawDstRect, mPaint);
	}

	private class SnowAnimation extends Animation {

		public int mAlpha = 0xff;
		private int mMaxSnowWidth = 0;
		public int mSnowWidth = 0;

		public SnowAnimation(int screenWidth) {
			mMaxSnowWidth = (int) (screenWidth * 0.1f);
		}

		@Override
		protected void applyTransformation(float interpoleTime, Transformation t) {
			// At interpolated time 0.25, alpha is 191 and the width is a quarter of the maximum,
			// which is 27 px on a screen 1080 px wide.
			mAlpha = (int) (0xff * (1 - interpoleTime));
			mSnowWidth = (int) (mMaxSnowWidth * interpoleTime);
		}

	}

	public boolean hasEnded() {
		return mSnowAnimation.hasEnded();
	}

	public void reset(Random random) {
		// Repeats the constructor's placement from the saved centre and radius, so each replay
		// starts from a new random point in the same band around the centre.
		int degree = random.nextInt(90);
		int range = random.nextInt((int) (DrawUtil.sWidthPixels * 0.05f))
				+ mInitRadius;
		mCenterX = range * (random.nextInt(2) == 0 ? -1 : 1) + mInitX;
		mCenterY = (int) (range * Math.sin(Math.toRadians(degree))) * (random.nextInt(2) == 0 ? -1 : 1) + mInitY;
		mOffsetX = random.nextInt((int) (DrawUtil.sWidthPixels * 0.02f));
		mOffsetY = (int) (mOffsetX * Math.sin(Math.toRadians(degree)));
		if (mCenterX < mInitX) {
			mOffsetX = -mOffsetX;
		}
		if (mOffsetY < mInitY) {
			mOffsetY = -mOffsetY;
		}
		mSnowAnimation.reset();
		// A start time of -1 begins the next run on the next getTransformation call.
		mSnowAnimation.setStartTime(-1);
	}

}
