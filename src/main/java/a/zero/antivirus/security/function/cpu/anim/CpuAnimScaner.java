/*
 * Draws a square scanner icon at 40% of screen height with a wide scan bar that sweeps up and down
 * across it, for 100 repeats of one second each. The icon is two bitmaps on the same square. As
 * the bar moves, ScanerAnimation crops the first to the part above the bar and the second to the
 * part below it, so the bar seems to turn one image into the other. It does this by mutating the
 * shared source and destination rects each frame before drawFrame draws them, with the bar drawn
 * last so it covers the seam.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.AnimObject;
import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CpuAnimScaner extends AnimObject {

	private Bitmap mScanerBottomBitmap = null;
	private Bitmap mScanerTopBitmap = null;
	private Bitmap mScanerBarBitmap = null;
	private int mScanerBottomX = 0;
	private int mScanerBottomY = 0;
	private int mScanerWidth = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private Rect mScanerBottomSrcRect = null;
	private Rect mScanerBottomDstRect = null;
	private ScanerAnimation mScanerAnimation = null;

	public int mScanerTopX = 0;
	public int mScanerTopY = 0;
	public Rect mScanerTopSrcRect = null;
	public Rect mScanerTopDstRect = null;

	private int mScanerBarX = 0;
	private int mScanerBarY = 0;
	private int mScanerBarWidth = 0;
	private int mScanerBarHeight = 0;
	public Rect mScanerBarSrcRect = null;
	public Rect mScanerBarDstRect = null;

	public CpuAnimScaner(AnimScene scene) {
		super(scene);
		mScanerBottomBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cpu_anim_scaner_top);
		mScanerTopBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cpu_anim_scaner_bottom);
		mScanerBarBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scanning_bar);
		mScreenWidth = DrawUtil.sWidthPixels;
		mScreenHeight = DrawUtil.sHeightPixels;
		// On a 1080x1920 screen the icon is 335 px square at (372, 601); the bar is 810x145 at x
		// 135 and rests at y 601 + 402 = 1003, below the icon.
		mScanerWidth = (int) (mScreenWidth * 0.311f);
		mScanerBottomX = (mScreenWidth - mScanerWidth) / 2;
		mScanerBottomY = (int) (mScreenHeight * 0.4f - mScanerWidth / 2);
		mScanerBottomSrcRect = new Rect(0, 0, mScanerBottomBitmap.getWidth(), mScanerBottomBitmap.getHeight());
		mScanerBottomDstRect = new Rect(mScanerBottomX, mScanerBottomY, mScanerBottomX + mScanerWidth,
				mScanerBottomY + mScanerWidth);
		mScanerTopX = mScanerBottomX;
		mScanerTopY = mScanerBottomY;
		mScanerTopSrcRect = new Rect(0, 0, mScanerTopBitmap.getWidth(), mScanerTopBitmap.getHeight());
		mScanerTopDstRect = new Rect(mScanerTopX, mScanerTopY, mScanerTopX + mScanerWidth, mScanerTopY + mScanerWidth);
		mScanerBarWidth = (int) (mScreenWidth * 0.75f);
		mScanerBarHeight = (int) (mScanerBarWidth * 0.18f);
		mScanerBarX = (mScreenWidth - mScanerBarWidth) / 2;
		mScanerBarY = (int) (mScanerBottomY + mScanerWidth * 1.2f);
		mScanerBarSrcRect = new Rect(0, 0, mScanerBarBitmap.getWidth(), mScanerBarBitmap.getHeight());
		mScanerBarDstRect = new Rect(mScanerBarX, mScanerBarY, mScanerBarX + mScanerBarWidth, mScanerBarY
				+ mScanerBarHeight);
		mScanerAnimation = new ScanerAnimation();
		mScanerAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		mScanerAnimation.setDuration(1000);
		// A repeat count of 100 plays the pass 101 times in all.
		mScanerAnimation.setRepeatCount(100);
	}

	@Override
	protected void drawFrame(Canvas canvas, int x, int y, long currentTime, long elapsedTime) {
		// Updates every rect through applyTransformation before they are drawn in this frame.
		mScanerAnimation.getTransformation(currentTime, null);

		canvas.drawBitmap(mScanerBottomBitmap, mScanerBottomSrcRect, mScanerBottomDstRect, null);
		canvas.drawBitmap(mScanerTopBitmap, mScanerTopSrcRect, mScanerTopDstRect, null);
		canvas.drawBitmap(mScanerBarBitmap, mScanerBarSrcRect, mScanerBarDstRect, null);
	}

	private class ScanerAnimation extends Animation {

		private int mScanerBarMaxSwing = 0; // 扫描线上下摆动的最大值
		private int mAnimCount = 0;

		public ScanerAnimation() {
			// The swing is 1.4 icon widths; at width 335 it is 469, so the bar top travels between
			// 1003 and 534.
			mScanerBarMaxSwing = (int) (mScanerWidth * 1.4f);
		}

		@Override
		protected void applyTransformation(float interpoleTime, Transformation t) {
			// Even passes move the bar up from its rest position and odd passes bring it back
			// down, so the motion alternates without a reverse repeat mode.
			if (mAnimCount % 2 == 0) {
				mScanerBarDstRect.top = (int) (mScanerBarY - mScanerBarMaxSwing * interpoleTime);
				mScanerBarDstRect.bottom = mScanerBarDstRect.top + mScanerBarHeight;
			} else {
				mScanerBarDstRect.top = (int) (mScanerBarY - mScanerBarMaxSwing * (1 - interpoleTime));
				mScanerBarDstRect.bottom = mScanerBarDstRect.top + mScanerBarHeight;
			}
			// 开始处理宽度不够露出的那部分
			int overLapLen = (mScanerTopY + mScanerWidth) - (mScanerBarDstRect.top);
			// overLapLen is how far the icon's lower edge lies below the bar top: at bar top 1003
			// it is 936 - 1003 = -67 (bar below the icon), at 768 it is 168, and at 534 it is 402
			// (bar above the icon).
			if (overLapLen <= 0) {
				mScanerTopSrcRect.top = 0;
				mScanerTopSrcRect.right = 0;
				mScanerTopSrcRect.bottom = 0;
			} else if (overLapLen >= mScanerWidth) {
				mScanerTopSrcRect.top = 0;
				mScanerTopSrcRect.right = mScanerTopBitmap.getWidth();
				mScanerTopSrcRect.bottom = mScanerTopBitmap.getHeight();
				mScanerTopDstRect.top = mScanerTopY;
			} else {
				// Shows only the lower share of the second image, the part below the bar; with an
				// overlap of 168 out of 335, the source starts about halfway down and the
				// destination starts at the bar top.
				mScanerTopSrcRect.top = (int) (mScanerTopBitmap.getHeight() * (1 - (float) overLapLen / mScanerWidth));
				mScanerTopSrcRect.right = mScanerTopBitmap.getWidth();
				mScanerTopSrcRect.bottom = mScanerTopBitmap.getHeight();
				mScanerTopDstRect.top = mScanerBarDstRect.top;
			}

			// 开始处理被扫描线遮住的那部分
			if (overLapLen <= 0) {
				// The bar is below the icon, so the first image is shown whole.
				mScanerBottomSrcRect.top = 0;
				mScanerBottomSrcRect.right = mScanerBottomBitmap.getWidth();
				mScanerBottomSrcRect.bottom = mScanerBottomBitmap.getHeight();
				mScanerBottomDstRect.bottom = mScanerBottomY + mScanerWidth;
			} else if (overLapLen >= mScanerWidth) {
				// The bar is above the icon, so an empty source rect hides the first image fully.
				mScanerBottomSrcRect.top = 0;
				mScanerBottomSrcRect.right = 0;
				mScanerBottomSrcRect.bottom = 0;
			} else {
				mScanerBottomSrcRect.top = 0;
				mScanerBottomSrcRect.right = mScanerBottomBitmap.getWidth();
				// Keeps the first image's upper share above the bar, cropping the source and
				// destination bottoms by the same fraction so the image is not stretched.
				mScanerBottomSrcRect
						.bottom = (int) (mScanerBottomBitmap.getHeight() * (1 - (float) overLapLen / mScanerWidth));
				mScanerBottomDstRect.bottom = mScanerBarDstRect.top;
			}
			// A pass is counted only when interpolated time reaches 1, which flips the bar's
			// direction for the next repeat.
			if (interpoleTime >= 1) {
				mAnimCount++;
			}
		}
	}

}
