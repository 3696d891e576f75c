/*
 * A dialog with a colored title that warns about a pirated app, showing its icon, name and an
 * uninstall description, with an extra ignore-this-time link beside the parent's buttons. The
 * dialog handles the clicks itself: the link sets a flag and dismisses, and every other click goes
 * to the parent. Callers read getIsIgnoreThisTime after the dialog closes to tell ignoring apart
 * from the other outcomes. The back key is swallowed.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UninstallPirateAppDialog extends ConfirmWithColorTitleCommonDialog {

    private ViewGroup mCustomLayout;
    private ImageView mPirateAppIcon;
    private TextView mPirateAppName;
    private TextView mUninstallPirateAppDesc;
    private TextView mIgnoreThisTiem;
    private boolean mIsIgnoreThisTime;

    public UninstallPirateAppDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    @Override
    protected void initCustomLayout(RelativeLayout parent) {
        mCustomLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.dialog_uninstall_pirate_app_layout, parent, true);
        mPirateAppIcon = (ImageView) mCustomLayout.findViewById(R.id.pirate_app_icon);
        mPirateAppName = (TextView) mCustomLayout.findViewById(R.id.pirate_app_name);
        mUninstallPirateAppDesc = (TextView) mCustomLayout.findViewById(R.id.pirate_app_uninstall_desc);
        mIgnoreThisTiem = (TextView) mCustomLayout.findViewById(R.id.pirate_app_ignore_this_time);
        setTitleBackground(R.drawable.common_dialog_roundconner_top_bg2);
        // The text goes through Html.fromHtml, so any markup in the string resource is shown as
        // styled text.
        mIgnoreThisTiem.setText(Html.fromHtml(getString(R.string.pirate_app_uninstall_ignore_this_time)));
        mIgnoreThisTiem.setOnClickListener(this);
        setTitleIcon(R.drawable.ic_piracy);
        setTitleText(R.string.scan_result_pirate);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pirate_app_ignore_this_time) {
            // The flag is set before dismiss, so it is already true for anything that reacts to
            // the dismissal.
            mIsIgnoreThisTime = true;
            dismiss();
        } else {
            super.onClick(v);
        }
    }

    public void setPirateAppIcon(Bitmap bitmap) {
        mPirateAppIcon.setImageBitmap(bitmap);
    }

    public void setPirateAppName(String title) {
        mPirateAppName.setText(title);
    }

    public void setUninstallPirateAppDesc(String desc) {
        mUninstallPirateAppDesc.setText(desc);
    }

    public boolean getIsIgnoreThisTime() {
        return mIsIgnoreThisTime;
    }

    @Override
    public void onBackPressed() {
    }
}
