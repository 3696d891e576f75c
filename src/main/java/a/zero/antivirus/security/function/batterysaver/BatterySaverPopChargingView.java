/*
 * Draws a white battery bar whose length follows the charge level, with a right-hand tip that
 * animates in a loop. onSizeChanged records the scene size and pulls the current power from
 * SecurityBatteryManager into setCurrentPower. setCurrentPower lays out three rects and starts an
 * endless 2-second animator that reshapes the two right rects and the paint's gradient on each
 * frame. onDraw paints all three rects, and setEndFlag(true) cancels the most recently started
 * animator.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.function.batterysaver.battery.SecurityBatteryManager;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class BatterySaverPopChargingView extends View {
    private static final String TAG = "BatterySaverPopCharging";
    /**
     * Subtracted from the view width in onSizeChanged, so a bar at power 100 stops 4dp short of
     * the right edge.
     */
    public static final int OTHER_LENGTH = DrawUtil.dip2px(4F);
    public static final int ONE_DP = DrawUtil.dip2px(1F);

    /**
     * Both stay 0 until the first qualifying size change, so a setCurrentPower call before that
     * lays out zero-width rects.
     */
    private int mSceneWidth = 0;
    private int mSceneHeight = 0;
    private Paint mPaint;
    private RectF mLeftRect = new RectF(0, 0, 0, 0);
    private RectF mRightRect1 = new RectF(0, 0, 0, 0);
    private RectF mRightRect2 = new RectF(0, 0, 0, 0);
    private LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, 0,
            0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP);
    private ValueAnimator  mValueAnimator;
    private AlphaAnimation mAnimation;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All three rects share mPaint, and its gradient is clamped: to the left of the gradient's
        // start it is solid white, so the left rect stays opaque and only the moving tip fades.
        canvas.drawRect(mLeftRect, mPaint);
        canvas.drawRect(mRightRect1, mPaint);
        canvas.drawRect(mRightRect2, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Takes effect only when width and height both differ from before; if only one dimension
        // changes, the old scene size is kept.
        if (w != oldw && h != oldh) {
            Loger.i(TAG, "onSizeChanged: ");
            mSceneWidth = w - OTHER_LENGTH;
            mSceneHeight = h;
            setCurrentPower(SecurityBatteryManager.getInstance().getCurrentPower());
        }
    }

    public BatterySaverPopChargingView(Context context) {
        this(context, null);
    }

    public BatterySaverPopChargingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatterySaverPopChargingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mAnimation = new AlphaAnimation(1f, 1f);
    }


    public void setCurrentPower(final int power) {
        Loger.i(TAG, "setCurrentPower: power = " + power + " mSceneWidth = " + mSceneWidth);

        if (mAnimation.hasStarted() && mAnimation != null) {
            mAnimation.cancel();
        }
        // Power is read as a percentage of mSceneWidth: power 50 with mSceneWidth 400 gives prop
        // 200, a left rect from ONE_DP to 150, mRightRect1 from 148 to 200 and an empty
        // mRightRect2 at 200.
        final float prop = (float) power * 1f / 100f * mSceneWidth;
        mLeftRect.set(ONE_DP, 0, prop * 0.75f, mSceneHeight);
        mRightRect1.set(prop * 0.74f, 0, prop, mSceneHeight);
        mRightRect2.set(prop, 0, prop, mSceneHeight);
        Loger.i(TAG, "setCurrentPower: prop" + prop);
        Loger.i(TAG, "setCurrentPower: mRightRect1" + mRightRect1.toString());
        Loger.i(TAG, "setCurrentPower: mRightRect2" + mRightRect2.toString());
        mLinearGradient = new LinearGradient(prop, 0, prop, 0,
                0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        startAnimation(mAnimation);
        mValueAnimator = ValueAnimator.ofFloat(1, 0);
        mValueAnimator.setDuration(2000);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mRightRect1.set(prop * 0.74f, 0, prop * 0.74f + prop * 0.26f * value, mSceneHeight);
                // As value falls from 1 to 0, mRightRect1 shrinks toward 0.74·prop while
                // mRightRect2 grows leftward from prop; with prop 200, at value 0 mRightRect2
                // spans about 148 − ONE_DP to 200 and fades from opaque to clear toward prop.
                mRightRect2.set(prop - prop * 0.26f * (1 - value) - ONE_DP, 0, prop, mSceneHeight);
                mLinearGradient = new LinearGradient(prop - prop * 0.26f * (1 - value) - ONE_DP, 0,
                        prop, 0,
                        0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);
                invalidate();
            }
        });
        mValueAnimator.start();
    }

    public void setEndFlag(boolean b) {
        if (b) {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
        }
    }
}
