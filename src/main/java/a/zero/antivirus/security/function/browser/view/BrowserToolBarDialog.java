/*
 * A PopupWindow set up to wrap its content, use the dialog animation and take focus. It closes on
 * a touch outside or on the Back key. Setting a content view installs a key listener on that view
 * that dismisses on Back. A background passed to setBackgroundDrawable is only stored;
 * setOutsideTouchable decides whether it is applied, and uses a transparent one when outside
 * touches are on and none was given.
 */
package a.zero.antivirus.security.function.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BrowserToolBarDialog extends PopupWindow {

    /**
     * Kept even while outside touches are off, so turning them back on restores the same
     * background.
     */
    private Drawable mBgDrawable;

    public BrowserToolBarDialog(Context context) {
        // The context is not used; only the window defaults are applied.
        initBasePopupWindow();
    }

    /**
     * 添加Key监听，有些PopupWindow是需要对按动进行监听的
     */
    private void addKeyListener(View contentView) {
        if (null != contentView) {
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // 按“返回”键时关闭弹窗
                        dismiss();
                        return true;

                    default:
                        break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 初始化基础的 PopupWindow
     */
    private void initBasePopupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        mBgDrawable = background;
        // Running setOutsideTouchable again with the current flag applies or clears the new
        // background to match that flag. A null argument with outside touch on falls back to
        // transparent.
        setOutsideTouchable(isOutsideTouchable());
    }

    @Override
    public void setContentView(View contentView) {
        if (null != contentView) {
            // A null view is ignored, leaving any earlier content in place.
            super.setContentView(contentView);
            // addKeyListener makes the view focusable so it can receive the Back key.
            addKeyListener(contentView);
        }
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        if (touchable) {
            // 外部可点击时需要有背景（默认透明），点击外部才能关闭
            if (null == mBgDrawable) {
                mBgDrawable = new ColorDrawable(Color.TRANSPARENT);
            }
            super.setBackgroundDrawable(mBgDrawable);
        } else {
            // With outside touches off the window gets no background, but mBgDrawable is kept for
            // later.
            super.setBackgroundDrawable(null);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
