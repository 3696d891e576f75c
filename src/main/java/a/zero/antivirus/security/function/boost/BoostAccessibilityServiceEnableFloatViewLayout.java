/*
 * Guide overlay layout that fades in and out as a whole. After inflation it caches five child
 * views (zone, operate image, guide text, close image, close zone) and hands them out through
 * getters for the caller to fill in. Fading works by an ObjectAnimator driving the "animAlpha"
 * property, which calls setAnimAlpha; each change triggers a redraw, and draw composites the
 * children through a translucent layer whenever the alpha is below 255. It also stores its own
 * center on every size change.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.AnimatorObject;
import a.zero.antivirus.security.util.MathUtil;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BoostAccessibilityServiceEnableFloatViewLayout extends RelativeLayout implements AnimatorObject{

	private View mZoneView;
	private ImageView mGuideOperateImg;
	private TextView mGuideTextView;
	private ImageView mGuideCloseImg;
	private View mCloseView;

	/**
	 * Opacity from 0 to 255; at 255 draw skips the extra layer.
	 */
	private int mAnimAlpha = 255;
	private final PointF mCenterPoint = new PointF();
	private final PointF mTouchPoint = new PointF();


	public BoostAccessibilityServiceEnableFloatViewLayout(Context context) {
		super(context);
	}

	public BoostAccessibilityServiceEnableFloatViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public BoostAccessibilityServiceEnableFloatViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// findViewById only finds children after inflation, so the lookups are done here rather
		// than in the constructors; the getters return null before this runs.
		mZoneView = findViewById(R.id.common_authorize_guide_layout_zone);
		mGuideOperateImg = (ImageView) findViewById(R.id.common_authorize_guide_layout_operate_image);
		mGuideTextView = (TextView) findViewById(R.id.common_authorize_guide_layout_guide_text);
		mGuideCloseImg = (ImageView) findViewById(R.id.common_authorize_guide_layout_close_image);
		mCloseView = findViewById(R.id.common_authorize_guide_layout_close_zone);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer halves, e.g. a 301 × 200 view gives the center (150, 100).
		mCenterPoint.set(w / 2, h / 2);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch handling is left entirely to RelativeLayout.
		return super.onTouchEvent(event);
	}
	
	private boolean isInClickRegion(MotionEvent event) {
		if(getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		mTouchPoint.set(event.getX(), event.getY());
		return MathUtil.isEllipseContainsPoint(mCenterPoint, getWidth() / 2, getHeight() / 2, mTouchPoint);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(mAnimAlpha < 255) {
			// saveLayerAlpha sends everything drawn until restoreToCount into an offscreen buffer
			// and then blends it with alpha mAnimAlpha, e.g. 128 shows the layout about half
			// transparent.
			int saveR = canvas.saveLayerAlpha(getLeft(), getTop(), getRight() , getBottom(), mAnimAlpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					 | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			super.draw(canvas);
			canvas.restoreToCount(saveR);
		} else {
			// At full opacity it draws directly, avoiding the cost of an offscreen buffer.
			super.draw(canvas);
		}
		
	}
	
	/**
	 * @param alpha the mAnimAlpha to set
	 */
	public void setAnimAlpha(int alpha) {
		// The animators call this by reflection on the name animAlpha, so renaming the setter
		// breaks fadeIn and fadeOut.
		mAnimAlpha = alpha;
		// invalidate schedules a new draw so the changed alpha becomes visible.
		invalidate();
	}
	
	public void fadeIn() {
		// Goes from fully transparent to opaque over 300 ms.
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "animAlpha", 0, 255);
		animator.setDuration(300);
		animator.start();
	}
	
	public void fadeOut(Animator.AnimatorListener listener) {
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "animAlpha", 255, 0);
		// Fade-out takes 600 ms, twice the fade-in; the listener lets the caller act when the
		// animation ends.
		animator.setDuration(600);
		animator.addListener(listener);
		animator.start();
	}

	public View getZoneView() {
		return mZoneView;
	}

	public ImageView getGuideOperateImg() {
		return mGuideOperateImg;
	}

	public TextView getGuideTextView() {
		return mGuideTextView;
	}

	public ImageView getGuideCloseImg() {
		return mGuideCloseImg;
	}

	public View getCloseView() {
		return mCloseView;
	}
	
	
	
}
