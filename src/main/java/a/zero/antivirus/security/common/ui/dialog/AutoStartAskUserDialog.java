/*
 * Shows a confirm dialog that asks the user about auto start. It inflates a two-message layout,
 * fills the second message from an HTML string resource, hides the title and relabels the OK
 * button. The setter methods let callers restyle or replace either message. They work on views
 * found during initCustomLayout, so they must be called after that layout is built, while the
 * fields are still null before it.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AutoStartAskUserDialog extends ConfirmCommonDialog {
	
	public AutoStartAskUserDialog(Activity activity) {
		super(activity);
	}
	
	public AutoStartAskUserDialog(Activity activity, boolean flagLockDialog) {
		super(activity, flagLockDialog);
	}

	protected ViewGroup mCustomLayout;
	protected TextView mMessage1;
	protected TextView mMessage2;
	protected void initCustomLayout(RelativeLayout mainLayout){
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		// With attachToRoot true, inflate returns mainLayout itself, so the lookups below search
		// the whole main layout.
		mCustomLayout = (ViewGroup) inflater.inflate(R.layout.dialog_auto_start_ask_user_layout, mainLayout, true);
		mMessage1 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style1_message1);
		mMessage2 = (TextView) mCustomLayout.findViewById(R.id.confirm_dialog_style1_message2);
		// fromHtml turns the markup in the resource into styled text.
		mMessage2.setText(Html.fromHtml(getString(R.string.scan_dialog_auto_start_ask_user_message)));
		
		mTitle.setVisibility(View.GONE);
		mOk.setText(R.string.scan_dialog_auto_start_ask_user_done);
	}
	
	public void setMessage1Color(int color) {
		mMessage1.setTextColor(color);
	}
	
	public void setMessage1Text(int resId) {
		mMessage1.setText(getString(resId));
	}
	
	public void setMessage1Text(String message) {
		mMessage1.setText(message);
	}
	public void setMessage1Visibility(int visibility) {
		mMessage1.setVisibility(visibility);
	}
	public void setMessage2Color(int color) {
		mMessage2.setTextColor(color);
	}
	public void setMessage2Text(int resId) {
		mMessage2.setText(getString(resId));
	}
	public void setMessage2Text(String message) {
		mMessage2.setText(message);
	}
	public void setMessage2TextSize(int unit, float size) {
		mMessage2.setTextSize(unit, size);
	}
}
