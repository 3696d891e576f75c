/*
 * Supplies the third confirm layout to ConfirmCommonDialog through getLayoutResId. Both
 * constructors forward their arguments unchanged.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;

/**
 * ConfirmCommonDialog with the Cancel button on the right, Ok on the left.
 */
public abstract class ConfirmCommonDialog3 extends ConfirmCommonDialog {

    public ConfirmCommonDialog3(Activity activity) {
        super(activity);
    }

    /**
     * isFullScreen is handled entirely by the parent constructor.
     */
    public ConfirmCommonDialog3(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_common_confirm_layout3;
    }
}
