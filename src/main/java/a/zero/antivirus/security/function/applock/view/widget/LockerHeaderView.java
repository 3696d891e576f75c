/*
 * Header bar of the locker screen, with a title icon that opens and closes a dropdown menu holding
 * a forget-password entry, plus slots for the locked app's icon and title. Two scale animations
 * run on mContent: the in animation starts after the menu is made visible, while the out
 * animation's end callback sets it GONE, so visibility lags the 80 ms animation. A tap on the icon
 * toggles the menu, a tap on the menu or title bar closes it, and the forget-password entry closes
 * it and notifies OnLockerHeaderItemClickListener. Views are looked up in onFinishInflate, so
 * show, dismiss, toggle and switchLocker need inflation to have finished.
 */
package a.zero.antivirus.security.function.applock.view.widget;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.ForgetPasswordActivityEvent;
import a.zero.antivirus.security.function.applock.theme.DefaultThemeLoader;
import a.zero.antivirus.security.function.applock.theme.ThemeManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
public class LockerHeaderView extends RelativeLayout implements View.OnClickListener,
        Animation.AnimationListener {

    private View mTitleLayout;

    private ImageView mTitleFg;
    private DefaultThemeLoader mDefaultThemeLoader = null;

    private View mTitle;

    private View mContent;

    private View mContentBg;

    private TextView mForgetPwd;

    /**
     * Grows the menu from zero to full size around a pivot at its own right edge and top (x 1.0, y
     * 0.0 relative to itself), so it unfolds from the top-right corner. mAnimationOut shrinks it
     * back toward the same point.
     */
    private Animation mAnimationIn = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
            1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    private Animation mAnimationOut;

    private OnLockerHeaderItemClickListener mOnLockerHeaderItemClickListener;

    private ImageView mAppIcon;

    private TextView mAppTitle;

    public LockerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimationIn.setInterpolator(new AccelerateInterpolator());
        mAnimationIn.setDuration(80);

        mAnimationOut = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mAnimationOut.setInterpolator(new AccelerateInterpolator());
        // Only the out animation reports to this listener, and its end is what turns the menu GONE
        // once it has shrunk.
        mAnimationOut.setAnimationListener(this);
        mAnimationOut.setDuration(80);

        // Fetched in the constructor because onFinishInflate, which runs later, takes the menu
        // drawables from this loader.
        mDefaultThemeLoader = ThemeManager.getInstance().getDefaultThemeLoader();
    }

    public void dismiss() {
        // Only a VISIBLE menu is animated out; a GONE or INVISIBLE one is left as it is.
        if (mContent.getVisibility() == View.VISIBLE) {
            mContent.startAnimation(mAnimationOut);
        }
    }

    public ImageView getAppIcon() {
        return mAppIcon;
    }

    public TextView getAppTitle() {
        return mAppTitle;
    }

    /**
     * Returns the app icon's alpha as the alpha of the content, which setContentAlpha keeps equal
     * for icon and title. Returns 0 when there is no icon view.
     */
    public float getContentAlpha() {
        if (mAppIcon != null) {
            return mAppIcon.getAlpha();
        }
        return 0.0f;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The identity check keeps the end of any other animation from hiding the menu.
        if (animation == mAnimationOut) {
            mContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.locker_header_title_icon) {
            // onMenuClick fires only when the menu is about to open, that is when it is not
            // VISIBLE. toggle then opens or closes it.
            if (mContent.getVisibility() != View.VISIBLE) {
                if (mOnLockerHeaderItemClickListener != null) {
                    mOnLockerHeaderItemClickListener.onMenuClick();
                }
            }
            toggle();
        } else if (id == R.id.locker_header_content || id == R.id.locker_header_title_layout) {
            dismiss();
        } else if (id == R.id.locker_header_forget_pwd) {
            dismiss();
            // The global ForgetPasswordActivityEvent and the callback both happen only when a
            // listener is set. With none, the tap just closes the menu.
            if (mOnLockerHeaderItemClickListener != null) {
                MainApplication.getGlobalEventBus().post(new ForgetPasswordActivityEvent(true));
                mOnLockerHeaderItemClickListener.onForgetPwdClick();
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitle = findViewById(R.id.locker_header_title_icon);
        mTitle.setOnClickListener(this);

        // This is the same id as mTitle, so one view gets both the background and the foreground
        // image set below.
        mTitleFg = (ImageView) findViewById(R.id.locker_header_title_icon);

        mTitleLayout = findViewById(R.id.locker_header_title_layout);
        mTitleLayout.setOnClickListener(this);

        mContent = findViewById(R.id.locker_header_content);
        mContent.setOnClickListener(this);

        mContentBg = findViewById(R.id.locker_header_content_bg);

        mForgetPwd = (TextView) findViewById(R.id.locker_header_forget_pwd);
        mForgetPwd.setText(mContent.getResources().getString(R.string.locker_header_forget_pwd));
        mForgetPwd.setOnClickListener(this);

        mTitle.setBackgroundDrawable(mDefaultThemeLoader.getMenuHeadBgIcon());
        mTitleFg.setImageDrawable(mDefaultThemeLoader.getMenuHeadIcon());
        mContentBg.setBackgroundDrawable(mDefaultThemeLoader.getMenuBodyBgIcon());
        mForgetPwd.setBackgroundDrawable(mDefaultThemeLoader.getMenuBodyItemBg());

        mAppIcon = (ImageView) findViewById(R.id.app_icon);
        mAppTitle = (TextView) findViewById(R.id.app_title);
    }

    /**
     * 设置App Icon
     *
     * @param drawable
     */
    public void setAppIcon(Drawable drawable) {
        if (mAppIcon == null) {
            return;
        }
        mAppIcon.setImageDrawable(drawable);
    }

    /**
     * 设置 App Title字符串
     *
     * @param appTitle
     */
    public void setAppTitle(String appTitle) {
        if (mAppTitle == null) {
            return;
        }
        mAppTitle.setText(appTitle);
    }

    public void setContentAlpha(float alpha) {
        if (mAppIcon != null) {
            mAppIcon.setAlpha(alpha);
        }

        if (mAppTitle != null) {
            mAppTitle.setAlpha(alpha);
        }
    }

    public void setOnLockerHeaderItemClickListener(OnLockerHeaderItemClickListener listener) {
        mOnLockerHeaderItemClickListener = listener;
    }

    public void show() {
        // Opens only from GONE, so an INVISIBLE menu stays hidden.
        if (mContent.getVisibility() == View.GONE) {
            mContent.setVisibility(View.VISIBLE);
            mContent.startAnimation(mAnimationIn);
        }
    }

    public void switchLocker(boolean showPublicChannel, boolean keepForgetPwdVisible) {
        if (showPublicChannel) {
            mForgetPwd.setVisibility(View.VISIBLE);
        } else {
            mForgetPwd.setVisibility(View.GONE);
        }

        // keepForgetPwdVisible overrides showPublicChannel, so the entry is hidden only when both
        // are false.
        if (keepForgetPwdVisible) {
            mForgetPwd.setVisibility(View.VISIBLE);
        }

        // Switching always closes the menu at once, without animation.
        mContent.setVisibility(View.GONE);

        // With the forget-password entry gone, the title icon is made invisible and its width set
        // to 0 so it takes no room. Otherwise it is shown with the menu item height as its width.
        if (mForgetPwd.getVisibility() == View.GONE) {
            mTitleFg.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = mTitleFg.getLayoutParams();
            lp.width = 0;
            mTitleFg.setLayoutParams(lp);
        } else {
            mTitleFg.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = mTitleFg.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(R.dimen.locker_header_menu_item_height);
            mTitleFg.setLayoutParams(lp);
        }

    }

    public void toggle() {
        int visibility = mContent.getVisibility();
        // Only VISIBLE and GONE are handled, so an INVISIBLE menu is unchanged. A tap during the
        // out animation restarts it, since the view stays VISIBLE until the animation ends.
        if (visibility == View.VISIBLE) {
            mContent.startAnimation(mAnimationOut);
        } else if (visibility == View.GONE) {
            mContent.setVisibility(View.VISIBLE);
            mContent.startAnimation(mAnimationIn);
        }
    }

    public interface OnLockerHeaderItemClickListener {
        void onForgetPwdClick();

        void onMenuClick();
    }
}
