/*
 * Shows one pattern dot as an image that switches among normal, checked and error drawables, with
 * a short scale-up when it becomes checked.
 */
package a.zero.antivirus.security.function.applock.view.widget.graphic;

import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.theme.ThemeManager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class LockerGraphicPasswordCell extends ImageView {
    private String mValue;
    private Drawable mNormal;
    private Drawable mCheck;
    private Drawable mError;
    private ViewStatus mViewStatus;
    /**
     * Scales from 1x to 1.5x about the view's centre; the constructor sets the 200 ms duration.
     */
    private Animation mAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    public enum ViewStatus {
        NOMARL, CHECKED, ERROR
    }

    public LockerGraphicPasswordCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        mAnimation.setDuration(200);
    }

    public String getValue() {
        return mValue;
    }

    /**
     * mViewStatus starts null, so the first setViewStatus(NOMARL) here always applies the normal
     * drawable.
     */
    public void initRes(Drawable normal, Drawable check, Drawable error, String value) {
        mNormal = normal;
        mError = error;
        mCheck = check;
        mValue = value;

        setViewStatus(ViewStatus.NOMARL);
    }

    /**
     * Only CHECKED counts; a cell in ERROR reports false.
     */
    public boolean isViewCheck() {
        return mViewStatus == ViewStatus.CHECKED;
    }

    /**
     * Setting the current status again does nothing, so the animation plays once per change into
     * CHECKED. It is skipped when the theme has no check animation, or when the invisible-pattern
     * setting is on outside the set-password view, so a hidden pattern does not show which dot was
     * hit.
     */
    public void setViewStatus(ViewStatus status) {
        if (status != mViewStatus) {
            mViewStatus = status;
            if (status == ViewStatus.NOMARL) {
                setImageDrawable(mNormal);
            } else if (status == ViewStatus.CHECKED) {
                setImageDrawable(mCheck);
                if (ThemeManager.getInstance().getDefaultThemeLoader().hasGraphicCheckAnim()
                        && !(AppLockerSettingManager.getInstance().isInvisiblePattern() &&
                        !ThemeManager.getInstance().getDefaultThemeLoader().isInSetPasswordView())) {
                    startAnimation(mAnimation);
                }
            } else if (status == ViewStatus.ERROR) {
                setImageDrawable(mError);
            }
        }
    }
}
