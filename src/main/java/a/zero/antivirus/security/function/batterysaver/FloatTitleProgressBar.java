/*
 * Draws a progress bar as a horizontal line that fills the view's height and spans width ×
 * progress, shaded from faint to half-opaque white. setProgress clamps the value, scales the
 * gradient to fit the drawn length and redraws; onSizeChanged rebuilds the gradient and stroke
 * width for the new size.
 */
package a.zero.antivirus.security.function.batterysaver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class FloatTitleProgressBar extends View {
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private Matrix mMatrix;
    private float mCurProgress;
    public FloatTitleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mMatrix = new Matrix();
    }
    public float getProgress(){
        return mCurProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, getHeight()/2, getWidth() *  mCurProgress, getHeight()/2, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This new gradient has no local matrix, so the progress scaling is missing until
        // setProgress runs again.
        mLinearGradient = new LinearGradient(0, getHeight()/2, getWidth(), getHeight()/2,
                0x19ffffff, 0x80ffffff, Shader.TileMode.CLAMP);
        // A stroke as thick as the view, drawn along its vertical middle, covers the full height.
        mPaint.setStrokeWidth(getHeight());
        mPaint.setShader(mLinearGradient);
    }
    public void setProgress(float progress){
        mCurProgress = Math.max(0,Math.min(progress,1));
        // Scaling x about 0 squeezes the whole gradient into the drawn length: with width 300 and
        // progress 0.4 the line ends at x = 120 and the full faint-to-half-white ramp spans 0 to
        // 120; an input of 1.5 clamps to 1 and −0.2 clamps to 0.
        mMatrix.setScale(mCurProgress,1);
        if (mLinearGradient == null) {
            mLinearGradient = new LinearGradient(0, getHeight()/2, getWidth(), getHeight()/2,
                    0x19ffffff, 0x80ffffff, Shader.TileMode.CLAMP);
        }
        mLinearGradient.setLocalMatrix(mMatrix);
        mPaint.setShader(mLinearGradient);
        invalidate();
    }

}
