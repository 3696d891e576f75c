/*
 * A TextView that paints a moving shine effect behind its text. It hands its attach, detach, size,
 * visibility and draw callbacks to a FlashViewDecorator, which holds all animation state; this
 * view only relays those events and exposes the on/off switch.
 */
package a.zero.antivirus.security.common.ui.adview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class FlashTextView extends TextView implements FlashViewDecorator.FlashView {

    private FlashViewDecorator mDecorator;

    public FlashTextView(Context context) {
        super(context);
        init();
    }

    public FlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the decorator exists before any callback below forwards to
     * it.
     */
    private void init() {
        mDecorator = new FlashViewDecorator(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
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
    protected void onDraw(Canvas canvas) {
        // In a layout editor preview nothing is drawn, neither the flash nor the text.
        if (isInEditMode()) {
            return;
        }

        // The flash is painted first so the text drawn by super.onDraw sits on top of it.
        mDecorator.draw(canvas);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mDecorator.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        mDecorator.onVisibilityChanged(visibility);
    }

    @Override
    public void setEnableFlash(boolean enable) {
        mDecorator.setEnableFlash(enable);
    }

    /**
     * Same effect as setEnableFlash.
     */
    public void setFlashEnable(boolean enable) {
        mDecorator.setEnableFlash(enable);
    }
}
