/*
 * Shows the WiFi switch guide dialog as the only content of this activity and turns the user's
 * answer into a settings change. onCreate gets the shared settings manager, attaches confirm and
 * cancel listeners to the dialog, then shows it. Both listeners end by finishing the activity, so
 * the activity lasts only as long as the dialog.
 */
package a.zero.antivirus.security.function.wifi.wifiswitch;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog4;
import a.zero.antivirus.security.common.ui.dialog.WifiSwitchGuideDialog;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 显示WiFi开关引导对话框的activity
 */
public class WifiSwitchDialogActivity extends Activity {

	private SecuritySettingsManager mSettingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettingManager = LauncherModel.getInstance().getSecuritySettingManager();
		WifiSwitchGuideDialog dialog = new WifiSwitchGuideDialog(this);
		dialog.setOnConfirmListener(new ConfirmCommonDialog4.OnConfirmListener() {
			@Override
			public void onConfirm(boolean confirm) {
				// A true answer keeps the feature and only records click 1. A false answer marks
				// the change as made by the user, switches the WiFi setting off, posts
				// WifiSwitchSettingChangedEvent on the global bus to announce the new value, and
				// records click 2.
				if (confirm) {
					Loger.i("WIFI_SWITCH", "keep it 被点击");
					statisticsClick(1);
				} else {
					// 关闭WIFI开关
					mSettingManager.setWifiSwitchChangeByUser(true);
					mSettingManager.setWifiSwitch(false);
					MainApplication.getGlobalEventBus().post(new WifiSwitchSettingChangedEvent());
					Loger.i("WIFI_SWITCH", "disable it 被点击");
					statisticsClick(2);
				}
				WifiSwitchDialogActivity.this.finish();
			}
		});
		// Cancelling leaves the setting as it was and only closes the activity.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Loger.i("WIFI_SWITCH", "dialog被cancel");
				WifiSwitchDialogActivity.this.finish();
			}
		});
		dialog.showDialog();
		statisticsShow();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 统计显示
	 */
	private void statisticsShow() {
	}

	/**
	 * 统计点击
	 * 
	 * @param tp
	 *            1:点击 keep it 2:点击 disable it
	 */
	private void statisticsClick(int tp) {
	}

}
