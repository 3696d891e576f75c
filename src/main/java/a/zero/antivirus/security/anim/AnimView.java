/*
 * Drives an AnimScene from a plain View. A self-reposting runnable invalidates the view every
 * interval, and each onDraw ticks the clock and draws the scene's root layer at the clock's time.
 * start needs a scene, attachment to a window and no prior onDestroy, so setAnimScene and
 * onAttachedToWindow may come in either order. pause freezes the clock and the redraw loop but
 * leaves the scene started, while stop also stops the scene.
 */
package a.zero.antivirus.security.anim;

import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * An AnimDrawView drawing on the UI thread through a plain View. It starts its scene when attached
 * to a window and stops it when detached, so hosts need not forward their lifecycle.
 */
public class AnimView extends View implements AnimDrawView {
    private static final String LOG_TAG = "AnimView";
    private static final int FPS = 30;

    private AnimScene mContext;
    private AnimClock mAnimaClock = new AutoFrameClock();
    /**
     * 33 ms at the default 30 fps, by integer division.
     */
    private long mIntervalTime = 1000 / FPS;
    private boolean mIsRunning = false;
    private boolean mIsDestroyed = false;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final Runnable mUpdateFrame = new Runnable() {
        @Override
        public void run() {
            if (!mIsRunning) {
                return;
            }
            // invalidate schedules onDraw; because it reposts after the delay and draw time is not
            // subtracted, the interval is a minimum.
            invalidate();
            postDelayed(this, mIntervalTime);
        }
    };

    private void start() {
        // A destroyed view never restarts, even when it is resumed or attached again.
        if (mContext == null || mIsRunning || mIsDestroyed || !isAttachedToWindow()) {
            return;
        }
        Loger.d(LOG_TAG, "start");
        mIsRunning = true;
        // Only a scene that is not yet started gets a draw handler and a reset clock; resuming
        // after pause continues the scene time where it stopped.
        if (!mContext.isStart()) {
            mContext.initDrawThreadHandler(Looper.getMainLooper());
            mAnimaClock.reset();
            mContext.start();
        }
        // Clock start forgets the last tick, so the first frame after a pause has a zero delta
        // instead of the paused span.
        mAnimaClock.start();
        post(mUpdateFrame);
    }

    private void pause() {
        if (!mIsRunning) {
            return;
        }
        mIsRunning = false;
        // Removes the pending frame; mIsRunning false also makes any run already dequeued return
        // at once.
        removeCallbacks(mUpdateFrame);
        mAnimaClock.pause();
    }

    private void stop() {
        pause();
        if (mContext != null) {
            mContext.stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Redraws from other invalidations while paused draw nothing of the scene.
        if (!mIsRunning || mContext == null) {
            return;
        }
        mAnimaClock.tickFrame();
        int width = getWidth();
        int height = getHeight();
        AnimLayerGroup rootLayer = mContext.getRootLayer();
        // The size check runs first, so a resize reaches onDrawRectChanged before the frame that
        // uses it.
        rootLayer.checkDrawRectChanged(width, height);
        rootLayer.drawFrame(canvas, width, height, mAnimaClock.getCurrentTime(), mAnimaClock.getDeltaTime());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onResume() {
        start();
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void onDestroy() {
        // Set before stop so later onResume or reattach calls cannot start again.
        mIsDestroyed = true;
        stop();
    }

    @Override
    public void setAnimScene(AnimScene engine) {
        mContext = engine;
        mContext.setDrawView(this);
        // Starts at once if the view is already attached; otherwise onAttachedToWindow starts it.
        start();
    }

    @Override
    public void setAnimTimeScale(float scale) {
        mAnimaClock.setTimeScale(scale);
    }

    @Override
    public void setFPS(int fps) {
        // fps below 1 falls back to 30: setFPS(60) gives 16 ms and setFPS(0) gives 33 ms.
        mIntervalTime = 1000 / (fps < 1 ? FPS : fps);
    }

    @Override
    public void setAnimaClock(AnimClock clock) {
        mAnimaClock = clock;
    }
}
