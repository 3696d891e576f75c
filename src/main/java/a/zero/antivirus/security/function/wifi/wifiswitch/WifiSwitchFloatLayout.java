/*
 * Floating panel for the WiFi switch flow, built as a LinearLayout whose children are bound by id
 * in onFinishInflate. A caller reaches those children through the getters and drives the panel
 * with the helpers that fade, slide, rotate and resize them. Each helper starts its animator at
 * once and passes the caller's optional listener to it, so steps are chained through those
 * listeners. mAnimAlpha links setAnimAlpha to draw, and mCenterPoint links onSizeChanged to
 * isInClickRegion. The view fields stay null until inflation finishes, so no helper or getter
 * should be used before then.
 */
package a.zero.antivirus.security.function.wifi.wifiswitch;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.AnimatorObject;
import a.zero.antivirus.security.util.MathUtil;
import a.zero.antivirus.security.util.ToolUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WifiSwitchFloatLayout extends LinearLayout implements AnimatorObject {

	private Context mContext;

	/**
	 * Layer opacity from 0 to 255. ObjectAnimator writes it through setAnimAlpha when animating
	 * the "animAlpha" property. At 255, draw skips the offscreen layer.
	 */
	private int mAnimAlpha = 255;
	// 动画相关
	public static final int DURTIME_SHORT = 400;

	/**
	 * The child whose height expand animates and whose translationY translationIn animates.
	 */
	private View mContentLayout;
	private WifiSwitchScanView mViewScan;
	private ImageView mIconLoading;
	private ImageView mIconWifiScan;
	private TextView mConfirmButton;
	private TextView mSettingButton;
	private TextView mTvTitle;
	private TextView mTvStatus;
	private TextView mTvStop;
	private ViewGroup mAdHolder;
	private ViewGroup mSettingHolder;
	private LinearLayout mStatusHolder;

	private ImageView mFuncitonSwitch;

	// 动画所在的中心点
	private final PointF mCenterPoint = new PointF();
	// 点击点
	private final PointF mTouchPoint = new PointF();

	// 各种高度
	private int mHeightShort = 0;
	private int mHeightMedium = 0;
	private int mHeightLong = 0;

	public WifiSwitchFloatLayout(Context context) {
		super(context);
		init(context);
	}

	public WifiSwitchFloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public WifiSwitchFloatLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Keeps the context for the dp-to-pixel conversions in onFinishInflate.
	 */
	private void init(Context context) {
		this.mContext = context;
	}

	/**
	 * 判断点击点是否在椭圆区域内
	 * 
	 * @param event
	 *            需要处理的点击事件
	 * @return 点击点在区域内, 返回true, 否则返回false
	 */
	private boolean isInClickRegion(MotionEvent event) {
		// Before the first layout the size is zero, so no touch counts as inside.
		if (getWidth() == 0 || getHeight() == 0) {
			return false;
		}

		// 判断点击点
		mTouchPoint.set(event.getX(), event.getY());
		// The ellipse is centred on the view and uses half the width and half the height as its
		// axes. For example, a 200x100 view passes centre (100, 50) with axes 100 and 50. getX and
		// getY are view-local, which matches the centre's coordinates.
		return MathUtil.isEllipseContainsPoint(mCenterPoint, getWidth() / 2,
				getHeight() / 2, mTouchPoint);
	}

	@Override
	public void draw(Canvas canvas) {
		// 当前透明值小于255表示在透明处理状态
		if (mAnimAlpha < 255) {
			// Draws the whole panel into an offscreen layer and composites it at mAnimAlpha, so
			// all children fade together. restoreToCount pops exactly that layer.
			final int count = canvas.saveLayerAlpha(getLeft(), getTop(),
					getRight(), getBottom(), mAnimAlpha, Canvas.ALL_SAVE_FLAG);
			super.draw(canvas);
			canvas.restoreToCount(count);

		} else {
			super.draw(canvas);
		}
	}

	/**
	 * Animates the content height linearly from pivot to to, in pixels, over duration ms. A to
	 * smaller than pivot shrinks the content.
	 */
	public void expand(int duration, int pivot, int to, Animator.AnimatorListener listener) {
		ValueAnimator va = ValueAnimator.ofInt(pivot, to);
		TimeInterpolator interpolator = new LinearInterpolator();
		va.setInterpolator(interpolator);

		final ViewGroup.LayoutParams layoutParams = mContentLayout.getLayoutParams();

		if (listener != null) {
			va.addListener(listener);
		}

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int curHeight = (Integer) animation.getAnimatedValue();
				// The same LayoutParams object is reused for every frame. Writing the height back
				// makes the content re-measure at its new size.
				layoutParams.height = curHeight;
				mContentLayout.setLayoutParams(layoutParams);
				mContentLayout.requestLayout();
			}
		});

		va.setDuration(duration);
		va.start();

	}

	public ViewGroup getAdHolder() {
		return mAdHolder;
	}

	public TextView getConfirmButton() {
		return mConfirmButton;
	}

	public ImageView getFuncitonSwitch() {
		return mFuncitonSwitch;
	}
	
	public ImageView getIconLoading() {
		return mIconLoading;
	}

	public TextView getSettingButton() {
		return mSettingButton;
	}

	public ViewGroup getSettingHolder() {
		return mSettingHolder;
	}
	
	public TextView getTvStatus() {
		return mTvStatus;
	}

	public TextView getTvStop() {
		return mTvStop;
	}

	public WifiSwitchScanView getViewScan() {
		return mViewScan;
	}

	public TextView getmTvTitle() {
		return mTvTitle;
	}

	/**
	 * Sets the status text from a string resource id, then fades the whole status holder from 0 to
	 * 1.
	 */
	public void fadeInStatus(int id, Animator.AnimatorListener listener) {
		mTvStatus.setText(id);
		ObjectAnimator inStatus = ObjectAnimator.ofFloat(mStatusHolder, "alpha", 0f, 1f);
		// 400 * 3 / 4 in integer math gives 300 ms.
		inStatus.setDuration(DURTIME_SHORT * 3 / 4);
		if (listener != null) {
			inStatus.addListener(listener);
		}
		inStatus.start();
	}

	public void fadeOutStatus(Animator.AnimatorListener listener) {
		ObjectAnimator outTitle = ObjectAnimator.ofFloat(mStatusHolder, "alpha", 1f, 0f);
		outTitle.setDuration(DURTIME_SHORT * 3 / 4);
		// The 300 ms delay plus the 300 ms fade means the status is fully hidden 600 ms after the
		// call.
		outTitle.setStartDelay(DURTIME_SHORT * 3 / 4);
		if (listener != null) {
			outTitle.addListener(listener);
		}
		outTitle.start();
	}

	/**
	 * Animates the int property "animAlpha" from 0 to 255. The target must expose
	 * setAnimAlpha(int), as this layout does, so the fade goes through draw's layer rather than
	 * the View alpha.
	 */
	public void lyFadeIn(View targetView, int duration, Animator.AnimatorListener listener) {

		ObjectAnimator alpha = ObjectAnimator.ofInt(targetView, "animAlpha", 0,
				255);

		alpha.setDuration(duration);
		if (listener != null) {
			alpha.addListener(listener);
		}
		alpha.start();
	}

	public void lyFadeOut(View targetView, int duration,
			Animator.AnimatorListener listener) {
		ObjectAnimator alpha = ObjectAnimator.ofInt(targetView, "animAlpha",
				255, 0);
		alpha.setDuration(duration);

		if (listener != null) {
			alpha.addListener(listener);
		}
		alpha.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every view field is null until this method runs.
		mContentLayout = (View) findViewById(R.id.ly_wifi_switch_content);
		mTvStop = (TextView) findViewById(R.id.tv_wifiswitch_stop);
		mTvStatus = (TextView) findViewById(R.id.tv_wifiswitch_status);
		mConfirmButton = (TextView) findViewById(R.id.tv_wifiswitch_confirm);
		mAdHolder = (ViewGroup) findViewById(R.id.ly_wifiswitch_ad_holder);
		mSettingHolder = (ViewGroup) findViewById(R.id.ly_switch);
		mSettingButton = (TextView) findViewById(R.id.tv_wifiswitch_setting);
		mStatusHolder = (LinearLayout) findViewById(R.id.ly_wifiswitch_status);
		mIconLoading = (ImageView) findViewById(R.id.iv_wifiswitch_loading);
		mIconWifiScan = (ImageView) findViewById(R.id.iv_wifiswitch_scan_icon);
		mTvTitle = (TextView) findViewById(R.id.tv_wifiswitch_title);
		mFuncitonSwitch = (ImageView) findViewById(R.id.tv_wifiswitch_switch);
		mViewScan = (WifiSwitchScanView) findViewById(R.id.v_wifiswitch_scan);
		TextView autoScan = (TextView) findViewById(R.id.tv_wifiswitch_autoscan);
		// The auto-scan label is set once here and is not kept in a field.
		autoScan.setText(R.string.wifi_switch_float_atuo_text);

		// 获取悬浮框的各种高度值
		mHeightLong = ToolUtil.dp2px(400f, mContext);
		// Converted from dp using the context's display density. translationIn uses mHeightShort
		// as its slide distance.
		mHeightShort = ToolUtil.dp2px(60f, mContext);
		mHeightMedium = ToolUtil.dp2px(130f, mContext);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Keeps the centre in view-local coordinates for isInClickRegion.
		super.onSizeChanged(w, h, oldw, oldh);

		// 设置中心点
		mCenterPoint.set(w / 2, h / 2);

	}

	public void rotateLoading(Animator.AnimatorListener listener) {
		ObjectAnimator loadingIcon = ObjectAnimator.ofFloat(mIconLoading,
				"rotation", 0f, 360f);
		// One turn every 500 ms. A repeat count of 4 gives five turns, so the listener's
		// onAnimationEnd comes after 2500 ms.
		loadingIcon.setRepeatCount(4);
		loadingIcon.setDuration(500);
		loadingIcon.setInterpolator(new LinearInterpolator());
		if (listener != null) {
			loadingIcon.addListener(listener);
		}
		loadingIcon.start();
	}

	/**
	 * ObjectAnimator calls this setter for "animAlpha". invalidate makes draw run again with the
	 * new value.
	 */
	public void setAnimAlpha(int animAlpha) {
		mAnimAlpha = animAlpha;
		invalidate();
	}

	public void setIconWifiScan(int resId) {
		mIconWifiScan.setImageResource(resId);
		// Swaps the icon first, then fades it in from 0 over 400 ms.
		tvFadeIn(mIconWifiScan, DURTIME_SHORT, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});
	}
	
	public void showConfirmButton() {
		// The view is made visible first, so the 0 to 1 alpha fade over 400 ms can be seen.
		mConfirmButton.setVisibility(View.VISIBLE);
		tvFadeIn(mConfirmButton, DURTIME_SHORT, null);
	}
	
	public void showSettingButton() {
		mSettingButton.setVisibility(View.VISIBLE);
		tvFadeIn(mSettingButton, DURTIME_SHORT, null);
	}
	
	public void showStopButton() {
		mTvStop.setVisibility(View.VISIBLE);
		tvFadeIn(mTvStop, DURTIME_SHORT, null);
	}
	
	/**
	 * Slides the content from mHeightShort pixels (60 dp) above its laid-out place down to it over
	 * 400 ms. Before inflation the height is 0, and nothing moves.
	 */
	public void translationIn(Animator.AnimatorListener listener) {
		ObjectAnimator translation = ObjectAnimator.ofFloat(mContentLayout,
				"translationY", -mHeightShort, 0);
		translation.setDuration(DURTIME_SHORT);
		if (listener != null) {
			translation.addListener(listener);
		}
		translation.start();
	}

	/**
	 * Uses the standard View alpha property, so it works on any view without the animAlpha layer.
	 */
	public void tvFadeIn(View targetView, int duration,
			Animator.AnimatorListener listener) {

		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(targetView, "alpha", 0, 1);
		fadeIn.setDuration(duration);
		if (listener != null) {
			fadeIn.addListener(listener);
		}
		fadeIn.start();
	}

	/**
	 * Only alpha goes to 0. The view keeps its visibility and its space in the layout.
	 */
	public void tvFadeOut(View targetView, int duration,
			Animator.AnimatorListener listener) {
		ObjectAnimator fadeIn = ObjectAnimator
				.ofFloat(targetView, "alpha", 1, 0);
		fadeIn.setDuration(duration);
		if (listener != null) {
			fadeIn.addListener(listener);
		}
		fadeIn.start();
	}
}
