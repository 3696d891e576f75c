/*
 * Two-message confirm dialog on ConfirmCommonDialog3. Its content setup and setters match
 * ConfirmDialogStyle4 line for line: the style3 layout, a blue title and blue OK text. Only the
 * base class differs between the two.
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
public class ConfirmDialogStyle5 extends ConfirmCommonDialog3 {

    protected TextView mMessage1, mMessage2;
    protected ViewGroup mCustomLayout;

    public ConfirmDialogStyle5(Activity activity) {
        super(activity);
    }

    public ConfirmDialogStyle5(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
    }

    /**
     * Runs inside base construction. Inflating into linearLayout with attachToRoot true both
     * attaches the views and returns linearLayout, and both message views are found there before
     * the color is applied.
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

    /**
     * Changes only the first message's color. The blue title and OK colors set here stay
     * untouched.
     */
    public void setMessage1Color(int color) {
        mMessage1.setTextColor(color);
    }

    public void setMessage1Text(String message1) {
        mMessage1.setText(message1);
    }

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
     * Sets the second message's size, where unit is a TypedValue unit constant such as sp.
     */
    public void setMessage2TextSize(int unit, float size) {
        mMessage2.setTextSize(unit, size);
    }
}
