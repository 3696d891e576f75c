/*
 * Shows a full-screen recommendation dialog for the notification box and plays a short animation
 * of notification rows inside it. Each onResume posts showAnimation to run 1200 ms later, so the
 * animation replays every time the activity comes back to the foreground. The confirm button opens
 * the settings screen and finishes at once. Tapping the cover, tapping cancel or pressing back all
 * go through bgFadeout, which fades the cover out over 150 ms and then finishes.
 */
package a.zero.antivirus.security.function.notification.notificationbox.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxSettingsActivity;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.device.Machine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Description 通知盒子推荐弹窗的动画
 */
public class NotificationBoxRecommendAniActivity extends Activity implements View.OnClickListener {
    private View mBg;
    private TextView mConfirm;
    private TextView mCancel;
    private View mNotificationItem0;
    private View mNotificationItem1;
    private View mNotificationItem2;
    private View mNotificationItem3;
    private View mNotificationItem4;

    /**
     * Finishing happens only in the animation's end callback, so if mBg is null nothing is
     * animated and back or cancel leaves the activity open.
     */
    private void bgFadeout() {
        if (mBg != null) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(150);
            // Keeps the cover fully transparent after the fade instead of letting it snap back
            // before finish takes effect.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }
            });

            mBg.startAnimation(animation);

        }

    }

    /**
     * Rows 1–4 slide to y=0 and fade out, with delays and durations paired so that all four end
     * together: 600+200, 400+400, 200+600 and 0+800 each finish at 800 ms. Row 0 is handled
     * separately.
     */
    private void showAnimation() {

        mNotificationItem1.animate().y(0).setDuration(200).alpha(0).setStartDelay(600).setInterpolator(new AccelerateInterpolator()).start();
        mNotificationItem2.animate().y(0).setDuration(400).alpha(0).setStartDelay(400).setInterpolator(new AccelerateInterpolator()).start();
        mNotificationItem3.animate().y(0).setDuration(600).alpha(0).setStartDelay(200).setInterpolator(new AccelerateInterpolator()).start();
        mNotificationItem4.animate().y(0).setDuration(800).alpha(0).setInterpolator(new AccelerateInterpolator()).start();
        // Row 0 moves to y = 50dp over 120 ms and, with REVERSE and one repeat, moves back. With
        // the 360 ms delay it runs from 360 to 600 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mNotificationItem0, "y", DrawUtil.dip2px(50)).setDuration(120);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.setStartDelay(360);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Row 0 is made opaque only when its bounce starts, so the layout can keep it
                // hidden until then.
                mNotificationItem0.setAlpha(1);
            }
        });
        animator.start();
    }

    @Override
    public void onBackPressed() {
        bgFadeout();
    }

    @Override
    public void onClick(View v) {
        // Confirm finishes immediately without the fade, because the settings screen replaces this
        // one.
        if (v.equals(mConfirm)) {
            startActivity(NotificationBoxSettingsActivity
                    .getEntranceIntent(this, NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND_DIALOG));
            finish();
        } else if (v.equals(mBg) || v.equals(mCancel)) {
            bgFadeout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the window draws under translucent status and navigation bars, so
        // the cover fills the whole screen.
        if (Machine.HAS_SDK_KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.notification_box_recommend_ani_dialog);
        mBg = findViewById(R.id.notification_box_recommend_ani_dialog_cover_bg);
        View bgContent = findViewById(R.id.notification_box_recommend_ani_dialog_content);
        mConfirm = (TextView) findViewById(R.id.notification_box_recommend_ani_dialog_confirm);
        mCancel = (TextView) findViewById(R.id.notification_box_recommend_ani_dialog_cancel);
        // 初始化动画图片
        mNotificationItem0 = findViewById(R.id.notification_box_recommend_ani_dialog_item0);
        mNotificationItem1 = findViewById(R.id.notification_box_recommend_ani_dialog_item1);
        mNotificationItem2 = findViewById(R.id.notification_box_recommend_ani_dialog_item2);
        mNotificationItem3 = findViewById(R.id.notification_box_recommend_ani_dialog_item3);
        mNotificationItem4 = findViewById(R.id.notification_box_recommend_ani_dialog_item4);

        // The content view gets this listener, but onClick matches none of its branches for it, so
        // a tap on the content does nothing.
        bgContent.setOnClickListener(this);
        mBg.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The 1200 ms delay lets the dialog appear before the rows start moving.
        MainApplication.postRunOnUiThread(new Runnable() {

            @Override
            public void run() {
                showAnimation(); // 1200ms后开始动画
            }
        }, 1200);

    }

}
