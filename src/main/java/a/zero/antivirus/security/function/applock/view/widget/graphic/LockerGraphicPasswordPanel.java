/*
 * Wraps the pattern grid and its back button in one panel that implements ILockerView, and styles
 * both from the default theme once the layout is inflated. Most interface calls go straight to the
 * LockerGraphicPassword child. The panel keeps only the listener, so its back button can report to
 * it. setOnLockerChangeListener hands the same listener to the grid, so pattern events and back
 * presses reach one receiver.
 */
package a.zero.antivirus.security.function.applock.view.widget.graphic;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.applock.listener.ILockerChangeListener;
import a.zero.antivirus.security.function.applock.theme.DefaultThemeLoader;
import a.zero.antivirus.security.function.applock.theme.ThemeManager;
import a.zero.antivirus.security.function.applock.view.widget.ILockerView;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The pattern pad of the lock screen: the nine-dot grid and a back button.
 */
public class LockerGraphicPasswordPanel extends LinearLayout implements ILockerView {

    private LockerGraphicPassword mGraphicPassword;
    private ImageView mGraphicBack;
    private ILockerChangeListener mLockerChangeListener;

    public LockerGraphicPasswordPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after inflation because the child views looked up below are only present then;
        // every drawable for the grid and the back button comes from the default theme loader.
        DefaultThemeLoader loader = ThemeManager.getInstance().getDefaultThemeLoader();
        mGraphicPassword = (LockerGraphicPassword) findViewById(R.id.locker_graphic_password);
        mGraphicPassword.setBackgroundDrawable(loader.getGraphicBgIcon());
        mGraphicBack = (ImageView) findViewById(R.id.graphic_back);
        // The pressed entry must be added before the empty state set, because a StateListDrawable
        // uses the first entry that matches and the empty set matches every state.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_pressed }, loader.getGraphicBackBgPressIcon());
        bg.addState(new int[] {}, loader.getGraphicBackBgIcon());
        mGraphicBack.setBackgroundDrawable(bg);
        mGraphicBack.setImageDrawable(loader.getGraphicBackFgIcon());
        mGraphicBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may not be set yet, so a tap before setOnLockerChangeListener is
                // dropped.
                if (mLockerChangeListener != null) {
                    mLockerChangeListener.onBackPress(true);
                }
            }
        });
    }

    @Override
    public void reset(boolean owner) {
        // Like the other forwarding methods, this needs onFinishInflate to have run first, since
        // mGraphicPassword is only assigned there.
        mGraphicPassword.reset(owner);
    }

    @Override
    public void setOnLockerChangeListener(ILockerChangeListener listener) {
        mLockerChangeListener = listener;
        mGraphicPassword.setOnLockerChangeListener(listener);
    }

    @Override
    public void prepareAnimation() {
        mGraphicPassword.prepareAnimation();
    }

    @Override
    public void setVisible(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void showPwdError() {
        mGraphicPassword.showPwdError();
    }

    @Override
    public void numberPasswordChange(String password) {
        mGraphicPassword.numberPasswordChange(password);
    }
}
