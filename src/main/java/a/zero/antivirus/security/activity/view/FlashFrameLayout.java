/*
 * A FrameLayout that hands its draw, attach, detach, size and visibility callbacks to a
 * FlashViewDecorator, which paints a moving highlight over the children. The decorator is created
 * in every constructor, so it exists before any callback reaches it. The animation is only set up
 * once onSizeChanged reports a size.
 */
package a.zero.antivirus.security.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FlashFrameLayout extends FrameLayout implements FlashViewDecorator.FlashView {

    private FlashViewDecorator mDecorator;

    public FlashFrameLayout(Context context) {
        super(context);
        init();
    }

    public FlashFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDecorator = new FlashViewDecorator(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing the flash after super puts it above the background and all children.
        super.draw(canvas);
        // The layout editor preview gets no flash.
        if (isInEditMode()) {
            return;
        }

        mDecorator.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mDecorator.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mDecorator.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the strip and its animators for the new width and height.
        mDecorator.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        mDecorator.onVisibilityChanged(visibility);
    }

    /**
     * 是否启用闪光效果
     */
    @Override
    public void setEnableFlash(boolean enable) {
        mDecorator.setEnableFlash(enable);
    }
}
