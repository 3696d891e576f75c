/*
 * Draws a circular progress ring as a stroked arc that starts at the top, with an optional centred
 * percentage number and a small percent sign. The layout and size callbacks supply the centre and
 * side length, which fix the arc's bounding square once. setValue takes the sweep in degrees and
 * derives the label from it, and restore clears both.
 */
package a.zero.antivirus.security.home.view.painter;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.resource.font.FontManagerImpl;
import a.zero.antivirus.security.util.DensityUtil;
import a.zero.antivirus.security.util.ToolUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

public class ProgressPainter implements Painter {
    private Typeface mRobotThin;
    private int mColor;

    private int mTextColor = Color.WHITE;

    private TextPaint mTextPaint;

    private Paint mPaint;

    private RectF mCircle;

    private float mTextSize;

    private float mX, mY;

    /**
     * -90 degrees is twelve o'clock in Android's clockwise-from-three-o'clock angle convention, so
     * the arc grows clockwise from the top.
     */
    private float mStartangle = -90;
    private float mPlusAngle = 0;

    private boolean mDrawText;
    private float mLength;

    private String mTextString;

    public ProgressPainter(Context context, int color) {
        mColor = color;
        mDrawText = false;

        initPainter(context);
    }

    /**
     * Returns the right edge of the text bounds (left offset plus width) rather than the bare
     * width, so any leading bearing is counted.
     */
    private int getTextWidth(String str, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.left + rect.width();
    }

    private void initCircle() {
        if (mCircle == null) {
            // The square is built only once, and only after centre and side length are all
            // nonzero. Later layout or size changes leave it as it is, because mCircle is then
            // non-null.
            if (mX != 0 && mY != 0 && mLength != 0) {
                mCircle = new RectF();

                mCircle.set(mX - mLength / 2, mY - mLength / 2, mX + mLength / 2, mY + mLength / 2);
            }
        }
    }

    private void initPainter(Context context) {
		 // The 10.8dp ring thickness is converted to pixels.
		 float strokeWidth= ToolUtil.dp2px(10.8f, context);

        mTextSize = context.getResources().getDimension(R.dimen.scan_process_text_size);

        mPaint = new Paint();
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();

        mRobotThin = FontManagerImpl.getFontManager().getTypeface(context, 2, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawArc(mCircle, mStartangle, mPlusAngle, false, mPaint);

        if (mDrawText) {
            drawText(canvas);
        }
    }

    public void drawText(Canvas canvas) {
        if (mTextString != null) {
            mTextPaint.setStrokeWidth(0);
            mTextPaint.setTypeface(mRobotThin);
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(mTextSize);
            mTextPaint.setColor(mTextColor);
            Paint.FontMetricsInt fmi = mTextPaint.getFontMetricsInt();

            // This baseline centres the text vertically in the square: the box midpoint minus half
            // the font's top-plus-bottom extent. For example, top 100, bottom 300, fmi.top -40 and
            // fmi.bottom 10 give (400 - 10 + 40) / 2 = 215.
            int base = (int) (mCircle.bottom + mCircle.top - fmi.bottom - fmi.top) / 2;

            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mTextString, mX, base, mTextPaint);

            int textWidth = getTextWidth(mTextString, mTextPaint);

            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setTypeface(Typeface.DEFAULT);
            mTextPaint.setTextSize(mTextSize / 4);

            // The number is centred on mX, so half its width is its right edge. The percent sign
            // starts there, left-aligned, at a quarter of the size on the same baseline.
            int width = textWidth / 2;
            canvas.drawText("%", mX + width, base, mTextPaint);
        }
    }

    @Override
    public void onLayout(int l, int t, int r, int b) {
        mX = (l + r) / 2;
        mY = (t + b) / 2;

        initCircle();

    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Only the width is used, as the side length of the square.
        mLength = w;

        initCircle();
    }

    /**
     * Back to the empty state: zero sweep and no label until the next setValue.
     */
    public void restore() {
        mPlusAngle = 0;
        mDrawText = false;
        mTextString = null;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    @Override
    public void setValue(int value) {
        mPlusAngle = value;

        mDrawText = true;

        // Percent of a full turn, floored: value 90 gives floor(9000/360) = 25, and value 200
        // gives 55.
        mTextString = String.valueOf((int) Math.floor((mPlusAngle * 100) / 360f));
    }

    public void onLayout(int l, int t, int r, int b, Context activity) {
        mX = (l + r) / 2;

        final int w = r - l;
        final int h = b - t;

        // Two thirds of the shorter side, in integer math: w 300 and h 600 give 200, and a radius
        // of 100.
        final int diameter = w <= h ? w * 2 / 3 : h * 2 / 3;

        int radius = diameter / 2;

        // This radius only offsets the centre below a 99dp margin; the ring's size still comes
        // from onSizeChanged.
        mY = DensityUtil.dip2px(activity, 99) + radius;
        initCircle();
    }

}
