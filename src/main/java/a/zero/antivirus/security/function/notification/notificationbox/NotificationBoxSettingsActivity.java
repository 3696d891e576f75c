/*
 * Settings screen for the notification box. It hosts a NotificationBoxSettingsPage and forwards
 * its back, new-intent, resume and destroy callbacks to it. getEntranceIntent builds the launch
 * intent and tags which entrance opened the screen.
 */
package a.zero.antivirus.security.function.notification.notificationbox;

import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 通知盒子设置界面
 * 
 */
public class NotificationBoxSettingsActivity extends BaseActivity {
	public static final int MSG_WHAT_CHECK_GRANT = 0;

	public static final int MSG_WHAT_CHECK_GRANT_TIMEOUT = 1;

	/**
	 * The extra key whose value is one of the ENTRANCE_ constants.
	 */
	public static final String KEY_ENTRANCE = "key_entrance";

	/**
	 * 抽屉入口
	 */
	public static final int ENTRANCE_DRAWER = 1;

	/**
	 * 通知盒子通知入口
	 */
	public static final int ENTRANCE_NOTIFICATION_BOX = 2;

	/**
	 * 应用推荐通知入口
	 */
	public static final int ENTRANCE_RECOMMEND = 3;

	/**
	 * 重新打开的入口
	 */
	public static final int ENTRANCE_REOPEN = 4;

	/**
	 * 应用推荐对话框入口
	 */
	public static final int ENTRANCE_RECOMMEND_DIALOG = 5;

	/**
	 * 引导页入口
	 */
	public static final int ENTRANCE_SHINE_GUIDE = 6;

	private NotificationBoxSettingsPage mNotificationBoxSettingsPage;

	public static Intent getEntranceIntent(Context context, int entrance) {
		Intent intent = new Intent();
		intent.setClass(context, NotificationBoxSettingsActivity.class);
		// NEW_TASK allows launching from a non-activity context such as a service or a
		// notification.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(KEY_ENTRANCE, entrance);

		return intent;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The page is told about the back press after super.onBackPressed has already run.
		mNotificationBoxSettingsPage.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ColorStatusBarUtil.transparentStatusBar(this);

		// Created here; every forwarding callback relies on this field being non-null.
		mNotificationBoxSettingsPage = new NotificationBoxSettingsPage();
		mNotificationBoxSettingsPage.onCreate(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forwards a relaunch intent, which may carry a different entrance, to the page.
		mNotificationBoxSettingsPage.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNotificationBoxSettingsPage.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNotificationBoxSettingsPage.onDestroy();
	}
}
