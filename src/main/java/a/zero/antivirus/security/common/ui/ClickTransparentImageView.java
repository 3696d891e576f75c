/*
 * Draws an ImageView at reduced alpha while it is pressed or disabled. onTouchEvent records the
 * latest action and forces a redraw on down, up and cancel so that draw sees the new state.
 */
package a.zero.antivirus.security.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ClickTransparentImageView extends ImageView {

	private static final int HALF_TRANSPARENT = 128;
	private int mTransparentValue = HALF_TRANSPARENT;
	private Rect mRect = new Rect();
	private int mAction = MotionEvent.ACTION_DOWN;

	public ClickTransparentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isPressDown() {
		// The view can still report pressed just after ACTION_UP, so the last recorded action must
		// also differ from UP for the view to count as held.
		return isPressed() && mAction != MotionEvent.ACTION_UP;
	}

	@Override
	public void draw(Canvas canvas) {
		if (isPressDown() || !isEnabled()) {
			this.getDrawingRect(mRect);
			canvas.saveLayerAlpha(0, 0, mRect.right, mRect.bottom, mTransparentValue,
					Canvas.ALL_SAVE_FLAG);
			super.draw(canvas);
			canvas.restore();
		} else {
			super.draw(canvas);
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		mAction = event.getAction();
		if (action == MotionEvent.ACTION_DOWN ||
				action == MotionEvent.ACTION_UP ||
				action == MotionEvent.ACTION_CANCEL) {
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	public void setTransparentValue(int transparentValue) {
		// Clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
		mTransparentValue = Math.max(Math.min(255, transparentValue), 0);
	}
}
