/*
 * A dialog with a colored title whose body holds an image and a message, inflated into the
 * parent's custom area. initCustomLayout must run before any setter, because the setters write to
 * the views it looks up and those fields are null until then.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NotificationDialog extends ConfirmWithColorTitleCommonDialog {

    protected ViewGroup mCustomLayout;

    protected TextView mMessage;

    protected ImageView mImage;

    public NotificationDialog(Activity activity) {
        super(activity);
    }

    public NotificationDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    @Override
    public void initCustomLayout(RelativeLayout parent) {
        // With attachToRoot true, inflate returns the parent itself, so the lookups below search
        // the whole parent once the layout has been added to it.
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_notification_layout, parent, true);
        mImage = (ImageView) mCustomLayout.findViewById(R.id.notification_dialog_image);
        mMessage = (TextView) mCustomLayout.findViewById(R.id.notification_dialog_message);
    }

    public void setImage(int res) {
        mImage.setImageResource(res);
    }

    public void setImage(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    public void setMessageText(int resId) {
        // The resource id is turned into text through getString before it is shown.
        mMessage.setText(getString(resId));
    }

    public void setMessageText(CharSequence text) {
        mMessage.setText(text);
    }

    public void setMessageColor(int color) {
        mMessage.setTextColor(color);
    }
}
