/*
 * Shows a finish screen whose parts animate in a fixed order. The constructor inflates the layout,
 * shrinks and hides the hook view, and moves the description 30dp down with zero alpha. startAnim
 * plays a frame animation on the top image and grows the hook to full size. In a posted runnable
 * it then slides the description back up while fading it in. When that slide ends, the drawn check
 * mark in FinishPageHookView starts and three ripple views expand and fade. The caller's listener
 * is attached only to the hook animation.
 */
package a.zero.antivirus.security.function.browser.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BrowserFinishPage extends FrameLayout {
    private ImageView mTopAnim;
    private FinishPageHookView mHookView;
    private AnimationDrawable mFrameAnimation;
    private View mHook;
    private View mDesc;
    /**
     * Vertical shift in pixels (30dp) applied to the description at construction and taken back by
     * startAnim.
     */
    private float mMoveY;
    private View mRipple1;
    private View mRipple2;
    private View mRipple3;

    public BrowserFinishPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_browser_finish_page, this);
        mTopAnim = (ImageView) findViewById(R.id.top_anim);
        mHookView = (FinishPageHookView) findViewById(R.id.hook_anim_view);
        mHook = findViewById(R.id.hook);
        mDesc = findViewById(R.id.fragment_browser_exit_page_desc);
        mRipple1 = findViewById(R.id.ripple1);
        mRipple2 = findViewById(R.id.ripple2);
        mRipple3 = findViewById(R.id.ripple3);
        ColorStatusBarUtil.appendStatusBarTopMargin(mTopAnim);
        mHook.setScaleX(0.2f);
        mHook.setScaleY(0.2f);
        mHook.setAlpha(0f);
        // DrawUtil is reset with this context before dip2px so the density conversion uses the
        // current display.
        DrawUtil.resetDensity(getContext());
        mMoveY = DrawUtil.dip2px(30);
        // setY runs before layout, so the shift is stored as a translation. After layout, getY in
        // startAnim still includes it, and subtracting mMoveY lands the description at its
        // laid-out position.
        mDesc.setY(mDesc.getY() + mMoveY);
        mDesc.setAlpha(0);
    }

    private void rippleAnim(){
        mRipple1.setVisibility(VISIBLE);
        mRipple2.setVisibility(VISIBLE);
        mRipple3.setVisibility(VISIBLE);
        // Ripple 1 grows from whatever scale it has, while ripples 2 and 3 are first set to 0.2.
        // All grow to 2.5 times their size and fade to zero, and the third waits 500 ms.
        mRipple1.animate().scaleX(2.5f).scaleY(2.5f).alpha(0f).setDuration(600).start();
        mRipple2.setScaleX(0.2f);
        mRipple2.setScaleY(0.2f);
        mRipple2.animate().scaleX(2.5f).scaleY(2.5f).alpha(0f).setDuration(920).start();
        mRipple3.setScaleX(0.2f);
        mRipple3.setScaleY(0.2f);
        mRipple3.animate().scaleX(2.5f).scaleY(2.5f).alpha(0f).setStartDelay(500).setDuration(920).start();
    }

    /**
     * adapter receives the events of the hook's scale animation only. Each call sets the
     * background again and restarts the frame animation.
     */
    public void startAnim(AnimatorListenerAdapter adapter) {
        mTopAnim.setBackgroundResource(R.drawable.browser_fin_top_anim);
        mFrameAnimation = (AnimationDrawable) mTopAnim.getBackground();
        mFrameAnimation.start();
        mHook.animate().scaleX(1).scaleY(1).alpha(1).setStartDelay(100).setDuration(600).setListener(adapter).start();
        // Posting delays reading mDesc's Y until layout has run, so the upward move ends where the
        // layout placed it.
        mDesc.post(new Runnable() {
            @Override
            public void run() {
                mDesc.animate().y(mDesc.getY() - mMoveY).setStartDelay(100).alpha(1).setDuration(600).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // The check mark and the ripples wait until the description has finished
                        // sliding in.
                        mHookView.startAnim();
                        rippleAnim();
                    }
                }).start();
            }
        });
    }
}
