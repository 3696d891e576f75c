/*
 * A LinearLayout holding the content card of the top reminder banner, with animations that slide
 * the card in and out, resize its height and fade child views. Child views are bound in
 * onFinishInflate, so the setters and animations work only on an instance inflated from a layout
 * containing those ids. The slide distance is also computed there. Each animation starts at once
 * and reports through an optional listener that may be null.
 */
package a.zero.antivirus.security.function.scan.remind.notify;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.AnimatorObject;
import a.zero.antivirus.security.util.ToolUtil;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 初始化大小设置为短形态
 */
public class RemindScanFloatLayout extends LinearLayout implements AnimatorObject {

    /**
     * Duration in ms shared by the slide in, the slide out and the confirm button fade.
     */
    public static final int DURTIME_SHORT = 600; // 短尺寸变化时间
    /**
     * Slide distance in pixels: REMIND_SCAN_WINDOW_HEIGHT_SHORT (56 dp) converted in
     * onFinishInflate. It stays 0 until inflation finishes, so a slide started before then would
     * move nothing.
     */
    private int mHeightShort = 0;       // 短形态高度

    private Context mContext;
    private View mContentLayout;
    private TextView mConfirmButton;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private ImageView mIvIcon1;
    private ImageView mIvIcon2;

    public RemindScanFloatLayout(Context context) {
        super(context);
        init(context);
    }

    public RemindScanFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public RemindScanFloatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The context is kept for the dp to pixel conversion in onFinishInflate.
        mContext = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * 内容区域高度从heightfrom变化到heightTo
     */
    public void expend(int duration, final int heightfrom, final int heightTo,
                       Animator.AnimatorListener listener) {
        // A linear animator over integer heights. Each frame writes the value into the content
        // card's layout params and requests a new layout. For example, expend(600, 0, 168, null)
        // gives a height of 84 px at 300 ms. The listener is attached before start, so it also
        // receives the start event.
        final ValueAnimator schedule = ValueAnimator.ofInt(heightfrom, heightTo);
        schedule.setInterpolator(new LinearInterpolator());
        final ViewGroup.LayoutParams layoutParams = mContentLayout
                .getLayoutParams();
        if (listener != null) {
            schedule.addListener(listener);
        }
        schedule.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (Integer) arg0.getAnimatedValue();
                layoutParams.height = value;
                mContentLayout.setLayoutParams(layoutParams);
                mContentLayout.requestLayout();
            }
        });
        schedule.setDuration(duration);
        schedule.start();
    }

    /**
     * 获取确定按钮
     */
    public TextView getConfirmButton() {
        return mConfirmButton;
    }

    /**
     * Animates an int property named animAlpha from 0 to 255, so ObjectAnimator needs a
     * setAnimAlpha(int) setter on the target view. This differs from tvFadeIn, which drives the
     * standard float alpha.
     */
    public void lyFadeIn(View view, int duration, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofInt(view, "animAlpha", 0x0,
                0xFF);
        anim.setDuration(duration);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    /**
     * The reverse of lyFadeIn, from 255 down to 0, with the same setter requirement.
     */
    public void lyFadeOut(View view, int duration, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofInt(view, "animAlpha", 0xFF,
                0x0);
        anim.setDuration(duration);
        if (listener != null) {
            anim.addListener(listener);
        }

        anim.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every view field and mHeightShort is null or 0 until this runs after the children exist.
        mContentLayout = this.findViewById(R.id.ly_remind_scan_content);
        mConfirmButton = (TextView) this.findViewById(R.id.tv_remind_scan_confirm);
        mTvTitle = (TextView) this.findViewById(R.id.tv_remind_scan_title);
        mTvDesc = (TextView) this.findViewById(R.id.tv_remind_scan_desc);
        mIvIcon1 = (ImageView) this.findViewById(R.id.iv_remind_scan_1);
        mIvIcon2 = (ImageView) this.findViewById(R.id.iv_remind_scan_2);
        mHeightShort = ToolUtil.dp2px(RemindScanFloatWindow.REMIND_SCAN_WINDOW_HEIGHT_SHORT,
                mContext);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置背景
     *
     * @param rid
     */
    public void setBackground(int rid) {
        // The background goes on the inner content card, not on this outer layout.
        mContentLayout.setBackgroundResource(rid);
    }

    /**
     * 设置desc文字
     *
     * @param rid
     */
    public void setDesc(int rid) {
        mTvDesc.setText(rid);
    }

    /**
     * 设置icon为rid相同的icon
     *
     * @param rid
     */
    public void setIcon(int rid) {
        // Both icon views show the same resource.
        mIvIcon1.setImageResource(rid);
        mIvIcon2.setImageResource(rid);
    }

    /**
     * 设置title文字
     *
     * @param title
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void showConfirmButton() {
        // The button is made visible before the fade so that the 600 ms alpha run from 0 to 1 can
        // be seen.
        mConfirmButton.setVisibility(VISIBLE);
        tvFadeIn(mConfirmButton, DURTIME_SHORT, null);
    }

    /**
     * 从上方移入，短形态
     */
    public void translationIn(Animator.AnimatorListener listener) {
        // Starts one short-form height above its rest position, at -mHeightShort, and slides down
        // to 0 over 600 ms.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mContentLayout,
                "translationY", -mHeightShort, 0);
        translation.setDuration(DURTIME_SHORT);
        if (listener != null) {
            translation.addListener(listener);
        }
        translation.start();
    }


    /**
     * 上移出屏幕，短形态
     */
    public ObjectAnimator translationOut(int delayTime,Animator.AnimatorListener listener) {
        // Slides from 0 up to -mHeightShort. A delay of 0 sets no start delay. The animator is
        // returned so the caller can cancel a pending delayed exit.
        ObjectAnimator translation = ObjectAnimator.ofFloat(mContentLayout,
                "translationY", 0, -mHeightShort);
        translation.setDuration(DURTIME_SHORT);

        if (delayTime != 0) {
            translation.setStartDelay(delayTime);
        }
        if (listener != null) {
            translation.addListener(listener);
        }
        translation.start();
        return translation;
    }

    /**
     * Drives the standard View alpha from 0f to 1f. tvFadeOut runs the same property from 1f back
     * to 0f.
     */
    public void tvFadeIn(View view, int duration, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha",
                0f, 1f);
        anim.setDuration(duration);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    public void tvFadeOut(View view, int duration, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha",
                1f, 0f);
        anim.setDuration(duration);
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }
}
