/*
 * Turns long presses on the GOWebView into link lookups, except a long press that follows a
 * double-tap.
 */
package a.zero.antivirus.security.function.browser.webview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GOWebGestureListener extends GestureDetector.SimpleOnGestureListener {

    private GOWebView mWebView;
    /**
     * Cleared by double-tap events and set again by onShowPress when a new press begins.
     */
    private boolean mLongPress = true;

    public GOWebGestureListener(GOWebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        mLongPress = false;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mLongPress) {
            mWebView.onLongPress();
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
        mLongPress = true;
    }
}
