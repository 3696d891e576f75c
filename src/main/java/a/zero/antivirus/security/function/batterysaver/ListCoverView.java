/*
 * A RelativeLayout whose background fades from green through orange to red as a reported level
 * passes two thresholds, only when the classic theme is active. Each transition fires at most once
 * per instance, and the colour never goes back to green. Attach and detach events are forwarded to
 * a presenter bound through bindPresenter.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.theme.ThemeUtil;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ListCoverView extends RelativeLayout implements IListCoverView {

	private Paint mBgPaint;
	private Bitmap mBitmap;
	/**
	 * Kept equal to the view's bounds by onSizeChanged.
	 */
	private Rect mRect;
	private IListCoverPresenter mPresenter;
	private boolean mIsClassicTheme;
	
    private static final int[] MIDDLE_LEVEL_COLOR = {
    	0xFF8CC152, // from green
    	0xFFFA904A // to orange
    };
    
    private static final int[] HIGH_LEVEL_COLOR = {
    	0xFFFA904A, // from orange
    	0xFFED5565  // to red
    };
    
    private static final int[] LOW_TO_HIGH_LEVEL_COLOR = {
    	0xFF8CC152, // from green
    	0xFFED5565  // to red
    };
	
	private long mMiddleLevel;
	private long mHighLevel;
	/**
	 * One-shot flags for the middle and high transitions.
	 */
	private boolean mIsMiddleDone;
	private boolean mIsHighDone;
	
	public ListCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBgPaint = new Paint();
		mRect = new Rect();
		setWillNotDraw(false);
		// The theme is read once, at construction; a later theme change does not affect this
		// instance.
		mIsClassicTheme = ThemeUtil.THEME_CLASSIC.equals(LauncherModel.getInstance().getSecuritySettingManager().getAppTheme());
		setBackgroundColor(MIDDLE_LEVEL_COLOR[0]);
	}
	
	/**
	 * 渐变切换背景颜色
	 * @param colorArray
	 */
	private void updateBackGround(int[] colorArray) {
		ValueAnimator colorAnim = ValueAnimator.ofInt(colorArray);
		// ArgbEvaluator blends each colour channel separately; plain int interpolation would pass
		// through unrelated colours.
		colorAnim.setEvaluator(new ArgbEvaluator());
		colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int color = (Integer) animation.getAnimatedValue();
				setBackgroundColor(color);
			}
		});
		
		AnimatorSet set = new AnimatorSet();
		set.play(colorAnim);
		set.setDuration(1500);
		set.start();
	}
	
	@Override
	public void bindPresenter(IListCoverPresenter presenter) {
		mPresenter = presenter;
		// The binding goes both ways: this view stores the presenter, and the presenter receives
		// the view.
		mPresenter.bindView(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPresenter != null) {
			mPresenter.onAttachedToWindow();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mPresenter != null) {
			mPresenter.onDetachedFromWindow();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			canvas.drawRect(mRect, mBgPaint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRect.set(0, 0, w, h);
	}

	@Override
	public void setLevelDivider(long middleLevel, long highLevel) {
		mMiddleLevel = middleLevel;
		mHighLevel = highLevel;
		
		// The check runs after assignment, so the fields keep the rejected values; equal
		// thresholds are allowed.
		if (mHighLevel < mMiddleLevel) {
			throw new IllegalArgumentException("highLevel must bigger than middleLevel!");
		}
 	}
	
	@Override
	public void updateViewShow(long level) {
		if (!mIsClassicTheme) {
			return;
		}
		
		// With middle 50 and high 80, level 60 fades green to orange and a later 90 fades orange
		// to red. Jumping straight from 30 to 90 fades green to red directly. Levels below middle
		// do nothing.
		if (!mIsMiddleDone && level >= mMiddleLevel && level <= mHighLevel) {
			mIsMiddleDone = true;
			updateBackGround(MIDDLE_LEVEL_COLOR);
		} else if (!mIsHighDone && level > mHighLevel) {
			mIsHighDone = true;
			if (mIsMiddleDone) {
				updateBackGround(HIGH_LEVEL_COLOR);
			} else {
				updateBackGround(LOW_TO_HIGH_LEVEL_COLOR);
			}
		}
	}

}
