/*
 * Decides which first-run guides the home screen shows, using how the screen was entered and
 * counters kept in shared preferences. The constructor links a GrantAccessHelper to the activity.
 * It runs check() at once, but only when flagCanPop is false and the key_is_fb_check_identity
 * preference is false, so guides are decided during construction. check() counts entries from the
 * default source and picks either an app-lock dialog or an accessibility guide shown by
 * Main2Activity. The owning activity must forward onResume and onDestroy so the GrantAccessHelper
 * keeps in step.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.abtest.ABTest;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.common.ui.dialog.AppLockGuideDialog;
import a.zero.antivirus.security.function.notification.notificationbox.GrantAccessHelper;
import a.zero.antivirus.security.function.safebrowse.accessibility.SecurityAccessibilityManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.statistic.NewUserStatisticHelper;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MainActivityGuideManager {
	
	private static final String TAG = "MainActivityGuideManage";
	
	private static final int TIME_TO_SHOW_GUIDE_DIALOG = 2;

	public static final int FROM_MAIN1ACTIVITY = 1;
	public static final int FROM_MAIN2ACTIVITY = 2;

	private Context mContext;
	private Activity mActivity;
	private SharedPreferencesManager mPreferencesManager;
	private int mFrom;
	private boolean mFlagCanPop;
	private final GrantAccessHelper mGrantAccessHelper = new GrantAccessHelper();
	private SharedPreferencesManager mSPManager;
	private AppLockGuideDialog mAppLockGuideDialog;

	private MainIntentManager mainIntentManager;
	/**
	 * Reset at the start of each check() and set to true only when the app-lock dialog is actually
	 * shown.
	 */
	boolean isShowDialog = false;

	MainActivityGuideManager(Context context, Activity mActivity, int from,
							 boolean flagCanPop, Intent intent) {
		this.mActivity = mActivity;
		this.mContext = context;
		this.mFrom = from;
		mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		this.mFlagCanPop = flagCanPop;
		mSPManager = LauncherModel.getInstance().getSharedPreferencesManager();
		mainIntentManager = new MainIntentManager(intent);
		if (mGrantAccessHelper != null) {
			mGrantAccessHelper.onCreate(mActivity);
		}
		if (!mFlagCanPop
				&& !mPreferencesManager.getBoolean("key_is_fb_check_identity",
				false)) {
			check();
		}
	}

	/**
	 * The counter is incremented and committed on each default entry before the choice is made.
	 * Entries 1, 2 and 4 to 7 get the accessibility guide. Entry 3 gets the app-lock dialog,
	 * unless this is a market APK, in which case nothing is shown. Entry 8 onward gets neither.
	 */
	private void check() {
		isShowDialog = false;
		if (mainIntentManager.isFrom("key_from_default")) {
			int times = mPreferencesManager.getInt("key_enter_home_activity_default_total_times", 0);
			times++;
			mPreferencesManager.commitInt("key_enter_home_activity_default_total_times", times);

			//第3次进入时弹出应用锁引导
			if (times == 3) {
				if (!MySecurityUtil.isMarketApk(mContext)) {
					checkAppLockGuide();
					isShowDialog = true;
				}
			//其余前7次进入时显示无障碍引导
			} else if (times <= 7) {
				showAccessibilityGuide();
			}
		} else if (mainIntentManager.isFrom("key_from_WifiScanAdNewActivity")) {
		}
	}

	//引导只在Main2Activity中显示，需要先判断是哪个Activity
	private void checkAccessibility() {
		if(mActivity instanceof Main2Activity){
			if (!SecurityAccessibilityManager.getInstance().isAccessibilityServiceEnable()) {
				((Main2Activity) mActivity).showAccessibilityView(0);
				NewUserStatisticHelper.statisticNewUser("first_accessibility_guide_show");
			}
		}
	}

	private void showAccessibilityGuide() {
		if (mActivity instanceof Main2Activity) {
			if (!SecurityAccessibilityManager.getInstance().isAccessibilityServiceEnable()) {
				((Main2Activity) mActivity).showAccessibilityGuide();
			}
		}
	}

	private void checkAppLockGuide() {
		Loger.i(TAG, "满足所有条件，弹出app lock引导");
		mAppLockGuideDialog = new AppLockGuideDialog(mActivity, mFrom);
		mAppLockGuideDialog.showDialog();
		uploadAppLockGuideShowStatistics();
	}

	private void uploadAppLockGuideShowStatistics() {

	}

	/**
	 * 某些条件下才出的引导弹框
	 */
	private void checkNotificationGuide() {

		if (!Machine.HAS_SDK_JELLY_BEAN_MR2) {
			return;
		}

		if (AppUtils.checkNotificationPermission()) {
			Loger.i(TAG, "已经开通了栈顶权限，不再弹出弹窗");
			return;
		}

		// If the preference has never been written, the feature counts as enabled. No guide is
		// considered then, and the count is pinned at 2 instead.
		boolean isRealTimeEnabled = true;

		if (mPreferencesManager.contains("key_notification_function_enable")) {
			isRealTimeEnabled = mPreferencesManager.getBoolean(
					"key_notification_function_enable", false);
		}

		if (!isRealTimeEnabled) {
			Loger.i(TAG, "功能尚未开启");
			int realCount = mSPManager.getInt("key_notification_box_home_guide_count", 0);
			boolean isUserClickNeverNotify = mSPManager.getBoolean("key_notification_box_home_guide_not_need", false);

			Loger.i(TAG, "已展示次数：" + realCount + " 用户点击过不再弹出：" + isUserClickNeverNotify);

			if (PrivacyHelper.isAgreePrivacy()) {
				Loger.i(TAG, "用户同意隐私协议");
				// A guide is allowed only while fewer than two have been counted and the user has
				// not opted out. A saved time of 0 means none was ever shown.
				if (realCount < 2 && !isUserClickNeverNotify) {
					Loger.i(TAG, "展示次数少于2，且未点击过不再弹出");
					long lastGuideShowTime = mSPManager
							.getLong("key_notification_box_home_guide_last_show_time", 0);
					if (lastGuideShowTime == 0) {
						showNotificationBoxGuide();
						Loger.i(TAG, "符合条件,第一次闪屏引导");
					} else {
						long now = System.currentTimeMillis();
						// Example: if the guide was shown 10 hours ago, the difference is below
						// TimeConstant.DAY and nothing is shown. After a full day it qualifies
						// again.
						if (now - lastGuideShowTime >= TimeConstant.DAY) {
							showNotificationBoxGuide();
							Loger.i(TAG, "符合条件,距离上次引导已经超过24小时");
						} else {
							Loger.i(TAG, "不符合条件,距离上次引导没有超过24小时");
						}
					}
				} else {
					Loger.i(TAG,
							"闪屏引导次数大于等于2次或则用户已经点击过不需要,不再弹出闪屏引导");
				}
			} else {
				Loger.i(TAG, "HomeActivity的onCreate次数少于2次");
			}
		} else {
			Loger.i(TAG, "功能已经打开，不弹");
			// Writing 2 makes the realCount < 2 test fail on later calls, so the guide stays
			// retired even if the feature is turned off later.
			mSPManager.commitInt(
					"key_notification_box_home_guide_count", 2);
		}
	}

	/**
	 * Only logs the AB test user. Nothing is shown, and neither the count nor the last-show time
	 * read above is updated.
	 */
	private void showNotificationBoxGuide() {
		Loger.i(TAG, "不在AbTest计划内，不弹出弹窗，用户标志：" + ABTest.getInstance().getUser());
	}

	public void onResume() {
		if (mGrantAccessHelper != null) {
			mGrantAccessHelper.onResume();
		}
	}

	public void onDestroy() {
		if (mGrantAccessHelper != null) {
			mGrantAccessHelper.onDestroy();
		}
	}
}
