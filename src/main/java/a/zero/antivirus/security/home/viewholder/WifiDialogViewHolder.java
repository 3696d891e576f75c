/*
 * Offers a one-time dialog for adding a Wi-Fi scan shortcut. The dialog is built on each call but
 * shown only while the speed_test_dialog_showed preference is false. Confirming it uploads a
 * statistic and sends the shortcut.
 */
package a.zero.antivirus.security.home.viewholder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;
import a.zero.antivirus.security.common.ui.dialog.SpeedTestShortCutDialog;
import a.zero.antivirus.security.home.MainActivityStatisticsHelper;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.shortcut.ShortcutUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public class WifiDialogViewHolder {

	private SharedPreferencesManager mPreferencesManager;
	private Activity mActivity;

	public WifiDialogViewHolder(Activity activity) {
		mActivity = activity;
		mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
	}

	public void showShortCutDialog() {
		SpeedTestShortCutDialog dialog = new SpeedTestShortCutDialog(mActivity, false);
		// The height comes from a dimension resource, and the int cast turns it into whole pixels.
		dialog.setHeight((int)mActivity.getResources().getDimension(R.dimen.dialog_update_height));
		dialog.setTitleVisibility(View.GONE);
		dialog.setOnConfirmListener(new ConfirmCommonDialog.OnConfirmListener() {

			@Override
			public void onConfirm(boolean isConfirmed) {
				// A negative answer does nothing; only a confirmation records the click and
				// creates the shortcut.
				if (isConfirmed) {
					MainActivityStatisticsHelper.uploadWifiDialogOKClick();
					ShortcutUtil.sendWifiScanShortcut(mActivity);
				}
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		if (!mPreferencesManager.getBoolean("speed_test_dialog_showed", false)) {
			// The flag is committed before the dialog is shown, so the dialog is never offered
			// again, even if it is cancelled or dismissed.
			mPreferencesManager.commitBoolean("speed_test_dialog_showed", true);
			MainActivityStatisticsHelper.uploadWifiDialogShow();
			dialog.showDialog();
		}
	}
}
