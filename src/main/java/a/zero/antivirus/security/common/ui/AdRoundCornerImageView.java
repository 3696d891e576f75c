/*
 * Shows its image through a cached off-screen bitmap masked to a rectangle with all four corners
 * rounded. createBitmap draws the drawable with SRC_IN over a grey rounded rectangle, so only
 * pixels inside the rounded shape are kept. mMaskWanted records whether the last image set should
 * be masked: any non-null bitmap, or any resource except common_ad_banner. onMeasure builds the
 * mask only when that flag is set. onDraw paints the cached bitmap whenever it exists, and
 * onDestroy recycles it.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdRoundCornerImageView extends ImageView {

	private final static String TAG = "AdRoundCornerImageView";
	
	private int mWidth;
	private int mHeight;
	
	private Rect mRectSrc = new Rect();
	private Rect mRectDest = new Rect();
	private Paint mPaint;
	/**
	 * Corner radius for every corner of the mask.
	 */
	private static final int ROUND_RECT = DrawUtil.dip2px(5);
	
	private Bitmap mBitmap;
	/**
	 * Starts false, so an image that reaches the view only through XML or setImageDrawable is
	 * never masked by onMeasure.
	 */
	private boolean mMaskWanted;
	
	public AdRoundCornerImageView(Context context) {
		super(context);
		init();
	}

	public AdRoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Runs from setImageBitmap, setImageResource and onMeasure, so an image set before measuring
	 * gets its mask once width and height are known.
	 */
	private void createBitmap() {
		//don't change mBitmap when it exists
		if (mBitmap != null) {
			return;
		}
		
		if (mWidth == 0 || mHeight == 0) {
			return;
		}

		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		try {
			// A drawable other than BitmapDrawable throws ClassCastException here; the catch
			// leaves mBitmap null and the view blank.
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			Rect rect = new Rect(0, 0, mWidth, mHeight);
			RectF rectF = new RectF(rect);
			
			mPaint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			
			// draw background
			mPaint.setColor(0xff424242);
			// No extra rectangle follows, unlike the half-round variant, so all four corners keep
			// the rounded edge.
			canvas.drawRoundRect(rectF, ROUND_RECT, ROUND_RECT, mPaint);
			
			// draw bitmap
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// SRC_IN keeps the scaled image only where the rounded rectangle has alpha.
			canvas.drawBitmap(bitmap, null, rect, mPaint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		mPaint = new Paint();
	}
	
	public void onDestroy() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			// Resets the shared paint so the SRC_IN mode set in createBitmap does not apply when
			// drawing onto the view.
			mPaint.reset();
			canvas.drawBitmap(mBitmap, mRectSrc, mRectDest, mPaint);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mRectDest.set(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		
		mRectSrc.set(0, 0, mWidth, mHeight);
		// Covers an image set before the view had a size: the set call found width 0 and returned,
		// and this call builds the mask.
		if (mMaskWanted) {
			createBitmap();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mMaskWanted = bm != null;
		if (mBitmap == null && bm != null) {
			createBitmap();
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The banner resource clears the flag, so neither this call nor a later measure builds a
		// mask for it.
		mMaskWanted = resId != R.drawable.common_ad_banner;
		
		if (resId != R.drawable.common_ad_banner) {
			if (mBitmap == null) {
				createBitmap();
			}
		}
	}
}
