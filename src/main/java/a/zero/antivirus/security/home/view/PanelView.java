/*
 * Draws a square circular scan panel with five painters and drives a scan sequence through chained
 * ValueAnimators. At rest (READY) the dial pulses and the panel is drawn. A tap on the panel
 * presses it in and pops it back, and a radar sweep runs while in SEARCHING. A full or fast
 * progress arc then runs in SCANNING. Each progress animator reports its end to
 * OnPanelViewListener.onProcessed, and the caller starts the next stage through the public
 * start*ProgressAnimation methods. restore cancels everything and returns to READY; all animators
 * are built lazily and reused, and they are dropped on detach.
 */
package a.zero.antivirus.security.home.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.base.ILanguagePresenter;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.ScanTimeTestUtils;
import a.zero.antivirus.security.home.view.painter.DialPainter;
import a.zero.antivirus.security.home.view.painter.Painter;
import a.zero.antivirus.security.home.view.painter.PanelPainter;
import a.zero.antivirus.security.home.view.painter.ProgressPainter;
import a.zero.antivirus.security.home.view.painter.RadarPainter;
import a.zero.antivirus.security.home.view.painter.RipplePainter;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AnimatorUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class PanelView extends View implements ILanguagePresenter {

    /**
     * Stage codes passed to OnPanelViewListener.onProcessed when the matching progress animator
     * ends.
     */
    public static final int VIRUS_PROCESS_FINISHED = 1;

    public static final int PIRACY_PROCESS_FINISHED = 2;

    public static final int PRIVACY_PROCESS_FINISHED = 3;

    public static final int JUNK_PROCESS_FINISHED = 4;

    /**
     * Sent instead of VIRUS_PROCESS_FINISHED when the fast 0–180 progress ends after a radar run
     * that was not enabled.
     */
    public static final int VIRUS_PROCESS_SKIPPED = 5;

    /**
     * Drawing states stored in mState; onDraw, onTouchEvent and onAttachedToWindow branch on
     * READY, SEARCHING and SCANNING.
     */
    private static final int READY = 0;
    private static final int START = 1;
    private static final int SEARCHING = 2;
    private static final int SCANNING = 3;
    private static final int COMPLETE = 4;
    /**
     * Last dial value actually drawn. It is static, so it is shared by every PanelView. It starts
     * at 255 to match the first value of the dial animator.
     */
    static int sLast = 255;
    // 用于区分不同阶段的扫描
    private static final int FIRST = 90;
    private static final int SECOND = 180;
    private static final int THIRD = 270;
    /**
     * Each animator is created on first use and reused afterwards. A null field means it must be
     * rebuilt with its listeners, which onDetachedFromWindow and updatePremiumState rely on.
     */
    private ValueAnimator mPanelPopAnimator;
    private ValueAnimator mPanelPushAnimator;
    private ValueAnimator mDialAnimator;
    private ValueAnimator mRadarAnimator;
    private ValueAnimator mDialRotateAnimator;
    private ValueAnimator mVirusProgressAnimator;
    private ValueAnimator mFastVirusProgressAnimator;
    private ValueAnimator mPiracyProgressAnimator;
    private ValueAnimator mPrivacyProgressAnimator;
    private ValueAnimator mJunkProgressAnimator;
    private Painter mRadarPainter;
    private PanelPainter mPanelPainter;
    private DialPainter mDialPainter;
    private ProgressPainter mProgressPainter;
    private RipplePainter mRipplePainter;
    /**
     * Current drawing state, one of READY, SEARCHING or SCANNING; it starts as READY in init.
     */
    private int mState;
    private OnPanelViewListener mListener;
    private SharedPreferencesManager mPreferencesManager;
    //页面点击事件放大监听器
    private AnimatorListenerAdapter mPopAnimatorListener;
    /**
     * Chooses the end of the first virus progress range (FIRST or SECOND); it is read only when
     * mVirusProgressAnimator is built.
     */
    public boolean mIsPremium = false;

    public PanelView(Context context) {
        super(context);
        init(null, 0);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * With no listener the click counts as accepted (true), which makes the radar run in full-scan
     * mode.
     */
    private boolean doClick() {
        return mListener != null ? mListener.performClick() : true;
    }

    private void doPress(int which) {
        if (mListener != null) {
            mListener.onProcessed(which);
        }
    }

    private void doScan(boolean enabled) {
        if (mListener != null) {
            mListener.startScan(enabled);
        }
    }

    /**
     * Dial pulse period is based on AppStateManager's state: state 1 gives 1600 / 1.5 = 1066 ms
     * after truncation, state 2 gives 800 ms, and any other state gives 1600 ms.
     */
    private int getDialDuration() {
        int state = AppStateManager.getInstance().getState();
        int duration = 1600;
        switch (state) {
            case 1:
                duration = (int) (1600 / 1.5f);
                break;

            case 2:
                duration = 1600 / 2;
                break;

            default:
                duration = 1600;
                break;
        }
        return duration;
    }

    /**
     * @return animation duration for the given scan stage
     */
    private int getTime(int which) {
        // Junk and privacy times come from ScanTimeTestUtils. The virus time is the listener's
        // prediction, or 10000 ms without a listener. Every other stage, piracy included, gets
        // 2000 ms.
        if (which == JUNK_PROCESS_FINISHED) {
            return ScanTimeTestUtils.getJunkScanTime();
        } else if (which == PRIVACY_PROCESS_FINISHED) {
            return ScanTimeTestUtils.getPrivacyScanTime();
        } else if (which == VIRUS_PROCESS_FINISHED) {
            return mListener != null ? mListener.getPredictiveTime() : 1000 * 10;
        } else {
            return 1000 * 2;
        }
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The styleable entries are read by index, 0 for text color through 3 for ring width, so
        // the indices must follow the attribute order in R.styleable.PanelView. Dimensions default
        // to 20 px and colors to white.
        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.PanelView, defStyle, 0);

        float roundRadius = a.getDimension(1, 20);
        float roundWidth = a.getDimension(3, 20);
        int roundColor = a.getColor(2, Color.WHITE);
        int textColor = a.getColor(0, Color.WHITE);
        // The TypedArray is recycled only after all four values are read.
        a.recycle();

        String level1Text = getContext().getResources().getString(R.string.scan);
        String level2Text = getContext().getResources().getString(R.string.system);

        mPanelPainter = new PanelPainter(
                getContext(),
                roundColor,
                textColor,
                level1Text,
                level2Text,
                roundWidth,
                roundRadius);
        mDialPainter = new DialPainter(getContext(), Color.WHITE);
        mProgressPainter = new ProgressPainter(getContext(), Color.WHITE);
        mRadarPainter = new RadarPainter();
        mRipplePainter = new RipplePainter(getContext(), this, Color.WHITE);

        mState = READY;
        // The preferences manager must be set before updatePremiumState, which returns early while
        // it is null.
        mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        updatePremiumState();
        // The dial pulse starts at construction, so a fresh view is already animating in READY.
        startDialAnimation();
    }

    private void startDialAnimation() {
        if (mDialAnimator == null) {
            // Value goes 255 → 0 → 255 and repeats forever; the duration is reapplied on every
            // start so a changed app state takes effect.
            mDialAnimator = ValueAnimator.ofInt(255, 0, 255);
            mDialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    // skip redraws while the value stays within 10 of the last drawn one
                    int last = sLast;
                    // A frame is drawn only when the value differs from sLast by 10 or more. With
                    // last = 255, a value of 247 is skipped because 245 < 247 < 265, while 245 is
                    // drawn. Only the dial's clip rect is invalidated.
                    if (last - 10 < value && last + 10 > value) {
                        return;
                    }
                    sLast = value;
                    mDialPainter.setValue(value);
                    invalidate(mDialPainter.clipRect());
                }
            });
            mDialAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mDialAnimator.setDuration(getDialDuration());
        mDialAnimator.start();
    }

    private void startDialRotateAnimation() {
        if (mDialRotateAnimator == null) {
            // The 0–1 values are never read; each frame only advances the dial rotation by calling
            // setRotate, so the speed of the rotation depends on the frame rate.
            mDialRotateAnimator = ValueAnimator.ofInt(0, 1);
            mDialRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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

    private void startFastProgressAnimation() {
        if (mFastVirusProgressAnimator == null) {
            // Short path taken when the radar run was not enabled: it fills 0 → 180 in 1000 ms,
            // then reports VIRUS_PROCESS_SKIPPED.
            mFastVirusProgressAnimator = ValueAnimator.ofInt(0, 180);
            mFastVirusProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mProgressPainter.setValue(value);
                    invalidate();
                }
            });
            mFastVirusProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    PanelView.this.doPress(VIRUS_PROCESS_SKIPPED);
                }
            });

        }
        mFastVirusProgressAnimator.setInterpolator(new EaseCubicInterpolator(0.7f, 0.25f, 0.36f, 0.8f));
        mFastVirusProgressAnimator.setDuration(1000);
        mFastVirusProgressAnimator.start();
    }

    private void startPanelPopAnimation(boolean enabled) {
        if (mPopAnimatorListener == null) {
            // Shared end listener for the pop. It asks the listener whether the click is accepted
            // and starts the radar in full or fast mode from that answer.
            mPopAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    boolean clickable = PanelView.this.doClick();
                    PanelView.this.startRadarAnimation(clickable);
                }
            };
        }
        if (mPanelPopAnimator == null) {
            // Reverses the push animation by moving the panel value from -10 back to 0 in 200 ms.
            mPanelPopAnimator = ValueAnimator.ofInt(-10, 0);
            mPanelPopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mPanelPainter.setValue(value);
                    invalidate();
                }
            });
            mPanelPopAnimator.setDuration(200);
        }
        if (mPopAnimatorListener != null) {
            // The end listener is removed first and added back only when enabled. A pop after a
            // cancelled or refused tap therefore ends without starting the radar.
            mPanelPopAnimator.removeListener(mPopAnimatorListener);
            if (enabled) {
                mPanelPopAnimator.addListener(mPopAnimatorListener);
            }
        }
        mPanelPopAnimator.start();
    }

    private void startPanelPushAnimation() {
        if (mPanelPushAnimator == null) {
            // Presses the panel in by moving its value from 0 to -10 in 200 ms; onTouchEvent
            // cancels it on ACTION_UP.
            mPanelPushAnimator = ValueAnimator.ofInt(0, -10);
            mPanelPushAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mPanelPainter.setValue(value);
                    invalidate();
                }
            });
            mPanelPushAnimator.setDuration(200);
        }
        mPanelPushAnimator.start();
    }

    private void startProgressAnimation() {
        if (mVirusProgressAnimator == null) {
            // 根据是否是premium 来设置不同的扫描进度范围
            mVirusProgressAnimator = ValueAnimator.ofInt(0, mIsPremium ? FIRST : SECOND);
            mVirusProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mProgressPainter.setValue(value);
                    invalidate();
                }
            });
            mVirusProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Tells the listener the virus stage is done; the next stage runs only if the
                    // caller starts it.
                    PanelView.this.doPress(VIRUS_PROCESS_FINISHED);
                }
            });
        }
        mVirusProgressAnimator.setInterpolator(new EaseCubicInterpolator(0.7f, 0.25f, 0.36f, 0.8f));
        // Duration is set on each start, so the listener's current predicted time is used.
        mVirusProgressAnimator.setDuration(getTime(VIRUS_PROCESS_FINISHED));
        mVirusProgressAnimator.start();
    }

    private void stopDialAnimation() {
        // After cancelling, the dial is set to 255 so it rests at the pulse's start and end value
        // instead of where it was stopped.
        if (mDialAnimator != null && (mDialAnimator.isStarted() || mDialAnimator.isRunning())) {
            mDialAnimator.cancel();
            mDialPainter.setValue(255);
            invalidate(mDialPainter.clipRect());
        }
    }

    /**
     * Starts scanning from code without the push and pop: it enters SEARCHING and starts the
     * ripple. The listener's performClick result picks full or fast radar.
     */
    public void click() {
        mState = SEARCHING;
        if (mRipplePainter != null) {
            mRipplePainter.startExpandAnimation();
        }
        startRadarAnimation(doClick());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A hardware layer is used only while attached, and the detach handler sets it back to
        // LAYER_TYPE_NONE.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The animators are restarted only when detach has dropped them and the state still needs
        // them: the pulse in READY and the rotation in SCANNING.
        if (mDialAnimator == null && mState == READY) {
            startDialAnimation();
        }
        if (mDialRotateAnimator == null && mState == SCANNING) {
            startDialRotateAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setLayerType(View.LAYER_TYPE_NONE, null);
        // Listeners are removed so finished animators no longer call back into a detached view.
        // The endlessly repeating dial animators are cancelled; all are dropped so the next start
        // rebuilds them with their listeners.
        if (mDialAnimator != null) {
            // The pulse and rotation repeat forever, so they are cancelled here as well as
            // released. The other animators are only unhooked and dropped.
            mDialAnimator.removeAllUpdateListeners();
            mDialAnimator.cancel();
            mDialAnimator = null;
        }
        if (mDialRotateAnimator != null) {
            mDialRotateAnimator.removeAllUpdateListeners();
            mDialRotateAnimator.cancel();
            mDialRotateAnimator = null;
        }
        if (mPanelPushAnimator != null) {
            mPanelPushAnimator.removeAllUpdateListeners();
            mPanelPushAnimator = null;
        }
        if (mPanelPopAnimator != null) {
            mPanelPopAnimator.removeAllListeners();
            mPanelPopAnimator.removeAllUpdateListeners();
            mPanelPopAnimator = null;
        }
        if (mVirusProgressAnimator != null) {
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
        if (mRadarAnimator != null) {
            mRadarAnimator.removeAllListeners();
            mRadarAnimator.removeAllUpdateListeners();
            mRadarAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the layering. The panel shows only in READY and the dial is always
        // drawn; ripple and radar show in SEARCHING, and the progress arc shows in SCANNING on top
        // of the dial.
        if (mState == READY) {
            mPanelPainter.draw(canvas);
        }
        mDialPainter.draw(canvas);
        if (mState == SEARCHING) {
            mRipplePainter.draw(canvas);
            mRadarPainter.draw(canvas);
        }
        if (mState == SCANNING) {
            mProgressPainter.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are cut to a square of the shorter side, anchored at the top-left. For example,
        // left 0, top 0, right 300, bottom 500 gives bottom = 300.
        int width = right - left;
        int height = bottom - top;
        int size;
        if (width <= height) {
            size = width;
            bottom = top + size;
        } else {
            size = height;
            right = left + size;
        }
        mPanelPainter.onLayout(left, top, right, bottom);
        mDialPainter.onLayout(left, top, right, bottom);
        mProgressPainter.onLayout(left, top, right, bottom);
        mRadarPainter.onLayout(left, top, right, bottom);
        mRipplePainter.onLayout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size from super is kept. The painters are only told their drawing size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int size;
        if (width <= height) {
            size = width;
        } else {
            size = height;
        }
        // The ripple gets the full shorter side, and the other painters get two thirds of it. A
        // 300 px side gives 300 for the ripple and 300 * 2 / 3 = 200 for the rest.
        int rippleSize = size;
        size = size * 2 / 3;
        mPanelPainter.onSizeChanged(size, size);
        mDialPainter.onSizeChanged(size, size);
        mRipplePainter.onSizeChanged(rippleSize, rippleSize);
        mRadarPainter.onSizeChanged(size, size);
        mProgressPainter.onSizeChanged(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are acted on only in READY; in any other state the result of super is returned
        // unchanged.
        boolean handled = super.onTouchEvent(event);
        if (mState == READY && mPanelPainter != null) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press inside the panel stops the dial pulse and pushes the panel in. A
                    // press outside returns at once without starting the ripple.
                    if (mPanelPainter.contains(x, y)) {
                        stopDialAnimation();
                        startPanelPushAnimation();
                        handled = true;
                    } else {
                        return handled;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The push is cancelled first so the pop starts from where the press left off.
                    AnimatorUtils.cancelAnimator(mPanelPushAnimator);
                    if (!mPanelPainter.contains(x, y)) {
                        startPanelPopAnimation(false);
                        return handled;
                    } else if (mListener == null || !mListener.canScan()) {
                        startPanelPopAnimation(false);
                        return handled;
                    } else {
                        startPanelPopAnimation(true);
                        // The state moves to SEARCHING now, before the pop's end listener starts
                        // the radar. This lets the ripple below start at release.
                        mState = SEARCHING;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            if (mRipplePainter != null && mState == SEARCHING) {
                mRipplePainter.startExpandAnimation();
            }
        }
        return handled;
    }

    public void restore() {
        // Every animator is cancelled, including ones that were never created, before the painters
        // are reset to the READY look.
        AnimatorUtils.cancelAnimator(mDialAnimator);
        AnimatorUtils.cancelAnimator(mPanelPushAnimator);
        AnimatorUtils.cancelAnimator(mPanelPopAnimator);
        AnimatorUtils.cancelAnimator(mRadarAnimator);
        AnimatorUtils.cancelAnimator(mVirusProgressAnimator);
        AnimatorUtils.cancelAnimator(mFastVirusProgressAnimator);
        AnimatorUtils.cancelAnimator(mPiracyProgressAnimator);
        AnimatorUtils.cancelAnimator(mPrivacyProgressAnimator);
        AnimatorUtils.cancelAnimator(mJunkProgressAnimator);
        AnimatorUtils.cancelAnimator(mDialRotateAnimator);
        mDialPainter.setValue(255);
        mProgressPainter.setValue(0);
        if (mProgressPainter != null) {
            mProgressPainter.restore();
        }
        mState = READY;
        invalidate();
        // The dial pulse is restarted, or built again if it was dropped on detach.
        startDialAnimation();
    }

    public void setListener(OnPanelViewListener listener) {
        mListener = listener;
    }

    public void setTextColor(int color) {
        if (mPanelPainter != null) {
            mPanelPainter.setTextColor(color);
        }
    }

    public void startJunkProgressAnimation() {
        if (mJunkProgressAnimator == null) {
            // Final quarter, 270 → 360, with its duration from ScanTimeTestUtils; its end reports
            // JUNK_PROCESS_FINISHED.
            mJunkProgressAnimator = ValueAnimator.ofInt(THIRD, 360);
            mJunkProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mProgressPainter.setValue(value);
                    invalidate();
                }
            });
            mJunkProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    PanelView.this.doPress(JUNK_PROCESS_FINISHED);
                }
            });
        }
        mJunkProgressAnimator.setInterpolator(new EaseCubicInterpolator(0.7f, 0.25f, 0.36f, 0.8f));
        mJunkProgressAnimator.setDuration(getTime(JUNK_PROCESS_FINISHED));
        mJunkProgressAnimator.start();
    }

    public void startPiracyProgressAnimation() {
        if (mPiracyProgressAnimator == null) {
            // Second quarter, 90 → 180; getTime has no piracy case, so it lasts 2000 ms.
            mPiracyProgressAnimator = ValueAnimator.ofInt(FIRST, SECOND);
            mPiracyProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mProgressPainter.setValue(value);
                    invalidate();
                }
            });
            mPiracyProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    PanelView.this.doPress(PIRACY_PROCESS_FINISHED);
                }
            });
        }
        mPiracyProgressAnimator.setInterpolator(
                new EaseCubicInterpolator(0.7f, 0.25f, 0.36f, 0.8f));
        mPiracyProgressAnimator.setDuration(getTime(PIRACY_PROCESS_FINISHED));
        mPiracyProgressAnimator.start();
    }

    public void startPrivacyProgressAnimation() {
        if (mPrivacyProgressAnimator == null) {
            // Third quarter, 180 → 270; its end reports PRIVACY_PROCESS_FINISHED.
            mPrivacyProgressAnimator = ValueAnimator.ofInt(SECOND, THIRD);
            mPrivacyProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mProgressPainter.setValue(value);
                    invalidate();
                }
            });
            mPrivacyProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    PanelView.this.doPress(PRIVACY_PROCESS_FINISHED);
                }
            });
        }
        mPrivacyProgressAnimator.setInterpolator(
                new EaseCubicInterpolator(0.7f, 0.25f, 0.36f, 0.8f));
        mPrivacyProgressAnimator.setDuration(getTime(PRIVACY_PROCESS_FINISHED));
        mPrivacyProgressAnimator.start();
    }

    public void startRadarAnimation(boolean enabled) {
        AnimatorListenerAdapter a;
        // Both listeners switch to SCANNING, stop the ripple and start the dial rotation. They
        // differ in the progress animation and in the flag passed to startScan: full progress with
        // true, fast progress with false.
        if (enabled) {
            a = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    mState = SCANNING;
                    if (mRipplePainter != null) {
                        mRipplePainter.cancelExpandAnimation();
                    }
                    startProgressAnimation();
                    startDialRotateAnimation();
                    doScan(true);
                }
            };
        } else {
            a = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    mState = SCANNING;
                    if (mRipplePainter != null) {
                        mRipplePainter.cancelExpandAnimation();
                    }
                    startFastProgressAnimation();
                    startDialRotateAnimation();
                    doScan(false);
                }
            };
        }
        if (mRadarAnimator == null) {
            // One 0 → 360 sweep takes 1000 ms. With repeat count 2 it plays three times, so the
            // end listener fires after about 3000 ms.
            mRadarAnimator = ValueAnimator.ofInt(0, 360);
            mRadarAnimator.setInterpolator(new LinearInterpolator());
            mRadarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    mRadarPainter.setValue(value);
                    invalidate();
                }
            });
            mRadarAnimator.setDuration(1000);
            mRadarAnimator.setRepeatCount(2);
        }
        // Old end listeners are removed so only this call's full or fast choice fires.
        mRadarAnimator.removeAllListeners();
        mRadarAnimator.addListener(a);
        mRadarAnimator.start();
    }

    public void updatePremiumState() {
        if (mPreferencesManager != null) {
            // Premium means the preference holds any value other than the -1 default.
            mIsPremium = (mPreferencesManager
                    .getInt("key_gp_out_of_data", -1) != -1);
            // The virus animator is dropped so its progress range is rebuilt with the new flag on
            // the next start.
            mVirusProgressAnimator = null;
        }
    }

    @Override
    public void updateTextViews() {
        // Reloads the panel's two strings from resources so a language change is shown.
        if (mPanelPainter != null) {
            mPanelPainter
                    .setTitleString(getContext().getResources().getString(R.string.scan));
            mPanelPainter
                    .setInfoString(getContext().getResources().getString(R.string.system));
            mPanelPainter.updateTextViews();
        }
    }

    public interface OnPanelViewListener {

        /**
         * Milliseconds to use as the duration of the full virus progress animation.
         */
        int getPredictiveTime();

        /**
         * Receives one of the stage codes defined at the top of PanelView.
         */
        void onProcessed(int which);

        /**
         * Called once the radar finishes: true after a full run, false after a fast run.
         */
        void startScan(boolean fullScan);

        /**
         * Checked only on a touch release inside the panel; false keeps the view in READY.
         */
        boolean canScan();

        /**
         * Its result chooses the radar mode: true leads to full progress, false to fast progress.
         */
        boolean performClick();
    }
}
