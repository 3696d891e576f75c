/*
 * Shows a guide banner anchored to the bottom of the screen in a system window over other apps,
 * and removes it with a fade. A private constructor, reached through newInstance, first builds the
 * window layout parameters, then inflates and fills the guide layout. show and dismiss share the
 * mIsContentViewAdded flag, so each call adds or removes the view at most once per cycle. Tapping
 * the banner's zone view calls dismiss.
 */
package a.zero.antivirus.security.function.notification.notificationbox.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.boost.BoostAccessibilityServiceEnableFloatViewLayout;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 *
 * <br>类描述:悬浮窗浮层提示
 * 
 */
public class NotificationBoxGrantFloatWindow {

    private static final String TAG = "NotificationBox";

    private Context mContext;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;

    private BoostAccessibilityServiceEnableFloatViewLayout mContentView;

    private boolean mIsContentViewAdded; //是否已经添加了contentview

    private NotificationBoxGrantFloatWindow(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        initWindowParams();
        initView();
    }

    public static NotificationBoxGrantFloatWindow newInstance(Context context) {
        return new NotificationBoxGrantFloatWindow(context);
    }

    private void initView() {
        // Inflated without a parent because show attaches the view directly to the window manager.
        mContentView = (BoostAccessibilityServiceEnableFloatViewLayout) LayoutInflater.from(mContext).inflate(R.layout.common_authorize_guide_layout, null);

        mContentView.getGuideOperateImg().setImageResource(R.drawable.notification_box_float_tips);
        TextView guideTextView = mContentView.getGuideTextView();
        // The guide title is a format string that takes the app name as its argument.
        guideTextView.setText(mContext.getString(R.string.notification_box_guide_grant_float_title_format, mContext.getString(R.string.app_name)));
        mContentView.getGuideCloseImg().setImageResource(R.drawable.common_guide_close);

        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        mContentView.requestFocus();

        mContentView.getZoneView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWindowParams() {
        int noticeHeight = mContext.getResources().getDimensionPixelSize(R.dimen.guide_notice_height);

        // The banner spans the full width, with its height taken from the guide_notice_height
        // dimension. FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL lets touches outside
        // the banner reach the windows behind it.
        mWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, noticeHeight,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mWindowParams.gravity = Gravity.BOTTOM;
        mWindowParams.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    }

    public void dismiss() {
        if (mIsContentViewAdded) {
            // Clearing the flag before the fade starts means repeated dismiss calls during the
            // animation start no second fade.
            mIsContentViewAdded = false;
            mContentView.fadeOut(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        // Removal waits for the fade-out to end, and any failure here is caught
                        // and printed rather than thrown.
                        mWindowManager.removeView(mContentView);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
    }

    public void show() {
        if (false == mIsContentViewAdded) {
            try {
                mWindowManager.addView(mContentView, mWindowParams);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            mIsContentViewAdded = true;

            // getParent is non-null only once the window manager has attached the view, so this
            // log tells a successful add from one whose exception was caught above.
            if (null == mContentView.getParent()) {
                Loger.d(TAG, "add failed");
            } else {
                Loger.d(TAG, "add success");
            }
            mContentView.fadeIn();
        }
    }
}
