/*
 * Draws a phone picture with a scan bar that sweeps up and back down over it without end.
 * startAnimate builds one linear ValueAnimator in REVERSE mode. Its update listener stores the bar
 * position in mOffset and redraws, and each repeat flips mUpSide. onDraw splits the phone at
 * mOffset, drawing the part above at full opacity and the part below faded, then draws either the
 * bar or its mirrored copy. onMeasure fixes the height at phone height plus twice mSpace and
 * centers both images horizontally.
 */
package a.zero.antivirus.security.function.scan.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.ToolUtil;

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
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Scanning animation view
 */
public class DeepScanningView extends View {
    /**
     * Brush
     */
    private Paint          mPaint;

    /**
     * More space for view
     */
    private int            mSpace;

    /**
     * Created on the first startAnimate call and reused afterwards; stopAnimate only cancels it.
     */
    private ValueAnimator  mBitmapAnimator;

    /**
     * Mobile phone size and position
     */
    private int            mScanerBgHeight;
    private int            mScanerBgWidth;
    private int            mScanerBgLeft;
    private int            mScanerBgTop;

    /**
     * Bitmap Assets
     */
    private Bitmap         mScanerBgBitmap;
    private Bitmap         mScanerBarBitmap; // Scanner-bar
    private Bitmap         mReflectionBitmap;// Reflection part
    private Bitmap         mGuardBitmap;     // Guard bar

    private int            mGuardBmpHeight;  // The height of the guard bar

    /**
     * Measured width, which stays 0 until the first onMeasure; onDraw clips to it.
     */
    private int            mViewSize  = 0;

    /**
     * Vertical pixel position that splits the phone. It marks the bar's top edge while moving up
     * and the reflection's bottom edge while moving down.
     */
    private int            mOffset    = 0;

    /**
     * Whether the scanner bar moves upward
     */
    private boolean        mUpSide    = true;

    private int            mScanerBarLeft;

    public DeepScanningView(Context context) {
        super(context);
        init(null, 0);
    }

    public DeepScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DeepScanningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Calculate mobile phone position and scanner bar position
     */
    private void calculatePosition() {
        if (mScanerBgBitmap != null) {
            // Shifting right by one halves the non-negative width. For example, width 1080 and
            // phone width 300 give mScanerBgLeft 540 - 150 = 390.
            int halfSize = mViewSize >> 1;
            mScanerBgLeft = halfSize - mScanerBgWidth / 2;
            if (mScanerBarBitmap != null) {
                mScanerBarLeft = halfSize - mScanerBarBitmap.getWidth() / 2;
            }
        }
    }

    /**
     * Initialization
     */
    private void init(AttributeSet attrs, int defStyle) {
        setBackgroundColor(Color.TRANSPARENT);
        initPaint();
        initBitmap(attrs, defStyle);
    }

    /**
     * Initialization Bitmap
     */
    private void initBitmap(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.DeepScanningView, defStyle, 0);
        // Indices 0, 1 and 2 read attributes by position in R.styleable.DeepScanningView: bar
        // image, phone image and margin, each with its own default.
        mScanerBgBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                array.getResourceId(1, R.drawable.scanning_phone));
        mScanerBarBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                array.getResourceId(0, R.drawable.scanning_bar));
        mGuardBmpHeight = ToolUtil.dp2px(1, getContext());
        mGuardBitmap = Bitmap.createBitmap(mScanerBarBitmap, 0, 0, mScanerBarBitmap.getWidth(),
                mGuardBmpHeight);

        // Mirror the scanner bar vertically for the reflection
        Matrix m = new Matrix();
        m.preScale(1, -1);
        mReflectionBitmap = Bitmap.createBitmap(mScanerBarBitmap, 0, 0, mScanerBarBitmap.getWidth(),
                mScanerBarBitmap.getHeight(), m, true);

        mScanerBgWidth = mScanerBgBitmap.getWidth();
        mScanerBgHeight = mScanerBgBitmap.getHeight();
        // Falls back to 40dp converted to pixels when the attribute is absent.
        mSpace = array.getDimensionPixelSize(2,
                ToolUtil.dp2px(40, getContext()));
        mScanerBgTop = mSpace;
        array.recycle();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // Only this paint's alpha affects the bitmaps: 100 of 255 draws the phone at about 39
        // percent opacity.
        mPaint.setAlpha(100);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Clipping to the view height cuts off the bar while it lies partly above y 0 or below the
        // bottom edge.
        canvas.clipRect(0, 0, mViewSize, mScanerBgHeight + mSpace * 2);
        if (mScanerBgBitmap != null) {
    
            // Draw the mobile phone
            if (mOffset > mScanerBgTop && mOffset < (mScanerBgTop + mScanerBgHeight)) {
                // Example: top 120, phone height 400 and mOffset 300 give splitH 180. Phone rows 0
                // to 180 then show opaque at y 120 to 300, and rows 180 to 400 show faded at y 300
                // to 520.
                int splitH = mOffset - mScanerBgTop;
                canvas.drawBitmap(mScanerBgBitmap, new Rect(0, 0, mScanerBgWidth, splitH),
                        new Rect(mScanerBgLeft, mScanerBgTop, mScanerBgLeft + mScanerBgWidth,
                                mOffset), null);
                canvas.drawBitmap(mScanerBgBitmap,
                        new Rect(0, splitH, mScanerBgWidth, mScanerBgHeight),
                        new Rect(mScanerBgLeft, mOffset, mScanerBgLeft + mScanerBgWidth,
                                mScanerBgTop + mScanerBgHeight), mPaint);
            } else {
                // With the split at or above the phone's top, the whole phone is faded; at or
                // below its bottom, it is fully opaque.
                if (mOffset <= mScanerBgTop) {
                    canvas.drawBitmap(mScanerBgBitmap, mScanerBgLeft, mScanerBgTop, mPaint);
                } else {
                    canvas.drawBitmap(mScanerBgBitmap, mScanerBgLeft, mScanerBgTop, null);
                }
            }

            // direction
            if (mUpSide) {
                if (mScanerBarBitmap != null) {
                    canvas.drawBitmap(mScanerBarBitmap, mScanerBarLeft, mOffset, null);
                    // Draw-the-guard strip
                    if (mOffset <= 0) {
                        // Once the bar reaches or passes the top edge, its first mGuardBmpHeight
                        // rows stay pinned at y 0.
                        canvas.drawBitmap(mGuardBitmap, mScanerBarLeft, 0, null);
                    }
                }
            } else {
                if (mReflectionBitmap != null) {
                    canvas.drawBitmap(mReflectionBitmap, mScanerBarLeft,
                            mOffset - mScanerBarBitmap.getHeight(), null);
                    // ol is the top of the last mGuardBmpHeight rows of the view; once the
                    // reflection reaches it, the strip is pinned there.
                    int ol = mScanerBgHeight + mSpace * 2 - mGuardBmpHeight;
                    if (mOffset >= ol) {
    
                        // Draw-the-guard strip
                        canvas.drawBitmap(mGuardBitmap, mScanerBarLeft, ol, null);
                    }
                }
            }
        }
        canvas.restore();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewSize = getMeasuredWidth();
        calculatePosition();
        // The height is forced only when the phone bitmap has a height; otherwise the default
        // measurement stands.
        if (mScanerBgHeight > 0) {
            setMeasuredDimension(mViewSize, mScanerBgHeight + mSpace * 2);
        }
    }

    public void startAnimate() {
        if (mBitmapAnimator == null) {
            // The scanning-bar height
            int scanbarH = mScanerBarBitmap.getHeight();
            // Example: phone height 400, margin 120 and bar height 60 make the values run from 640
            // to -60. The bar starts just below the view and ends just above it.
            int startOffset = mScanerBgHeight + mSpace * 2;
            int endOffset = 0 - scanbarH;

            mBitmapAnimator = ValueAnimator.ofInt(startOffset, endOffset);
            mBitmapAnimator.setInterpolator(new LinearInterpolator()); // Linear interpolator
            mBitmapAnimator.setDuration(1500);
            mBitmapAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // REVERSE mode runs the values backward on every other pass, so this flag
                    // picks the bar or the reflection in onDraw. It is not reset when startAnimate
                    // is called again.
                    mUpSide = !mUpSide;
                }
            });
            mBitmapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    mOffset = (int) animation.getAnimatedValue();
                    if (!mUpSide) {
                        // Going down, adding the bar height turns mOffset into the reflection's
                        // lower edge, so the phone split follows it; a raw value of -60 with bar
                        // height 60 gives mOffset 0.
                        mOffset = mOffset + mScanerBarBitmap.getHeight();
                    }
                    invalidate();
                }
            });
            mBitmapAnimator.setRepeatMode(ValueAnimator.REVERSE); // REVERSE
            mBitmapAnimator.setRepeatCount(ValueAnimator.INFINITE);// Infinite loop
        }
        mBitmapAnimator.start();
    }

    /**
     * Stop scanning
     */
    public void stopAnimate() {
        if ((mBitmapAnimator != null) && mBitmapAnimator.isStarted()) {
            // cancel stops updates at the current value rather than jumping to the end, so the
            // last drawn frame stays on screen.
            mBitmapAnimator.cancel();
        }
    }
}
