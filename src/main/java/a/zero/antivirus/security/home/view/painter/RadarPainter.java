/*
 * Paints a rotating radar sweep: a filled circle whose sweep-gradient shader fades from
 * transparent to translucent white around its centre. Layout sets the centre and rebuilds the
 * shader there, and onSizeChanged sets the radius. setValue rotates the drawing about the centre
 * known at that moment, so layout must come first for the pivot to be right.
 */
package a.zero.antivirus.security.home.view.painter;

import a.zero.antivirus.security.util.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;

public class RadarPainter implements Painter {

    private Matrix mMatrix;

    private float mX, mY;

    private float mRadius;

    private Paint mPaint;

    private int mW, mH;

    public RadarPainter() {
        init();
    }

    private void init() {
        mMatrix = new Matrix();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // The rotation is applied to the canvas itself, so it stays in effect for later drawing on
        // this canvas unless the caller saves and restores.
        canvas.concat(mMatrix);

        canvas.drawCircle(mX, mY, mRadius, mPaint);

    }

    @Override
    public void onLayout(int l, int t, int r, int b) {
        mX = (l + r) / 2;
        mY = (t + b) / 2;

        // Colour 0 is fully transparent, so the gradient runs from clear at angle zero round to
        // translucent white.
        SweepGradient mShader = new SweepGradient(mX, mY, 0, Color.parseColor("#99FFFFFF"));

        mPaint.setShader(mShader);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        mW = w / 2;
        mH = h / 2;

        // Ten elevenths of half the width, in integer math: w 220 gives mW 110 and a radius of
        // 100.
        mRadius = (mW * 10) / 11;
    }

    @Override
    public void setValue(int value) {
        // setRotate replaces any earlier rotation, so value is an absolute angle in degrees, not
        // an increment.
        mMatrix.setRotate(value, mX, mY);
    }

    public void onLayout(int l, int t, int r, int b, Context activity) {
        mX = (l + r) / 2;

        final int w = r - l;
        final int h = b - t;

        final int diameter = w <= h ? w * 2 / 3 : h * 2 / 3;

        int radius = diameter / 2;

        // The same centring rule as ProgressPainter's context-taking onLayout, so both circles
        // share a centre.
        mY = DensityUtil.dip2px(activity, 99) + radius;

        SweepGradient mShader = new SweepGradient(mX, mY, 0, Color.parseColor("#99FFFFFF"));

        mPaint.setShader(mShader);
    }

}
