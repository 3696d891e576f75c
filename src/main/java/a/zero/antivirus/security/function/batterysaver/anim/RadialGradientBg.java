/*
 * Fills the whole drawing area with a radial gradient. The shader is rebuilt only when the draw
 * rect changes, so each frame is a single drawRect.
 */
package a.zero.antivirus.security.function.batterysaver.anim;

import a.zero.antivirus.security.anim.AnimLayer;
import a.zero.antivirus.security.anim.AnimScene;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * A background filling the scene, from the centre colour in the middle to the edge colour at the
 * corners.
 */
public class RadialGradientBg extends AnimLayer {

    private final int mCenterColor;
    private final int mEdgeColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadialGradientBg(AnimScene scene, int centerColor, int edgeColor) {
        super(scene);
        mCenterColor = centerColor;
        mEdgeColor = edgeColor;
    }

    @Override
    protected void onDrawRectChanged(int width, int height) {
        super.onDrawRectChanged(width, height);
        // The radius is half the diagonal, so the edge colour lands exactly on the corners; e.g.
        // 1080 x 1920 gives about 1101. The floor of 1 keeps the radius positive for an empty
        // rect, which RadialGradient requires.
        float radius = (float) Math.hypot(width / 2f, height / 2f);
        mPaint.setShader(new RadialGradient(width / 2f, height / 2f, Math.max(radius, 1f), mCenterColor,
                mEdgeColor, Shader.TileMode.CLAMP));
    }

    @Override
    protected void drawFrame(Canvas canvas, int width, int height, long currentTime, long frameTime) {
        canvas.drawRect(0, 0, width, height, mPaint);
    }
}
