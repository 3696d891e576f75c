/*
 * Draws a square scan dial that shows a captioned panel while idle, a dial that is always drawn,
 * and a progress arc during a scan. click() asks the listener whether to run a full scan, then
 * startRadarAnimation switches to SCANNING. It starts one virus arc animator and the endlessly
 * repeating dial rotation, and tells the listener to begin scanning. Each progress animator
 * reports its step id through onProcessed when it ends. The caller then starts the next public arc
 * animation: piracy, privacy or junk. restore() stops everything and returns the view to READY.
 */
package a.zero.antivirus.security.home.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.base.ILanguagePresenter;
import a.zero.antivirus.security.function.scan.ScanTimeTestUtils;
import a.zero.antivirus.security.home.view.painter.DialPainter;
import a.zero.antivirus.security.home.view.painter.PanelPainter;
import a.zero.antivirus.security.home.view.painter.ProgressPainter;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AnimatorUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class PanelView2 extends View implements ILanguagePresenter {
	private PanelPainter mPanelPainter;
	private DialPainter mDialPainter;
	private ProgressPainter mProgressPainter;

	/**
	 * Each animator is built lazily on its first start and reused afterwards, so its value range
	 * and listeners are fixed at creation; only its interpolator and duration are reset on every
	 * start.
	 */
	private ValueAnimator mVirusProgressAnimator;
	private ValueAnimator mFastVirusProgressAnimator;
	private ValueAnimator mPiracyProgressAnimator;
	private ValueAnimator mPrivacyProgressAnimator;
	private ValueAnimator mJunkProgressAnimator;
	private ValueAnimator mDialRotateAnimator;

	private OnPanelViewListener mListener;

	/**
	 * onDraw reads mState: READY shows the panel and SCANNING shows the progress arc. SEARCHING
	 * covers the moment between click() and the start of the radar animation.
	 */
	private static final int READY = 0;
	private static final int START = 1;
	private static final int SEARCHING = 2;
	private static final int SCANNING = 3;
	private int mState;

	/**
	 * Boundaries of the four quarter segments of the 0 to 360 progress value, which the arc
	 * animators hand to ProgressPainter.setValue.
	 */
	private static final int FIRST = 90;
	private static final int SECOND = 180;
	private static final int THIRD = 270;
	private static final int COMPLETE = 4;

	/**
	 * virus scan step finished
	 */
	public static final int VIRUS_PROCESS_FINISHED = 1;
	/**
	 * virus, piracy, privacy or junk arc finished
	 */
	public static final int PIRACY_PROCESS_FINISHED = 2;
	/**
	 * detect privacy data result
	 */
	public static final int PRIVACY_PROCESS_FINISHED = 3;
	/**
	 * detect trash result
	 */
	public static final int JUNK_PROCESS_FINISHED = 4;
	/**
	 * virus scan step skipped
	 */
	public static final int VIRUS_PROCESS_SKIPPED = 5;

	private SharedPreferencesManager mPreferencesManager;

	/**
	 * True when the preference "key_gp_out_of_data" holds any value other than -1. It makes the
	 * virus arc stop at FIRST instead of SECOND.
	 */
	public boolean mIsPremium = false;

	public PanelView2(Context context) {
		super(context);
		init(null, 0);
	}

	public PanelView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public PanelView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Attributes are read by index into R.styleable.PanelView. Text sizes default to 20 and colors
	 * to opaque white; the array is recycled before the painters are built from these values.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.PanelView, defStyle, 0);

		float titleTextSize = a.getDimension(3, 20);

		float infoTextSize = a.getDimension(1, 20);

		int textColor = a.getColor(2,
				0xFFFFFFFF);

		int backgroundColor = a.getColor(0,
				0xFFFFFFFF);

		a.recycle();

		String title = getContext().getResources().getString(R.string.scan);
		String info = getContext().getResources().getString(R.string.system);

		mPanelPainter = new PanelPainter(getContext(), textColor, backgroundColor, title, info,
				titleTextSize, infoTextSize);
		mDialPainter = new DialPainter(getContext(), 0xFFFFFFFF);
		mProgressPainter = new ProgressPainter(getContext(), 0xFFFFFFFF);
		mState = READY;

		// If no preferences manager is returned, updatePremiumState skips the lookup and
		// mIsPremium stays false.
		mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		updatePremiumState();
	}

	/**
	 * Returning false lets the framework apply alpha without an offscreen buffer for this view.
	 */
	@Override
	public boolean hasOverlappingRendering() {
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A hardware layer is kept only while attached; detaching sets the layer type back to
		// none.
		setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setLayerType(LAYER_TYPE_NONE, null);

		if (mDialRotateAnimator != null) {
			// The update listener is removed and the animator is dropped, so a later
			// startDialRotateAnimation builds a new one that redraws the dial.
			mDialRotateAnimator.removeAllUpdateListeners();
			mDialRotateAnimator.cancel();
			mDialRotateAnimator = null;
		}

		if (mVirusProgressAnimator != null) {
			// onAnimationEnd also fires on cancel, so the end listeners must be removed here.
			// Otherwise a detached view would still report finished steps to the listener. These
			// animators are then dropped, so a later start rebuilds them with listeners.
			mVirusProgressAnimator.removeAllListeners();
			mVirusProgressAnimator.removeAllUpdateListeners();
			mVirusProgressAnimator = null;
		}

		if (mFastVirusProgressAnimator != null) {
			mFastVirusProgressAnimator.removeAllListeners();
			mFastVirusProgressAnimator.removeAllUpdateListeners();
			mFastVirusProgressAnimator = null;
		}

		if (mPrivacyProgressAnimator != null) {
			mPrivacyProgressAnimator.removeAllListeners();
			mPrivacyProgressAnimator.removeAllUpdateListeners();
			mPrivacyProgressAnimator = null;
		}

		if (mJunkProgressAnimator != null) {
			mJunkProgressAnimator.removeAllListeners();
			mJunkProgressAnimator.removeAllUpdateListeners();
			mJunkProgressAnimator = null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Painters get two thirds of the smaller measured side, for example a 900x600 measure
		// gives a 400x400 size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int size = width;

		if (width > height) {
			size = height;
		}

		size = size * 2 / 3;
		mPanelPainter.onSizeChanged(size, size);
		mDialPainter.onSizeChanged(size, size);
		mProgressPainter.onSizeChanged(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Bounds are trimmed to a square anchored at the top-left corner, for example
		// (0,0,900,600) becomes (0,0,600,600), before each painter lays itself out.
		int width = right - left;
		int height = bottom - top;

		if (width > height) {
			right = left + height;
		} else {
			bottom = top + width;
		}

		mPanelPainter.onLayout(left, top, right, bottom, getContext());
		mDialPainter.onLayout(left, top, right, bottom, getContext());
		mProgressPainter.onLayout(left, top, right, bottom, getContext());
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Paint order is panel, then dial, then progress, so the arc is drawn on top of the dial.
		if (mState == READY) {
			mPanelPainter.draw(canvas);
		}
		mDialPainter.draw(canvas);
		if (mState == SCANNING) {
			mProgressPainter.draw(canvas);
		}
	}

	/**
	 * The listener's performClick result picks the scan kind; with no listener, doClick returns
	 * true and the full virus arc runs.
	 */
	public void click() {
		mState = SEARCHING;
		startRadarAnimation(doClick());
	}

	public void restore() {

		// Every animator is stopped before the painters are reset to their starting values. The
		// state then returns to READY so the next draw shows the panel again.
		AnimatorUtils.cancelAnimator(mVirusProgressAnimator);
		AnimatorUtils.cancelAnimator(mFastVirusProgressAnimator);
		AnimatorUtils.cancelAnimator(mPiracyProgressAnimator);
		AnimatorUtils.cancelAnimator(mPrivacyProgressAnimator);
		AnimatorUtils.cancelAnimator(mJunkProgressAnimator);
		AnimatorUtils.cancelAnimator(mDialRotateAnimator);

		mDialPainter.setValue(255);
		mProgressPainter.setValue(0);
		if (null != mProgressPainter) {
			mProgressPainter.restore();
		}
		mState = READY;

		invalidate();
	}

	public void updatePremiumState() {
		if (mPreferencesManager != null) {
			// -1 is the lookup default, so any stored value counts as premium. Dropping the virus
			// animator makes its next start rebuild it with the matching end value.
			mIsPremium = mPreferencesManager.getInt(
					"key_gp_out_of_data", -1) != -1
					? true : false;
			mVirusProgressAnimator = null;
		}
	}

	/**
	 * Defaults to true when no listener is set, which selects the full inner scan.
	 */
	private boolean doClick() {
		if (mListener != null) {
			return mListener.performClick();
		}

		return true;
	}

	/**
	 * Forwards one of the *_PROCESS_* ids so the caller can start the next step.
	 */
	private void doPress(int process) {
		if (mListener != null) {
			mListener.onProcessed(process);
		}
	}

	private void doScan(boolean isInnerScan) {
		if (mListener != null) {
			mListener.startScan(isInnerScan);
		}
	}

	/**
	 * Both branches set SCANNING and start the dial rotation. The inner scan runs the timed virus
	 * arc and later ends with VIRUS_PROCESS_FINISHED; otherwise a one-second arc reaches SECOND
	 * and ends with VIRUS_PROCESS_SKIPPED.
	 */
	public void startRadarAnimation(boolean isInnerScan) {

		if (isInnerScan) {
			mState = SCANNING;
			startProgressAnimation();
			startDialRotateAnimation();
			doScan(true);
		} else {
			mState = SCANNING;
			startFastProgressAnimation();
			startDialRotateAnimation();
			doScan(false);
		}
	}

	/**
	 * May stay null; every callback path checks for it before use.
	 */
	public void setListener(OnPanelViewListener listener) {
		mListener = listener;
	}

	/**
	 * getPredictiveTime gives the virus step length in milliseconds. performClick decides between
	 * the full and fast scan, and onProcessed receives the step ids defined above.
	 */
	public interface OnPanelViewListener {
		int getPredictiveTime();

		boolean performClick();

		void onProcessed(int processId);

		void startScan(boolean isInnerScan);
	}

	/**
	 * Durations are in milliseconds. The virus step asks the listener, or uses 10000 without one;
	 * piracy and any other id fall through to 2000.
	 */
	private int getTime(int process) {
		if (process == JUNK_PROCESS_FINISHED) {
			return ScanTimeTestUtils.getJunkScanTime();
		} else if (process == PRIVACY_PROCESS_FINISHED) {
			return ScanTimeTestUtils.getPrivacyScanTime();
		} else if (process == VIRUS_PROCESS_FINISHED) {
			if (mListener != null) {
				return mListener.getPredictiveTime();
			} else {
				return 10 * 1000;
			}
		}
		return 2 * 1000;
	}

	/**
	 * Premium runs 0 to FIRST, so piracy continues from FIRST; otherwise it runs 0 to SECOND and
	 * privacy continues from there.
	 */
	private void startProgressAnimation() {

		if (mVirusProgressAnimator == null) {
			mVirusProgressAnimator = ValueAnimator.ofInt(0, mIsPremium ? FIRST : SECOND);
			mVirusProgressAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					mProgressPainter.setValue(value);
					invalidate();
				}
			});

			mVirusProgressAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					doPress(VIRUS_PROCESS_FINISHED);
				}
			});
		}
		// Duration is set on every start because the listener's predicted time can differ between
		// scans.
		mVirusProgressAnimator.setInterpolator(new EaseCubicInterpolator(0.7f,
				0.25f, 0.36f, 0.8f));
		mVirusProgressAnimator.setDuration(getTime(VIRUS_PROCESS_FINISHED));
		mVirusProgressAnimator.start();
	}

	/**
	 * Always covers 0 to SECOND in one second, whatever mIsPremium holds.
	 */
	private void startFastProgressAnimation() {

		if (mFastVirusProgressAnimator == null) {
			mFastVirusProgressAnimator = ValueAnimator.ofInt(0, SECOND);
			mFastVirusProgressAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					mProgressPainter.setValue(value);
					invalidate();
				}
			});

			mFastVirusProgressAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					doPress(VIRUS_PROCESS_SKIPPED);
				}
			});
		}
		mFastVirusProgressAnimator.setInterpolator(new EaseCubicInterpolator(
				0.7f, 0.25f, 0.36f, 0.8f));
		mFastVirusProgressAnimator.setDuration(1000);
		mFastVirusProgressAnimator.start();
	}

	/**
	 * Arc from FIRST to SECOND; the caller starts it after a virus step finishes.
	 */
	public void startPiracyProgressAnimation() {

		if (mPiracyProgressAnimator == null) {
			mPiracyProgressAnimator = ValueAnimator.ofInt(FIRST, SECOND);
			mPiracyProgressAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					mProgressPainter.setValue(value);
					invalidate();
				}
			});

			mPiracyProgressAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					doPress(PIRACY_PROCESS_FINISHED);
				}
			});
		}
		mPiracyProgressAnimator.setInterpolator(new EaseCubicInterpolator(0.7f,
				0.25f, 0.36f, 0.8f));
		mPiracyProgressAnimator.setDuration(getTime(PIRACY_PROCESS_FINISHED));
		mPiracyProgressAnimator.start();
	}

	/**
	 * Arc from SECOND to THIRD, lasting ScanTimeTestUtils.getPrivacyScanTime().
	 */
	public void startPrivacyProgressAnimation() {

		if (mPrivacyProgressAnimator == null) {
			mPrivacyProgressAnimator = ValueAnimator.ofInt(SECOND, THIRD);
			mPrivacyProgressAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					mProgressPainter.setValue(value);
					invalidate();
				}
			});

			mPrivacyProgressAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					doPress(PRIVACY_PROCESS_FINISHED);
				}
			});
		}
		mPrivacyProgressAnimator.setInterpolator(new EaseCubicInterpolator(
				0.7f, 0.25f, 0.36f, 0.8f));
		mPrivacyProgressAnimator.setDuration(getTime(PRIVACY_PROCESS_FINISHED));
		mPrivacyProgressAnimator.start();
	}

	/**
	 * Last quarter, from THIRD to the full 360, lasting ScanTimeTestUtils.getJunkScanTime(). It
	 * ends by reporting JUNK_PROCESS_FINISHED.
	 */
	public void startJunkProgressAnimation() {

		if (mJunkProgressAnimator == null) {
			mJunkProgressAnimator = ValueAnimator.ofInt(THIRD, 360);
			mJunkProgressAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (Integer) animation.getAnimatedValue();
					mProgressPainter.setValue(value);
					invalidate();
				}
			});

			mJunkProgressAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					doPress(JUNK_PROCESS_FINISHED);
				}
			});
		}
		mJunkProgressAnimator.setInterpolator(new EaseCubicInterpolator(0.7f,
				0.25f, 0.36f, 0.8f));
		mJunkProgressAnimator.setDuration(getTime(JUNK_PROCESS_FINISHED));
		mJunkProgressAnimator.start();
	}

	/**
	 * The animated value is ignored; the animator acts as a one-second repeating frame clock. Each
	 * tick advances the dial and redraws only mDialPainter.clipRect(), and it runs until restore
	 * or detach stops it.
	 */
	private void startDialRotateAnimation() {
		if (mDialRotateAnimator == null) {
			mDialRotateAnimator = ValueAnimator.ofInt(0, 1);
			mDialRotateAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mDialPainter.setRotate();
					invalidate(mDialPainter.clipRect());
				}
			});
			mDialRotateAnimator.setDuration(1000);
			mDialRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
		}
		mDialRotateAnimator.start();
	}

	/**
	 * Only the panel text is recolored; the dial and progress colors set in init stay unchanged.
	 */
	public void setTextColor(int color) {
		if (mPanelPainter != null) {
			mPanelPainter.setTextColor(color);
		}

	}

	/**
	 * Reloads both panel strings from resources so they follow the current language, then lets the
	 * panel painter refresh its text.
	 */
	@Override
	public void updateTextViews() {
		if (mPanelPainter != null) {
			mPanelPainter.setTitleString(getContext().getResources().getString(R.string.scan));
			mPanelPainter.setInfoString(getContext().getResources().getString(R.string.system));
			mPanelPainter.updateTextViews();
		}
	}
}
