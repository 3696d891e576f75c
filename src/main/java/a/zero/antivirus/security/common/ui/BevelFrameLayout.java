/*
 * Lays out children like a FrameLayout but hands drawing, opacity and touch dispatch to a
 * BevelViewDecorator that can cut a slanted edge off the view. The decorator reaches the plain
 * FrameLayout behaviour through the super* methods, so it never re-enters these overrides.
 * setDegree only stores the angle and the shape is rebuilt in onSizeChanged, so the angle must be
 * set before layout.
 */
package a.zero.antivirus.security.common.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BevelFrameLayout extends FrameLayout implements BevelViewDecorator.BevelView {
	private final BevelViewDecorator mDecorator = new BevelViewDecorator(this);

	public BevelFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BevelFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BevelFrameLayout(Context context) {
		super(context);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mDecorator.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void setDegree(double degree) {
		mDecorator.setDegree(degree);
	}

	@Override
	public void draw(Canvas canvas) {
		mDecorator.draw(canvas);
	}

	@Override
	public boolean isOpaque() {
		// mDecorator is assigned only after the FrameLayout constructor returns, so a call made
		// while that constructor is still running sees null and falls back to the default.
		return mDecorator == null ? super.isOpaque() : mDecorator.isOpaque();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return mDecorator.dispatchTouchEvent(ev);
	}

	@Override
	public boolean superDispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean superIsOpaque() {
		return super.isOpaque();
	}

	@Override
	public void superDraw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public void setMode(int mode) {
		mDecorator.setMode(mode);
	}

}
