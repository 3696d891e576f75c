/*
 * Draws an arc turning on a fixed rim and drives its own animation. While spinning, each onDraw
 * advances the angle by the time since the last frame and posts the next frame, so no animator is
 * needed. The arc bounds are worked out in onSizeChanged as the largest centred square inside the
 * padding. spin resets the frame clock so the time spent stopped is not counted as movement.
 */
package a.zero.antivirus.security.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading wheel: an arc turning round a faint rim while spinning. It spins from
 * the start; stopSpinning leaves it still and empty.
 */
public class ProgressWheel extends View {

    private static final float DEGREES_PER_SECOND = 270f;
    private static final float BAR_LENGTH = 100f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();
    private boolean mIsSpinning = true;
    private float mProgress;
    private long mLastTime;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints use a 3dp stroke, converted to pixels by the screen density.
        float width = 3 * getResources().getDisplayMetrics().density;
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(width);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setColor(0xFF5588FF);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(width);
        mRimPaint.setColor(0x22000000);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke plus one pixel keeps the stroke inside the square; a 100 by 60 view with
        // no padding and a 3px stroke gives size 60, left 20, and bounds 22.5, 2.5 to 77.5, 57.5.
        float inset = mBarPaint.getStrokeWidth() / 2 + 1;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        mCircleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mCircleBounds, 360, 360, false, mRimPaint);
        if (!mIsSpinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mLastTime != 0) {
            // The angle is driven by time, not by frame count: at 270 degrees per second a 16 ms
            // gap moves the arc 4.32 degrees, whatever the frame rate. mLastTime 0 marks the first
            // frame after spin, which draws the arc without moving it.
            mProgress = (mProgress + (now - mLastTime) * DEGREES_PER_SECOND / 1000f) % 360f;
        }
        mLastTime = now;
        // Subtracting 90 starts the arc at the top, since drawArc measures 0 degrees at three
        // o'clock; the arc spans 100 degrees.
        canvas.drawArc(mCircleBounds, mProgress - 90, BAR_LENGTH, false, mBarPaint);
        // Asks for the next frame, which keeps the loop running until stopSpinning makes onDraw
        // return before this line.
        postInvalidateOnAnimation();
    }

    public void spin() {
        mLastTime = 0;
        mIsSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mIsSpinning = false;
        mProgress = 0;
        invalidate();
    }

    public boolean isSpinning() {
        return mIsSpinning;
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }
}
