/*
 * Draws the square boost panel in three stacked layers: a pulsing, rotating dial, an expanding
 * ripple shown only while the boost sweep runs, and on top a progress arc with the
 * remaining-memory text. The constructors build the painters and start the pulsing alpha animation
 * at once. onMeasure gives each painter its size and onLayout its square bounds. Callers drive the
 * sequence with setSizeToFree and startBoostAnimation, then stopBoostAnimation or restore. Each
 * animator is created once and reused, and the static sLast alpha is shared by all instances.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.home.view.painter.DialPainter;
import a.zero.antivirus.security.home.view.painter.Painter;
import a.zero.antivirus.security.home.view.painter.RadarPainter;
import a.zero.antivirus.security.home.view.painter.RipplePainter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 加速珠的界面
 *
 */
public class BoostPanelView extends View {

	private DialPainter mDialPainter;
	private BoostProgressPainter mProgressPainter;
	private Painter mRadarPainter;
	// 扫描盾牌动画器
	private ValueAnimator mDialAnimator;
	// 转盘转动动画
	private ValueAnimator mDialRotateAnimator;
	private ValueAnimator mVirusProgressAnimator;
	private boolean mDrawRipple;
	private RipplePainter mRipplePainter;
	/**
	 * Last alpha actually applied to the dial; it is static, so every panel instance throttles
	 * against the same value.
	 */
	static int sLast = 255;

	public BoostPanelView(Context context) {
		super(context);
		init(null, 0);
	}

	public BoostPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public BoostPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	@Override
	public boolean hasOverlappingRendering() {
		// Returning false tells the framework that alpha on this view needs no offscreen buffer
		// for overlapping draws.
		return false;
	}
	
	/**
	 * 根据当前应用状态获取转盘动画时间
	 * @return 转盘动画时间
	 */
	private int getDialDuration(){
	    // Base period in ms for one full 255→0→255 pulse; state 1 gives 1600 / 1.5 = 1066 after
	    // the int cast, state 2 gives 800, and any other state keeps 1600.
	    int duration = 1600;
	    AppStateManager appStateManager = AppStateManager.getInstance();
	    switch (appStateManager.getState()) {
        case 1:
            duration = (int) (duration / 1.5f);
            break;
        case 2:
            duration = 800;
            break;
        default:
            break;
        }
	    return duration;
	}

	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.PanelView, defStyle, 0);
		// The array is recycled without reading any attribute from it.
		typedArray.recycle();
		// 扫描盾牌画笔
		mDialPainter = new DialPainter(getContext(), 0xFFFFFFFF);
		// 扫描进度文字画笔
		mProgressPainter = new BoostProgressPainter(getContext(), 0xFFFFFFFF);
		mProgressPainter.setTextColor(0xFFFFFFFF);
		// 雷达动画画笔
		mRadarPainter = new RadarPainter();
		// 波纹动画画笔
		mRipplePainter = new RipplePainter(getContext(), this, 0xFFFFFFFF);
		// 开始扫描盾牌动画
		startDialAnimation();
	}
	
	
	/**
	 * 开始抖动动画
	 */
	private void startDialAnimation() {
		if (mDialAnimator == null) {
			// Alpha runs from opaque to transparent and back, so each repeat starts and ends at
			// 255 without a jump.
			mDialAnimator = ValueAnimator.ofInt(255,0,255);

			mDialAnimator.addUpdateListener(
					new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int Alpha=(Integer) animation
                                    .getAnimatedValue();
							
							// 变化不足10时不刷新
							int last = sLast;
							// A frame is applied only if alpha moved at least 10 from sLast. With
							// sLast 255, a value of 250 gives 245 < 250 and 265 > 250, so it
							// returns; 245 fails the first test and is applied. Going up, with
							// sLast 100, a value of 110 gives 110 > 110 false, so it is applied.
							if((last-10)<Alpha){
								last+=10;
								if(last>Alpha){
									return;
								}
							}
							sLast=Alpha;
							
							mDialPainter.setValue(Alpha);//设置盾牌的alpha值
							// Only the dial bounds are redrawn, leaving the arc and text
							// untouched.
							invalidate(mDialPainter.clipRect());//只刷新盾牌部分
						}
					});

			mDialAnimator.setRepeatCount(ValueAnimator.INFINITE);
			
		}
		// Duration is reread on every start, so a changed app state takes effect at the next start
		// or restore.
		mDialAnimator.setDuration(getDialDuration());
		mDialAnimator.start();
         
	}
	
	

	/**
	 * 开始转盘的转动动画
	 */
	private void startDialRotateAnimation() {
		if (mDialRotateAnimator == null) {
			// The animated values are ignored; the animator only serves as a 1000 ms repeating
			// frame tick, and each tick advances the dial rotation through setRotate.
			mDialRotateAnimator = ValueAnimator.ofInt(0, 1);
			mDialRotateAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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
	 * 停止抖动动画
	 */
	private void stopDialAnimation() {
		if (mDialAnimator != null
				&& (mDialAnimator.isStarted() || mDialAnimator.isRunning())) {
			mDialAnimator.cancel();
			// Leaves the dial fully opaque after a cancel instead of frozen at the last pulse
			// value; sLast is not reset.
			mDialPainter.setValue(255);
			invalidate(mDialPainter.clipRect());
		}
	}

	private void stopDialRotateAnimation() {
		if (mDialRotateAnimator != null
				&& (mDialRotateAnimator.isStarted() || mDialRotateAnimator
						.isRunning())) {
			mDialRotateAnimator.cancel();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A hardware layer while attached backs the frequent alpha and rotation redraws; it is
		// dropped on detach.
		this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.setLayerType(View.LAYER_TYPE_NONE, null);
		// Listeners are removed and the repeating animators cancelled; a later start after detach
		// would run with no visible effect.
		if (mDialAnimator != null) {
			mDialAnimator.cancel();
			mDialAnimator.removeAllUpdateListeners();
		}
		if (mDialRotateAnimator != null) {
			mDialRotateAnimator.cancel();
			mDialRotateAnimator.removeAllUpdateListeners();
		}
		if (mVirusProgressAnimator != null) {
			mVirusProgressAnimator.removeAllListeners();
			mVirusProgressAnimator.removeAllUpdateListeners();
		}
	}

	/**
	 * Drawing order sets the stacking: dial at the back, ripple over it, progress arc and text on
	 * top.
	 */
	@Override
    protected void onDraw(Canvas canvas) {
        // 画扫描盾牌
        mDialPainter.draw(canvas);
        // 画扫描涟漪的地方
        if (mDrawRipple) {
            mRipplePainter.draw(canvas);
        }
        // 画圆圈和扫描进度部分图案
        mProgressPainter.draw(canvas);
    }

	/**
	 * view改变时会调用此方法
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Bounds are cut to a square of the shorter side, anchored at the top-left corner:
		// 1080×800 becomes 800×800 by moving right to left + 800.
		int w = right - left;
		int h = bottom - top;
		if (w > h) {
			right = left + h;
		} else {
			bottom = top + w;
		}
		// 画盾牌位置
		mDialPainter.onLayout(left, top, right, bottom);
		// 圆圈和进度位置
		mProgressPainter.onLayout(left, top, right, bottom);
		// 雷达动画扫描（暂时未用到）
		mRadarPainter.onLayout(left, top, right, bottom);
		mRipplePainter.onLayout(left, top, right, bottom);
	}

	/**
	 * 在 onmeasure中设置view的大小，在onLayout设置view内部的位置
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// The shorter measured side drives all sizes: the dial, radar and arc get two thirds of it
		// (900 gives 600), while the ripple gets the full side.
		if (w > h) {
			w = h;
		}
		// 画盾牌尺寸
		mDialPainter.onSizeChanged(w * 2 / 3, w * 2 / 3);
		// 波浪线扫描尺寸
		mRipplePainter.onSizeChanged(w, w);
		// 雷达动画尺寸（暂时没用到）
		mRadarPainter.onSizeChanged(w * 2 / 3, w * 2 / 3);
		// 圆圈和进度尺寸
		mProgressPainter.onSizeChanged(w * 2 / 3, w * 2 / 3);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 重置：停止盾牌动画，清除圆环与文字，重新开始盾牌抖动
	 */
	public void restore() {
		// 停止盾牌抖动
		stopDialAnimation();
		// 停止盾牌转动
		stopDialRotateAnimation();
		// 重置进度
		if (mProgressPainter != null) {
			mProgressPainter.restore();
		}
		// A full invalidate is needed because the arc and text lie outside the dial clip.
		invalidate();
		// 开始盾牌抖动
		startDialAnimation();
	}

	/**
	 * 设置可以释放的内存
	 * 
	 * @param sizeToFree
	 */
	public void setSizeToFree(long sizeToFree) {
		mProgressPainter.setSizeToFree(sizeToFree);
	}

	public void startBoostAnimation(long boostDuration) {
		if (mVirusProgressAnimator == null) {
			// Values are degrees of arc sweep, 0 to 360, eased at both ends; setValue also turns
			// them into the remaining-memory number.
			mVirusProgressAnimator = ValueAnimator.ofInt(0, 360);
			mVirusProgressAnimator
					.setInterpolator(new AccelerateDecelerateInterpolator());
			mVirusProgressAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int value = (Integer) animation.getAnimatedValue();
							mProgressPainter.setValue(value);
							invalidate();
						}
					});
			
			// The ripple is drawn only between the start and end of the sweep; cancel also reaches
			// onAnimationEnd, so stopBoostAnimation hides it too.
			mVirusProgressAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					mDrawRipple = false;
				}
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					mDrawRipple = true;
				}
			});
		}
		// Duration is set on every call so the same animator can replay with a new length.
		mVirusProgressAnimator.setDuration(boostDuration);
		mVirusProgressAnimator.start();
		// Rotation and ripple start together with the sweep.
		startDialRotateAnimation();
		// 开始波纹动画
		mRipplePainter.startExpandAnimation(1);
	}

	public void stopBoostAnimation() {
		if (mVirusProgressAnimator != null
				&& (mVirusProgressAnimator.isStarted() || mVirusProgressAnimator
						.isRunning())) {
			mVirusProgressAnimator.cancel();
		}
		// The progress painter is not reset here, so the arc and text stay at their last value
		// until restore.
		stopDialRotateAnimation();
		stopDialAnimation();
		mRipplePainter.cancelExpandAnimation();
	}
}
