/*
 * Draws expanding, fading circles around the host's centre. onLayout sets the centre and
 * onSizeChanged sets the start and end radii. An endlessly repeating animator drives one progress
 * value, and draw derives every ring's radius and alpha from it. Nothing is drawn unless
 * startExpandAnimation has an animator running, and cancelExpandAnimation stops and clears it.
 */
package a.zero.antivirus.security.home.view.painter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that spread from the panel's inner circle to its edge and fade out as they go, repeating
 * until cancelled. The host view is redrawn on every frame.
 */
public class RipplePainter implements Painter {

    /**
     * Milliseconds a ring takes to go from the start radius to the end radius.
     */
    private static final long EXPAND_DURATION = 1800;
    private static final int DEFAULT_RIPPLE_COUNT = 3;

    private final View mHost;
    private final Paint mPaint;
    private final int mColor;

    private float mX;
    private float mY;
    /** Radius a ring starts at (the inner panel) and ends at (the view's edge). */
    private float mStartRadius;
    private float mEndRadius;

    private int mRippleCount = DEFAULT_RIPPLE_COUNT;
    /** 0..1, progress of the first ring; the others follow at even steps. */
    private float mProgress;
    private ValueAnimator mAnimator;

    public RipplePainter(Context context, View host, int color) {
        mHost = host;
        mColor = color;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 1.5f);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mAnimator == null || !mAnimator.isRunning()) {
            return;
        }
        for (int i = 0; i < mRippleCount; i++) {
            // Rings are spaced 1/count of a cycle apart and wrap round. With 3 rings and mProgress
            // 0.5 they sit at 0.5, 0.833 and 0.167.
            float progress = (mProgress + (float) i / mRippleCount) % 1f;
            float radius = mStartRadius + (mEndRadius - mStartRadius) * progress;
            mPaint.setColor(mColor);
            // Alpha falls linearly with progress from the colour's own alpha: 255 at the start,
            // 127 halfway, 0 at the edge.
            mPaint.setAlpha((int) (Color.alpha(mColor) * (1f - progress)));
            canvas.drawCircle(mX, mY, radius, mPaint);
        }
    }

    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        mX = (left + right) / 2f;
        mY = (top + bottom) / 2f;
    }

    @Override
    public void setValue(int value) {
        // Only the last two decimal digits count, so 250 gives 0.5. While the animator runs, its
        // next frame overwrites this value.
        mProgress = (value % 100) / 100f;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // The end radius is inset by the stroke width so the outermost ring stays inside the view.
        // At density 2 the stroke is 3 px, so a 300×400 px view gives radii from 100 to 147.
        mEndRadius = Math.min(w, h) / 2f - mPaint.getStrokeWidth();
        // The panel painters use two thirds of the side.
        mStartRadius = Math.min(w, h) / 3f;
    }

    public void startExpandAnimation() {
        startExpandAnimation(DEFAULT_RIPPLE_COUNT);
    }

    /**
     * @param rippleCount how many rings spread at once
     */
    public void startExpandAnimation(int rippleCount) {
        // Any running animator is stopped first, so only one animator ever drives mProgress.
        cancelExpandAnimation();
        // Kept at 1 or more, so a count of zero or less still draws one ring.
        mRippleCount = Math.max(1, rippleCount);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(EXPAND_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                // Each frame invalidates the host, and the host's redraw then calls draw with the
                // new progress.
                mHost.invalidate();
            }
        });
        mAnimator.start();
    }

    public void cancelExpandAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the animator makes draw stop drawing, and the invalidate then erases the
            // rings left on screen.
            mAnimator = null;
            mHost.invalidate();
        }
    }
}
