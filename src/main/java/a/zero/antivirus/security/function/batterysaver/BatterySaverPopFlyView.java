/*
 * Animates particles rising from the bottom edge and fading out; they are either translucent
 * circles or one of three bitmap icons. Each particle is a bean with its own 2-second decelerating
 * animator that drives its y position and alpha, and each frame calls invalidate. When a particle
 * finishes it is removed and, unless setEnd(true) was called, replaced, so the spawn from
 * onSizeChanged keeps cycling. onDraw reads the shared bean list.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.batterysaver.bean.BatterySaverPopFlyViewBean;
import a.zero.antivirus.security.util.MathUtil;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverPopFlyView extends View {
    /**
     * Each entry acts as a size or diameter: circles are drawn with half of it as their radius,
     * and index 3 is the size class for bitmap icons.
     */
    public static final int[] BALL_RADIU  = {DrawUtil.dip2px(3), DrawUtil.dip2px(10), DrawUtil.dip2px(16), DrawUtil.dip2px(26)};
    /**
     * Colours for circle particles; in onDraw, setAlpha then replaces their alpha byte with the
     * animated alpha.
     */
    public static final int[] BALL_ALPHA  = {0x4dffffff, 0x26ffffff};
    public static final int   ICON_NUMBER = 10;

    private Bitmap[] mFlyIcons = new Bitmap[3];
    private Paint mPaint;
    private List<BatterySaverPopFlyViewBean> mIconList = new ArrayList<>();
    private int mSceneWidth = 0;
    private int mSceneHeight = 0;
    /**
     * Set through setEnd; when true, finished particles are not replaced, so the scene gradually
     * empties.
     */
    private boolean mIsEnd = false;

    private void initIcons() {
        final BatterySaverPopFlyViewBean iconBean = new BatterySaverPopFlyViewBean();
        startAnim(iconBean);
        mIconList.add(iconBean);
    }

    private void startAnim(final BatterySaverPopFlyViewBean iconBean) {
        // Values 0 to 2 pick a circle of that size; 3 picks a bitmap icon.
        final int radiusType = MathUtil.RANDOM.nextInt(4);

        iconBean.setRadiusType(radiusType);
        iconBean.setCurPosY(mSceneHeight);
        if (radiusType == 3) {
            iconBean.setIconType(MathUtil.RANDOM.nextInt(3));
            // A random x for the bitmap's left edge; nextInt needs a positive bound, so the scene
            // must be wider than the chosen size or this throws IllegalArgumentException.
            iconBean.setCurPosX(MathUtil.RANDOM.nextInt(mSceneWidth - BALL_RADIU[radiusType]));
        } else {
            // For circles x is the centre: with a scene 300 wide and a size of d, x falls between
            // d/2 and 299 − d/2, which keeps the whole circle inside.
            iconBean.setCurPosX(MathUtil.RANDOM.nextInt(mSceneWidth - BALL_RADIU[radiusType]) + BALL_RADIU[radiusType] / 2);
            iconBean.setColor(BALL_ALPHA[MathUtil.RANDOM.nextInt(2)]);
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(2000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Y moves from mSceneHeight to 0 as value falls, so each particle rises and fades
                // together, slowing near the top because of the decelerate interpolator.
                iconBean.setCurPosY(mSceneHeight * value);
                iconBean.setAlpha(value);
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the bean and spawning a new one keeps the list size steady while mIsEnd
                // is false.
                mIconList.remove(iconBean);
                if (!mIsEnd) {
                    initIcons();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The delay is one of 0, 300, …, 2700 ms, which staggers the particles started together
        // from onSizeChanged.
        animator.setStartDelay(MathUtil.RANDOM.nextInt(ICON_NUMBER) * 300);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws at most the first ICON_NUMBER beans, even if the list holds more.
        for (int i = 0; i < ICON_NUMBER && i < mIconList.size(); i++) {
            final BatterySaverPopFlyViewBean bean = mIconList.get(i);
            if (bean.getRadiusType() == 3) {
                mPaint.setAlpha((int) (bean.getAlpha() * 255f));
                canvas.drawBitmap(mFlyIcons[bean.getIconType()], bean.getCurPosX(), bean.getCurPosY(), mPaint);
            } else {
                mPaint.setColor(bean.getColor());
                mPaint.setAlpha((int) (bean.getAlpha() * 255f));
                // Y is shifted down by half the size, so curPosY marks the circle's top, just as
                // it marks the bitmap's top edge.
                canvas.drawCircle(bean.getCurPosX(), bean.getCurPosY() + BALL_RADIU[bean.getRadiusType()] / 2, BALL_RADIU[bean.getRadiusType()] / 2, mPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && h != oldh) {
            //compute icon pos
            mSceneWidth = getWidth();
            mSceneHeight = getHeight();
            for (int i = 0; i < ICON_NUMBER; i++) {
                initIcons();
            }
        }
    }

    public BatterySaverPopFlyView(Context context) {
        this(context, null);
    }

    public BatterySaverPopFlyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatterySaverPopFlyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mFlyIcons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.battery_pop_window_fly_icon1);
        mFlyIcons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.battery_pop_window_fly_icon2);
        mFlyIcons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.battery_pop_window_fly_icon3);
    }

    public void setEnd(boolean mIsEnd) {
        this.mIsEnd = mIsEnd;
    }
}
