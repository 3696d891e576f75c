/*
 * Builds the auto-start confirm dialog. The layout's text view gets an HTML-styled message, and
 * the coloured title bar gets a green background, an icon and a title, with the OK label replaced.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AutoStartConfirmDialog extends ConfirmWithColorTitleCommonDialog {
	public AutoStartConfirmDialog(Activity activity, boolean flagLockDialog) {
		super(activity, flagLockDialog);
	}

	private ViewGroup mCustomLayout;

	protected void initCustomLayout(RelativeLayout mainLayout){
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mCustomLayout = (ViewGroup) inflater.inflate(R.layout.dialog_auto_start_confirm_layout, mainLayout, true);
		TextView appName = (TextView) mCustomLayout.findViewById(R.id.pirate_app_name);
		appName.setText(Html.fromHtml(getString(R.string.scan_dialog_auto_start_content)));
		setTitleBackground(R.drawable.common_dialog_roundconner_top_bg_green);
		setTitleIcon(R.drawable.ic_umbrella_w);
		setTitleText(R.string.scan_result_auto_start_title);
		setOkText(R.string.scan_dialog_auto_start_ok);
	}
	
	/**
	 * This override is empty, so pressing back leaves the dialog open instead of running the
	 * default Dialog cancel behaviour.
	 */
	@Override
	public void onBackPressed() {
	}
}
