/*
 * An activity first calls transparentStatusBar so that its layout extends under the status bar.
 * Single views then make room with one of the three append methods, each adding the height from
 * getStatusBarHeight once per call. Calling an append twice on the same view adds the height
 * twice, so each should run once per view. Below KitKat, every method except getStatusBarHeight
 * returns without changing anything.
 */
package a.zero.antivirus.security.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets the content draw under a transparent status bar, and moves views down by the status bar
 * height where the content would otherwise sit under it.
 */
public class ColorStatusBarUtil {

    /**
     * A transparent status bar needs KitKat or later; below that the appends do nothing.
     */
    public static boolean isSupportTransparentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void transparentStatusBar(Activity activity) {
        if (!isSupportTransparentStatusBar()) {
            return;
        }
        Window window = activity.getWindow();
        // From Lollipop on, the bar colour can be set directly, so the translucent flag and its
        // scrim are cleared and the bar is painted transparent. KitKat has only the translucent
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the content start at the very top of the screen, and
            // LAYOUT_STABLE keeps the insets steady as the bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no resource by that name.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Grows a view of fixed height by the status bar height. Called from onFinishInflate the view
     * has no layout params yet, so the change then waits until the view is attached.
     */
    public static void appendStatusBarHeight(final View view) {
        if (!isSupportTransparentStatusBar() || view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // The posted retry runs only once; if the params are still missing at that point,
            // nothing is changed.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getLayoutParams() != null) {
                        appendStatusBarHeight(view);
                    }
                }
            });
            return;
        }
        // Only an explicit pixel height grows: for example, 48 px becomes 72 px with a 24 px bar.
        // MATCH_PARENT and WRAP_CONTENT are negative, and a height of 0 is left as well.
        if (lp.height > 0) {
            lp.height += getStatusBarHeight(view.getResources());
            view.setLayoutParams(lp);
        }
    }

    public static void appendStatusBarTopMargin(final View view) {
        if (!isSupportTransparentStatusBar() || view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getLayoutParams() != null) {
                        appendStatusBarTopMargin(view);
                    }
                }
            });
            return;
        }
        // Params without margins are left unchanged.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(view.getResources());
            view.setLayoutParams(lp);
        }
    }

    public static void appendStatusBarTopPadding(View view) {
        if (!isSupportTransparentStatusBar() || view == null) {
            return;
        }
        // Padding needs no layout params, so unlike the other two methods this one applies at
        // once.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getResources()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
