/*
 * Shows its image through a cached off-screen bitmap whose top corners are rounded and whose
 * bottom is square. createBitmap fills a grey rounded rectangle, covers it from y = 30 down with a
 * plain rectangle, and then draws the drawable with SRC_IN so that only pixels inside that shape
 * are kept. onMeasure, setImageBitmap and setImageResource all call createBitmap, and it builds
 * the bitmap only once size and drawable are both known. The result is kept until onDestroy
 * recycles it, and onDraw paints nothing but that cached bitmap.
 */
package a.zero.antivirus.security.common.ui;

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

public class AdHalfRoundCornerImageView extends ImageView {

	private final static String TAG = "AdRoundCornerImageView";
	
	private int mWidth;
	private int mHeight;
	
	private Rect mRectSrc = new Rect();
	private Rect mRectDest = new Rect();
	private Paint mPaint;
	/**
	 * Corner radius passed to drawRoundRect for both x and y.
	 */
	private static final int ROUND_RECT = DrawUtil.dip2px(2);
	
	/**
	 * Masked copy painted by onDraw; while it is non-null, createBitmap returns at once, so a new
	 * image shows only after onDestroy clears it.
	 */
	private Bitmap mBitmap;
	
	public AdHalfRoundCornerImageView(Context context) {
		super(context);
		init();
	}

	public AdHalfRoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void createBitmap() {
		//don't change mBitmap when it exists
		if (mBitmap != null) {
			return;
		}
		
		// Before the first measure both sizes are 0; onMeasure calls again once they are set.
		if (mWidth == 0 || mHeight == 0) {
			return;
		}

		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		try {
			// Any drawable that is not a BitmapDrawable throws here; the catch leaves mBitmap
			// null, so onDraw draws nothing.
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			Rect rect = new Rect(0, 0, mWidth, mHeight);
			RectF rectF = new RectF(rect);
			
			mPaint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			
			// draw background
			mPaint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, ROUND_RECT, ROUND_RECT, mPaint);
			// Filling from y = 30 to the bottom squares off the lower rounded corners, so only the
			// top two stay rounded.
			canvas.drawRect(0, 30, mWidth, mHeight, mPaint);
			// draw bitmap
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// A null source rect scales the whole image into the view-sized rect; SRC_IN keeps it
			// only where the grey shape has alpha.
			canvas.drawBitmap(bitmap, null, rect, mPaint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		mPaint = new Paint();
	}
	
	/**
	 * Frees the cached bitmap; the next measure or image set builds a new one.
	 */
	public void onDestroy() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			// Clears the SRC_IN mode and colour left on the shared paint by createBitmap, so the
			// cached bitmap is drawn plainly onto the view.
			mPaint.reset();
			// Source is the measured size and destination the laid-out size, so the bitmap
			// stretches if the two differ.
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
		
		// whether create Bitmap
		if(mBitmap == null) {
			createBitmap();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (mBitmap == null && bm != null) {
			createBitmap();
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		
		if (mBitmap == null) {
			createBitmap();
		}
	}
}
