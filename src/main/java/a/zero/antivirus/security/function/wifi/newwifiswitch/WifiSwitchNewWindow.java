/*
 * Shows a floating overlay through WindowManager with a title and a status line, first for a
 * speed-test tip and then for the result. Each show reuses one lazily built view, adds it only if
 * it is not already added, fades it in, and reschedules a single dismiss task. A later show
 * therefore cuts the earlier one short and restarts the countdown. Dismiss removes the view if it
 * was added and always posts the end event.
 */
package a.zero.antivirus.security.function.wifi.newwifiswitch;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Floating window of the new Wi-Fi switch: first a short tip that the speed is being tested after
 * a switch, then the result. Each stay ends by removing the window and posting
 * WifiSwtichNewWindowEndEvent, so a result held back while the tip was up can be shown.
 */
public class WifiSwitchNewWindow {
    private static final String TAG = "WIFI_SWITCH";
    private static final long FADE_TIME = 400;
    private static final long TIPS_SHOW_TIME = 3000;
    private static final long RESULT_SHOW_TIME = 5000;

    private final Context mContext;
    private final WindowManager mWindowManager;
    private LinearLayout mContentView;
    private TextView mTvTitle;
    private TextView mTvStatus;
    /**
     * True only between a successful addView and the next dismiss; it prevents adding the view
     * twice or removing it when it is absent.
     */
    private boolean mIsAdded = false;

    /**
     * A single shared task, so show can cancel the pending dismiss with removeFromUiThread before
     * posting a new one.
     */
    private final Runnable mDismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public WifiSwitchNewWindow() {
        mContext = MainApplication.getAppContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public boolean isContentViewAdded() {
        return mIsAdded;
    }

    /**
     * Shows the testing tip; the listener hears the end of its fade-in.
     */
    public void showSwitchTips(AnimatorListenerAdapter listener) {
        show(mContext.getString(R.string.wifi_switch_float_title_safe),
                mContext.getString(R.string.wifi_scanning_in_progress_speed), null, listener, TIPS_SHOW_TIME);
    }

    /**
     * @param type 101 speed normal, 102 slow, 103 no internet
     */
    public void showResult(int type, String result, View.OnClickListener onClickListener) {
        String title;
        // Any type other than 101 and 102, not just 103, gets the risk title.
        if (type == 101) {
            title = mContext.getString(R.string.wifi_switch_speed_normal);
        } else if (type == 102) {
            title = mContext.getString(R.string.wifi_switch_speed_slow);
        } else {
            title = mContext.getString(R.string.wifi_switch_float_title_risk);
        }
        // The result stays five seconds against the tip's three, and it carries a click listener
        // instead of an animator listener.
        show(title, result, onClickListener, null, RESULT_SHOW_TIME);
    }

    private void show(String title, String status, View.OnClickListener onClickListener,
                      AnimatorListenerAdapter listener, long showTime) {
        if (mContentView == null) {
            initView();
        }
        mTvTitle.setText(title);
        mTvStatus.setText(status);
        // The tip passes a null listener here, which clears any click handler left by a previous
        // result.
        mContentView.setOnClickListener(onClickListener);
        if (!mIsAdded) {
            try {
                mWindowManager.addView(mContentView, createWindowParams());
                mIsAdded = true;
            } catch (Exception e) {
                Loger.e(TAG, "add window failed: " + e);
            }
        }
        // Alpha restarts from 0 on every show, even when the window is already up, so a result
        // that replaces the tip fades in again.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mContentView, "alpha", 0f, 1f);
        fadeIn.setDuration(FADE_TIME);
        if (listener != null) {
            fadeIn.addListener(listener);
        }
        fadeIn.start();
        MainApplication.removeFromUiThread(mDismissTask);
        MainApplication.postRunOnUiThread(mDismissTask, showTime);
    }

    private void dismiss() {
        if (mIsAdded) {
            try {
                mWindowManager.removeView(mContentView);
            } catch (Exception e) {
                Loger.e(TAG, "remove window failed: " + e);
            }
            mIsAdded = false;
        }
        // Posted even when nothing was added, so listeners always learn that the window's stay has
        // ended.
        MainApplication.postEvent(new WifiSwtichNewWindowEndEvent());
    }

    private void initView() {
        // Converts 16 density-independent pixels to pixels for the current screen.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        mContentView = new LinearLayout(mContext);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setBackgroundResource(R.color.white);
        mContentView.setPadding(padding, padding, padding, padding);
        mTvTitle = new TextView(mContext);
        mTvTitle.setTextColor(mContext.getResources().getColor(R.color.common_dialog_title));
        mTvTitle.setTextSize(18);
        mTvStatus = new TextView(mContext);
        mTvStatus.setTextColor(mContext.getResources().getColor(R.color.common_item_alternative));
        mContentView.addView(mTvTitle);
        mContentView.addView(mTvStatus);
    }

    private WindowManager.LayoutParams createWindowParams() {
        // Full width, content height and pinned to the top. It is not focusable and not
        // touch-modal, so touches outside it reach the app beneath; the window type depends on
        // Machine.HAS_OREO.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Machine.HAS_OREO ? 2038 : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        return params;
    }
}
