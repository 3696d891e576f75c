/*
 * Draws a horizontal bar whose image child is given a width in proportion to a percentage, with a
 * text child showing that percentage. Every bar shares one static maximum length, which drops to
 * the smallest non-zero image width any bar reports on its first real layout. setBattery sets the
 * text at once but holds the width change until that length is known. A one-shot pre-draw listener
 * then replays the held value. resetMaxLength sets the shared length back to unset so a new group
 * of bars can measure again.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BatteryBar extends LinearLayout {
	/**
	 * Shared by all instances; Integer.MAX_VALUE means no bar has reported a width yet, and
	 * setBattery treats it as unset.
	 */
	public static int sMaxLength = Integer.MAX_VALUE;
	private ImageView mImageView;
	private double mBatteryCount;
	private TextView mTextView;
	/**
	 * -1 means no value is waiting to be applied.
	 */
	private double mPendingBatteryCount = -1;

	@SuppressLint("NewApi")
	public BatteryBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BatteryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BatteryBar(Context context) {
		super(context);
		init();
	}

	/**
	 * Only ever lowers the shared value. For example, widths 300 then 250 leave 250, and a later
	 * 280 still leaves 250.
	 */
	private int getMinMaxLength(int length) {
		if (length < sMaxLength) {
			sMaxLength = length;
		}
		return sMaxLength;
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);

		/**
		 * 获取图片view的宽度作为最大长度
		 */
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A width of 0 means the image is not laid out yet, so the listener stays
				// registered and tries again on the next layout pass.
				if (mImageView.getWidth() == 0) {
					return;
				}
				int maxLength = mImageView.getWidth();
				// Each bar may only shrink the shared length to its own width.
				getMinMaxLength(maxLength);
				
				// Removed only after a real width is recorded, so each bar adds its width to the
				// shared minimum once.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		/**
		 * 预绘制时应用等待中的电量值
		 */
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// Returning false cancels this one draw pass; the listener removes itself, so it
				// runs once.
				if (mPendingBatteryCount != -1) {
					setBattery(mPendingBatteryCount);
				}
				getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
	}

	public static void resetMaxLength() {
		sMaxLength = Integer.MAX_VALUE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are found by id after inflation, so the layout must contain R.id.image and
		// R.id.text, and setBattery must not be called before this runs.
		mImageView = (ImageView) findViewById(R.id.image);
		mTextView = (TextView) findViewById(R.id.text);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setBattery(double batteryCount) {
		mTextView.setText(batteryCount+"%");
		if (sMaxLength == Integer.MAX_VALUE) {
			mPendingBatteryCount = batteryCount;
			return;
		}
		// Smallest percentage that still gives a 20-pixel bar. For example, with sMaxLength 200
		// this is 10, so 5% draws 20 px and 50% draws 100 px.
		float minBatteryCount = 20f / sMaxLength * 100f;
		mBatteryCount = batteryCount;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView
				.getLayoutParams();
		// Weight 0 makes the explicit pixel width below take effect instead of a weighted share of
		// space.
		layoutParams.weight = 0;
		if (mBatteryCount > minBatteryCount) {
			layoutParams.width = (int) (sMaxLength * mBatteryCount / 100);
		} else {
			layoutParams.width = (int) (sMaxLength * minBatteryCount / 100f);
		}
		// Density is refreshed before dip2px, so the fixed 4dp height matches the current screen.
		DrawUtil.resetDensity(getContext());
		layoutParams.height = DrawUtil.dip2px(4);
		mImageView.requestLayout();
		mTextView.requestLayout();
	}
}
