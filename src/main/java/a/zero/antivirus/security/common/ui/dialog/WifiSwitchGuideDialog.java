/*
 * A dialog that guides the user to a wifi switch feature, built on ConfirmCommonDialog4 with the
 * black dialog theme style. Its custom area shows a fixed guide layout. Both button labels are set
 * when the layout is built, and the title bar is hidden.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WifiSwitchGuideDialog extends ConfirmCommonDialog4 {
    private ViewGroup mCustomLayout;
    private TextView mContentTextView;
    private Context mContext;

    public WifiSwitchGuideDialog(Activity activity) {
        super(activity, R.style.black_dialog_theme);
        mContext = activity;
    }

    @Override
    protected void initCustomLayout(RelativeLayout parent) {
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_wifi_switch_guide_layout, parent, true);
        setOkText(R.string.wifi_switch_float_guide_confirm);
        setCancelText(R.string.wifi_switch_float_guide_cancel);
        setTitleVisibility(View.GONE);
        setTitleText("");
    }
}
