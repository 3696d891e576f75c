/*
 * Draws a white ring that grows outward from the fan while it fades and thins, as a one-shot
 * animation lasting 1.5 s. drawFrame reads the current radius, alpha and stroke width from the
 * inner Animation. Callers poll hasEnded and call reset to replay it.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.AnimObject;
import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import java.util.Random;

public class CpuAnimFanLine extends AnimObject {

	private int mCenterX = 0;
	private int mCenterY = 0;
	private Paint mPaint = null;
	private LineAnimation mLineAnimation = null;

	public CpuAnimFanLine(AnimScene scene, int fanWidth, int centerX, int centerY) {
		super(scene);
		mCenterX = centerX;
		mCenterY = centerY;
		// The ring grows from a radius of fanWidth to 48% of screen width; for example, width 1080
		// and fan 469 give a growth of 518 - 469 = 49 px.
		mLineAnimation = new LineAnimation(fanWidth, (int) (DrawUtil.sWidthPixels * 0.48f - fanWidth));
		mLineAnimation.setDuration(1500);
		mLineAnimation.setInterpolator(new DecelerateInterpolator());
		mPaint = new Paint();
		mPaint.setColor(mContext.getResources().getColor(R.color.white));
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void drawFrame(Canvas canvas, int x, int y, long currentTime, long elapsedTime) {
		// getTransformation runs applyTransformation with the interpolated time and updates the
		// fields read below; no Transformation object is used.
		mLineAnimation.getTransformation(currentTime, null);
		mPaint.setAlpha(mLineAnimation.mAlpha);
		mPaint.setStrokeWidth(mLineAnimation.mLineWidth);
		canvas.drawCircle(mCenterX, mCenterY, mLineAnimation.mRadius, mPaint);
	}

	public boolean hasEnded() {
		return mLineAnimation.hasEnded();
	}

	public void reset(Random rand) {
		mLineAnimation.reset();
		// A start time of -1 makes the animation begin on its next getTransformation call; the
		// Random argument is not read.
		mLineAnimation.setStartTime(-1);
	}

	private class LineAnimation extends Animation {

		public int mRadius = 0;
		private int mTempRadius = 0;
		private int mRadiusDis = 0;
		public int mAlpha = 0x80;
		private int mLineWidth = DrawUtil.dip2px(2);

		public LineAnimation(int startRadius, int dis) {
			mRadius = startRadius;
			mTempRadius = startRadius;
			mRadiusDis = dis;
		}

		@Override
		protected void applyTransformation(float interpoleTime, Transformation t) {
			// As decelerating time t runs from 0 to 1, alpha falls from 128 to 0 and stroke width
			// from 7 to 0 px; at t = 0.5 the stroke is 3.
			mRadius = (int) (mTempRadius + mRadiusDis * interpoleTime);
			mAlpha = (int) (0x80 * (1 - interpoleTime));
			mLineWidth = (int) (7 * (1 - interpoleTime));
		}

		@Override
		public void reset() {
			super.reset();
			// Animation.reset does not touch this field, so the starting radius is restored here.
			mRadius = mTempRadius;
		}

	}

}
