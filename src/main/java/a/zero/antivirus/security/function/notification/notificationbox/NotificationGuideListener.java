/*
 * Drives a one-time prompt that leads the user to the notification box settings screen. The
 * singleton's constructor reads a saved progress flag and, while that flag is at most 1, registers
 * the inner receiver for screen-unlock broadcasts. On a first run it stores a due time 30 minutes
 * ahead and posts an old-user notice if notification apps are already stored. Each unlock then
 * records a missing due time, ends the flow if the feature is already on, or posts the guide once
 * the due time has passed. Ending the flow sets the flag to 2 and unregisters the receiver.
 */
package a.zero.antivirus.security.function.notification.notificationbox;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

public class NotificationGuideListener {
	public static final String NOTIFICATION_GUIDE_GUIDE = "notification_guide_guide";
	public static final String NOTIFICATION_GUIDE_OLD_USER = "notification_guide_old_user";
	private static final String NOTIFICATION_BOX = "NOTIFICATION_BOX";
	/**
	 * Guide delay: 30 × 60 × 1000 = 1,800,000 ms, i.e. 30 minutes.
	 */
	private static final long NOTI_TIME = 30 * 60 * 1000;

	private static NotificationGuideListener sInstance;
	private Context mContext;
	private SharedPreferencesManager mPreferencesManager;
	/**
	 * Mirrors the saved flag: 0 before the old-user check, 1 after it, 2 once the guide flow has
	 * ended.
	 */
	private int mGuideFlag = 0;
	private NotificationGuideUnlockedReceiver mReceiver;
	private DataProvider mDataProvider;

	private NotificationGuideListener() {
		// Below JELLY_BEAN_MR2 construction stops here, so every field keeps its default and no
		// receiver is registered.
		if (!Machine.HAS_SDK_JELLY_BEAN_MR2) {
			return;
		}
		mContext = MainApplication.getAppContext();
		mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		mReceiver = new NotificationGuideUnlockedReceiver();
		mDataProvider = LauncherModel.getInstance().getDataProvider();
		mGuideFlag = mPreferencesManager.getInt("key_notification_box_recommend_notify_flag", 0);
		// At flag 2 the flow is over, so later runs never listen for unlocks again.
		if (mGuideFlag <= 1) {
			Loger.i(NOTIFICATION_BOX, "通知引导管理注册广播");
			mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
			if (mGuideFlag == 0) {
				// The due time is stored only on the first run, so restarting the app later does
				// not push the guide back.
				mPreferencesManager.commitLong("key_notification_box_recommend_notify_time", System.currentTimeMillis() + NOTI_TIME);
				checkIsOld();
			}
		}

	}

	/**
	 * Synchronized so concurrent first calls cannot build two instances that each register a
	 * receiver.
	 */
	public synchronized static NotificationGuideListener getInstance() {
		if (null == sInstance) {
			sInstance = new NotificationGuideListener();
		}
		return sInstance;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showGuideNotification() {
		Notification noti = new Notification();
		noti.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_box_noti_guide);
		noti.tickerText = "";
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.icon = R.drawable.icon_noti_recomand;
		Intent intent = NotificationBoxSettingsActivity.getEntranceIntent(mContext, NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND);
		intent.putExtra(NOTIFICATION_GUIDE_GUIDE, true);
		// FLAG_ONE_SHOT lets this pending intent fire once; request code 27 differs from the
		// old-user notice's 0, so the two pending intents stay distinct.
		noti.contentIntent = PendingIntent.getActivity(mContext, 27, intent, PendingIntent.FLAG_ONE_SHOT);
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Ids NOTIFICATION_BOX_RECOMMEND_ID and NOTIFICATION_BOX_OLD_USER keep the guide and
		// old-user notifications separate, so one does not replace the other.
		notificationManager.notify(NotificationConstant.NOTIFICATION_BOX_RECOMMEND_ID, noti);
		Loger.i(NOTIFICATION_BOX, "弹出引导通知栏");
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showOldUserNotification() {
		Notification noti = new Notification();
		noti.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_box_noti_old_guide);
		noti.tickerText = "";
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.icon = R.drawable.icon_noti_recomand;
		Intent intent = NotificationBoxSettingsActivity.getEntranceIntent(mContext, NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND);
		intent.putExtra(NOTIFICATION_GUIDE_OLD_USER, true);
		noti.contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NotificationConstant.NOTIFICATION_BOX_OLD_USER, noti);
		Loger.i(NOTIFICATION_BOX, "弹出老用户通知栏");
	}

	/**
	 * Moves the flag to 1 whether or not a notice was posted, so this check happens once.
	 */
	public void checkIsOld() {
		Loger.i(NOTIFICATION_BOX, "检测是否弹出老用户通知");
		if (!mDataProvider.getNotificationApps().isEmpty()) {
			showOldUserNotification();
			Loger.i(NOTIFICATION_BOX, "是用过之前的通知功能的升级用户，弹出通知");
		}
		mGuideFlag = 1;
		mPreferencesManager.commitInt("key_notification_box_recommend_notify_flag", mGuideFlag);
	}

	public class NotificationGuideUnlockedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Loger.i(NOTIFICATION_BOX, "接收到解锁广播，开始判断是否需要弹外部通知引导");
			// A stored 0 means no due time has been recorded yet.
			long time = mPreferencesManager.getLong("key_notification_box_recommend_notify_time", 0);
			if (time == 0) {
				Loger.i(NOTIFICATION_BOX, "没有记录需要弹出的时间，现在记录");
				mPreferencesManager.commitLong("key_notification_box_recommend_notify_time", System.currentTimeMillis() + NOTI_TIME);
			} else {
				boolean isNotificationFunctionEnable = false;
				// A missing preference counts as the feature being off.
				if (mPreferencesManager.contains("key_notification_function_enable")) {
					isNotificationFunctionEnable = mPreferencesManager.getBoolean("key_notification_function_enable", false);
				} else {
					isNotificationFunctionEnable = false;
				}
				if (isNotificationFunctionEnable) {
					Loger.i(NOTIFICATION_BOX, "功能已开启，不弹出引导");
					mGuideFlag = 2;
					mPreferencesManager.commitInt("key_notification_box_recommend_notify_flag", mGuideFlag);
					if (mReceiver != null) {
						mContext.unregisterReceiver(mReceiver);
					}
				} else {
					// Example: with due time T = first run + 1,800,000 ms, an unlock at T − 1 does
					// nothing and one at T or later posts the guide; the flag test stops a second
					// post.
					if (System.currentTimeMillis() >= time && mGuideFlag < 2) {
						Loger.i(NOTIFICATION_BOX, "可以弹出通知引导");
						showGuideNotification();
						mGuideFlag = 2;
						mPreferencesManager.commitInt("key_notification_box_recommend_notify_flag", mGuideFlag);
						if (mReceiver != null) {
							mContext.unregisterReceiver(mReceiver);
						}
					}
				}
			}
		}

	}

}
