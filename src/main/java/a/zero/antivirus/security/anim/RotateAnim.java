/*
 * Android Animation that sets the transformation matrix to a rotation between two angles, around a
 * pivot given in absolute pixels rather than relative to the view.
 */
package a.zero.antivirus.security.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates around a fixed pivot, in pixels, from one angle to another.
 */
public class RotateAnim extends Animation {
    private final float mPivotX;
    private final float mPivotY;
    private final float mFromDegrees;
    private final float mToDegrees;

    public RotateAnim(float pivotX, float pivotY, float fromDegrees, float toDegrees) {
        mPivotX = pivotX;
        mPivotY = pivotY;
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (t != null) {
            // Linear in the interpolated time: 0 to 360 degrees at 0.25 gives 90. setRotate
            // replaces the matrix rather than adding to it.
            float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
            t.getMatrix().setRotate(degrees, mPivotX, mPivotY);
        }
    }
}
