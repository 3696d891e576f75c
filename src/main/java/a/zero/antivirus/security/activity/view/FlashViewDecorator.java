/*
 * Draws a tilted gradient strip that sweeps across a host view while fading in and out, and keeps
 * the host's enable flag. The host must be a View and must pass on its size, attach, detach,
 * visibility and draw callbacks. onSizeChanged builds the strip and an endless pair of animators,
 * and draw starts them on first use and paints the strip at the current offset. A screen-off
 * event, loss of visibility or detaching cancels them. A cancelled set is started again by the
 * next draw, so the sweep resumes whenever the view redraws.
 */
package a.zero.antivirus.security.activity.view;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 装饰类模式实现
 *
 *
 */
public class FlashViewDecorator {

    /**
     * 闪光条的旋转角度
     */
    private int mDegree = 42;

    private FlashView mView;
    private ValueAnimator mXAnimator;
    private ValueAnimator mAlphaAnimator;
    private AnimatorSet mAnimatorSet;
    /**
     * Holds the strip's bounds and gradient; its alpha is set by the alpha animator.
     */
    private final ShapeDrawable mFlashDrawable = new ShapeDrawable(new RectShape());
    private final Paint mPaint;
    private int mFlashColor = Color.WHITE;
    /**
     * Current horizontal offset of the strip, which stays 0 until the first sweep update.
     */
    private int mX;

    /**
     * 启用闪耀效果
     */
    private boolean mEnableFlash = true;

    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator aAnimation) {
            // Only offset updates invalidate the view. The alpha animator has the same duration,
            // so its values are shown by those redraws.
            if (mAlphaAnimator == aAnimation) {
                int alpha = (Integer) aAnimation.getAnimatedValue();
                mFlashDrawable.setAlpha(alpha);
            } else if (mXAnimator == aAnimation) {
                mX = (Integer) aAnimation.getAnimatedValue();
                asView().invalidate();
            }
        }

    };

    private final IOnEventMainThreadSubscriber<ScreenOnOrOffEvent> mScreenOnOrOffEvent = new IOnEventMainThreadSubscriber<ScreenOnOrOffEvent>() {

        @Override
        @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onEventMainThread(ScreenOnOrOffEvent aEvent) {
            // Only a screen-off event stops the sweep, and only once the animators exist. A
            // screen-on event does nothing here, because draw restarts the set.
            if (!aEvent.getIsOn() && mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
        }
    };

    public FlashViewDecorator(FlashView aView) {
        if (aView instanceof View) {
            mView = aView;
        } else {
            throw new IllegalArgumentException("view is not a View - -b, you know what I mean, don't you?");
        }
        // Without this, a FrameLayout with no background skips draw, and the flash would never be
        // painted.
        asView().setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.WHITE);
    }

    private View asView() {
        return (View) mView;
    }

    private void updateFlashDrawable() {
        // For a 100 by 50 view: right is 40, ty is about -30 and height is about 97, so the bounds
        // are (0, -30, 40, 66). The sweep then runs from -40 to 140, entering past the left edge
        // and leaving past the right.
        final int flashMargin = asView().getWidth();
        float right = flashMargin * 0.4f;

        double radians = Math.toRadians(mDegree);
        float ty = -(float) (right * Math.atan(radians) * 1.2f);
        float height = (float) (Math.abs(ty) + (asView().getHeight()) / Math.acos(radians));
        // The strip starts invisible; the alpha animator raises it to 150 and back to 0 on each
        // pass.
        mFlashDrawable.setAlpha(0);
        mFlashDrawable.setBounds(0, (int) ty, (int) right, (int) (ty + height));

        int transparent = DrawUtil.setColorAlpha(mFlashColor, 0);
        int translucent = DrawUtil.setColorAlpha(mFlashColor, 255);
        // The gradient spans the strip's width. It is clear at 20% and 80% and opaque at the
        // middle.
        Shader shader = new LinearGradient(0, 0, mFlashDrawable.getBounds().width(), 0, new int[] { transparent,
                translucent, transparent }, new float[] { 0.2f, 0.5f, 0.8f },
                Shader.TileMode.MIRROR);
        mFlashDrawable.getPaint().setShader(shader);

        int startX = (int) -right;
        int endX = (int) (flashMargin + right);
        // Drops the repeat before cancelling so the old infinite animators cannot restart after a
        // resize.
        if (mXAnimator != null) {
            mXAnimator.setRepeatCount(0);
            mXAnimator.cancel();
        }
        if (mAlphaAnimator != null) {
            mAlphaAnimator.setRepeatCount(0);
            mAlphaAnimator.cancel();
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mXAnimator= ValueAnimator.ofInt(startX, endX);
        mXAnimator.setDuration(1200);
        mXAnimator.setRepeatMode(ValueAnimator.RESTART);
        mXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mXAnimator.addUpdateListener(mAnimatorUpdateListener);

        mAlphaAnimator = ValueAnimator.ofInt(0, 150, 0);
        mAlphaAnimator.setDuration(1200);
        mAlphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAlphaAnimator.addUpdateListener(mAnimatorUpdateListener);

        // Both animators run together for 1200 ms per pass; draw starts the set later.
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(mXAnimator, mAlphaAnimator);
    }

    public void draw(Canvas canvas) {
        if (!mEnableFlash) {
            return;
        }

        // isStarted becomes false again after cancel, so any draw after a stop restarts the sweep.
        if (mAnimatorSet != null && !mAnimatorSet.isStarted()) {
            mAnimatorSet.start();
        }

        final View view = asView();
        canvas.save();
        // Clipping keeps the rotated strip inside the view. The canvas is then shifted by mX and
        // tilted by mDegree about the shifted origin.
        canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
        canvas.translate(mX, 0);
        canvas.rotate(mDegree);
        mFlashDrawable.draw(canvas);

        canvas.restore();
    }

    public void onAttachedToWindow() {
        // The check stops repeated attaches from registering the same subscriber twice.
        if (!MainApplication.getGlobalEventBus().isRegistered(mScreenOnOrOffEvent)) {
            MainApplication.getGlobalEventBus().register(mScreenOnOrOffEvent);
        }
    }

    public void onDetachedFromWindow() {
        if (MainApplication.getGlobalEventBus().isRegistered(mScreenOnOrOffEvent)) {
            MainApplication.getGlobalEventBus().unregister(mScreenOnOrOffEvent);
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateFlashDrawable();
    }

    public void onVisibilityChanged(int aVisibility) {
        if (aVisibility != View.VISIBLE) {
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
        }
    }

    /**
     * 是否启用闪光效果
     */
    public void setEnableFlash(boolean enable) {
        // Turning the flash off stops the painting and keeps draw from starting the animators, but
        // it does not cancel animators that are already running.
        mEnableFlash = enable;
    }

    public interface FlashView {

        void setEnableFlash(boolean enable);
    }
}
