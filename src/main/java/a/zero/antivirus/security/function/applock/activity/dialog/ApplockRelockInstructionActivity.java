/*
 * Hosts a UserInstructionDialog created with the old_user intent extra, which defaults to false.
 * The activity finishes when that dialog is dismissed, so both close together.
 */
package a.zero.antivirus.security.function.applock.activity.dialog;

import a.zero.antivirus.security.activity.BaseActivity;

import android.content.DialogInterface;
import android.os.Bundle;

public class ApplockRelockInstructionActivity extends BaseActivity {
	/**
	 * Intent extra key; a missing intent or extra is read as false.
	 */
	public static final String OLD_USER = "old_user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean oldUser = false;
		if (getIntent() != null) {
			oldUser = getIntent().getBooleanExtra(OLD_USER, false);
		}
		final UserInstructionDialog userInstructionDialog = new UserInstructionDialog(
				this, true, oldUser);
		userInstructionDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						ApplockRelockInstructionActivity.this.finish();
					}
				});
		userInstructionDialog.showDialog();
	}


}
