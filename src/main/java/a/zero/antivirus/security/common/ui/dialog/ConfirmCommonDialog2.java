/*
 * Supplies the second confirm layout to ConfirmCommonDialog through getLayoutResId. Both
 * constructors pass their arguments to the parent unchanged.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;

/**
 * ConfirmCommonDialog with the Ok button above the Cancel button.
 */
public abstract class ConfirmCommonDialog2 extends ConfirmCommonDialog {

    public ConfirmCommonDialog2(Activity activity) {
        super(activity);
    }

    /**
     * isFullScreen goes to the parent untouched, and this class adds nothing to it.
     */
    public ConfirmCommonDialog2(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_common_confirm_layout2;
    }
}
