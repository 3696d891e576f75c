/*
 * A confirm dialog whose body is an update layout with one text view. setContentText writes to
 * that view, so initCustomLayout must have run first or the field is still null.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UpdateConfirmDialog extends ConfirmCommonDialog {
    private ViewGroup mCustomLayout;
    private TextView mContentTextView;

    public UpdateConfirmDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    @Override
    protected void initCustomLayout(RelativeLayout parent) {
        // attachToRoot is true, so the returned view is the parent and the lookup below searches
        // it.
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_update_layout, parent, true);
        mContentTextView = (TextView) mCustomLayout.findViewById(R.id.update_content);
    }

    public void setContentText(String text) {
        mContentTextView.setText(text);
    }
}
