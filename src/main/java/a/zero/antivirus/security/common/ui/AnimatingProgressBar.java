/*
 * A progress bar that animates increases in primary and secondary progress instead of jumping.
 * Increases run a reused ValueAnimator from the current value to the target, and each frame writes
 * into mCurProgress and the superclass setter. Decreases are applied at once. Secondary progress
 * always animates, starting from the current primary progress. Both animators are cancelled when
 * the view leaves the window, and setAnimate(false) makes both setters plain pass-throughs.
 */
package a.zero.antivirus.security.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

public class AnimatingProgressBar extends ProgressBar {

	public static final int DEFAULT_ANIMATOR_DURATION = 300;
	
	private boolean mAnimate = true;
	private int mAnimatorDuration = DEFAULT_ANIMATOR_DURATION;
	private ValueAnimator mAnimator;
	private ValueAnimator mAnimatorSecondary;
	/**
	 * Last primary value applied by this class, either by an animation frame or by a direct
	 * decrease; the first animation starts from it.
	 */
	private int mCurProgress;

	private static final Interpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
	
	public AnimatingProgressBar(Context context) {
		super(context);
	}
	
	public AnimatingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getAnimatorDuration() {
		return mAnimatorDuration;
	}

	public boolean isAnimate() {
		return mAnimate;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (mAnimatorSecondary != null) {
			mAnimatorSecondary.cancel();
		}
	}

	/**
	 * Enable or disable progress animations.
	 */
	public void setAnimate(boolean animate) {
		mAnimate = animate;

	}
	
	public void setAnimatorDuration(int duration) {
		mAnimatorDuration = duration;
	}
	
	
	@Override
	public synchronized void setProgress(int progress) {
		if (!mAnimate) {
			super.setProgress(progress);
			return;
		}
		
		// Stops an animation in progress so the new target starts from where the bar currently is.
		if (mAnimator != null && mAnimator.isRunning()) {
			mAnimator.cancel();
		}

		// Example: with mCurProgress 20, setProgress(60) animates 20 to 60 over the duration, and
		// a later setProgress(10) cancels it and jumps straight to 10.
		if (progress > mCurProgress) {
			if (mAnimator == null) {
				mAnimator = ValueAnimator.ofInt(mCurProgress, progress);
				mAnimator.setInterpolator(DEFAULT_INTERPOLATOR);
				// The duration is applied only when the animator is first created, so
				// setAnimatorDuration after the first increase does not change it.
				mAnimator.setDuration(mAnimatorDuration);

				mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						mCurProgress = (Integer) animation.getAnimatedValue();
						// Calls ProgressBar's setter directly; calling this override would cancel
						// and restart the animator on every frame.
						AnimatingProgressBar.super.setProgress(mCurProgress);
					}
				});
			} else {
				// getProgress() is where the cancelled animation left the bar.
				mAnimator.setIntValues(getProgress(), progress);
			}
			mAnimator.start();
		} else {
			mCurProgress = progress;
			super.setProgress(mCurProgress);
		}
	}
	
	@Override
	public synchronized void setSecondaryProgress(int secondaryProgress) {
		if (!mAnimate) {
			super.setSecondaryProgress(secondaryProgress);
			return;
		}
		
		if (mAnimatorSecondary != null) {
			mAnimatorSecondary.cancel();
		}

		if (mAnimatorSecondary == null) {
			// Starts from primary progress, not from the old secondary value; for example,
			// progress 30 and a target of 80 animate 30 to 80.
			mAnimatorSecondary = ValueAnimator.ofInt(getProgress(), secondaryProgress);
			mAnimatorSecondary.setInterpolator(DEFAULT_INTERPOLATOR);
			mAnimatorSecondary.setDuration(mAnimatorDuration);

			mAnimatorSecondary.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					AnimatingProgressBar.super.setSecondaryProgress((Integer) animation.getAnimatedValue());
				}
			});
		} else {
			mAnimatorSecondary.setIntValues(getProgress(), secondaryProgress);;
		}
		mAnimatorSecondary.start();

	}

}
