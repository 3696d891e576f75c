/*
 * Two-message confirm dialog built on ConfirmCommonDialog2. It inflates the style3 layout, colors
 * the title and OK button blue, and exposes setters for both message views.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 蓝色标签
 */
public class ConfirmDialogStyle4 extends ConfirmCommonDialog2 {

    protected TextView mMessage1, mMessage2;
    /**
     * Holds what inflate returns with attachToRoot true, which is the content layout passed in and
     * not a separate child.
     */
    protected ViewGroup mCustomLayout;

    public ConfirmDialogStyle4(Activity activity) {
        super(activity);
    }

    public ConfirmDialogStyle4(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
    }

    /**
     * Called from base construction before this constructor's body. The color is read once from
     * scan_result_blue and applied to the title and OK text, and a later call to the same setters
     * replaces it.
     */
    @Override
    protected void initCustomLayout(RelativeLayout linearLayout) {
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm_style3_layout, linearLayout, true);
        mMessage1 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style3_message1);
        mMessage2 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style3_message2);

        int color = mActivity.getResources().getColor(R.color.scan_result_blue);
        setTitleTextColor(color);
        setOkTextColor(color);
    }

    public void setMessage1Color(int color) {
        mMessage1.setTextColor(color);
    }

    public void setMessage1Text(String message1) {
        mMessage1.setText(message1);
    }

    /**
     * Resource-id overload, resolved through getString.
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

    public void setMessage2TextSize(int unit, float size) {
        mMessage2.setTextSize(unit, size);
    }
}
