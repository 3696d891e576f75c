/*
 * Variant of the two-message dialog that swaps in the style3 layout, paints the title and OK
 * button red, and reuses the inherited message setters.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 红色标签
 */
public class ConfirmDialogStyle3 extends ConfirmDialogStyle1 {

    public ConfirmDialogStyle3(Activity activity) {
        super(activity);
    }

    public ConfirmDialogStyle3(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
    }

    /**
     * Replaces the parent's inflation entirely instead of calling it, so only the style3 views
     * exist and the inherited message fields point at them.
     */
    @Override
    protected void initCustomLayout(RelativeLayout linearLayout) {
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm_style3_layout, linearLayout, true);
        mMessage1 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style3_message1);
        mMessage2 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style3_message2);

        int redTextColor = mActivity.getResources().getColor(R.color.common_dialog_text_red);
        setTitleTextColor(redTextColor);
        setOkTextColor(redTextColor);
    }
}
