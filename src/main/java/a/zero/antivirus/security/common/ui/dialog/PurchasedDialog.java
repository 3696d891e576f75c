/*
 * A dialog with a colored title whose body is a single message text inflated into the parent's
 * custom area. The message setters need initCustomLayout to have run first, because it finds the
 * text view they write to.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PurchasedDialog extends ConfirmWithColorTitleCommonDialog {

    protected ViewGroup mCustomLayout;

    protected TextView mMessage;

    public PurchasedDialog(Activity activity) {
        super(activity);
    }

    public PurchasedDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    @Override
    public void initCustomLayout(RelativeLayout parent) {
        // Inflated with attachToRoot true, so mCustomLayout is the parent and the message lookup
        // searches it.
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_purchased_layout, parent, true);
        mMessage = (TextView) mCustomLayout.findViewById(R.id.purchased_dialog_message);
    }

    public void setMessageText(int resId) {
        mMessage.setText(getString(resId));
    }

    public void setMessageText(CharSequence text) {
        mMessage.setText(text);
    }

    public void setMessageColor(int color) {
        mMessage.setTextColor(color);
    }
}
