/*
 * Confirm dialog whose content area holds two message text views from a fixed layout, with setters
 * for their text, color, visibility and size.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfirmDialogStyle1 extends ConfirmCommonDialog {

    protected TextView mMessage1, mMessage2;
    protected ViewGroup mCustomLayout;

    public ConfirmDialogStyle1(Activity activity) {
        super(activity);
    }

    public ConfirmDialogStyle1(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
    }

    /**
     * Called during base construction, before this constructor's body runs. Inflating with
     * attachToRoot true returns the passed container, so mCustomLayout is that container and both
     * lookups search it.
     */
    @Override
    protected void initCustomLayout(RelativeLayout linearLayout) {
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm_style1_layout, linearLayout, true);
        mMessage1 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style1_message1);
        mMessage2 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style1_message2);
    }

    public void setMessage1Color(int color) {
        mMessage1.setTextColor(color);
    }

    public void setMessage1Text(String message1) {
        mMessage1.setText(message1);
    }

    /**
     * Takes a string resource id and resolves it with getString.
     */
    public void setMessage1Text(int message1) {
        mMessage1.setText(getString(message1));
    }

    public void setMessage1Visibility(int visibility) {
        mMessage1.setVisibility(visibility);
    }

    public void setMessage2Color(int color) {
        mMessage2.setTextColor(color);
    }

    public void setMessage2Text(String message2) {
        mMessage2.setText(message2);
    }

    public void setMessage2Text(int message2) {
        mMessage2.setText(getString(message2));
    }

    /**
     * unit is a TypedValue unit constant, such as sp or dp, and it applies to size.
     */
    public void setMessage2TextSize(int unit, float size) {
        mMessage2.setTextSize(unit, size);
    }
}
