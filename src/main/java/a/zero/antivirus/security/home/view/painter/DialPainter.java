/*
 * Draws a ring of tick marks around a point as a cached bitmap and paints it each frame through a
 * ring-shaped clip. onLayout sizes the dial from the shorter side of the bounds and places its
 * center, then builds the bitmap and clip rectangles once. draw() rotates the cached bitmap by the
 * angle that setRotate() advances, and setValue() changes the paint alpha used to blit it.
 */
package a.zero.antivirus.security.home.view.painter;

import a.zero.antivirus.security.util.DensityUtil;
import a.zero.antivirus.security.util.ToolUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Region;

public class DialPainter implements Painter {
    /**
     * 绘制刻度线的长度
     */
    private float mLength;

    /**
     * Inner diameter of the ring, two thirds of the shorter layout side; zero until onLayout.
     */
    private float mLength2;

    private Bitmap mBitmap;

    private PaintFlagsDrawFilter mFilter;

    /**
     * 刻度画笔
     */
    private Paint mLinePaint;

    private float mX;

    private float mY;

    /**
     * Half the bitmap side: from the ring center to just past the tick ends, including the round
     * stroke cap.
     */
    private int mRadius;

    private Rect mClipRect;

    private Rect mClipIn;

    /**
     * Current rotation in degrees, kept within 0 to 360 by setRotate.
     */
    private float mDegress;

    private int mColor;

    private float mStrokeWidth;


    public DialPainter(Context context, int color) {
        mColor = color;
        mDegress = 0;
        mFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        initLinePainter(context);
    }

    /**
     * Built once. With mLength2 300, mLength 8 and stroke 4, the radius is 160 and the bitmap 320
     * px square, so ticks reaching 158 plus a 2 px cap fit. A failure leaves mBitmap null, and
     * draw() then skips.
     */
    private void createBitmap() {
        if (mBitmap != null) {
            return;
        }
        if (mLength2 == 0) {
            return;
        }
        mRadius = (int) (mLength2 / 2 + mLength + mStrokeWidth / 2);
        int r = (int) (mLength2 + mLength * 2 + mStrokeWidth);
        try {
            mBitmap = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(mBitmap);
            canvas.setDrawFilter(mFilter);
            drawCircleLine(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createClipRect() {
        if (mClipRect != null) {
            return;
        }
        // Needs both radius and center; mX stays 0 before layout.
        if (mRadius == 0 || mX == 0) {
            return;
        }
        mClipRect = new Rect((int) (mX - mRadius), (int) (mY - mRadius),
                (int) (mX + mRadius), (int) (mY + mRadius));
        // The inner square is inset by half the radius on each side; draw() excludes it, so only
        // the band between the two squares is painted.
        mClipIn = new Rect(mClipRect);
        mClipIn.inset(mRadius / 2, mRadius / 2);
    }

    private void drawCircleLine(Canvas canvas) {
        // 中点坐标
        canvas.translate(mRadius, mRadius);
        float stopX = mLength2 / 2 + mLength;
        float startX = mLength2 / 2 - mLength;

        // 总共180根线
        for (int i = 0; i < 180; i++) {
            canvas.save();
            // Steps of 2 degrees cover the full circle, starting at -90 so the first mark points
            // up.
            canvas.rotate(i * 2 + -90);
            canvas.drawLine(stopX, 0, startX, 0, mLinePaint);
            canvas.restore();
        }

        canvas.translate(-mRadius, -mRadius);
    }

    private void drawCircleLine1(Canvas canvas) {
        // 中点坐标
        canvas.translate(mX, mY);
        float stopX = mLength2 / 2 + mLength;
        float startX = mLength2 / 2 - mLength;

        // 总共180根线
        for (int i = 0; i < 180; i++) {
            canvas.save();
            canvas.rotate(i * 2 + -90 + mDegress);
            canvas.drawLine(stopX, 0, startX, 0, mLinePaint);
            canvas.restore();
        }

        canvas.translate(-mX, -mY);
    }

    private void initLinePainter(Context context) {
        mLength = ToolUtil.dp2px(3.8f, context);
        mStrokeWidth = ToolUtil.dp2px(2, context);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setDither(true);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(mColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mStrokeWidth);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Returns an empty rectangle before layout, so callers always get a non-null value.
     */
    public Rect clipRect() {
        return (mClipRect != null) ? mClipRect : new Rect(0, 0, 0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }

        canvas.setDrawFilter(mFilter);
        canvas.save();
        // Clips to the outer square minus the inner one, then rotates about the center before
        // drawing the bitmap centered there.
        canvas.clipRect(mClipRect);
        canvas.clipRect(mClipIn, Region.Op.DIFFERENCE);
        canvas.translate(mX, mY);
        if (mDegress > 0) {
            canvas.rotate(mDegress);
        }
        // The paint's alpha, set by setValue, scales the bitmap's opacity.
        canvas.drawBitmap(mBitmap, -mRadius, -mRadius, mLinePaint);
        canvas.translate(-mX, -mY);
        canvas.restore();
    }

    /**
     * Centers the dial horizontally but places it vertically at a fixed offset: mY equals the
     * radius plus 94 dp, so the dial's top edge sits 94 dp below y 0. The bitmap and clip are kept
     * from the first layout, so later layouts move only mX and mY.
     */
    public void onLayout(int left, int top, int right, int bottom, Context context) {
        mX = (left + right) / 2;
        int width = right - left;
        int height = bottom - top;
        // Integer math: a 600 by 900 area gives 400.
        mLength2 = width > height ? height * 2 / 3 : width * 2 / 3;

        mY = (int) (mLength2 / 2 + mLength + mStrokeWidth / 2) + DensityUtil.dip2px(context, 94);

        createBitmap();
        createClipRect();
    }

    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        mX = (left + right) / 2;
        mY = (top + bottom) / 2;
        int width = right - left;
        int height = bottom - top;
        mLength2 = width > height ? height * 2 / 3 : width * 2 / 3;

        createBitmap();
        createClipRect();
    }

    /**
     * Adds 0.1 degree per call, so 3600 calls make one full turn.
     */
    public void setRotate() {
        mDegress += 0.1f;
        mDegress = mDegress % 360;
    }

    @Override
    public void setValue(int value) {
        if (mLinePaint == null || mBitmap == null) {
            return;
        }
        // The color stays white; only value, used as alpha, affects the bitmap blit.
        mLinePaint.setColor(Color.argb(value, 255, 255, 255));
    }

    @Override
    public void onSizeChanged(int w, int h) {

    }
}
