/*
 * Draws a check mark as two strokes that grow a few pixels per frame once startAnim is called. The
 * constructor sets up the paint and, in a posted runnable, places the stroke anchors around a
 * point built from fixed dp sizes, not from the view's size. Each end begins at its stroke's
 * start. Each onDraw extends the first stroke down-right until it reaches the corner, then the
 * second stroke up-right. While the flag is set it schedules another draw 16 ms later, and nothing
 * is drawn before startAnim sets it.
 */
package a.zero.antivirus.security.function.browser.view;

import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FinishPageHookView extends View {

    private Paint mPaint;
    private float mLine1StartX;
    private float mLine1StartY;
    private float mLine1EndX;
    private float mLine1EndY;
    private float mLine2StartX;
    private float mLine2StartY;
    private float mLine2EndX;
    private float mLine2EndY;
    private float mCenterX;
    private float mCenterY;
    private float mLineWidth;
    private float mLineLength;
    /**
     * Half the stroke width divided by √2, the per-axis size of half a stroke along a 45° line.
     * Both strokes use it to place the corner point.
     */
    private float mBorder;
    private boolean mStartAnim;

    public FinishPageHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(0xee282d43);
        DrawUtil.resetDensity(context);
        mLineWidth = DrawUtil.dip2px(4);
        Loger.d("kvan", "line width: " + mLineWidth);
        mLineLength = DrawUtil.dip2px(14);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        post(new Runnable() {
            @Override
            public void run() {
                mCenterX = DrawUtil.dip2px(41)/2 - DrawUtil.dip2px(2);
                mCenterY = DrawUtil.dip2px(51)/2 + DrawUtil.dip2px(6);
                mBorder = mLineWidth/2f/1.414f;
                // Stroke 1 starts half a stroke length up-left of the center. Its end starts at
                // the same point and moves 3 px along both axes per frame.
                mLine1StartX = mCenterX - mLineLength/2f;
                mLine1StartY = mCenterY - mLineLength/2f;
                mLine1EndX = mLine1StartX;
                mLine1EndY = mLine1StartY;
                // Stroke 2 starts mBorder down-left of the center and grows up-right by 7 px per
                // frame.
                mLine2StartX = mCenterX - mBorder;
                mLine2StartY = mCenterY + mBorder;
                mLine2EndX = mLine2StartX;
                mLine2EndY = mLine2StartY;
                Loger.d("kvan", "w: " + getWidth() + " h: " + getHeight());
                Loger.d("kvan", "cX: " + mCenterX + " cY: " + mCenterY);
                Loger.d("kvan", "1sx: " + mLine1StartX + " 1sy: " + mLine1StartY);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grow the short stroke of the check mark first, then the long one
        if (mLine1EndX < mCenterX + mBorder - 2) {
            mLine1EndX += 3;
            mLine1EndY += 3;
        }else if (mLine2EndX < mCenterX + mLineLength) {
            mLine2EndX += 7;
            mLine2EndY -= 7;
        }

        if (mStartAnim){
            canvas.drawLine(mLine1StartX, mLine1StartY, mLine1EndX, mLine1EndY, mPaint);
            canvas.drawLine(mLine2StartX, mLine2StartY, mLine2EndX, mLine2EndY, mPaint);
        }
        if (mStartAnim) {
            // Redraws continue every 16 ms for as long as mStartAnim is true, including after both
            // strokes are complete.
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The first frame comes 50 ms later. Until the posted setup in the constructor has run, the
     * anchors are still zero.
     */
    public void startAnim() {
        mStartAnim = true;
        postInvalidateDelayed(50);
    }
}
