/*
 * A confirm dialog that fills its custom area with a fixed speed test layout, sets its own ok
 * label and blanks the title. It has no setters for content, so what it shows comes only from that
 * layout and the parent's buttons.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SpeedTestShortCutDialog extends ConfirmCommonDialog {
    private ViewGroup mCustomLayout;
    private TextView mContentTextView;
    private Context mContext;

    public SpeedTestShortCutDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
        mContext = activity;
    }

    @Override
    protected void initCustomLayout(RelativeLayout parent) {
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_speed_test_layout, parent, true);
        setOkText(R.string.float_dialog_ok);
        setTitleText("");
    }
}
