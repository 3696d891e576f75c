/*
 * Scene clock for AnimView. tickFrame, called once per drawn frame, turns the uptime passed since
 * the previous tick into a scaled delta and adds it to the running total. start and pause gate the
 * ticking.
 */
package a.zero.antivirus.security.anim;

import android.os.SystemClock;

/**
 * A clock that follows real time: each tickFrame adds the time passed since the previous tick,
 * times the time scale. Time spent paused is not counted.
 */
public class AutoFrameClock implements AnimClock {
    private long mCurrentTime = 0;
    private long mDeltaTime = 0;
    /**
     * -1 marks no previous tick; the next tick then yields a zero delta.
     */
    private long mLastTickTime = -1;
    private float mTimeScale = 1f;
    private boolean mIsRunning = false;

    @Override
    public long getCurrentTime() {
        return mCurrentTime;
    }

    @Override
    public long getDeltaTime() {
        return mDeltaTime;
    }

    @Override
    public void reset() {
        mCurrentTime = 0;
        mDeltaTime = 0;
        mLastTickTime = -1;
    }

    @Override
    public void setTimeScale(float scale) {
        mTimeScale = scale;
    }

    @Override
    public void start() {
        mIsRunning = true;
        mLastTickTime = -1;
    }

    @Override
    public void pause() {
        mIsRunning = false;
    }

    @Override
    public void tickFrame() {
        if (!mIsRunning) {
            // A tick while paused adds nothing and reports zero delta.
            mDeltaTime = 0;
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Ticks 40 ms apart at scale 0.5 add 20 ms; the cast truncates, so 33 ms at 0.5 adds 16.
        mDeltaTime = mLastTickTime < 0 ? 0 : (long) ((now - mLastTickTime) * mTimeScale);
        mLastTickTime = now;
        mCurrentTime += mDeltaTime;
    }
}
