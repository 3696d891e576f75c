/*
 * Supplies the fourth confirm layout to ConfirmCommonDialog. The only constructor hands the theme
 * resource id to the parent unchanged.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;

/**
 * ConfirmCommonDialog with dark colours, for a dark dialog theme.
 */
public abstract class ConfirmCommonDialog4 extends ConfirmCommonDialog {

    public ConfirmCommonDialog4(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_common_confirm_layout4;
    }
}
