/*
 * Android Animation moving between two absolute points. Besides writing the translation into the
 * transformation, it keeps the current point in fields for callers that draw by hand.
 */
package a.zero.antivirus.security.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves from one point to another; the current point can be read after each getTransformation.
 */
public class TranslateAnim extends Animation {
    private final float mFromX;
    private final float mFromY;
    private final float mToX;
    private final float mToY;
    private float mCurrentX;
    private float mCurrentY;

    public TranslateAnim(float fromX, float fromY, float toX, float toY) {
        mFromX = fromX;
        mFromY = fromY;
        mToX = toX;
        mToY = toY;
        // Reads return the start point until the first applyTransformation.
        mCurrentX = fromX;
        mCurrentY = fromY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Updated even when t is null, so the point stays readable: from (0,0) to (100,40) at 0.5
        // gives (50,20).
        mCurrentX = mFromX + (mToX - mFromX) * interpolatedTime;
        mCurrentY = mFromY + (mToY - mFromY) * interpolatedTime;
        if (t != null) {
            t.getMatrix().setTranslate(mCurrentX, mCurrentY);
        }
    }

    public float getCurrentX() {
        return mCurrentX;
    }

    public float getCurrentY() {
        return mCurrentY;
    }
}
