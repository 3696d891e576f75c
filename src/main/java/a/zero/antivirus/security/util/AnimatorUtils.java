/*
 * Builds ObjectAnimators and ValueAnimators on view properties and passes each through the private
 * start helper. The helper applies the duration, start delay, repeat count and optional listener,
 * then starts the animator. The three button animations repeat without end, so a caller has to
 * keep the returned animator in order to stop it with cancelAnimator. Property names are given as
 * strings, so they must match View setters such as setAlpha and setRotationY.
 */
package a.zero.antivirus.security.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Small property animations shared by the result and ad pages. Each one starts at once and is
 * returned so the caller can cancel it.
 */
public class AnimatorUtils {

    public static void cancelAnimator(Animator animator) {
        // isStarted also covers an animator still waiting out its start delay, which isRunning
        // alone would miss. A null or finished animator is left untouched.
        if (animator != null && (animator.isStarted() || animator.isRunning())) {
            animator.cancel();
        }
    }

    private static <T extends ValueAnimator> T start(T animator, long duration, long delay, int repeat,
            Animator.AnimatorListener listener) {
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        // A count of 0 plays the animation once, and ValueAnimator.INFINITE repeats it forever.
        animator.setRepeatCount(repeat);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    public static ObjectAnimator fadeIn(View view, long duration, long delay, Animator.AnimatorListener listener) {
        // Always starts from 0, whatever the view's current alpha is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        return start(animator, duration, delay, 0, listener);
    }

    /**
     * Scales the view through the given values (one value: from its current scale to that one).
     */
    public static ObjectAnimator zoomView(View view, long duration, long delay, int repeat,
            Animator.AnimatorListener listener, float... scales) {
        // The same values drive both axes, so the scale stays uniform: for example, scales 1f,
        // 1.2f, 1f swell the view by 20% and bring it back.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", scales), PropertyValuesHolder.ofFloat("scaleY", scales));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return start(animator, duration, delay, repeat, listener);
    }

    public static ValueAnimator expendHeight(final View view, long duration, long delay,
            Animator.AnimatorListener listener, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // A view with no layout params yet ignores the frame.
                if (lp != null) {
                    // The cast holds because ofInt yields Integer values; for example, from 0 to
                    // 300 sets the height step by step from 0 up to 300 px.
                    lp.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(lp);
                }
            }
        });
        return start(animator, duration, delay, 0, listener);
    }

    public static ObjectAnimator rotateY(View view, long duration, long delay, int repeat,
            Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f);
        // The linear interpolator keeps the spin speed constant, so one turn runs into the next
        // without slowing.
        animator.setInterpolator(new LinearInterpolator());
        return start(animator, duration, delay, repeat, listener);
    }

    /**
     * Button "breathing": a slow endless grow and shrink.
     */
    public static ObjectAnimator addBtnAnimBreave(View view, long delay, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.08f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.08f, 1f));
        // RESTART begins each cycle at the first value, and since the values start and end at 1f
        // the loop shows no jump.
        animator.setRepeatMode(ValueAnimator.RESTART);
        return start(animator, 1500, delay, ValueAnimator.INFINITE, listener);
    }

    /**
     * Button rocking left and right around its centre, repeated.
     */
    public static ObjectAnimator addBtnAnimRock(View view, long delay, Animator.AnimatorListener listener) {
        // The trailing zeros make two still intervals out of seven, so each cycle ends with a
        // pause before the rocking starts again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, -6f, 6f, -6f, 6f, 0f, 0f, 0f);
        return start(animator, 1200, delay, ValueAnimator.INFINITE, listener);
    }

    /**
     * Button shaking sideways, repeated.
     */
    public static ObjectAnimator addBtnAnimShake(View view, long delay, Animator.AnimatorListener listener) {
        // Six dp converted to pixels, for example 12 px at density 2, so the shake looks the same
        // size on every screen.
        float d = view.getResources().getDisplayMetrics().density * 6;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -d, d, -d, d, 0f, 0f, 0f);
        return start(animator, 1200, delay, ValueAnimator.INFINITE, listener);
    }
}
