/*
 * Shows a temporary strip at the bottom of the screen, full width and 100 dp high, with a title
 * built from a format string and the app name. The strip goes away on the home key, the back key,
 * a tap on its image, or after five seconds. The manager owns one inner view object, created in
 * the constructor, and a HomeKeyMonitor that it creates again on every showGuide call.
 * dismissGuide takes down both. The inner view records in mIsShown whether its root is attached,
 * so repeated show or dismiss calls never add or remove the window twice.
 */
package a.zero.antivirus.security.function.safebrowse.accessibility;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.service.HomeKeyMonitor;
import a.zero.antivirus.security.service.OnHomeKeyListener;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.V;
import a.zero.antivirus.security.util.device.Machine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class AccessibilityGuideManager {
    private Context mContext;
    private AccessibilityGuideView mGuideView;
    private HomeKeyMonitor mHomeKeyMonitor;

    public AccessibilityGuideManager(Context context) {
        mContext = context;
        mGuideView = new AccessibilityGuideView();
    }

    /**
     * Both steps check for null first, so a call before showGuide does nothing. The home-key
     * callback set up in showGuide also runs this method.
     */
    public void dismissGuide() {
        if (mGuideView != null)
            mGuideView.dismiss();

        if (mHomeKeyMonitor != null)
            mHomeKeyMonitor.unregisterReceiver();
    }

    public void showGuide() {
        if (mGuideView == null)
            mGuideView = new AccessibilityGuideView();

        mGuideView.show();

        // Each call builds a new monitor and replaces the reference to the earlier one. Only the
        // home callback acts; recent-apps and lock events are ignored.
        mHomeKeyMonitor = new HomeKeyMonitor(mContext, new OnHomeKeyListener() {

            @Override
            public void onRecentApps() {
            }

            @Override
            public void onLock() {
            }

            @Override
            public void onHome() {
                dismissGuide();
            }
        });
    }

    /**
     * Non-static, so it can read the outer mContext. It builds its window parameters and content
     * view once, in the constructor, and reuses them for every show.
     */
    class AccessibilityGuideView {
        private LayoutInflater mInflater;
        private WindowManager mWindowManager;
        private WindowManager.LayoutParams mWindowParams;
        private TextView mTvTitle;
        private boolean mIsShown = false;
        private View mContentView;
        private Timer mTimer;
        private TimerTask mTask;

        public AccessibilityGuideView() {
            mInflater = LayoutInflater.from(mContext);
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            initWindow();
            initView();

            // One Timer per view, reused across shows; each show schedules a new auto-dismiss task
            // on it.
            mTimer = new Timer();
        }

        /**
         * Removes the view only while it is attached, then clears the flag. A second trigger
         * (timer, back key, tap or home) then does nothing.
         */
        private void dismiss() {
            if (mIsShown) {
                mWindowManager.removeView(mContentView);
                mIsShown = false;
            }
        }

        private void initView() {
            mContentView = mInflater.inflate(R.layout.accessibility_guide, null);

            // A view must be focusable in touch mode to hold focus while the device is in touch
            // mode, and the key listener below depends on focus.
            mContentView.setFocusableInTouchMode(true);

            mContentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Every branch returns false, so no key is consumed; back also dismisses the
                    // overlay.
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                        return false;
                    case KeyEvent.KEYCODE_BACK: {
                        dismiss();
                        return false;
                    }
                    default:
                        return false;
                    }
                }
            });
            V.f(mContentView, R.id.accessibility_guide_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Kept in a field so show can set the title text on each display.
            mTvTitle = (TextView) V.f(mContentView, R.id.accessibility_guide_title);
        }

        private void initWindow() {
            // Window type is chosen by platform level: TYPE_APPLICATION_OVERLAY from Oreo on,
            // TYPE_TOAST from KitKat, TYPE_SYSTEM_ALERT below that. The order matters because
            // newer devices also pass the KitKat test.
            int mWindowManagerLayoutParamsType;
            if (Machine.HAS_OREO) {
                mWindowManagerLayoutParamsType = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Machine.HAS_SDK_KITKAT) {
                mWindowManagerLayoutParamsType = LayoutParams.TYPE_TOAST;
            } else {
                mWindowManagerLayoutParamsType = LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // FLAG_NOT_TOUCH_MODAL lets touches outside the strip reach the windows behind it.
            // FLAG_NOT_FOCUSABLE keeps the window from taking input focus.
            mWindowParams = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, ToolUtil.dp2px(100,
                    mContext),
                    mWindowManagerLayoutParamsType, LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
            mWindowParams.gravity = Gravity.BOTTOM;
        }

        private void show() {
            // Does nothing while already shown, so a repeated call neither re-adds the view nor
            // restarts the timer.
            if (!mIsShown) {
                try {
                    // If addView throws, show returns without setting mIsShown.
                    mWindowManager.addView(mContentView, mWindowParams);
                } catch (Exception e) {
                    return;
                }

                mIsShown = true;

                // Cancels any auto-dismiss task left from an earlier show so it cannot cut this
                // one short. purge then drops cancelled tasks from the timer queue.
                if (mTask != null) {
                    mTask.cancel();
                }

                mTimer.purge();

                mTask = new TimerTask() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                };

                // Auto-dismiss runs 5000 ms after the view is added. If the view was already
                // removed, dismiss finds mIsShown false and returns.
                mTimer.schedule(mTask, 5000);
                // The title is rebuilt on every show, with the app name as the format argument.
                mTvTitle.setText(
                        mContext.getString(R.string.accessibility_guide_title_format, mContext.getString(R.string.app_name)));
            }
        }

    }
}
