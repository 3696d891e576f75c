/*
 * Shows one grant button for the overlay permission and one for usage access, each handing off to
 * AppLockPreActivity.requestPermission. Both permissions are checked again on every onResume, so
 * coming back from the system screen updates the buttons. Once both are granted, the screen closes
 * and posts OnPermissionGrantEvent on the global event bus.
 */
package a.zero.antivirus.security.function.applock.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.event.OnPermissionGrantEvent;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AppLockPermissionCheckActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBtFloatPermission;
	private TextView mBtAccessPermission;

	/**
	 * A granted button loses its background, takes the highlight color and is disabled, so the
	 * same permission cannot be requested again. An ungranted one gets the button background and
	 * white text, and stays clickable.
	 */
	private void refreshPermissionButton(TextView button, boolean granted) {
		button.setBackgroundResource(granted ? 0 : R.drawable.ad_button_bg_selector);
		button.setTextColor(granted ? getResources().getColor(R.color.theme_color_highlight) : Color.WHITE);
		button.setEnabled(!granted);
		button.setText(granted ? R.string.applock_guide_permission_granted : R.string.applock_guide_permission_grant);
	}

	public static void start(Context context) {
		// A null context returns quietly and starts nothing.
		if (context == null) {
			return;
		}

		Intent intent = new Intent(context, AppLockPermissionCheckActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_close) {
			finish();
		} else {
			// This intent, which targets this same screen, is passed along with each request. It
			// is built from the application context, which is not an Activity, so it carries
			// FLAG_ACTIVITY_NEW_TASK.
			Intent resultIntent = new Intent(getApplicationContext(), AppLockPermissionCheckActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (v.getId() == R.id.bt_float_permission) {
				// The float button passes true and the access button passes false. Clicks from any
				// other view id do nothing.
				AppLockPreActivity.requestPermission(getApplicationContext(), true, resultIntent);
			} else if (v.getId() == R.id.bt_access_permission) {
				AppLockPreActivity.requestPermission(getApplicationContext(), false, resultIntent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applock_permission_check);
		mBtFloatPermission = (TextView) findViewById(R.id.bt_float_permission);
		mBtAccessPermission = (TextView) findViewById(R.id.bt_access_permission);
		mBtFloatPermission.setOnClickListener(this);
		mBtAccessPermission.setOnClickListener(this);
		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
		ivClose.setOnClickListener(this);
		ColorStatusBarUtil.appendStatusBarTopPadding(ivClose);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading both permissions here rather than in onCreate means the state is refreshed each
		// time the user returns from the settings screen.
		boolean isFloatGranted = AppLockPreActivity.checkOverLayPermission(this);
		boolean isAccessGranted = AppLockPreActivity.hasUsagePermission(this);
		refreshPermissionButton(mBtFloatPermission, isFloatGranted);
		refreshPermissionButton(mBtAccessPermission, isAccessGranted);
		// The screen closes and the grant event is posted only when both checks pass. If only one
		// is granted, the screen stays open with that button disabled.
		if (isFloatGranted && isAccessGranted) {
			finish();
			// 授权回调
			MainApplication.getGlobalEventBus().post(new OnPermissionGrantEvent());
		}
	}
}
