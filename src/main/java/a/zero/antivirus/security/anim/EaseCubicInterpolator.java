/*
 * Maps animation progress through a Bezier easing curve. The input is taken as the curve's x, the
 * matching curve parameter is solved numerically, and the curve's y at that parameter is returned.
 * Inputs at or beyond the ends are clamped to 0 and 1.
 */
package a.zero.antivirus.security.anim;

import android.view.animation.Interpolator;

/**
 * Cubic Bezier easing from (0,0) to (1,1) with control points (x1,y1) and (x2,y2), as in CSS
 * cubic-bezier(). The curve parameter for a given time is found by Newton steps with bisection as
 * fallback.
 */
public class EaseCubicInterpolator implements Interpolator {
    private static final int NEWTON_ITERATIONS = 8;
    private static final float EPSILON = 1e-5f;

    private final float mX1;
    private final float mY1;
    private final float mX2;
    private final float mY2;

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    private static float bezier(float s, float p1, float p2) {
        float r = 1 - s;
        // One coordinate of a cubic Bezier with end values 0 and 1: with s = 0.5, p1 = 0 and p2 =
        // 1 the terms give 0 + 0.375 + 0.125 = 0.5.
        return 3 * r * r * s * p1 + 3 * r * s * s * p2 + s * s * s;
    }

    private static float bezierSlope(float s, float p1, float p2) {
        float r = 1 - s;
        // Derivative of bezier in s, the denominator of each Newton step.
        return 3 * r * r * p1 + 6 * r * s * (p2 - p1) + 3 * s * s * (1 - p2);
    }

    private float solveCurveParam(float x) {
        // x itself is the first guess; it is exact when the x control points are 1/3 and 2/3,
        // where the x curve is the identity.
        float s = x;
        for (int i = 0; i < NEWTON_ITERATIONS; i++) {
            float err = bezier(s, mX1, mX2) - x;
            if (Math.abs(err) < EPSILON) {
                return s;
            }
            float slope = bezierSlope(s, mX1, mX2);
            if (Math.abs(slope) < EPSILON) {
                // A near-flat slope would make the step explode, so Newton gives up and bisection
                // takes over.
                break;
            }
            s -= err / slope;
        }
        float lo = 0f;
        float hi = 1f;
        // Bisection restarts from x within [0, 1] and relies on x rising with s, which holds while
        // both x control points lie in [0, 1].
        s = x;
        while (hi - lo > EPSILON) {
            float v = bezier(s, mX1, mX2);
            if (v < x) {
                lo = s;
            } else {
                hi = s;
            }
            s = (lo + hi) / 2;
        }
        return s;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        return bezier(solveCurveParam(input), mY1, mY2);
    }
}
