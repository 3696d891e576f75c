/*
 * Draws a layered circle animation with a title and subtitle. Three inner rings spin without end,
 * and a fade-out sequence hides the ring wrapper, then briefly the fourth circle, then the title.
 * The owner starts the spin, triggers the fade-out with a callback for its end, and calls
 * restoreTitle to undo the title's persisted fade; title color and text can be reset at any time.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainCircleAnimView extends RelativeLayout {

    public static final String TAG = "MainCircleAnimView";
    private View mCircle1;
    private View mCircle2;
    private View mCircle3;
    private View mCircle4;
    private View mMainBtn;
    private View mTitleWrapper;
    private TextView mTitle;
    private TextView mSubTitle;

    /**
     * Inflates the layout into this view and loads the light font from assets on every
     * construction; the listed views and the font asset must exist for setup to succeed.
     */
    public MainCircleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.main_circle_anim_view, this);
        mCircle1 = findViewById(R.id.mf_circle1);
        mCircle2 = findViewById(R.id.mf_circle2);
        mCircle3 = findViewById(R.id.mf_circle3);
        mCircle4 = findViewById(R.id.mf_circle4);
        mMainBtn = findViewById(R.id.mf_main_btn);
        mTitle = (TextView) findViewById(R.id.mf_title);
        mSubTitle = (TextView) findViewById(R.id.mf_sub_title);
        mTitleWrapper = findViewById(R.id.title_wrapper);

        mTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/open_sans_light.ttf"));

    }

    /**
     * Clearing the animation drops the fillAfter state left by startFadeOutAnim, so the title
     * shows again.
     */
    public void restoreTitle() {
        mTitleWrapper.clearAnimation();
    }

    public void startCircleAnim() {
        // One animation instance is shared by the three rings so they turn in step, one full turn
        // every 3000 ms about each view's centre; the fourth circle does not spin.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(3000);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setInterpolator(new LinearInterpolator());

        mCircle1.startAnimation(ra);
        mCircle2.startAnimation(ra);
        mCircle3.startAnimation(ra);
    }

    /**
     * The wrapper fades over 300 ms and stays hidden because of fillAfter. When that ends, the
     * listener runs first, then the fourth circle fades over 150 ms without fillAfter, so it shows
     * again afterwards, and the title fades over 100 ms and stays hidden until restoreTitle.
     */
    public void startFadeOutAnim(final FadeOutEndListener listener) {
        AlphaAnimation amin = new AlphaAnimation(1, 0);
        amin.setDuration(300);
        amin.setFillAfter(true);

        View circleFadeOut = findViewById(R.id.circle_fade_out_wrapper);
        circleFadeOut.startAnimation(amin);
        amin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Loger.d(TAG, "second end");
                listener.onFadeOutEnd();

                AlphaAnimation animation2 = new AlphaAnimation(1, 0);
                animation2.setDuration(150);
                mCircle4.startAnimation(animation2);

                AlphaAnimation animation3 = new AlphaAnimation(1, 0);
                animation3.setDuration(100);
                animation3.setFillAfter(true);
                mTitleWrapper.startAnimation(animation3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Called once the 300 ms wrapper fade ends, before the circle and title fades start.
     */
    interface FadeOutEndListener {
        void onFadeOutEnd();
    }

    public void updateTitleColor(int color) {
        mTitle.setTextColor(color);
        mSubTitle.setTextColor(color);
    }
    /**
     * Resets both texts from resources and forces the title to 50 sp.
     */
    public void updateTitleLang() {
        mTitle.setText(getContext().getString(R.string.scan));
        mSubTitle.setText(getContext().getString(R.string.system));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
    }
}
