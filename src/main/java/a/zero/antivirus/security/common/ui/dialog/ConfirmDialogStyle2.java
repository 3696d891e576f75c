/*
 * Confirm dialog whose content area holds a single message line, with setters for its text, color
 * and size.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 只有一行的 ConfirmDialog
 */
public class ConfirmDialogStyle2 extends ConfirmCommonDialog {

    protected TextView mMessage;
    protected ViewGroup mCustomLayout;

    public ConfirmDialogStyle2(Activity activity) {
        super(activity);
    }

    public ConfirmDialogStyle2(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
    }

    /**
     * Invoked during base construction. inflate attaches the layout to the given container and
     * returns that container, and the message view is then found inside it.
     */
    @Override
    protected void initCustomLayout(RelativeLayout linearLayout) {
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm_style2_layout, linearLayout, true);
        mMessage = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style2_message);
    }

    public void setMessageColor(int color) {
        mMessage.setTextColor(color);
    }

    public void setMessageText(String message) {
        mMessage.setText(message);
    }

    /**
     * Resolves the string resource id through getString before setting the text.
     */
    public void setMessageText(int message1) {
        mMessage.setText(getString(message1));
    }

    public void setMessageTextSize(int unit, float size) {
        mMessage.setTextSize(unit, size);
    }
}
