/*
 * Draws an AnimScene onto a transparent SurfaceView from a dedicated HandlerThread. Surface
 * callbacks, onResume/onPause/onDestroy and screen-state changes drive the private start, pause
 * and stop, which share volatile flags with the draw thread. start needs a scene set first; it
 * creates the thread, hands its looper to the scene and posts mUpdateFrame, which reposts itself
 * while not paused, throttles to the frame interval, advances the clock and draws the scene's root
 * layer on a locked canvas. stop drops pending frames and queues a StopTask that stops the scene
 * and quits the thread on the draw thread itself.
 */
package a.zero.antivirus.security.anim;

import a.zero.antivirus.security.debug.FrameCounter;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class AnimSurfaceView extends SurfaceView implements AnimDrawView{
    /**
     * Default rate: the initial interval is 1000 / 30 = 33 ms after integer division, and setFPS
     * falls back to it.
     */
    private static final int FPS = 30;
    /**
     * Region passed to lockCanvas; it stays empty until surfaceChanged sets it to the full surface
     * size.
     */
    private final Rect mDrawRect = new Rect();
    private static final String LOG_TAG = "AnimSurfaceView";
    /**
     * These flags are written on the UI thread and read on the draw thread, hence volatile.
     * mIsStop true means no draw thread is running; mIsPause true means the frame loop stops
     * reposting.
     */
    private volatile boolean mIsStop = true;
    private volatile boolean mIsPause = true;
    private volatile boolean mIsSurfaceCreated = false;
    private volatile boolean mIsSurfaceLayoutDone = false;
    private AnimClock mAnimaClock;
    private AnimScene mContext;
    private final FrameCounter mFrameCounter = new FrameCounter();
    private volatile long mIntervalTime = 1000 / FPS;
    /**
     * Starts at 0, so the first frame after launch never sleeps.
     */
    private volatile long mLastDrawTime;
    private DrawThread mDrawThread;
    private Handler mDrawThreadHandler;


    public AnimSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AnimSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimSurfaceView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // TRANSPARENT gives the surface an alpha channel, so areas the scene leaves undrawn show
        // what lies beneath.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(mSurfaceCallback);
        mAnimaClock = new AutoFrameClock();
    }

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {


        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
            // Frames are skipped until the surface is both created and sized.
            mIsSurfaceLayoutDone = true;
            mDrawRect.set(0, 0, width, height);

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Loger.d(LOG_TAG, "surfaceCreated.................");
            mIsSurfaceCreated = true;
            // Does nothing if no scene is set yet; a later onResume or screen-on retries.
            start();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Loger.d(LOG_TAG, "surfaceDestroyed.................");
            mIsSurfaceCreated = false;
            // Pausing first also pauses the clock, which stop alone does not do.
            pause();
            stop();
        }
    };

    /**
     * A no-op when stopped or already paused. The draw thread stays alive; the loop only ceases to
     * repost once it sees mIsPause.
     */
    private void pause() {
        if (mIsStop) {
            return;
        }
        if (mIsPause) {
            return;
        }
        mAnimaClock.pause();
        mIsPause = true;
    }

    /**
     * Two phases: leaving the stopped state builds a new draw thread, and leaving the paused state
     * restarts the clock and the loop. A first call runs both.
     */
    private void start() {
        if (mContext == null) {
            return;
        }
        if(mIsStop) {
            mIsStop = false;
            mDrawThread = new DrawThread();
            mAnimaClock.reset();
            // The thread must be started before getLooper, which waits until the looper is ready.
            mDrawThread.start();
            mDrawThreadHandler =new Handler(mDrawThread.getLooper());
            mContext.initDrawThreadHandler(mDrawThread.getLooper());
        }

        if (mIsPause) {
            mIsPause = false;
            mAnimaClock.start();
            // Kicks off the self-reposting frame loop.
            mDrawThreadHandler.post(mUpdateFrame);
        }
    }

    /**
     * mIsStop is set first so any frame in progress or still queued returns early. The StopTask
     * goes to the front of the queue so it runs before any other pending message.
     */
    private void stop() {
        if(mIsStop) {
            return;
        }

        mIsStop = true;
        mDrawThreadHandler.removeCallbacks(mUpdateFrame);
        mDrawThreadHandler.postAtFrontOfQueue(new StopTask(mDrawThread));
    }

    /**
     * Holds the thread that was current at stop time, so a later start that builds a new thread
     * cannot make this task quit it. If start ran again before this task, mIsStop is false and the
     * scene is left running; only the old thread quits.
     */
    private class StopTask   implements Runnable {
        final DrawThread mToStopDrawThread;

        public StopTask(DrawThread toStopDrawThread) {
            mToStopDrawThread = toStopDrawThread;
        }

        @Override
        public void run() {
            Loger.d(LOG_TAG,"mStopTask run stop.................");
            if(mIsStop) {
                mContext.stop();
            }
            mToStopDrawThread.quit();
        }
    }


    /**
     * One frame per run. It reposts before any of the early exits, so the loop keeps spinning
     * while the surface is not ready, and an exception while drawing does not end it.
     */
    private final Runnable mUpdateFrame = new Runnable() {

        @Override
        public void run() {
            if (mIsStop) {
                return;
            }
            if (!mIsPause) {
                mDrawThreadHandler.post(mUpdateFrame);
            }

            if (!mIsSurfaceCreated || !mIsSurfaceLayoutDone) {
                return;
            }

            {
                // sleep out the rest of the frame interval to hold the target FPS
                long time = System.currentTimeMillis();
                // Example: interval 33 ms and the last frame 20 ms ago gives a 13 ms sleep. Waits
                // of 4 ms or less are skipped. The sleep blocks the draw thread, so stop is
                // checked again on waking.
                long diff = time - mLastDrawTime;
                if ( diff < mIntervalTime) {
                    long sleepTime = mIntervalTime - diff;
                    if (sleepTime > 4) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mIsStop) {
                            return;
                        }
                    }

                }
                mLastDrawTime = System.currentTimeMillis();
            }

            // Resets and starts the clock so scene time begins at zero whenever the scene reports
            // it is not started.
            if (!mContext.isStart()) {
                mAnimaClock.reset();
                mAnimaClock.start();
                mContext.start();
            }

            final SurfaceHolder sHolder = getHolder();

            if (sHolder == null) {
                return;
            }

            // Skips frames while the surface is still being created.
            if (sHolder.isCreating()) {
                return;
            }
            if (sHolder.getSurface() == null || !sHolder.getSurface().isValid()) {
                return;
            }

            Canvas canvas = null;
            try {
                // May return null, in which case nothing is drawn or posted.
                canvas = sHolder.lockCanvas(mDrawRect);

                if (canvas != null) {
                    mFrameCounter.updateFrame();
                    {
                        final AnimClock clock = mAnimaClock;
                        // Advanced once per drawn frame; the current and delta times are read
                        // after the tick.
                        clock.tickFrame();
                        final long frameTime = clock.getCurrentTime();
                        final long deltaTime = clock.getDeltaTime();

                        // The root layer gets the view's size, not mDrawRect.
                        int cWidth = getWidth();
                        int cHeight = getHeight();
                        AnimLayerGroup rootLayer = mContext.getRootLayer();
                        rootLayer.checkDrawRectChanged(cWidth, cHeight);
                        rootLayer.drawFrame(canvas, cWidth, cHeight, frameTime,
                                deltaTime);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unlock and post only when the lock succeeded; posting is what shows the frame.
                if (canvas != null) {
                    try {
                        sHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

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
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Loger.d(LOG_TAG, "onDetachedFromWindow.................");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        Loger.d(LOG_TAG, "onScreenStateChanged.................");

        // Screen on resumes; every other state pauses.
        if (screenState == View.SCREEN_STATE_ON) {
            start();
        } else {
            pause();
        }
    }

    @Override
    public void setAnimScene(AnimScene engine) {
        // The scene is not started here; surfaceCreated or onResume does that. A null engine
        // throws, because setDrawView is called on it.
        mContext = engine;
        mContext.setDrawView(this);
    }

    @Override
    public void setAnimTimeScale(float scale) {
        // The scale goes to the current clock only; a clock set later through setAnimaClock does
        // not inherit it.
        mAnimaClock.setTimeScale(scale);
    }

    @Override
    public void setFPS(int fps) {
        
        // Example: 60 fps gives 16 ms, and 0 or a negative value gives 33 ms. Above 1000 fps the
        // interval is 0 and frames are not throttled.
        mIntervalTime = 1000 / (fps < 1 ? FPS : fps);
    }

    public AnimScene getAnimScene() {
        return mContext;
    }

    @Override
    public void setAnimaClock(AnimClock clock) {
        // The new clock is neither reset nor started here; start() and the frame loop do that.
        mAnimaClock = clock;
    }

    /**
     * Runs at display priority, so frame work is scheduled like other display threads.
     */
    private static class DrawThread extends HandlerThread {
        public DrawThread() {
            super("AnimaSurfaceView-DrawThread", Process.THREAD_PRIORITY_DISPLAY);

        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
        }
    }
}
