/*
 * Shows an icon that blinks until a result is ready, then flips it edge-on and reveals the result,
 * either as text or as the same icon flipped back. Callers set the listener, style, icon, name and
 * result, call startFlickerAnim, and later call startResultAnim. That call cancels the blink, runs
 * a 200 ms rotation of the icon to 90 degrees, then a 200 ms rotation of the result view back to
 * 0, reporting each stage to the listener. Detaching from the window ends every animator and sets
 * a flag that stops the end callbacks from continuing the chain.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * use setStyle ,setResult,setIconResource...
 */
public class FlickerView extends RelativeLayout {
    private ImageView mIvIcon;
    private TextView mTvName;
    public TextView mTvResult;
    private ObjectAnimator mIconFlickerAnimator;
    private ObjectAnimator mIconRotateAnimator;
    private ObjectAnimator mResultRotateAnimator;
    private OnFlickerListener mListener;
    private Context mContext;
    /**
     * Read when the icon rotation ends, so setStyle must be called before that point to take
     * effect.
     */
    private int mStyle = FLICKER_STYLE_TEXT;
    public static final int FLICKER_STYLE_TEXT  = 0;
    public static final int FLICKER_STYLE_IMAGE = 1;
    /**
     * Set while detached so the end callbacks, which fire when onDetachedFromWindow ends the
     * animators, do nothing.
     */
    private boolean mIsDetachedFromWindow = false;

    public FlickerView(Context context) {
        super(context);
        init(context);
    }

    public FlickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_flicker_layout, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_flicker);
        mTvName = (TextView) findViewById(R.id.tv_flicker_name);
        mTvResult = (TextView) findViewById(R.id.tv_flicker_result);

        //Icon flicker animator.
        mIconFlickerAnimator = ObjectAnimator.ofFloat(mIvIcon, "alpha", 1, 0, 1);
        // Alpha goes 1 to 0 to 1 each second and repeats without limit, since -1 means infinite,
        // so it stops only through cancel or end.
        mIconFlickerAnimator.setDuration(1000);
        mIconFlickerAnimator.setRepeatCount(-1);
        mIconFlickerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        mIconFlickerAnimator.addListener(new AnimatorListenerAdapter() {
            // Only a cancel continues the chain, so the end() call on detach does not start the
            // rotation.
            @Override public void onAnimationCancel(Animator animation) {
                //When flicker end.
                mListener.onIconFlickerCancel();

                // The listener is called without a null check here and in the later callbacks, so
                // setOnFlickerListener must be called before startResultAnim.
                mIconRotateAnimator.start();
            }
        });

        //Icon rotate animator.
        mIconRotateAnimator = ObjectAnimator.ofFloat(mIvIcon, "rotationY", 0, 90);
        mIconRotateAnimator.setDuration(200);
        mIconRotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                if (mIsDetachedFromWindow)
                    return;
                mListener.onIconRotateEnd();
                // Resets the flip so the icon faces the viewer again; in text style it is hidden
                // right after anyway.
                mIvIcon.setRotationY(0);
                if (mStyle == FLICKER_STYLE_IMAGE) {
                    mIvIcon.setAlpha(1f);
                    // In image style the field is replaced by an animator that rotates the icon
                    // itself from 90 back to 0, so the same icon appears to flip over.
                    mResultRotateAnimator = ObjectAnimator.ofFloat(mIvIcon, "rotationY", 90, 0);
                    mResultRotateAnimator.setDuration(200);
                    mResultRotateAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            mListener.onAnimEnd();
                        }
                    });

                } else {
                    // Text style swaps the icon for the result text, which the animator built in
                    // init rotates from edge-on to facing.
                    mIvIcon.setVisibility(GONE);
                    mTvResult.setVisibility(VISIBLE);
                }
                // Starts whichever result animator the branch above left in the field.
                mResultRotateAnimator.start();
            }
        });

        //Result rotate animator
        mResultRotateAnimator = ObjectAnimator.ofFloat(mTvResult, "rotationY", 90, 0);
        mResultRotateAnimator.setDuration(200);
        mResultRotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                if (mIsDetachedFromWindow)
                    return;
                mListener.onAnimEnd();
            }
        });
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared on reattach so a later run can complete its chain.
        mIsDetachedFromWindow = false;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //end all of animations.
        mIsDetachedFromWindow = true;
        // end() jumps each animator to its final value and fires onAnimationEnd, which returns
        // early because the flag is already set.
        mIconFlickerAnimator.end();
        mIconRotateAnimator.end();
        mResultRotateAnimator.end();
    }

    public void setOnFlickerListener(OnFlickerListener listener) {
        mListener = listener;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public void setIconResource(int resId) {
        mIvIcon.setImageResource(resId);
    }

    public void setName(String textPrepare) {
        mTvName.setText(textPrepare);
    }

    public void setResult(String textConfirm) {
        mTvResult.setText(textConfirm);
    }

    public void setResult(SpannableString ss) {
        mTvResult.setText(ss);
    }

    public interface OnFlickerListener {
        void onIconFlickerCancel();

        void onIconRotateEnd();

        void onAnimEnd();
    }

    public void startFlickerAnim() {
        mIconFlickerAnimator.start();
    }

    /**
     * Stops the flicker; its cancel listener then starts the rotate animations.
     */
    public void startResultAnim() {
        mIconFlickerAnimator.cancel();
    }
}
