/*
 * Draws a white highlight band that sweeps across the view while a scan runs. Once the view has a
 * size, onSizeChanged renders the band into a bitmap and builds an endlessly repeating animator
 * that moves it across the view. Each frame stores the offset and redraws. Each repeat flips
 * mIsRotate so the next pass runs the other way. startScan and stopScan toggle mIsScanning and
 * start or cancel the animator.
 */
package a.zero.antivirus.security.function.wifi.wifiswitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class WifiSwitchScanView extends View {

    private Bitmap mShadowBitmap;
    private Paint mPaint;
    private ValueAnimator mValueAnimator;
    private Matrix mBitmapMatrix;
    private int mProgress;
    private int mShadowStartColor;
    private int mShadowMidColor;
    private int mShadowEndColor;
    /**
     * Flipped on every animator repeat; when true, onDraw turns the canvas 180° about the centre,
     * so the band moves right to left.
     */
    private boolean mIsRotate = false;
    /**
     * startScan sets this even before the animator exists, so onSizeChanged can start the
     * animation once a size is known.
     */
    private boolean mIsScanning = false;
    private int mWidth;
    private int mHeight;

    public boolean isScanning() {
        return mIsScanning;
    }

    public WifiSwitchScanView(Context context) {
        super(context);
        init();
    }

    public WifiSwitchScanView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WifiSwitchScanView(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mBitmapMatrix = new Matrix();
        // The alphas rise from 0 to 0x96, so the band gets brighter toward its right edge.
        mShadowStartColor = Color.argb(0, 255, 255, 255);
        mShadowMidColor = Color.argb(0x46, 255, 255, 255);
        mShadowEndColor = Color.argb(0x96, 255, 255, 255);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsScanning) {
            return;
        }

        // Nothing is drawn until onSizeChanged has built the band bitmap.
        if (mShadowBitmap == null || (mWidth == 0 && mHeight == 0)) {
            return;
        }

        canvas.save();
        if (mIsRotate) {
            canvas.rotate(180, mWidth / 2, mHeight / 2);
        }
        canvas.drawBitmap(mShadowBitmap, mBitmapMatrix, mPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w,
                                 int h,
                                 int oldw,
                                 int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bitmap.createBitmap rejects a zero dimension, so the previous bitmap and animator are
        // kept.
        if (w == 0 || h == 0) {
            return;
        }

        mWidth = w;
        mHeight = h;

        // 阴影宽度
        int shadowWidth = w / 3 * 2;

        Paint temp = new Paint();
        int[] colors = new int[] {mShadowStartColor, mShadowMidColor,
                mShadowEndColor};
        float[] radios = new float[] {0.0f, 0.6f, 1.0f};
        // The gradient runs diagonally from the top-left corner to (shadowWidth, h). shadowWidth
        // is two thirds of the width after integer division, e.g. w = 100 gives 100 / 3 * 2 = 66.
        LinearGradient shader = new LinearGradient(0,
                0,
                shadowWidth,
                h,
                colors,
                radios,
                Shader.TileMode.CLAMP);
        temp.setShader(shader);

        mShadowBitmap = Bitmap.createBitmap(shadowWidth,
                h,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mShadowBitmap);
        canvas.drawRect(mProgress,
                0,
                mProgress + shadowWidth,
                h,
                temp);

        // The earlier animator is cancelled so that only one animator updates mProgress after a
        // resize.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // Each pass starts and ends one band width off-screen, e.g. w = 300 gives offsets from
        // -200 to 500.
        mValueAnimator = ValueAnimator.ofInt(-shadowWidth, w + shadowWidth);
        mValueAnimator.setDuration(2000L);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 更新移动距离
                mProgress = (Integer) animation.getAnimatedValue();
                // 更新图片的matrix
                mBitmapMatrix.setTranslate(mProgress, 0);
                invalidate();
            }
        });
        // 每次重复绘制把图形旋转180°
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                mIsRotate = !mIsRotate;
            }
        });

        // Starts the animation here if startScan ran before layout.
        if (mIsScanning) {
            if (!mValueAnimator.isStarted()) {
                mValueAnimator.start();
            }
        }
    }

    public void startScan() {
        // Checking mIsScanning keeps a repeated call from restarting the sweep midway.
        if (mValueAnimator != null && !mIsScanning) {
            mValueAnimator.start();
        }
        mIsScanning = true;
    }

    public void stopScan() {
        if (mValueAnimator != null && mIsScanning) {
            mValueAnimator.cancel();
        }
        mIsScanning = false;
    }
}
