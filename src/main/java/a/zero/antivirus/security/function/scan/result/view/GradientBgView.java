/*
 * Paints a background with rounded top corners whose colors come from a drawable. On the first
 * draw it renders the stretched drawable into an offscreen bitmap wider than the view. Every draw
 * then paints the rounded shape and composites the shifted bitmap onto it. setDrawable must be
 * called before the first draw.
 */
package a.zero.antivirus.security.function.scan.result.view;

import a.zero.antivirus.security.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class GradientBgView extends View {

    private Bitmap mBitmap;
    private Drawable mDrawable;
    private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private Paint mPaint;
    private int mRadius;
    private RectF mRectF;

    public GradientBgView(Context context) {
        super(context);
    }

    public GradientBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GradientBgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap and rectangle are built once, from the size at the first draw; later size
        // changes do not rebuild them.
        if (mBitmap == null) {
            mRadius = getResources().getDimensionPixelSize(R.dimen.scan_result_dialog_radius);
            // Extending the rectangle one radius below the view pushes the bottom corners out of
            // sight, so only the top corners appear rounded.
            mRectF = new RectF(0, 0, getWidth(), getHeight() + mRadius);
            mBitmap = Bitmap.createBitmap(getMeasuredWidth() * 11 / 5, getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(mBitmap);
            mDrawable.setBounds(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mDrawable.draw(bitmapCanvas);
        }
        int layerCount = canvas.save();
        if (null != mBitmap) {
            if (mPaint == null) {
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setColor(Color.RED);
                mPaint.setStyle(Paint.Style.FILL);
            }
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);

            // draw the gradient only where the rounded rect was painted
            mPaint.setXfermode(mXfermode);
            // Shifting left by 6/5 of the width leaves exactly one view width of the 11/5-wide
            // bitmap visible: for a 500 px view the bitmap is 1100 px and columns 600 to 1100
            // show.
            canvas.drawBitmap(mBitmap, -getMeasuredWidth() * 6 / 5, 0, mPaint);
            mPaint.setXfermode(null);
        }

        canvas.restoreToCount(layerCount);
    }

    public void setDrawable(int resid) {
        // Context.getDrawable is used above API level 23, Resources.getDrawable otherwise.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mDrawable = getContext().getDrawable(resid);
        } else {
            mDrawable = getContext().getResources().getDrawable(resid);
        }
    }
}
