/*
 * Builds a dialog for adding a browser bookmark. It inflates a layout with address and title
 * fields plus their labels, blanks the parent's title because the layout carries its own, and
 * turns off automatic dismissal. Callers read the entered values back through getAddress and
 * getTitle, which depend on the fields found in initCustomLayout.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BrowserBookmarkAddDialog extends ConfirmCommonDialog{
	

	public BrowserBookmarkAddDialog(Activity activity,
			boolean flagLockDialog) {
		super(activity, flagLockDialog);
		this.mContext = activity;
	}

	private EditText mEtAddress;
	private EditText mEtTitle;
	private ViewGroup mCustomLayout;
	private Context mContext;
	
	protected void initCustomLayout(RelativeLayout mainLayout) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mCustomLayout = (ViewGroup) inflater.inflate(
				R.layout.dialog_browser_bookmark_add_layout, mainLayout, true);

		mEtAddress = (EditText) mCustomLayout
				.findViewById(R.id.et_browser_bookmark_dialog_address);
		// Puts the cursor after any text the layout preloads into the address field; an empty
		// field gives position 0.
		mEtAddress.setSelection(mEtAddress.getText().length());

		mEtTitle = (EditText) mCustomLayout
				.findViewById(R.id.et_browser_bookmark_dialog_title);
		mEtTitle.setHint(R.string.browser_bookmark_dialog_hints);

		TextView title = (TextView) mCustomLayout
				.findViewById(R.id.tv_browser_bookmark_dialog_title);

		title.setText(R.string.browser_bookmark_dialog_title);
		
		TextView website = (TextView) mCustomLayout.findViewById(R.id.tv_browser_bookmark_dialog_website);
		website.setText(R.string.browser_bookmark_dialog_website);
		
		setOkText(R.string.float_dialog_ok);

		setTitleText("");
		
		mFlagDismissAuto = false;//不自动消失。
	}

	/**
	 * Returns the raw text, possibly empty, with no trimming or URL checks.
	 */
	public String getAddress() {
		return mEtAddress.getText().toString();
	}

	public String getTitle() {
		return mEtTitle.getText().toString();
	}

}
