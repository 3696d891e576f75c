/*
 * A CountDownTimer that calls the abstract onStart from inside the first onTick of a run. onFinish
 * re-arms the flag, so the next run fires onStart again.
 */
package a.zero.antivirus.security.function.cpu;

import android.os.CountDownTimer;

public abstract class CountDownTimerWithOnStart extends CountDownTimer {
    private boolean mIsFirstTick = true;

    public CountDownTimerWithOnStart(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public abstract void onStart();

    @Override
    public void onFinish() {
        mIsFirstTick = true;  // reset
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mIsFirstTick) {
            onStart();
            mIsFirstTick = false;
        }
    }
}
