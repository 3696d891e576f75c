/*
 * Hosts a non-cancelable dialog that asks the user to turn on the accessibility service for
 * app-lock unlocking. Cancel logs an event and finishes. Confirm starts the AccessiablityHelper
 * automation for APP_LOCK_UNLOCK and logs an event, but leaves the screen open. onResume closes
 * everything once SecurityAccessibilityManager reports the service enabled, and onDestroy
 * dismisses the dialog.
 */
package a.zero.antivirus.security.function.applock.activity.dialog;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.accessiablity.AccessiablityHelper;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.function.applock.activity.dialog.widget.UnLockAceessibilityPermissionDialogView;
import a.zero.antivirus.security.function.safebrowse.accessibility.SecurityAccessibilityManager;
import a.zero.antivirus.security.statistic.UMSdkHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ApplockUnlockAccessibilityActivity extends BaseActivity {
	/**
	 * Builds a plain intent with no extras.
	 */
	public static Intent newIntent(Context context) {
		return new Intent(context, ApplockUnlockAccessibilityActivity.class);
	}

	private AlertDialog mAccessibilityDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnLockAceessibilityPermissionDialogView unLockAceessibilityPermissionDialogView = (UnLockAceessibilityPermissionDialogView) getLayoutInflater().inflate(R.layout.applock_accessiablity_dialog, null);
		unLockAceessibilityPermissionDialogView
				.setOnCancelListener(() -> {
						UMSdkHelper.onEvent("applock_unlock_accessibility_popup_cancel");
						finish();
				});
		// Confirm does not finish the activity; the screen closes later, in onResume, when the
		// service is found enabled.
		unLockAceessibilityPermissionDialogView.setOnConfirmListener(() -> {
						AccessiablityHelper.automate(this, AccessiablityHelper.Entrance.APP_LOCK_UNLOCK);
						UMSdkHelper.onEvent("applock_unlock_accessibility_popup_click");
		});
		unLockAceessibilityPermissionDialogView.setTitle("「辅助功能」");
		mAccessibilityDialog = new AlertDialog.Builder(this).setView(
				unLockAceessibilityPermissionDialogView).create();
		if (mAccessibilityDialog.getWindow() != null) {
			// Replaces the dialog window's default background with R.color.trans.
			mAccessibilityDialog.getWindow().setBackgroundDrawableResource(
					R.color.trans);
		}
		// With both outside taps and back disabled, only cancel, or the service being enabled,
		// closes the dialog.
		mAccessibilityDialog.setCanceledOnTouchOutside(false);
		mAccessibilityDialog.setCancelable(false);
		mAccessibilityDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity window it is attached to.
		if (mAccessibilityDialog != null) {
			mAccessibilityDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on the first resume, so if the service is already on, the screen closes
		// right after opening.
		if (mAccessibilityDialog != null
				&& SecurityAccessibilityManager.getInstance()
						.isAccessibilityServiceEnable()) {
			mAccessibilityDialog.dismiss();
			finish();
		}
	}
}
