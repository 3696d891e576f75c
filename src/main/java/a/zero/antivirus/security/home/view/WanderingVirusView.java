/*
 * Animates four copies of one bitmap that drift and fade inside the parent on a repeating cycle.
 * Each layout records the bounds and calls start(), which posts a delayed message. The handler
 * answers with wandering(), which randomizes sizes, positions and travel offsets, then runs a
 * ten-second animator. Its update listener moves the destination rectangles and invalidates only
 * each sprite's travel area. When the animator ends it clears mInited and posts the next message,
 * so a new round begins about a second later, until pauseVirus() breaks the loop and detaches the
 * view.
 */
package a.zero.antivirus.security.home.view;

import a.zero.antivirus.security.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class WanderingVirusView extends View {

    /**
     * Number of sprites; every per-sprite array below is sized by it and indexed from 0 to
     * VIRUSES-1.
     */
    private static final int VIRUSES = 4;

    private int[] mStartX;
    private int[] mStartY;
    private int[] mOffsetX;
    private int[] mOffsetY;
    private int[] mWidthArray;
    private int[] mHeightArray;
    /**
     * Per-sprite invalidation area spanning both the start and end positions; set once per round
     * in initData.
     */
    private Rect[] mClip;
    /**
     * Per-sprite draw destination, rewritten on each accepted animator update.
     */
    private Rect[] mDst;
    private Paint mPaint;
    private Bitmap mBitmap;
    private int mCenterX;
    private int mCenterY;

    private int mWidth;
    private int mHeight;
    /**
     * Last animator value that caused a redraw; updates closer than 10 to it are ignored, and
     * comparing against it tells the rising half from the falling half.
     */
    private int mLast = 0;
    /**
     * Guards start() so repeated layout passes do not post a second message chain.
     */
    private boolean mStart = false;
    /**
     * False between rounds, so onDraw paints nothing while the sprites are fully faded.
     */
    private boolean mInited = false;
    /**
     * Set from the view's left edge in onLayout; used both as a position shift and as the unit for
     * travel distance.
     */
    private int mSpace;
    private ValueAnimator mAnimator;
    private MyHandler mHandler;

    public WanderingVirusView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WanderingVirusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WanderingVirusView(Context context) {
        super(context);
        init();
    }

    /*
     * 位图加载优化
     */
    private Bitmap decodeBitmapFromRes(Context context, int id) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(id);
        return BitmapFactory.decodeStream(is, null, options);
    }

    /**
     * Returns a random distance below space*9, pointed toward the center: negative when the start
     * lies past the center, otherwise positive; with space 0 every offset is 0 and the sprites
     * fade in place.
     */
    private int getTarget(int space, int startX, int centerX) {
        int offset = (int) (Math.random() * space * 9);
        if (startX > centerX) {
            offset = 0 - offset;
        }
        return offset;
    }

    private void init() {
        mStartX = new int[VIRUSES];
        mStartY = new int[VIRUSES];
        mOffsetX = new int[VIRUSES];
        mOffsetY = new int[VIRUSES];
        mWidthArray = new int[VIRUSES];
        mHeightArray = new int[VIRUSES];
        mClip = new Rect[VIRUSES];
        mDst = new Rect[VIRUSES];
        for (int i = 0; i < VIRUSES; i++) {
            // 只初始化一次
            mClip[i] = new Rect();
            mDst[i] = new Rect();
        }
        // Decoded once per view; every sprite draws this same bitmap, scaled to its own size.
        mBitmap = decodeBitmapFromRes(getContext(), R.drawable.ic_shadow);
        initPainter();
        // Built on the constructing thread, so rounds start on that thread's Looper.
        mHandler = new MyHandler(this);
    }

    private void initData() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        for (int i = 0; i < VIRUSES; i++) {
            // Scale factor in [0.3, 1.0); for example 0.5 on a 100x60 bitmap gives a 50x30 sprite.
            float ratio = (float) ((Math.random() * 7 + 3) / 10);
            mWidthArray[i] = (int) (width * ratio);
            mHeightArray[i] = (int) (height * ratio);

            // The start leaves room for the whole sprite within the view's width and height, then
            // is shifted by mSpace.
            mStartX[i] = (int) (Math.random() * (mWidth - mWidthArray[i]))
                    + mSpace;
            mStartY[i] = (int) (Math.random() * (mHeight - mHeightArray[i]))
                    + mSpace;

            mOffsetX[i] = getTarget(mSpace, mStartX[i], mCenterX);
            mOffsetY[i] = getTarget(mSpace, mStartY[i], mCenterY);

            mDst[i].set(mStartX[i], mStartY[i], mStartX[i] + mWidthArray[i],
                    mStartY[i] + mHeightArray[i]);

            int left;
            int right;
            // The clip box is the union of the start and end rectangles: offset -40 at start 200
            // with width 50 spans 160 to 250.
            if (mOffsetX[i] < 0) {
                left = mStartX[i] + mOffsetX[i];
                right = mStartX[i] + mWidthArray[i];
            } else {
                left = mStartX[i];
                right = mStartX[i] + mOffsetX[i] + mWidthArray[i];
            }

            int top;
            int bottom;
            if (mOffsetY[i] < 0) {
                top = mStartY[i] + mOffsetY[i];
                bottom = mStartY[i] + mHeightArray[i];
            } else {
                top = mStartY[i];
                bottom = mStartY[i] + mOffsetY[i] + mHeightArray[i];
            }
            // 重绘区域覆盖整个移动范围
            mClip[i].set(left, top, right, bottom);
        }

        // Set last, so onDraw only sees fully prepared rectangles.
        mInited = true;
    }

    private void initPainter() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
    }

    private void postMessage() {
        // Code 0 is the one pauseVirus removes; the 1000 ms delay is the gap between rounds.
        Message message = mHandler.obtainMessage(0);
        mHandler.sendMessageDelayed(message, 1000);
    }


    private void start() {
        if (mStart) {
            return;
        }
        mStart = true;
        postMessage();
    }

    private void wandering() {
        // Every round re-randomizes all sprites before the animator restarts.
        initData();
        // The animator and its listeners are built once and reused; pauseVirus nulls the animator,
        // so the next round rebuilds them.
        if (mAnimator == null) {
            // Runs from 0 up to 255 and back to 0; the value doubles as paint alpha, so the
            // sprites fade in and then out.
            mAnimator = ValueAnimator.ofInt(0, 255, 0);
            mAnimator.setDuration(10000);
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hides the sprites and schedules the next round, keeping the cycle alive
                    // until pauseVirus removes this listener.
                    mInited = false;
                    postMessage();
                }
            });

            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (Integer) animator.getAnimatedValue();

                    // Acts only once the value has moved by 10 or more since the last redraw,
                    // which limits invalidations.
                    if (mLast + 10 <= value || mLast - 10 >= value) {
                        int temp;
                        // Maps the value to progress that only grows, 0 to 510, across the whole
                        // run: rising values pass through unchanged, falling ones become 510 -
                        // value, so 200 on the way down gives 310.
                        if (mLast > value) {
                            temp = 255 * 2 - value;
                        } else {
                            temp = value;
                        }
                        mLast = value;
                        mPaint.setAlpha(value);
                        for (int i = 0; i < VIRUSES; i++) {
                            // Motion is linear along the offset: an offset of 90 at progress 310
                            // gives 90*310/510 = 54 after integer division.
                            int x = mStartX[i] + mOffsetX[i] * temp / (255 * 2);
                            int y = mStartY[i] + mOffsetY[i] * temp / (255 * 2);
                            mDst[i].set(x, y, x + mWidthArray[i], y
                                    + mHeightArray[i]);
                            // Invalidates only the precomputed travel area, which already covers
                            // every position x and y can reach this round.
                            invalidate(mClip[i]);
                        }
                    }
                }
            });
        }
        mAnimator.start();
    }


    /**
     * Fills the container with 10 px margins; the layout pass that follows calls onLayout and so
     * start().
     */
    public void addVirus(ViewGroup container) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        params.setMargins(10, 10, 10, 10);

        setLayoutParams(params);

        container.addView(this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean hasParent() {
        return getParent() != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first round's initData, nor between rounds.
        if (!mInited) {
            return;
        }
        for (int i = 0; i < VIRUSES; i++) {
            canvas.drawBitmap(mBitmap, null, mDst[i], mPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds arrive in parent coordinates; start() is called on every layout but acts only
        // once until paused.
        mSpace = left;
        mCenterX = (left + right) / 2;
        mCenterY = (top + bottom) / 2;
        mWidth = right - left;
        mHeight = bottom - top;

        start();
    }

    /**
     * Drops the pending round and clears both flags so a later layout can restart the cycle. It
     * then discards the animator and removes the view when a container is given.
     */
    public void pauseVirus(ViewGroup container) {
        if (null != mHandler) {
            mHandler.removeMessages(0);
        }
        mStart = false;
        mInited = false;

        if (null != mAnimator) {
            // cancel fires onAnimationEnd, which would post a new message, so listeners are
            // removed before cancel.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            if (mAnimator.isStarted()) {
                mAnimator.cancel();
            }
            mAnimator = null;
        }
        if (container == null) {
            return;
        }
        container.removeView(this);
    }

    /**
     * Holds the view weakly so a pending delayed message does not keep a detached view alive; once
     * the view is collected, messages are ignored.
     */
    static private class MyHandler extends Handler {

        private WeakReference<WanderingVirusView> mRef;

        public MyHandler(WanderingVirusView virusView) {
            mRef = new WeakReference<WanderingVirusView>(virusView);
        }

        @Override
        public void handleMessage(final Message msg) {
            WanderingVirusView view = mRef.get();
            if (view != null) {
                view.wandering();
            }
        }

    }

}
