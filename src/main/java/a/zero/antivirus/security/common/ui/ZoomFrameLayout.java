/*
 * Hooks setPressed to run a short scale animation on each change of press state, with the pivot at
 * the set zoom centre or at the middle. Only real state changes on an enabled view are animated;
 * repeated calls with the same state do nothing.
 */
package a.zero.antivirus.security.common.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that sinks while pressed: it shrinks towards its zoom centre (the middle unless
 * set) and springs back on release. The max depth sets how far: 600 would shrink it to nothing.
 */
public class ZoomFrameLayout extends FrameLayout {

    private static final long ZOOM_DURATION = 100;
    private int mMaxDepth = 30;
    private boolean mHasZoomCenter;
    private int mZoomCenterX;
    private int mZoomCenterY;

    public ZoomFrameLayout(Context context) {
        super(context);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ZoomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMaxDepth(int maxDepth) {
        mMaxDepth = maxDepth;
    }

    public void setZoomCenter(int x, int y) {
        mHasZoomCenter = true;
        mZoomCenterX = x;
        mZoomCenterY = y;
    }

    @Override
    public void setPressed(boolean pressed) {
        // This must be read before super.setPressed changes the state, because afterwards
        // isPressed always equals pressed.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (!changed || !isEnabled()) {
            return;
        }
        // The pivot is set on every press, so it uses the current size; a set centre is in the
        // view's own pixels.
        setPivotX(mHasZoomCenter ? mZoomCenterX : getWidth() / 2f);
        setPivotY(mHasZoomCenter ? mZoomCenterY : getHeight() / 2f);
        // Depths beyond 600 are held at 0 so the view is never flipped; the default 30 gives 1 -
        // 30/600 = 0.95.
        float scale = pressed ? Math.max(0f, 1f - mMaxDepth / 600f) : 1f;
        animate().scaleX(scale).scaleY(scale).setDuration(ZOOM_DURATION).start();
    }
}
