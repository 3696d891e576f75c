/*
 * Renders a gradient-filled circle with a title and an info line into an offscreen bitmap, then
 * draws that bitmap scaled into a target rectangle. onLayout sets the center and radius, creates
 * the radial gradient once and rebuilds the bitmap. setValue grows the target square outward, and
 * contains() hit-tests the circle. The text setters only store strings, which appear after the
 * next rebuild through layout or updateTextViews, while setTextColor repaints at once.
 */
package a.zero.antivirus.security.home.view.painter;

import a.zero.antivirus.security.base.ILanguagePresenter;
import a.zero.antivirus.security.resource.font.FontManagerImpl;
import a.zero.antivirus.security.util.DensityUtil;
import a.zero.antivirus.security.util.ToolUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

public class PanelPainter implements Painter, ILanguagePresenter {
    private Bitmap mBitmap;

    private PaintFlagsDrawFilter mFilter;

    /**
     * 绘制画笔
     */
    private Paint mPaint;
    private TextPaint mTextPaint;

    private String mTitleString;
    private String mInfoString;

    private float mTitleSize = 20;
    private float mInfoSize = 20;
    private int mTextColor = Color.WHITE;

    private Typeface mRobotThin;

    private float mScale = 1f;

    private float mRadius;

    /**
     * Margin in dp, converted to pixels into mMargin by the constructor.
     */
    private int mMargin2 = 10;

    private float mCenterX;
    private float mCenterY;

    private int mStartColor = Color.WHITE;

    private int mEndColor = Color.WHITE;

    private float mMargin;

    private Shader mRadialGradient = null;
    /**
     * Circle bounds in view coordinates for contains(); built once, together with the first
     * gradient.
     */
    private RectF mValidRect;

    private float mSpace;
    /**
     * Where the bitmap is drawn; drawBitmap resets it to the circle bounds and setValue enlarges
     * it.
     */
    private RectF mTarget;


    public PanelPainter(Context context, int start, int end,
                        String title, String info, float titleSize, float infoSize) {
        mStartColor = start;
        mEndColor = end;
        mTitleString = title;
        mInfoString = info;
        mTitleSize = titleSize;
        mInfoSize = infoSize;
        mMargin = ToolUtil.dp2px(mMargin2, context);
        mSpace = ToolUtil.dp2px(20, context);
        mFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mTarget = new RectF(0, 0, 0, 0);
        initPainter(context);
    }

    /**
     * Allocates a fresh diameter-sized bitmap on every call, replacing the previous one, then
     * paints it.
     */
    private void createBitmap() {
        if (mRadius == 0) {
            return;
        }
        int r = (int) (mRadius * 2f);

        try {
            mBitmap = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }

        drawBitmap();
    }

    private void drawBitmap() {
        if (mBitmap == null) {
            return;
        }

        Canvas canvas = new Canvas(mBitmap);
        canvas.setDrawFilter(mFilter);

        // Painting requires the gradient, so the bitmap stays blank until initRadialGradient
        // succeeds. The CLEAR pass erases old content because setTextColor repaints an existing
        // bitmap.
        if (mRadialGradient != null) {
            canvas.drawColor(
                    Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
            drawText(canvas);

            mTarget.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX
                    + mRadius, mCenterY + mRadius);
        }
    }

    private void initPainter(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setStrokeWidth(1);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mTextColor);

        mRobotThin = FontManagerImpl.getFontManager().getTypeface(
                context, 2, 0);
    }

    private void initRadialGradient() {
        if (mRadialGradient != null) {
            return;
        }
        // Built once, and only after layout has supplied a nonzero center and radius.
        if (mCenterX == 0 || mCenterY == 0) {
            return;
        }
        if (mRadius == 0) {
            return;
        }

        // Centered at (radius, radius) because it paints bitmap coordinates, not view coordinates.
        mRadialGradient = new RadialGradient(mRadius, mRadius, mRadius,
                new int[]{mStartColor, mEndColor}, null, Shader.TileMode.REPEAT);

        if (mPaint != null) {
            mPaint.setShader(mRadialGradient);
        }

        if (mValidRect == null) {
            mValidRect = new RectF(mCenterX - mRadius, mCenterY - mRadius,
                    mCenterX + mRadius, mCenterY + mRadius);
        }
    }

    /**
     * Rejects x outside the circle's horizontal span, then accepts y within the half-chord
     * sqrt(r*r - dx*dx) of the center. With r 280 and dx 168 the half-chord is 224.
     */
    public boolean contains(float x, float y) {
        if (mValidRect == null) {
            return false;
        }
        if (x < mValidRect.left || x > mValidRect.right) {
            return false;
        }
        double poor = Math.sqrt(mRadius * mRadius
                - (x - mCenterX) * (x - mCenterX));
        if (y < (float) (mCenterY - poor) || y > (float) (mCenterY + poor)) {
            return false;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }

        canvas.setDrawFilter(mFilter);
        canvas.drawBitmap(mBitmap, null, mTarget, null);
    }

    public void drawText(Canvas canvas) {
        // The title baseline sits 12 px below the bitmap center (change * 3), and the info line a
        // further mSpace (20 dp) lower.
        int change = 4;
        mTextPaint.setTypeface(mRobotThin);
        mTextPaint.setTextSize(mTitleSize * mScale);
        canvas.drawText(mTitleString, mRadius, mRadius + change * 3, mTextPaint);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextSize(mInfoSize * mScale);
        canvas.drawText(mInfoString, mRadius, mRadius + mSpace + change * 3, mTextPaint);
    }

    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        mCenterX = (left + right) / 2;
        mCenterY = (top + bottom) / 2;
        // A third of the width less mMargin: width 900 with a 30 px margin gives 270.
        mRadius = (right - left) / 3 - mMargin;

        initRadialGradient();

        createBitmap();
    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    /**
     * Stored only; painted on the next createBitmap.
     */
    public void setInfoString(String info) {
        mInfoString = info;
    }

    public void setTextColor(int color) {
        if (mTextColor != color) {
            mTextColor = color;
            if (mTextPaint != null) {
                mTextPaint.setColor(mTextColor);
                drawBitmap();
            }
        }
    }

    public void setTitleString(String title) {
        mTitleString = title;
    }

    @Override
    public void setValue(int value) {
        // Enlarges the target by value pixels on every side around the center, stretching the
        // bitmap; 0 restores the circle bounds.
        mTarget.set(mCenterX - mRadius - value, mCenterY - mRadius - value,
                mCenterX + mRadius + value, mCenterY + mRadius + value);
    }

    @Override
    public void updateTextViews() {
        // Rebuilds the bitmap so the current title and info strings are painted.
        createBitmap();
    }

    /**
     * Like onLayout, but the center sits a third of the width plus 99 dp below y 0, so the
     * circle's top edge lies mMargin plus 99 dp down.
     */
    public void onLayout(int l, int t, int r, int b, Context context) {
        mCenterX = (l + r) / 2;
        int third = (r - l) / 3;
        mRadius = third - mMargin;
        mCenterY = third + DensityUtil.dip2px(context, 99);

        initRadialGradient();

        createBitmap();
    }
}
