/*
 * Confirm dialog whose custom body holds two message lines. initCustomLayout inflates
 * dialog_malicious_layout into the given RelativeLayout and keeps both TextViews, so the setters
 * work only after it has run. Each setter takes either a string resource id or a CharSequence.
 */
package a.zero.antivirus.security.function.safebrowse;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.dialog.ConfirmWithColorTitleCommonDialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MaliciousDialog extends ConfirmWithColorTitleCommonDialog {

    protected ViewGroup mCustomLayout;
    protected TextView mMessage1;
    protected TextView mMessage2;

    public MaliciousDialog(Activity activity) {
        super(activity);
    }

    /**
     * autoDismissWhenClick goes to the base dialog; MaliciousDialogActivity passes false.
     */
    public MaliciousDialog(Activity activity, boolean autoDismissWhenClick) {
        super(activity, autoDismissWhenClick);
    }

    @Override
    public void initCustomLayout(RelativeLayout relativeLayout) {
        // With attachToRoot true, inflate returns relativeLayout itself, so the lookups below
        // search the whole container.
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_malicious_layout, relativeLayout, true);
        mMessage1 = (TextView) mCustomLayout.findViewById(R.id.notification_dialog_message1);
        mMessage2 = (TextView) mCustomLayout.findViewById(R.id.notification_dialog_message2);
    }

    public void setMessageText1(int textResId) {
        mMessage1.setText(getString(textResId));
    }

    public void setMessageText1(CharSequence text) {
        mMessage1.setText(text);
    }

    public void setMessageText2(int textResId) {
        mMessage2.setText(getString(textResId));
    }

    public void setMessageText2(CharSequence text) {
        mMessage2.setText(text);
    }

}
