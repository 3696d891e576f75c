/*
 * Runs a looping guide animation: four item views slide up to y 0 in their parent while fading
 * out, on staggered timing so all four finish together, and a fifth item then shows and makes a
 * short downward bounce. When the bounce animator ends, the four items go back to the positions
 * recorded after inflation and are hidden. Unless cancelGuideAnim has been called, the whole
 * sequence then starts again after a pause. startGuideAnim and cancelGuideAnim control the loop
 * through the shared mIsCancel flag, and one bounce animator is built once and reused every round.
 */
package a.zero.antivirus.security.function.notification.notificationbox.guide;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

public class NotificationBoxGuideAnimView extends RelativeLayout {
    private static final String LOG_TAG = "NotificationBoxGuideAnimView";

    private View mNotificationItem0;
    private View mNotificationItem1;
    private View mNotificationItem2;
    private View mNotificationItem3;
    private View mNotificationItem4;
    private ObjectAnimator mObjectAnimator;
    /**
     * Starts true so no loop runs until startGuideAnim; read when the bounce ends to decide
     * whether to schedule another round.
     */
    private boolean mIsCancel = true;
    /**
     * Y positions of items 1 to 4, in that order at indices 0 to 3; reverseAnim moves each item
     * back here after it has slid to 0.
     */
    float[] mStartY = new float[4];

    public NotificationBoxGuideAnimView(Context context) {
        this(context, null);
    }

    public NotificationBoxGuideAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationBoxGuideAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initBeforeAnim() {
        mNotificationItem1.setVisibility(View.VISIBLE);
        mNotificationItem2.setVisibility(View.VISIBLE);
        mNotificationItem3.setVisibility(View.VISIBLE);
        mNotificationItem4.setVisibility(View.VISIBLE);
        // Item 0 stays transparent until the bounce animator reports its start, where its alpha is
        // set to 1.
        mNotificationItem0.setAlpha(0f);
    }

    private void reverseAnim() {
        mNotificationItem1.setY(mStartY[0]);
        mNotificationItem1.setAlpha(1);
        mNotificationItem1.setVisibility(View.INVISIBLE);

        mNotificationItem2.setY(mStartY[1]);
        mNotificationItem2.setAlpha(1);
        mNotificationItem2.setVisibility(View.INVISIBLE);

        mNotificationItem3.setY(mStartY[2]);
        mNotificationItem3.setAlpha(1);
        mNotificationItem3.setVisibility(View.INVISIBLE);

        mNotificationItem4.setY(mStartY[3]);
        mNotificationItem4.setAlpha(1);
        mNotificationItem4.setVisibility(View.INVISIBLE);
    }


    private void startAnimPrivate() {
        initBeforeAnim();
        // Each delay plus duration is 800 ms (600+200, 400+400, 200+600, 0+800), so the nearer
        // items start later but all four reach y 0 and alpha 0 together.
        mNotificationItem1.animate().y(0).setDuration(200).alpha(0).setStartDelay(600).setInterpolator(new AccelerateInterpolator()).start();
        mNotificationItem2.animate().y(0).setDuration(400).alpha(0).setStartDelay(400).setInterpolator(new AccelerateInterpolator()).start();
        mNotificationItem3.animate().y(0).setDuration(600).alpha(0).setStartDelay(200).setInterpolator(new AccelerateInterpolator()).start();
        mNotificationItem4.animate().y(0).setDuration(800).alpha(0).setInterpolator(new AccelerateInterpolator()).start();
        // Built only once, so the listener below is attached once and later rounds just call start
        // again.
        if (mObjectAnimator == null) {
            // Moves item 0 down by 5 dp over 120 ms, and the single reverse repeat brings it back,
            // so the bounce runs from 760 ms to 1000 ms.
            mObjectAnimator = ObjectAnimator.ofFloat(mNotificationItem0,"translationY", DrawUtil.dip2px(5f)).setDuration(120);
            mObjectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mObjectAnimator.setRepeatCount(1);
            mObjectAnimator.setStartDelay(760);
            mObjectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Loger.i(LOG_TAG,"onAnimationStart");
                    mNotificationItem0.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Android also delivers onAnimationEnd after a cancel, and there mIsCancel is
                    // already true, so no new round is posted.
                    reverseAnim();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    reverseAnim();
                    // The flag is read here, at the end of the round, so a cancel during the round
                    // still stops the loop.
                    if (!mIsCancel) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startAnimPrivate();
                            }
                        },1300);
                    }
                }
            });
        }
        mObjectAnimator.start();
    }

    /**
     * The flag is set before cancelling so the end callback that the cancel triggers sees it and
     * does not reschedule.
     */
    public void cancelGuideAnim() {
        mIsCancel = true;
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
    }

    public void startGuideAnim() {
        mIsCancel = false;
        startAnimPrivate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNotificationItem0 = findViewById(R.id.notification_box_settings_guide_item0);
        mNotificationItem1 = findViewById(R.id.notification_box_settings_guide_item1);
        mNotificationItem2 = findViewById(R.id.notification_box_settings_guide_item2);
        mNotificationItem3 = findViewById(R.id.notification_box_settings_guide_item3);
        mNotificationItem4 = findViewById(R.id.notification_box_settings_guide_item4);
        // Deferred with post so the positions are read after inflation has finished, once the
        // items can have been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                mStartY[0] = mNotificationItem1.getY();
                mStartY[1] = mNotificationItem2.getY();
                mStartY[2] = mNotificationItem3.getY();
                mStartY[3] = mNotificationItem4.getY();
            }
        });
    }
}
