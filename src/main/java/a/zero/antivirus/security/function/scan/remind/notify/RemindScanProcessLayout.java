/*
 * Custom LinearLayout that animates two children found after inflation: a content layout
 * (ly_remind_scan_content) and a process frame (ly_remind_scan_process). Each public method starts
 * one animator, attaches the caller's listener when one is given, and returns at once.
 * startProcess chains a DURTIME_SHORT fade-in of the content into showProcess, which widens the
 * process frame to the content's width. The height and width animations write into the child's
 * existing LayoutParams on every frame. Every method that touches the children needs
 * onFinishInflate to have run first, so the view must come from a layout containing both ids.
 */
package a.zero.antivirus.security.function.scan.remind.notify;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.common.ui.AnimatorObject;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class RemindScanProcessLayout extends LinearLayout implements AnimatorObject {

    private Context mContext;
    private View mContentLayout;
    private FrameLayout mLyProcess;
    /**
     * Offset used by translationIn and translationOut: the content slides on the Y axis between
     * -mHeightShort and 0.
     */
    private int mHeightShort = 0;

    /**
     * Duration in milliseconds for startProcess's content fade and for both translations.
     */
    public static final int DURTIME_SHORT = 100;

    public RemindScanProcessLayout(Context context) {
        super(context);
        init(context);
    }

    public RemindScanProcessLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public RemindScanProcessLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    // 高度展开
    public void expend(int durtime, int fromHeight, int toHeight, AnimatorListener l) {
        // Animates the content layout's height linearly from fromHeight to toHeight over durtime
        // ms. For example, 0 to 200 over 400 ms gives a height of 100 at 200 ms. The listener is
        // attached before start, so it also receives onAnimationStart.
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        Interpolator lin = new LinearInterpolator();
        animator.setInterpolator(lin);
        // The same LayoutParams object is changed on every frame and set again, so the parent lays
        // the child out with the new height.
        final ViewGroup.LayoutParams params = mContentLayout.getLayoutParams();
        if (l != null) {
            animator.addListener(l);
        }
        animator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                params.height = value;
                mContentLayout.setLayoutParams(params);
                mContentLayout.requestLayout();
            }
        });
        animator.setDuration(durtime);
        animator.start();
    }

    public void lyFadeIn(View ly, int durtime, AnimatorListener l) {
        // ObjectAnimator drives an int property named animAlpha from 0 to 255, so the target view
        // needs a setAnimAlpha(int) setter; the standard alpha property is not touched.
        ObjectAnimator fadeInAnim = ObjectAnimator.ofInt(ly, "animAlpha",
                0, 255);
        fadeInAnim.setDuration(durtime);
        if (l != null) {
            fadeInAnim.addListener(l);
        }
        fadeInAnim.start();
    }

    public void lyFadeOut(View ly, int durtime, AnimatorListener l) {
        // Mirror of lyFadeIn, running from 255 down to 0.
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofInt(ly, "animAlpha",
                255, 0);
        fadeOutAnim.setDuration(durtime);
        if (l != null) {
            fadeOutAnim.addListener(l);
        }
        fadeOutAnim.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both children are looked up once inflation is done. Before this they are null, and the
        // animation methods would throw.
        mContentLayout = findViewById(R.id.ly_remind_scan_content);
        mLyProcess = (FrameLayout) findViewById(R.id.ly_remind_scan_process);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void showProcess(int durtime, AnimatorListener l) {
        // Widens the process frame from its current width to the content layout's width over
        // durtime ms, using EaseCubicInterpolator(0, 0.47, 1, 0.56). Both widths are read at call
        // time, so the children must already be laid out; if both are still 0, the animation runs
        // from 0 to 0.
        ValueAnimator animator = ValueAnimator.ofInt(mLyProcess.getWidth(), mContentLayout.getWidth());
        EaseCubicInterpolator interp = new EaseCubicInterpolator(
                (float) 0, (float) 0.47, (float) 1, (float)0.56);
        animator.setInterpolator(interp);
        final ViewGroup.LayoutParams params = mLyProcess.getLayoutParams();
        if (l != null) {
            animator.addListener(l);
        }
        animator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                params.width = value;
                mLyProcess.setLayoutParams(params);
                mLyProcess.requestLayout();
            }
        });
        animator.setDuration(durtime);
        animator.start();
    }

    public void startProcess(final int durTime, final AnimatorListener animatorListener) {
        // Fades the content in over DURTIME_SHORT, then starts showProcess with durTime. The
        // caller's listener goes only to the width animation, so its callbacks arrive after the
        // fade has ended.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentLayout, "alpha", 0.0f, 1.0f);
        animator.setDuration(DURTIME_SHORT);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showProcess(durTime, animatorListener);
            }
        });
        animator.start();
    }

    public void translationIn(AnimatorListener l) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentLayout, "translationY", - mHeightShort, 0);
        animator.setDuration(DURTIME_SHORT);
        if (l != null) {
            animator.addListener(l);
        }
        animator.start();
    }

    public ObjectAnimator translationOut(int delayTime, AnimatorListener l) {
        // Returns the started animator so the caller can cancel it, including during its delay. A
        // delayTime of 0 leaves the animator's default start delay.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentLayout, "translationY", 0, - mHeightShort);
        animator.setDuration(DURTIME_SHORT);
        if (0 != delayTime) {
            animator.setStartDelay(delayTime);
        }
        if (l != null) {
            animator.addListener(l);
        }
        animator.start();
        return animator;
    }


    public void tvFadeIn(View tv,int durTime, AnimatorListener l) {
        // Uses the standard float alpha property, unlike lyFadeIn's int animAlpha.
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(tv, "alpha", 0.0f, 1.0f);
        fadeInAnim.setDuration(durTime);
        if (l != null) {
            fadeInAnim.addListener(l);
        }
        fadeInAnim.start();
    }

    public void tvFadeOut(View tv, int durTime, AnimatorListener l) {
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(tv, "alpha", 1.0f, 0.0f);
        fadeOutAnim.setDuration(durTime);
        if (l != null) {
            fadeOutAnim.addListener(l);
        }
        fadeOutAnim.start();
    }
}
