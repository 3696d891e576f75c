/*
 * Draws an animated Wi-Fi progress indicator: a ring with a sweep gradient that spins, a pulsing
 * Wi-Fi bitmap at its centre and an expanding white wave. The ring centre depends on the measured
 * width, so onMeasure must run before anything is drawn, and it also creates the shader that
 * onDraw waits for. startAnimate runs two endless animators: one rotates the shared matrix, and
 * the other fades the bitmap paint. Each time the rotation repeats, it fires the short wave
 * animator. Every update listener writes state into fields and calls invalidate(), and onDraw
 * reads those fields to paint the frame.
 */
package a.zero.antivirus.security.function.wifi.view;

import a.zero.antivirus.security.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 进度View
 */
public class ProgressView extends View {

    private Paint mBitmapPaint;
    private Paint mCirclePaint;
    private Paint mWavePaint;
    private Shader mShader;

    /**
     * The centre X is half the measured width, and the centre Y is that same value plus
     * mPositionY. With a width of 1000 and the default offset of 240, the centre is (500, 740), so
     * the figure sits below the vertical middle of a square view.
     */
    private float mCenterX;
    private float mCenterY;
    private float mPositionY;
    private float mPaintWidth;
    private float mPadding;
    private Bitmap mBitmap;
    /**
     * This stays 0 until the first measure pass, and the rotation listener skips its updates while
     * it is 0.
     */
    private int mViewSize = 0;

    private ValueAnimator mCircleAnimator;
    private ValueAnimator mBitmapAnimator;
    private ValueAnimator mWaveAnimator;
    /**
     * Written only by the rotation listener and applied in onDraw, so the current rotation angle
     * lives here between frames.
     */
    private Matrix matrix = new Matrix();

    /**
     * Zero until the first wave runs. After a wave ends it keeps its last value, but the alpha is
     * 0 by then, so nothing visible is drawn.
     */
    private int mWaveRadius = 0;

    public ProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ProgressView, defStyle, 0);
        // The attributes are read by styleable index. The defaults of 240, 20 and 200 are pixel
        // values, used when the XML leaves an attribute out.
        mPositionY = a.getDimension(2, 240);
        mPaintWidth = a.getDimension(1, 20);
        mPadding = a.getDimension(0, 200);
        a.recycle();
        // initPaint must come after the attributes are read, because the ring's stroke width is
        // copied from mPaintWidth here.
        initPaint();
        setBackgroundColor(Color.TRANSPARENT);
        initBitmap();
        initWaveAnimator();
    }

    private void initBitmap() {
        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_wifi);
    }

    private void initPaint() {
        mCirclePaint = new Paint();
        mCirclePaint.setStrokeWidth(mPaintWidth);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setAntiAlias(true);

        mBitmapPaint = new Paint();

        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(true);
        mWavePaint.setColor(0xFFFFFFFF);
    }

    private void initShader() {
        if (mShader == null) {
            // The gradient runs from transparent to white around the centre, which gives the ring
            // a fading tail. It is built only once, on the first measure.
            mShader = new SweepGradient(mCenterX, mCenterY, Color.TRANSPARENT, Color.WHITE);
        }
    }

    private void initWaveAnimator() {
        if(mWaveAnimator == null) {
            // The value runs from 60 down to 0 in 500 ms and is used both as the paint alpha and
            // as the input for the radius.
            mWaveAnimator = ValueAnimator.ofInt(60,0);
            mWaveAnimator.setInterpolator(new LinearInterpolator());
            mWaveAnimator.setDuration(500);
            mWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int) animation.getAnimatedValue();
                    mWavePaint.setAlpha(alpha);
                    // At alpha 60 the radius is (255 - 240) * 3 = 45, and at alpha 0 it is 255 * 3
                    // = 765. So the wave grows while it fades out.
                    mWaveRadius = (255 - 4 * alpha) * 3;
                    // Integer division is used, so a radius of 45 gives a stroke width of 11 and a
                    // radius of 765 gives 191.
                    mWavePaint.setStrokeWidth(mWaveRadius/4);
                    invalidate();
                }
            });
        }
    }

    private void startBitmapAnimate() {
        if (mBitmapAnimator == null) {
            // The bitmap fades out and back in once every 3000 ms, and this repeats with no end.
            mBitmapAnimator = ValueAnimator.ofInt(255,0,255);
            mBitmapAnimator.setInterpolator(new LinearInterpolator());
            mBitmapAnimator.setDuration(3000);
            mBitmapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int) animation.getAnimatedValue();
                    mBitmapPaint.setAlpha(alpha);
                    invalidate();
                }
            });
            mBitmapAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mBitmapAnimator.start();
    }

    private void startCircleAnimate() {
        if (mCircleAnimator == null) {
            mCircleAnimator = ValueAnimator.ofInt(0, 360);
            mCircleAnimator.setInterpolator(new LinearInterpolator());
            mCircleAnimator.setDuration(1500);
            mCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Until the view has been measured the centre is unknown, so the rotation does
                    // not advance.
                    if (mViewSize == 0) return;
                    // The rotation is set absolutely about the centre rather than accumulated, so
                    // each cycle sweeps from 0 to 360 degrees.
                    matrix.setRotate(value, mCenterX, mCenterY);
                    invalidate();
                }
            });
            mCircleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Repeat fires at the end of each 1500 ms turn, so a wave starts once per
                    // turn. No wave plays during the first turn.
                    if(mWaveAnimator != null)
                        mWaveAnimator.start();
                }
            });
            mCircleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mCircleAnimator.start();
    }

    private void stopBitmapAnimate() {
        // The circle animator is cancelled only if it has been started. The wave animator is left
        // alone, and a wave already running finishes on its own.
        if (mBitmapAnimator != null && mBitmapAnimator.isStarted()) {
            mBitmapAnimator.cancel();
        }
    }

    private void stopCircleAnimate() {
        if (mCircleAnimator != null && mCircleAnimator.isStarted()) {
            mCircleAnimator.cancel();
        }
    }

    /**
     * Unlike stopAnimate, this also cancels the wave. It checks isRunning rather than isStarted.
     */
    public void cancelAnim(){
        cancelAnim(mCircleAnimator);
        cancelAnim(mBitmapAnimator);
        cancelAnim(mWaveAnimator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the animators no longer redraw the view, and the rotation no longer
        // triggers waves.
        if (mCircleAnimator != null) {
            mCircleAnimator.removeAllListeners();
            mCircleAnimator.removeAllUpdateListeners();
        }
        if (mBitmapAnimator != null) {
            mBitmapAnimator.removeAllUpdateListeners();
        }
        if(mWaveAnimator != null) {
            mWaveAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onMeasure has created the shader.
        if (mShader == null) return;

        //draw circle
        canvas.save();
        mCirclePaint.setShader(mShader);
        // The rotation is applied between save and restore, so only the ring spins and the bitmap
        // and wave stay fixed.
        canvas.concat(matrix);
        // With a width of 1000 and the defaults, the ring radius is 500 - 20 - 200 = 280.
        canvas.drawCircle(mCenterX, mCenterY, mCenterX - mPaintWidth - mPadding, mCirclePaint);
        canvas.restore();

        //draw bitmap
        if (mBitmap != null) {
            // Half the bitmap size is subtracted so that the bitmap is centred on the ring centre.
            int width = mBitmap.getWidth() / 2;
            int height = mBitmap.getHeight() / 2;
            canvas.drawBitmap(mBitmap,mCenterX - width, mCenterY - height, mBitmapPaint);
        }

        //draw wave
        canvas.drawCircle(mCenterX, mCenterY, mWaveRadius ,mWavePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is used, so the figure's size and position ignore the measured height.
        mViewSize = getMeasuredWidth();
        mCenterX = mViewSize >> 1;
        mCenterY = mCenterX + mPositionY;
        initShader();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void startAnimate() {
        startCircleAnimate();
        startBitmapAnimate();
    }

    public void stopAnimate() {
        stopCircleAnimate();
        stopBitmapAnimate();
    }

    private void cancelAnim(ValueAnimator animator){
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
    }
}
