/*
 * Draws an opaque layer over the screen with hexagonal holes in a honeycomb grid and shrinks the
 * holes row by row until the layer is solid, bottom rows first. The constructor sizes the hexagons
 * from the screen width and gives each row a threshold, larger for rows nearer the top. startAnim
 * creates the off-screen bitmap and starts a ValueAnimator whose value rises past every threshold.
 * On each update updateCoverCanvas repaints the layer and clears each row's hexagons at a size set
 * by how far the value is below that row's threshold. It then invalidates so onDraw copies the
 * bitmap to the screen.
 */
package a.zero.antivirus.security.function.browser.view;

import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class HoneycombView extends View {

    public static final String TAG = "HoneycombView";
    private long mAnimDuration = 1200;

    /**
     * Sets both the spread of the row thresholds and the animator's end value, mAnimSpeed + 1.
     */
    private float mAnimSpeed = 4.0f;
    private int mColumnsCount = 5;

    private Canvas mCoverCanvas;
    private Bitmap mBitmapCover;
    /**
     * Replaced in the constructor by a size computed from the screen width.
     */
    private int mLength = 100;
    private float mHeight;
    private int mLineCount;
    private Paint mPaint = new Paint();
    private Path mPath;
    private Paint mBgPaint;
    private ValueAnimator mValueAnimator;
    /**
     * Per-row thresholds; a row's hexagons are at full size when the animated value is one below
     * its threshold.
     */
    private float[] mFactor;
    /**
     * Latest animated value, written by the update listener and read by updateCoverCanvas.
     */
    private float mMinFactor;
    private long mLastDrawTimeStamp = 0;


    public HoneycombView(Context context) {
        this(context, null);
    }

    public HoneycombView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoneycombView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xff000000);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setAntiAlias(true);
        mPath = new Path();
        mBgPaint = new Paint();
        mBgPaint.setColor(0xff000000);
        mBgPaint.setStyle(Paint.Style.FILL);
        DrawUtil.resetDensity(getContext());
        mCoverCanvas = new Canvas();
        mCoverCanvas.drawColor(Color.TRANSPARENT);
        // On a 1080 px wide screen: 1080 / 5 / 2.732 ≈ 79.05, truncated to a side length of 79.
        mLength = (int) (DrawUtil.sWidthPixels / (double)mColumnsCount /(Math.sqrt(3) + 1));
        // Height of a regular flat-topped hexagon with that side: 79 * 1.732 ≈ 136.8.
        mHeight = (float) (mLength * Math.sqrt(3));
        // Rows are half a hexagon height apart, hence the factor 2, plus two more rows. A 1920 px
        // tall screen gives 1920 / 136.8 * 2 + 2 ≈ 30.07, so 30 rows.
        mLineCount = (int) (DrawUtil.sHeightPixels/(float)mHeight * 2 + 2);
        Loger.d(TAG, "sLength: " + mLength + " sHeight: " + mHeight + "lineCount; " + mLineCount);
        mFactor = new float[mLineCount];
        for (int i = 0; i < mFactor.length; i++) {
            // The last row gets 1 and the first gets 1 + (n - 1) * 4 / n. With 30 rows that is
            // about 4.87.
            mFactor[mFactor.length - i - 1] = 1f + i * mAnimSpeed /mLineCount;
            Loger.d(TAG, "factors: " + i + " " + mFactor[i]);
        }
        // The end value 5 exceeds every threshold, so on the last update every row is skipped and
        // the layer is solid.
        mValueAnimator = ValueAnimator.ofFloat(0,mAnimSpeed + 1);
        mValueAnimator.setInterpolator(new EaseCubicInterpolator(.8f,0.17f,0.88f,0.54f));
        mValueAnimator.setDuration(mAnimDuration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMinFactor = (Float) animation.getAnimatedValue();
                long currentTimeMillis = System.currentTimeMillis();
                Loger.d(TAG, "draw time: " + (currentTimeMillis - mLastDrawTimeStamp));
                mLastDrawTimeStamp = currentTimeMillis;
                updateCoverCanvas();
            }
        });
    }

    /**
     * Adds a regular flat-topped hexagon to mPath. Its top edge runs from (startX, startY) to
     * (startX + length, startY), and its side points lie half a length outward at mid-height.
     * Callers reset mPath first.
     */
    private void getPath(float height,float length, float startX, float startY){
        mPath.moveTo(startX,startY);
        mPath.lineTo(startX - length/2,startY + height/2);
        mPath.lineTo(startX,startY + height);
        mPath.lineTo(startX + length,startY + height);
        mPath.lineTo((float) (startX + length*1.5),startY + height/2);
        mPath.lineTo(startX + length,startY);
        mPath.lineTo(startX,startY);
        mPath.close();
    }

    private void updateCoverCanvas() {
        // The layer is repainted opaque on every update, so last frame's larger holes are filled
        // before smaller ones are cut.
        mCoverCanvas.drawColor(0xff282d44);
        long time_start = System.currentTimeMillis();
        int fullLineCount = 0;
        for (int i = 0; i < mLineCount; i++) {
            // f scales this row's hexagons. At 1 they tile the grid, above 1 they overlap their
            // neighbours, and below 0 the row stays solid.
            float f = mFactor[i] - mMinFactor;
            if (f < 0) {
                continue;
            }

            // Fully opened rows are covered by one rect below; skip them unless the next row is still opening
            if (f > 1) {
                // Counted even for rows that are skipped. Rows with f > 1 are always the first
                // ones, because thresholds fall as i grows.
                fullLineCount++;
                if (i + 1 < mLineCount) {
                    float nextLineF = mFactor[i + 1] - mMinFactor;
                    if (nextLineF > 1) {
                        continue;
                    }
                }
            }
            float factor_for_line_length = mLength * f;
            float factor_for_line_height = mHeight * f;
            float finalLength,finalStartX,finalStartY,offset;
            // Both branches give mColumnsCount, so every row draws the same number of hexagons.
            int singleLineLoopCount = i % 2 == 0 ? mColumnsCount: mColumnsCount;
            float offset_factor_for_line_length = 3 * mLength;

            for (int j = 0; j < singleLineLoopCount; j++) {
                if (i % 2 == 0) {
                    // Odd rows are shifted 1.5 side lengths from even rows, which, with rows half
                    // a height apart, interlocks the grid.
                    finalStartX = (mLength /2) + offset_factor_for_line_length * j - (mHeight/2f);
                    // The anchor moves 3 * offset right and 4 * offset down (0.6 and 0.8 side
                    // lengths per unit of 1 - f). This keeps a shrinking hexagon near where its
                    // full-size center was; at f = 1 the offset is zero.
                    offset = mLength *  (1-f)/5;
                }else{
                    finalStartX = mLength * 2 + offset_factor_for_line_length * j - mHeight/2f;
                    offset = mLength *  (1-f)/5;
                }
                finalLength = factor_for_line_length;
                // Row i's top is i - 1 half-heights down, so row 0 starts half a hexagon above the
                // screen.
                finalStartY = (mHeight/2f) * (i - 1)+ offset * 4;
                finalStartX += offset * 3;
                mPath.reset();
                getPath(factor_for_line_height,finalLength,finalStartX, finalStartY);
                mCoverCanvas.drawPath(mPath, mPaint);
            }
        }
        // Two rows make one hexagon height, so 7 fully open rows become 3 heights of clearing.
        fullLineCount /= 2;
        if (fullLineCount > 0) {
            // With the CLEAR paint this clears the band of fully open rows in one rectangle
            // instead of drawing their hexagons.
            mCoverCanvas.drawRect(0,0,getRight(), fullLineCount *mHeight, mPaint);
        }
        // onDraw only copies mBitmapCover, so each update must trigger a redraw to appear.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmapCover,0,0,null);
    }

    public void setAnimListener(Animator.AnimatorListener listener) {
        mValueAnimator.addListener(listener);
    }

    public void startAnim() {
        // startAnim must run before the first draw, because onDraw uses mBitmapCover, which is
        // only created here. The bitmap uses the screen size from DrawUtil.
        mBitmapCover = Bitmap.createBitmap(DrawUtil.sWidthPixels, DrawUtil.sHeightPixels, Bitmap.Config.ARGB_8888);
        mCoverCanvas.setBitmap(mBitmapCover);
        mValueAnimator.start();
        // The view is hidden for 30 ms after the animator starts and then made fully opaque.
        setAlpha(0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setAlpha(1);
            }
        }, 30);
    }

    public void stopAnimation() {
        // Cancelling leaves the cover as last drawn, and listeners added through setAnimListener
        // get the cancel and end callbacks.
        if (mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }
}
