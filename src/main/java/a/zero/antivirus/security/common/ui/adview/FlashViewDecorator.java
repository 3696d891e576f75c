/*
 * Animates a rotated shine band and two thin gradient lines across a FlashView that is also an
 * android View. onSizeChanged rebuilds the band geometry and an endless animator pair. The shared
 * update listener moves mX, rebuilds the line shaders and invalidates, and draw paints the result
 * clipped to the view. The set is cancelled on detach, on hiding or on a screen-off bus event, and
 * the next draw with flash enabled restarts it.
 */
package a.zero.antivirus.security.common.ui.adview;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.util.ColorUtils;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashViewDecorator {

    public interface FlashView {
        void setEnableFlash(boolean enable);
    }

    private FlashView mView;

    /**
     * Rotation of the band in degrees, applied in draw; updateFlashDrawable also feeds it, in
     * radians, into the band's vertical offset and height.
     */
    private int mDegree = 42;

    private final ShapeDrawable mFlashDrawable;

    private int mFlashColor = Color.WHITE;

    private int mX;

    private AnimatorSet mAnimatorSet;
    private ValueAnimator mXAnimator;
    private ValueAnimator mAlphaAnimator;

    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Both animators share this listener, so it tells them apart by identity. Only the X
            // branch invalidates, and because both run together that redraw also shows the latest
            // alpha.
            if (mAlphaAnimator == animation) {
                int value = (int) animation.getAnimatedValue();
                mFlashDrawable.setAlpha(value);
            } else if (mXAnimator == animation) {
                mX = (int) animation.getAnimatedValue();

                // Top line: a strip mLineWidth wide starting at mX, fading from transparent white
                // at both ends to opaque white at its middle.
                mLineShader = new LinearGradient( mX, 0, mX + mLineWidth, 0,
                        new int[] {
                                0xffffff, 0xffffff, 0xffffffff, 0xffffff, 0xffffff
                        }, new float[] {
                                0.0f, 0.2f, 0.5f, 0.8f, 1.0f
                        }, Shader.TileMode.CLAMP);
                mMovingLinePaint.setShader(mLineShader);
                mMovingLineRectF.set( mX, 0.0f, mX + mLineWidth, mLineHeight);

                // The bottom line mirrors the top one: it starts at width minus mX, so it moves
                // right to left along the bottom edge while the top line moves left to right.
                mUpLineShader = new LinearGradient(asView().getWidth()-mX,0, asView().getWidth()-mX+mLineWidth,0 ,
                        new int[]{
                                0xffffff, 0xffffff, 0xffffffff, 0xffffff, 0xffffff
                        }, new float[]{
                                0.0f, 0.2f, 0.5f, 0.8f, 1.0f
                        }, Shader.TileMode.CLAMP);

                mUpMovingLinePaint.setShader(mUpLineShader);
                mUpMovingLineRectF.set(asView().getWidth() -mX,asView().getHeight()-mLineHeight,asView().getWidth() -mX+mLineWidth,asView().getHeight());

                asView().invalidate();
            }

        }
    };

    private float mLineWidth = 0;
    private LinearGradient mLineShader;

    private int mLineHeight = DrawUtil.dip2px(2);
    private LinearGradient mUpLineShader;

    private final IOnEventMainThreadSubscriber<ScreenOnOrOffEvent> mScreenOnOrOffEvent = new IOnEventMainThreadSubscriber<ScreenOnOrOffEvent>() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        @Override
        public void onEventMainThread(ScreenOnOrOffEvent event) {
            // Only screen-off cancels; the next draw with flash enabled starts the set again.
            if (!event.getIsOn() && mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
        }
    };
    private RectF mMovingLineRectF;
    private RectF mUpMovingLineRectF;
    private Paint mMovingLinePaint;
    private Paint mUpMovingLinePaint;

    public FlashViewDecorator(FlashView View) {
        // The decorator casts the FlashView to a View throughout, so anything else is rejected
        // here.
        if (!View.class.isInstance(View)) {
            throw new IllegalArgumentException("view is not a View - -b, you know what I mean, don't you?");
        }
        mView = View;

        // Ensures the host's onDraw, which calls draw, is run.
        asView().setWillNotDraw(false);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.WHITE);
        mFlashDrawable = new ShapeDrawable(new RectShape());

        mMovingLinePaint = new Paint();
        mMovingLinePaint.setAntiAlias(true);
        mMovingLineRectF = new RectF(0.0f,0.0f,0.0f,0.0f);

        mUpMovingLinePaint= new Paint();
        mUpMovingLinePaint.setAntiAlias(true);
        mUpMovingLineRectF = new RectF(0.0f,0.0f,0.0f,0.0f);
    }

    private View asView() {
        View view = (View)mView;
        return view;
    }

    private final Paint mPaint;

    private void updateFlashDrawable() {
        View view = asView();

        double mm = Math.toRadians(mDegree);
        float length = view.getWidth() * 0.4f;
        mLineWidth = length;
        // x is negative, so the band's bounds start above the top edge; height adds that overhang
        // to a term derived from the view height.
        float x = -(float) (length * Math.atan(mm) * 1.2f);
        float height = (float) (Math.abs(x) + view.getHeight() / Math.acos(mm));
        mFlashDrawable.setAlpha(0);
        mFlashDrawable.setBounds(0, (int) x, (int) (0 + length), (int) (x + height));

        int transparent = ColorUtils.setColorAlpha(mFlashColor, 0);
        int solid = ColorUtils.setColorAlpha(mFlashColor, 255);

        // Horizontal gradient across the band: transparent up to 20%, solid at 50%, and
        // transparent again from 80%.
        LinearGradient gradient = new LinearGradient(0, 0,
                mFlashDrawable.getBounds().width(), 0,
                new int[]{transparent, solid, transparent},
                new float[]{0.2f, 0.5f, 0.8f},
                Shader.TileMode.MIRROR);

        mFlashDrawable.getPaint().setShader(gradient);

        // For a 100 px wide view, length is 40, so mX runs from -40 to 140 and the band starts
        // fully left of the view and ends fully right of it.
        int XFrom = (int) -length;
        int XEnd = (int) (view.getWidth() + length);
        // Old animators are stopped before the new set replaces them, so they no longer drive mX
        // or alpha.
        if (mXAnimator != null ) {
            mXAnimator.setRepeatCount(0);
            mXAnimator.cancel();
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mXAnimator = ValueAnimator.ofInt(XFrom, XEnd);
        mXAnimator.setDuration(1200);
        mXAnimator.setRepeatMode(ValueAnimator.RESTART);
        mXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mXAnimator.addUpdateListener(mAnimatorUpdateListener);

        // Alpha rises to 150 and back to 0 over the same 1200 ms as the sweep, so the band is
        // brightest midway through each pass.
        mAlphaAnimator = ValueAnimator.ofInt(0, 150, 0);
        mAlphaAnimator.setDuration(1200);
        mAlphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAlphaAnimator.addUpdateListener(mAnimatorUpdateListener);

        mAnimatorSet = new AnimatorSet();
        // The set is built but not started; draw or setEnableFlash starts it.
        mAnimatorSet.playTogether(mXAnimator, mAlphaAnimator);
    }

    public void draw(Canvas canvas) {


        // Starts the set lazily after a size change or any cancel, or keeps it cancelled while
        // flash is off; before the first size change the set is null.
        if (mAnimatorSet != null && !mAnimatorSet.isStarted()) {
            if (!mEnableFlash) {
                mAnimatorSet.cancel();
            } else {
                mAnimatorSet.start();
            }

        }

        if (!mEnableFlash) {
            return;
        }

        View view = asView();

        canvas.save();
        // The band is translated to mX and rotated by mDegree, and clipped so nothing spills
        // outside the view.
        canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
        canvas.translate(mX, 0);
        canvas.rotate(mDegree);

        mFlashDrawable.draw(canvas);

        canvas.restore();

        canvas.save();
        canvas.clipRect(0, 0, view.getWidth(), view.getHeight());



        canvas.drawRect(mMovingLineRectF,mMovingLinePaint);
        canvas.drawRect(mUpMovingLineRectF,mUpMovingLinePaint );

        canvas.restore();

    }

    public void onAttachedToWindow() {
        MainApplication.getGlobalEventBus().register(mScreenOnOrOffEvent);
    }

    public void onDetachedFromWindow() {
        MainApplication.getGlobalEventBus().unregister(mScreenOnOrOffEvent);
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        updateFlashDrawable();
    }

    public void onVisibilityChanged(int visibility) {
        if (visibility != View.VISIBLE) {
            if (mAnimatorSet != null) {
                mAnimatorSet.cancel();
            }
        }
    }

    private boolean mEnableFlash = false;

    public void setEnableFlash(boolean enable) {
        // Before the first size change the set is null, so only the flag is stored for draw to
        // use.
        mEnableFlash = enable;
        if (mAnimatorSet != null) {
            if (mEnableFlash && !mAnimatorSet.isStarted()) {
                mAnimatorSet.start();
            } else {
                mAnimatorSet.cancel();
            }
        }
    }

}
