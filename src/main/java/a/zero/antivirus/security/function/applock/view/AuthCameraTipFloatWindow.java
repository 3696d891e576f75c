/*
 * Shows a short tip as an overlay window at the top of the screen, offset down by the common title
 * height. Instances come only from newInstance, which builds the window params and inflates the
 * view. show adds the view once and schedules dismiss for ten seconds later on the UI thread.
 * dismiss removes the view if it was added and cancels the pending timer, so a tap, the Back key
 * or the timer all end in the same state. mIsContentViewAdded prevents adding the view twice or
 * removing a view that is not attached.
 */
package a.zero.antivirus.security.function.applock.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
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

public class AuthCameraTipFloatWindow {

    private Context mContext;
    private WindowManager mWindowManager;
    private LayoutParams mWindowParams;
    private View mContentView;
    private boolean mIsContentViewAdded;
    private Runnable mDismissRunnable;

    private AuthCameraTipFloatWindow(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        initWindowParams();
        initView();
    }

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.app_lock_camera_auth_tip_layout, null);
        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        // Focus lets the view receive key events, which the Back-key listener below depends on.
        mContentView.requestFocus();
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                // Returning false leaves the key unconsumed. Back fires for both the down and the
                // up event, and the second dismiss call is stopped by the added-flag guard.
                return false;
            }
        });
        TextView titleTextView = (TextView) mContentView.findViewById(R.id.tv_title);
        titleTextView.setText(mContext.getString(R.string.app_lock_camera_auth_tip_format, mContext.getString(R.string.app_name)));
    }

    private void initWindowParams() {
        mWindowParams = new LayoutParams();
        mWindowParams.alpha = 1f;
        mWindowParams.width = LayoutParams.MATCH_PARENT;
        mWindowParams.height = LayoutParams.WRAP_CONTENT;
        mWindowParams.y = mContext.getResources().getDimensionPixelOffset(R.dimen.common_title_height);
        mWindowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, while
        // touches inside go to the tip.
        mWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        // On Oreo and later, app overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        mWindowParams.type = Machine.HAS_OREO? LayoutParams.TYPE_APPLICATION_OVERLAY: LayoutParams.TYPE_SYSTEM_ALERT;
        mWindowParams.windowAnimations = android.R.style.Animation_Toast;
    }

    public static AuthCameraTipFloatWindow newInstance(Context context) {
        return new AuthCameraTipFloatWindow(context);
    }

    public void dismiss() {
        if (mIsContentViewAdded && mContentView != null) {
            try {
                mWindowManager.removeView(mContentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIsContentViewAdded = false;
        }

        if (mDismissRunnable != null) {
            // This cancels the pending timer so it cannot fire after a manual dismiss. When the
            // timer itself calls dismiss, the cancel is harmless.
            MainApplication.removeFromUiThread(mDismissRunnable);
        }
    }

    public void show() {
        // Calling show again while the tip is visible does nothing and keeps the original timer,
        // so the ten seconds are not restarted.
        if (!mIsContentViewAdded) {
            mWindowManager.addView(mContentView, mWindowParams);
            mIsContentViewAdded = true;
            mDismissRunnable = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            };
            // The delay is 10 * 1000 = 10000 ms, that is ten seconds after the view is added.
            MainApplication.postRunOnUiThread(mDismissRunnable, 10 * 1000);
        }
    }
}
