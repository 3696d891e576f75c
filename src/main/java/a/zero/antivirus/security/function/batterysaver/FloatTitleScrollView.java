/*
 * A ScrollView that holds a scan header (number, unit, scan text, suggestion text, progress bar)
 * and collapses it into a smaller float bar as it is scrolled from code. Views are looked up in
 * onFinishInflate, so every other method depends on inflation having finished. scrollAndUpdateText
 * scrolls the content and, each time the scroll crosses the number view's top, runs one 200 ms
 * AnimatorSet from buildTextAnimationSet that shrinks or restores the texts and moves them. Touch
 * handling never scrolls the view, and dispatchTouchEvent passes events on only while
 * mCanDispatchTouchEvent is set.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 *
 * <pre>
 * 适用于具有上移变大特性的悬浮窗title
 * </pre>
 */
public class FloatTitleScrollView extends ScrollView {

	final static String DOUBLE_BYTE_WORDJOINER = "\u2060"; // This code is to hold the position of Arabic number.

	final static int ANIMATION_DURATION = 200;
	
	/**
	 * NORMALTYPE is the expanded header and DOWNTYPE the collapsed one; mCurrentStatus switches
	 * between them only when the number view's top is crossed.
	 */
	private static final int NORMALTYPE = 0;
	private static final int DOWNTYPE = 1;

	private View mTextParentView;
	/** 完全提示的textview高度 */
	private int mTextViewSuggestHeight = 0;
	private int mTextViewSuggestOffset = 0;
	/** 完全提示的textviewleft领边距 */
	private int mTextLeftPading;
	/**
	 * Vertical shift that aligns fake_number with the float view; it is measured once, on the
	 * first collapse.
	 */
	private int mPartentTranslation;
	/** 顶部数量textview */
	private TextView mTextViewNumber;
	/** 顶部单位textview */
	private TextView mTextViewUnit;
	/** 顶部扫描textview */
	private TextView mTextViewScan;
	/** 完全提示的textview */
	private TextView mTextViewSuggest;
	private FloatTitleProgressBar mProgressBar;
	/** 顶部小textview */
	private View mFloatView;
	private int mCurrentStatus = NORMALTYPE;
	/**
	 * Cached top of the number view, where 0 means not measured yet; while it stays 0, scrolling
	 * never changes the header state.
	 */
	private int mNumberViewTop = 0;
	/**
	 * False by default, so the view and its children ignore all touches until
	 * setCanDispatchTouchEvent(true) is called.
	 */
	private boolean mCanDispatchTouchEvent = false;

	AnimatorSet mNumbetTextAnima;

	public FloatTitleScrollView(Context context) {
		super(context, null);
	}

	public FloatTitleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public FloatTitleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * 构建数字放大的动画
	 */
	private AnimatorSet buildTextAnimationSet(boolean isUp) {
		AnimatorSet numbetTextAnimationSet = new AnimatorSet();
		// Geometry is measured lazily, on the first animation after layout, and again later only
		// while the suggestion view still reports height 0.
		if (0 == mTextViewSuggestHeight) {
			// another way to describe mTextViewSuggest final position.
			View worldDim = findViewById(R.id.fake_number);
			int floatViewHeight = mFloatView.getHeight();
			int numberViewDimHeight = worldDim.getHeight();
			mTextViewSuggestHeight = mTextViewSuggest.getHeight();

			// These steps reduce to (numberHeight - suggestHeight) / 2; e.g. floatView 48, suggest
			// 20, fake_number 28 gives 14 - 10 = 4.
			mTextViewSuggestOffset = (floatViewHeight - mTextViewSuggestHeight) / 2;
			int modify = (floatViewHeight - numberViewDimHeight) / 2;
			mTextViewSuggestOffset -= modify;
			// e.g. floatView top 0, fake_number top 120, modify 10 gives 0 - 120 + 10 = -110,
			// moving the text block up 110 px so fake_number sits centred in the float view.
			mPartentTranslation = mFloatView.getTop() - worldDim.getTop() + modify;
		}

		ValueAnimator ObjectAnimatorNumTextParentView;
		ValueAnimator ObjectAnimatorNumTextView;
		ValueAnimator ObjectAnimatorNumTextViewTransparent;
		ValueAnimator ObjectAnimatorUnitTextTranY;
		ValueAnimator ObjectAnimatorSuggeTranX;
		ValueAnimator ObjectAnimatorSuggeTranY;

		// When collapsing, the number shrinks 40 to 24 sp and the unit 20 to 16 sp. The unit drops
		// 3 dp, and the suggestion moves right by half its own width, plus the unit width, plus
		// 18% of the number width.
		if (isUp) {
			ObjectAnimatorNumTextParentView = ValueAnimator.ofFloat(0, mPartentTranslation);

			ObjectAnimatorNumTextView = ValueAnimator.ofFloat(40, 24);
			ObjectAnimatorNumTextViewTransparent = ValueAnimator.ofFloat(20, 16);
			ObjectAnimatorUnitTextTranY = ValueAnimator.ofFloat(0, DrawUtil.dip2px(3));
			ObjectAnimatorSuggeTranX = ValueAnimator.ofFloat(0, mTextViewSuggest.getWidth() / 2 + mTextViewUnit.getWidth() + mTextViewNumber.getWidth() * 0.18f);
			// This value is negated in its listener, so the suggestion text actually rises 22 dp.
			ObjectAnimatorSuggeTranY = ValueAnimator.ofFloat(0, DrawUtil.dip2px(22));

		} else {
			// When expanding, each animation starts from the view's current translation, so
			// reversing in the middle of a collapse continues smoothly instead of jumping.
			ObjectAnimatorNumTextParentView = ValueAnimator.ofFloat(mTextParentView.getTranslationY(), 0);

			ObjectAnimatorNumTextView = ValueAnimator.ofFloat(24, 40);
			ObjectAnimatorNumTextViewTransparent = ValueAnimator.ofFloat(16, 20);
			ObjectAnimatorUnitTextTranY = ValueAnimator.ofFloat(mTextViewUnit.getTranslationY(), 0);
			ObjectAnimatorSuggeTranX = ValueAnimator.ofFloat(mTextViewSuggest.getTranslationX(), 0);
			// Negated to match the negating listener; a current translationY of -22 dp starts this
			// animation at +22 dp, which is applied as -22 dp and then moves to 0.
			ObjectAnimatorSuggeTranY = ValueAnimator.ofFloat(-mTextViewSuggest.getTranslationY(), 0);

		}
		ObjectAnimatorNumTextParentView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				mTextParentView.setTranslationY(value);
			}
		});
		ObjectAnimatorNumTextView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				mTextViewNumber.setTextSize(value);
			}
		});
		ObjectAnimatorSuggeTranX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				mTextViewSuggest.setTranslationX(value);
			}
		});
		ObjectAnimatorNumTextViewTransparent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				mTextViewUnit.setTextSize(value);
			}
		});
		ObjectAnimatorUnitTextTranY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				mTextViewUnit.setTranslationY(value);
			}
		});
		ObjectAnimatorSuggeTranY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				mTextViewSuggest.setTranslationY(-value);
			}
		});
		// All six run in parallel; the caller sets the duration.
		numbetTextAnimationSet.playTogether(ObjectAnimatorNumTextParentView, ObjectAnimatorNumTextView, ObjectAnimatorNumTextViewTransparent, ObjectAnimatorUnitTextTranY, ObjectAnimatorSuggeTranX, ObjectAnimatorSuggeTranY);
		return numbetTextAnimationSet;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false also drops the rest of any gesture whose DOWN event arrived while
		// dispatch was disabled.
		if (mCanDispatchTouchEvent) {
			return super.dispatchTouchEvent(ev);
		}
		return false;
	}

	public View getTextParentView() {
		return mTextParentView;
	}

	public TextView getTextViewNumber() {
		return mTextViewNumber;
	}

	public TextView getTextViewSuggest() {
		return mTextViewSuggest;
	}

	public TextView getTextViewUnit() {
		return mTextViewUnit;
	}

	/**
	 * 让进度条和扫描结果渐隐，渐隐后部不见
	 */
	public void hideProgressBarAndScanView(){
		
		// Fades the progress bar and scan text from alpha 1 to 0 over 500 ms, then sets them GONE
		// so they stop taking layout space; their alpha is left at 0.
		ValueAnimator tranAnimator = ValueAnimator.ofFloat(1, 0);
		tranAnimator.setDuration(500);
		tranAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float alpha =(Float) animation.getAnimatedValue();
				mProgressBar.setAlpha(alpha);
				mTextViewScan.setAlpha(alpha);
			}
		});
		tranAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mProgressBar.setVisibility(View.GONE);
				mTextViewScan.setVisibility(View.GONE);
			}
		});
		tranAnimator.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These casts assume the inflated layout contains these ids with these view types.
		mTextViewNumber =(TextView)findViewById(R.id.clean_main_top_number);
		mTextViewUnit = (TextView)findViewById(R.id.clean_main_unit);
		mTextViewScan = (TextView) findViewById(R.id.clean_main_scan);
		mTextViewSuggest = (TextView)findViewById(R.id.clean_main_suggest);
		mProgressBar = (FloatTitleProgressBar)findViewById(R.id.clean_main_progressbar);
		mTextParentView = findViewById(R.id.clean_description);
		mFloatView = findViewById(R.id.floatViewID);
		mTextViewNumber.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTextViewSuggest.setText("Suggested");
		mTextLeftPading = (DrawUtil.dip2px(10));
		if (Machine.HAS_SDK_ICS) {
			// The word joiner is appended only to the text present at inflation.
			mTextViewNumber.append(DOUBLE_BYTE_WORDJOINER);
			mTextViewUnit.append(DOUBLE_BYTE_WORDJOINER);
		}
		// While collapsed, keeps the suggestion text next to the unit when a change to the unit
		// text changes its width.
		mTextViewUnit.addTextChangedListener(new TextWatcher() {
			private int mTempWidth;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Records the old width before the new text is applied.
				if (mCurrentStatus == DOWNTYPE) {
					mTempWidth = mTextViewUnit.getWidth();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Deferred rather than read at once, because getWidth keeps reporting the old size
				// until the view is laid out again.
				MainApplication.postRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mCurrentStatus == DOWNTYPE) {
							int currentWidth = mTextViewUnit.getWidth();
							if (currentWidth != mTempWidth) {
								// e.g. width 30 to 42 gives deltX 12, so the suggestion shifts 12
								// px right and keeps its gap.
								int deltX = currentWidth - mTempWidth;
								float fromX = mTextViewSuggest.getTranslationX();
								float toX = fromX + deltX;
								mTextViewSuggest.setTranslationX(toX);
							}
						}
					}
				});
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The view never intercepts, so children keep their touch events.
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consuming touches means the user cannot drag-scroll; only scrollAndUpdateText moves
		// the content.
		return false;
	}

	/**
	 * 缩放
	 * 
	 * @param scrollY
	 *            滚动的距离
	 */
	public void scrollAndUpdateText(int scrollY) {
		smoothScrollTo(0, scrollY);

		// Cached once; if the number view is not yet laid out, its top is 0 and it is read again
		// on the next call.
		if (0 == mNumberViewTop) {
			mNumberViewTop = mTextViewNumber.getTop();
		}
		if (mNumberViewTop > 0) {
			// e.g. with top 150, scrollY 160 collapses and scrollY 100 expands. The early returns
			// run each animation only once per crossing of the threshold.
			if (scrollY >= mNumberViewTop) {
				if (mCurrentStatus == DOWNTYPE) {
					return;
				}
				mCurrentStatus = DOWNTYPE;
				mNumbetTextAnima = buildTextAnimationSet(true);
				mNumbetTextAnima.setDuration(200).start();
			} else {
				if (mCurrentStatus == NORMALTYPE) {
					return;
				}
				mCurrentStatus = NORMALTYPE;
				// A new set replaces the reference each time; the previous set is not cancelled
				// here.
				mNumbetTextAnima = buildTextAnimationSet(false);
				mNumbetTextAnima.setDuration(200).start();
			}
		}
	}

	public void setCanDispatchTouchEvent(boolean canDispatchTouchEvent) {
		mCanDispatchTouchEvent = canDispatchTouchEvent;
	}

	public void setProgress(float progress) {
		mProgressBar.setProgress(progress);
	}

	public void setProgressBarVisibility(int visibility) {
		mProgressBar.setVisibility(visibility);
	}

	public void setScanViewVisibility(int visibility) {
		mTextViewScan.setVisibility(visibility);
	}

	public void updateNumbetText(String num) {
		mTextViewNumber.setText(num);
	}

	public void updateScanText(CharSequence text) {
		mTextViewScan.setText(text);
	}

	public void updateSuggestText(CharSequence text) {
		mTextViewSuggest.setText(text);
	}

	public void updateUnitText(CharSequence number) {
		mTextViewUnit.setText(number);
	}

}
