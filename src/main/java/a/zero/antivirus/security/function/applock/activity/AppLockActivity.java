/*
 * Hosts the app-lock screen. It loads the locker list from AppLockerDataManager, shows a spinner
 * until the data is handed to the UI thread, then builds one expanded group of apps that the
 * title-bar search filters in place. Locking needs a password and, where Machine.HAS_SDK_LOLLIPOP
 * holds, usage-access permission: preLockApp sends the user to password setup or a permission
 * guide, and a pending click (one app, all apps, or the recommend dialog's one-key action) is
 * replayed in onResume once both are in place. After the guide opens system settings, CheckHandler
 * polls the permission every 500 ms until a two-minute timeout, then may ask for overlay
 * permission and reopens this screen.
 */
package a.zero.antivirus.security.function.applock.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.accessiablity.AccessiablityHelper;
import a.zero.antivirus.security.activity.menu.OnMenuItemClickListener;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.BaseRightTitle;
import a.zero.antivirus.security.common.ui.ProgressWheel;
import a.zero.antivirus.security.common.ui.RightTileWithTwoBtn;
import a.zero.antivirus.security.common.ui.dialog.GrantPermissionDialog;
import a.zero.antivirus.security.common.ui.floatlistview.FloatingGroupExpandableListView;
import a.zero.antivirus.security.common.ui.floatlistview.WrapperExpandableListAdapter;
import a.zero.antivirus.security.common.ui.floatlistview.bean.BaseGroupsDataBean;
import a.zero.antivirus.security.eventbus.event.AppLockRecommendDialogDismissEvent;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.function.applock.activity.dialog.AppLockRecommendDialog;
import a.zero.antivirus.security.function.applock.activity.menu.AppLockMenuDialog;
import a.zero.antivirus.security.function.applock.adapter.AppLockAdapter;
import a.zero.antivirus.security.function.applock.adapter.AppLockGroupData;
import a.zero.antivirus.security.function.applock.event.AntiPeepAllUpdateDoneEvent;
import a.zero.antivirus.security.function.applock.event.AppLockerActivityFinishEvent;
import a.zero.antivirus.security.function.applock.event.ClearAppLockFunctionEntranceNewFlagEvent;
import a.zero.antivirus.security.function.applock.event.OnIntruderReadPhotoChangedEvent;
import a.zero.antivirus.security.function.applock.event.OnIntruderUnreadPhotoChangedEvent;
import a.zero.antivirus.security.function.applock.intruder.IntruderMainActivity;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;
import a.zero.antivirus.security.function.applock.model.bean.LockerGroup;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.function.applock.presenter.AntiPeepDataManager;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.applock.view.AppLockSearchBar;
import a.zero.antivirus.security.function.safebrowse.accessibility.SecurityAccessibilityManager;
import a.zero.antivirus.security.home.MainActivityHelper;
import a.zero.antivirus.security.privacy.PrivacyGuardActivity;
import a.zero.antivirus.security.service.HomeKeyMonitor;
import a.zero.antivirus.security.service.OnHomeKeyListener;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.QuickClickGuard;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.imageloader.IconLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockActivity extends PrivacyGuardActivity implements OnMenuItemClickListener,
		RightTileWithTwoBtn.OnLeftClickListener, RightTileWithTwoBtn.OnRightClickListener {
	/**
	 * Boolean extra read with default true in onCreate; when true the activity locks this app's
	 * own package through LockerServiceManager as soon as it starts.
	 */
	public static final String INTENT_EXTRA_SHOW_LOCKER = "intent_extra_show_locker";
	/**
	 * Boolean extra used both when launching and in the result from the password setup screen;
	 * onActivityResult reads it back to learn whether a password now exists.
	 */
	public static final String INTENT_EXTRA_HAS_PASSWORD = "intent_extra_has_password";

	private static final String TAG = "AppLockActivity";

	private BaseRightTitle mBaseRightTitle;
	private RightTileWithTwoBtn mRightTileWithTwoBtn;
	private FloatingGroupExpandableListView mContentListView;
	private ProgressWheel mProgressWheel;

	private AppLockMenuDialog mAppLockMenuDialog;
	private LockerGroup mLockerGroup;

	/**
	 * Set by the data callback before the UI work is posted, so onResume can tell whether the
	 * spinner still has to run.
	 */
	private boolean mLoadDataComplete = false;
	private boolean mIsShowingPackageUsageStatsPermissionGuideDialog = false;
	/**
	 * Keeps the overlay settings screen from being opened more than once per activity instance,
	 * even though the usage check keeps polling.
	 */
	private boolean mHasGotoOverlayGrant;
	private HomeKeyMonitor mHomeKeyMonitor = null;
	private boolean mHasSetPassword = false;
	private AlertDialog mAccessibilityDialog;
	private AppLockRecommendDialog mAppLockRecommendDialog;
	/**
	 * The last single app the user tried to lock before a password or permission existed; replayed
	 * in onResume once both are in place.
	 */
	private LockerItem mClickRecommendItem = null;
	private boolean mHasClickOnKeyRecommend = false;
	private boolean mHasClickAllSelect = false;

	/**
	 * Cleared by onActivityResult after a password is set so that the following onResume keeps the
	 * pending click fields instead of wiping them; onResume sets it back to true every time.
	 */
	private boolean mResetThisTime = true;
	private boolean mIsFirstSetPwd = false;

	/**
	 * True from the moment the permission guide's confirm button opens usage-access settings until
	 * the next onResume; checkUsageStatsPermission does nothing while it is false.
	 */
	private boolean mGetUsageStatsPermission = false;
	private QuickClickGuard mQuickClickGuard;
	private AppLockAdapter mAppLockAdapter;
	private AppLockSearchBar mSearchBar = null;
	private String mSearchContent = ""; //搜索框的内容
	private boolean mIsSearchVisable = false; //标记搜索栏的可见性
	/**
	 * Full, unfiltered copy of the app list; the search clears and refills the adapter's group
	 * from this list, so it is the only place the complete list survives a filter.
	 */
	private List<LockerItem> mLockerBeansStub = null; //包含所有应用程序信息
	private int mOpenPageTimes = 0;
	/**
	 * Premium whenever the stored int for key_gp_out_of_data differs from its default of -1.
	 */
	private boolean mIsPremiumUser; //是否高级用户
	private boolean mIsNewUser;

	/**
	 * Returns the full, unfiltered app list, which is null until the locker data has loaded and
	 * initListView has run.
	 */
	public List<LockerItem> getLockerBeansStub() {
		return mLockerBeansStub;
	}

	/**
	 * Returns the trimmed search text in lower case (Locale.US), or an empty string when no search
	 * is active.
	 */
	public String getSearchContent() {
		return mSearchContent;
	}

	/**
	 * Builds the launch intent. FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts,
	 * since Android refuses to start an activity from such a context without it;
	 * checkUsageStatsPermission relies on this when it relaunches from the application context.
	 */
	public static Intent getEntranceIntent(Context act, boolean showLocker, boolean hasSetPassword) {
		Intent intent = new Intent();
		intent.setClass(act, AppLockActivity.class);
		intent.putExtra(INTENT_EXTRA_SHOW_LOCKER, showLocker);
		intent.putExtra(INTENT_EXTRA_HAS_PASSWORD, hasSetPassword);
		if (!(act instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Drives the usage-access polling; created in onCreate on the main thread, so its messages run
	 * there too.
	 */
	private CheckHandler mHandler;
	public static final int MSG_WHAT_CHECK_USAGE = 0;
	public static final int MSG_WHAT_CHECK_USAGE_TIMEOUT = 1;

	/**
	 * One-shot flag: when set before this activity is created, onCreate opens the intruder screen
	 * and clears it.
	 */
	public static boolean sGotoIntruder;

	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkOverLayPermission() {
		boolean grant = AppLockPreActivity.checkOverLayPermission(this);
		if (grant) {
			Loger.d(TAG, "浮窗授权成功！");
			startActivity(MainActivityHelper.getEnterIntent(this));
		}
		return grant;
	}

	/**
	 * Static nested handler that reaches the activity only through mAct; onDestroy drops that
	 * reference after removing its queued messages.
	 */
	static class CheckHandler extends Handler {
		private AppLockActivity mAct;

		public CheckHandler(AppLockActivity act) {
			mAct = act;
		}

		@Override
		public void handleMessage(Message msg) {
			// MSG_WHAT_CHECK_USAGE re-arms itself every 500 ms while the check fails;
			// MSG_WHAT_CHECK_USAGE_TIMEOUT, sent 120000 ms (two minutes) after polling starts,
			// removes both messages and ends the loop.
			switch (msg.what) {
				case MSG_WHAT_CHECK_USAGE: {
					Loger.d(TAG, "MSG_WHAT_CHECK_USAGE");
					// Removing any queued copy first keeps only one polling message pending at a
					// time.
					mAct.mHandler.removeMessages(MSG_WHAT_CHECK_USAGE);
					if (!mAct.checkUsageStatsPermission()) {
						mAct.mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_USAGE, 500);
					}
				}
				break;
				case MSG_WHAT_CHECK_USAGE_TIMEOUT: {
					Loger.d(TAG, "MSG_WHAT_CHECK_USAGE_TIMEOUT");
					mAct.mHandler.removeMessages(MSG_WHAT_CHECK_USAGE);
					mAct.mHandler.removeMessages(MSG_WHAT_CHECK_USAGE_TIMEOUT);
				}
				break;
			}
		}

		/**
		 * Messages are removed before mAct is nulled; a message handled after this point would
		 * dereference null.
		 */
		public void onDestroy() {
			mAct.mHandler.removeMessages(MSG_WHAT_CHECK_USAGE);
			mAct.mHandler.removeMessages(MSG_WHAT_CHECK_USAGE_TIMEOUT);
			mAct = null;
		}
	}

	/**
	 * Wraps a banner view: a click is ignored if it comes too fast after the last one, hides the
	 * banner when the accessibility service is already on, and otherwise starts the accessibility
	 * automation for the app-lock banner and logs the click.
	 */
	private class RecommendEntranceLayout extends ViewHolder {
		RecommendEntranceLayout(View entranceView) {
			super();
			setContentView(entranceView);
			getContentView().setOnClickListener(v -> {
				if (mQuickClickGuard.isQuickClick(getContentView())) {
					return;
				}
				if (SecurityAccessibilityManager.getInstance().isAccessibilityServiceEnable()) {
					setVisibility(View.GONE);
				} else {
					AccessiablityHelper.automate(entranceView.getContext(), AccessiablityHelper.Entrance.APP_LOCK_BANNER);
					UMSdkHelper.onEvent("applock_accessibility_bar_click");
				}
			});
		}

		void updateState() {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs before onResume when returning from the password screen, so clearing mResetThisTime
		// here lets that onResume replay the click that triggered password setup. The request code
		// is not checked; any RESULT_OK result carrying the extra is treated the same way.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				mHasSetPassword = data.getBooleanExtra(INTENT_EXTRA_HAS_PASSWORD, false);
				if (mHasSetPassword) {
					checkShowPackageUsageStatsPermissionGuideDialog();
					mResetThisTime = false;
					// The menu button is hidden in initView while no password exists and is shown
					// only once one has been set.
					mRightTileWithTwoBtn.setRightBtnVisible(View.VISIBLE);
					mIsFirstSetPwd = true;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A visible search bar consumes the first back press; only the next one leaves the screen.
		if (handleBack()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before anything can start the usage-access polling.
		mHandler = new CheckHandler(this);
		MainApplication.getGlobalEventBus().register(this);
		setContentView(R.layout.activity_applock_layout);
		// While key_has_enter_app_locker_activity is still false (its default), every open
		// overwrites the first-entrance time with the current time.
		if (!LauncherModel.getInstance().getSharedPreferencesManager().getBoolean(
				"key_has_enter_app_locker_activity", false)) {
			LauncherModel.getInstance().getSharedPreferencesManager()
					.commitLong(
							"key_new_user_first_entrance_locker_activity_time",
							System.currentTimeMillis());
		}
		// Open counter: a stored value of 2 becomes 3, is written back, and kept in
		// mOpenPageTimes.
		mOpenPageTimes =
				LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_app_lock_page_open_times", 0) + 1;
		LauncherModel.getInstance().getSharedPreferencesManager()
				.commitInt("key_app_lock_page_open_times", mOpenPageTimes);
		Loger.d(TAG, "open times:" + mOpenPageTimes);

		IconLoader.ensureInitSingleton(this);
		IconLoader.getInstance().bindServicer(this);

		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra the default is true, so a plain launch also locks this app's own
			// package.
			boolean lockNow = intent.getBooleanExtra(INTENT_EXTRA_SHOW_LOCKER, true);
			mHasSetPassword = intent.getBooleanExtra(INTENT_EXTRA_HAS_PASSWORD, false);
			if (lockNow) {
				LockerServiceManager.getInstance().lockApp(getPackageName());
			}
		}

		// initView reads mHasSetPassword to decide whether the menu button shows, so it must run
		// after the intent extras are read.
		initView();

		// The callback records the group and sets the loaded flag, then posts the view work to the
		// UI thread, because onLockGroupDataDone touches views and builds the adapter.
		AppLockerDataManager.getInstance().getAppLockInfos(new BaseOnAppLockerDataListener() {
			@Override
			public void onGetAppLockInfos(LockerGroup lockerGroup) {
				mLockerGroup = lockerGroup;
				mLoadDataComplete = true;
				MainApplication.postRunOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLockGroupDataDone();
					}
				});
			}
		});
		// Pressing home, opening recents or locking the screen closes this screen and announces
		// it, so the app list is not left open behind the lock.
		mHomeKeyMonitor = new HomeKeyMonitor(this, new OnHomeKeyListener() {

			@Override
			public void onRecentApps() {
				finishAndNotify();

			}


			@Override
			public void onLock() {
				finishAndNotify();
			}

			@Override
			public void onHome() {
				finishAndNotify();
			}

		});

		clearAppLockFunctionEntranceNewFlag();

		// 获取用户等级
		mIsPremiumUser = LauncherModel.getInstance().getSharedPreferencesManager()
				.getInt("key_gp_out_of_data", -1) != -1;
		// Read once here and never refreshed in this class.
		mIsNewUser = !AppUtils.isUpdateBefore170();

		// Consumes the static flag so the intruder screen opens only once per request.
		if (sGotoIntruder) {
			startActivity(new Intent(this, IntruderMainActivity.class));
			sGotoIntruder = false;
		}
	}

	private void statisticsGetUsageStatsPermission() {
	}

	@Override
	protected void onDestroy() {

		// Undoes the binding done in onCreate; the event bus unregistration matches the register
		// call there.
		IconLoader.getInstance().unbindServicer(this);

		MainApplication.getGlobalEventBus().unregister(this);
		super.onDestroy();
		if (mHomeKeyMonitor != null) {
			mHomeKeyMonitor.unregisterReceiver();
		}
		// The anti-peep subscriber is registered on demand and unregisters itself after one event,
		// so it is checked first; greenrobot EventBus ignores unregistering an object it does not
		// know, but the guard keeps the teardown explicit.
		if (MainApplication.getGlobalEventBus().isRegistered(mAntiPeepAllEventSubscriber)) {
			MainApplication.getGlobalEventBus().unregister(mAntiPeepAllEventSubscriber);
		}
		if (mHandler != null) {
			mHandler.onDestroy();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppLockRecommendDialogDismissEvent event) {
		ArrayList<String> lockedApps = event.getLockAppsPkgNames();
		for (int i = 0; i < lockedApps.size(); i++) {
			for (int j = 0; j < mLockerGroup.getLockerItems().size(); j++) {
				if (mLockerGroup.getLockerItems().get(j).mPackageName.equals(lockedApps.get(i))) {
					mLockerGroup.getLockerItems().get(j).isChecked = true;
					break;
				}
			}
		}
		// Uses mLockerGroup and mAppLockAdapter, both set only after the data has loaded.
		mAppLockAdapter.notifyDataSetChanged();//重新刷新页面
	}

	@Override
	public void onLeftClick() {
		//点击搜索
		mBaseRightTitle.setVisibility(View.INVISIBLE);
		mSearchBar.setVisibility(View.VISIBLE);
		mSearchBar.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService
				(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		mIsSearchVisable = true;
	}

	@Override
	public void onMenuItemClick(View v, int position, long id) {
		if (mAppLockMenuDialog == null) {
			return;
		}
		switch ((int) id) {
			case R.id.applock_menu_intruder:
				startActivity(new Intent(this, IntruderMainActivity.class));
				break;
			case R.id.applock_menu_seting:
				try {
					startActivity(new Intent(this, AppLockSettingActivity.class));
				} catch (Exception e) {
				}
				break;
		}
		mAppLockMenuDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the spinner running on every resume until the data arrives; after that
		// onLockGroupDataDone stops it.
		if (!mLoadDataComplete) {
			updateProgressView();
		}

		// Returning from usage-access settings ends the polling started by gotoUsageAccess,
		// because this resume now handles the result.
		if (mGetUsageStatsPermission) {
			mGetUsageStatsPermission = false;
			mHandler.removeMessages(MSG_WHAT_CHECK_USAGE);
			mHandler.removeMessages(MSG_WHAT_CHECK_USAGE_TIMEOUT);
			if (Machine.HAS_SDK_5_1_1) {
				AppUtils.isPermissionPackageUsageStatsGrandedLollipopMr1(getApplicationContext());
			} else if (Machine.HAS_SDK_LOLLIPOP) {
				AppUtils.isPermissionPackageUsageStatsGrandedOnLollipop(getApplicationContext());
			}
		}

		boolean statsPermissionGarnted = false;
		if (Machine.HAS_SDK_LOLLIPOP) {
			if (Machine.HAS_SDK_5_1_1) {
				statsPermissionGarnted = AppUtils
						.isPermissionPackageUsageStatsGrandedLollipopMr1(getApplicationContext());
			} else if (Machine.HAS_SDK_LOLLIPOP) {
				statsPermissionGarnted = AppUtils
						.isPermissionPackageUsageStatsGrandedOnLollipop(getApplicationContext());
			}
		} else {
			statsPermissionGarnted = true;
		}
		if (mHasSetPassword && statsPermissionGarnted) {
			if (mAppLockRecommendDialog != null && mAppLockRecommendDialog.isShowing()) {
				if (mHasClickOnKeyRecommend) {
					mAppLockRecommendDialog.onClickOneKey();
				} else if (mClickRecommendItem != null) {
					mClickRecommendItem.isChecked = true;
					mAppLockRecommendDialog.notifyDataChanged();
				}
			} else {
				if (mAppLockAdapter != null) {
					if (mHasClickAllSelect) {
						mAppLockAdapter.onClickLockAllApp();
					} else if (mClickRecommendItem != null) {
						mAppLockAdapter.onClickLockOneApp(mClickRecommendItem);
					}
				}
			}
		}

		// Pending clicks survive one resume only when onActivityResult has just cleared
		// mResetThisTime; otherwise they are dropped here, so a stale click is never replayed
		// later.
		if (mResetThisTime) {
			mClickRecommendItem = null;
			mHasClickOnKeyRecommend = false;
			mHasClickAllSelect = false;
		}
		mResetThisTime = true;

		if (mIsFirstSetPwd && statsPermissionGarnted) {
			mIsFirstSetPwd = false;
		}

		// Dismisses and releases the accessibility dialog once the service is on, so it is not
		// shown for a setting that already holds.
		if (SecurityAccessibilityManager.getInstance().isAccessibilityServiceEnable()) {
			if (mAccessibilityDialog != null) {
				mAccessibilityDialog.dismiss();
				mAccessibilityDialog = null;
			}
		}
	}

	@Override
	public void onRightClick() {
		toggleMenu();
	}

	/**
	 * Returns true when the lock action must wait: with no password it opens password setup with
	 * request code 0 and returns true; otherwise it returns whether the usage-access guide was
	 * just shown.
	 */
	public boolean preLockApp() {
		if (!mHasSetPassword) {
			gotoSetPassword();
			return true;
		}
		return checkShowPackageUsageStatsPermissionGuideDialog();
	}

	private void gotoSetPassword() {
		startActivityForResult(InitializationPasswordActivity.getEntranceIntent(this), 0);
	}

	/**
	 * Does nothing while finishing; otherwise creates the menu on first use and toggles it between
	 * shown and hidden.
	 */
	private void toggleMenu() {
		if (isFinishing()) {
			return;
		}
		prepareMenu();
		if (mAppLockMenuDialog.isShowing()) {
			mAppLockMenuDialog.dismiss();
		} else {
			mAppLockMenuDialog.showAppLockMenu();
		}
	}

	/**
	 * Stops and hides the spinner once the data is loaded, or shows it and starts it spinning
	 * while loading.
	 */
	private void updateProgressView() {
		if (mLoadDataComplete) {
			if (mProgressWheel.isSpinning()) {
				mProgressWheel.stopSpinning();
			}
			mProgressWheel.setVisibility(View.INVISIBLE);
		} else {
			mProgressWheel.setVisibility(View.VISIBLE);
			mProgressWheel.spin();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean checkShowPackageUsageStatsPermissionGuideDialog() {
		boolean showPermissionGuideDialog = false;
		boolean garnted = false;
		if (Machine.HAS_SDK_5_1_1) {
			garnted = AppUtils.isPermissionPackageUsageStatsGrandedLollipopMr1(getApplicationContext());
			showPermissionGuideDialog = !garnted;
		} else if (Machine.HAS_SDK_LOLLIPOP) {
			garnted = AppUtils.isPermissionPackageUsageStatsGrandedOnLollipop(getApplicationContext());
			showPermissionGuideDialog = !garnted;
		}
		if (showPermissionGuideDialog) {
			showPackageUsageStatsPermissionGuideDialog();
			mIsShowingPackageUsageStatsPermissionGuideDialog = true;
		}
		return showPermissionGuideDialog;
	}

	/**
	 * After the data loads, shows the permission guide once if any app is already marked locked;
	 * with no checked items nothing happens.
	 */
	private void checkShowPackageUsageStatsPermissionGuideDialogOnDataDone() {
		for (LockerItem item : mLockerGroup.getLockerItems()) {
			if (item.isChecked) {
				checkShowPackageUsageStatsPermissionGuideDialog();
				break;
			}
		}
	}

	/**
	 * Defaults to true until markNotFirstTimeShowUsageStatsPermissionGuideDialog stores false.
	 */
	private boolean isFirstTimeShowUsageStatsPermissionGuideDialog() {
		return LauncherModel.getInstance().getSharedPreferencesManager().
				getBoolean("key_is_first_time_show_usage_stats_permission_guide_dialog", true);
	}

	private void markNotFirstTimeShowUsageStatsPermissionGuideDialog() {
		LauncherModel.getInstance().getSharedPreferencesManager().
				commitBoolean("key_is_first_time_show_usage_stats_permission_guide_dialog", false);
	}

	private void showPackageUsageStatsPermissionGuideDialog() {
		if (isFinishing()) {
			return;
		}
		final GrantPermissionDialog dialog = new GrantPermissionDialog(this, false);
		// Converts 220 dp to pixels: on a screen with density 3.0 the dialog height is 660 px.
		int height = (int) (220 * getResources().getDisplayMetrics().density);
		dialog.setHeight(height);
		// Confirm opens the usage-access settings and then sets mGetUsageStatsPermission. The
		// first poll runs 500 ms later on the same main thread, so the flag is already true when
		// checkUsageStatsPermission reads it.
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mIsShowingPackageUsageStatsPermissionGuideDialog = false;
				gotoUsageAccess();
				mGetUsageStatsPermission = true;
			}
		});
		dialog.showDialog();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private boolean checkUsageStatsPermission() {
		if (mGetUsageStatsPermission) {
			boolean garnted = false;
			if (Machine.HAS_SDK_5_1_1) {
				garnted = AppUtils.isPermissionPackageUsageStatsGrandedLollipopMr1(getApplicationContext());
			} else if (Machine.HAS_SDK_LOLLIPOP) {
				garnted = AppUtils.isPermissionPackageUsageStatsGrandedOnLollipop(getApplicationContext());
			}
			if (garnted) {
				if (Machine.HAS_SDK_6) {
					// Opens overlay settings at most once; it keeps returning false, so the poll
					// goes on until overlay is granted or the timeout stops it.
					if (!checkOverLayPermission()) {
						if (!mHasGotoOverlayGrant) {
							gotoOverlayGrant();
							mHasGotoOverlayGrant = true;
						}
						return false;
					}
				}
				long lockInitTime = LauncherModel.getInstance()
						.getSharedPreferencesManager()
						.getLong("key_app_lock_first_init_time", 0);
				if (lockInitTime == 0) {
					LauncherModel.getInstance()
							.getSharedPreferencesManager()
							.commitLong("key_app_lock_first_init_time", System.currentTimeMillis());
					Loger.d(TAG, "init set applock init time: " + System.currentTimeMillis());
				}
				// Started from the application context, so getEntranceIntent adds
				// FLAG_ACTIVITY_NEW_TASK.
				MainApplication.getAppContext().startActivity(
						getEntranceIntent(MainApplication.getAppContext(), false, true));
			}
			return garnted;
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void gotoOverlayGrant() {
		try {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	private void gotoUsageAccess() {
		AppUtils.openUsageAccess(MainApplication.getAppContext());
		mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_USAGE, 500);
		mHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_USAGE_TIMEOUT, 120000);
	}

	/**
	 * Returns true and leaves search mode when the search bar is showing: it restores the title,
	 * clears and hides the bar, and refills group 0 from mLockerBeansStub. Returns false otherwise
	 * so the caller can go on with closing.
	 */
	private boolean handleBack() {
		if (mIsSearchVisable) {
			mBaseRightTitle.setVisibility(View.VISIBLE);
			mSearchBar.setVisibility(View.GONE);
			mSearchBar.clear();
			mSearchBar.hideSoftInputFromWindow();
			mIsSearchVisable = false;
			if (mAppLockAdapter != null) {
				((AppLockGroupData) mAppLockAdapter.getGroup(0)).getChildren().clear();
				((AppLockGroupData) mAppLockAdapter.getGroup(0)).getChildren().addAll(mLockerBeansStub);
				mAppLockAdapter.notifyDataSetChanged();
			}
			return true;
		}
		return false;
	}

	/**
	 * Records the app whose lock request is waiting for a password or permission; onResume replays
	 * it.
	 */
	public void setClickRecommendItem(LockerItem item) {
		mClickRecommendItem = item;
	}

	/**
	 * Records that "lock all" is waiting for a password or permission; onResume replays it through
	 * the adapter.
	 */
	public void setHasClickAllSelect(boolean hasClickAllSelect) {
		mHasClickAllSelect = hasClickAllSelect;
	}

	/**
	 * Wires the title back button, the search and menu buttons, the list, the spinner and the
	 * search bar. Both back buttons first try to leave search mode, and only then close the
	 * screen.
	 */
	private void initView() {
		mBaseRightTitle = (BaseRightTitle) findViewById(R.id.applock_title);
		mBaseRightTitle.setBackText(R.string.activity_applock_title);
		mBaseRightTitle.setOnBackClickListener(new BaseRightTitle.OnBackClickListener() {
			@Override
			public void onBackClick() {
				if (handleBack()) {
					return;
				}
				if (!isFinishing()) {
					finish();
				}
			}
		});
		mRightTileWithTwoBtn = (RightTileWithTwoBtn) LayoutInflater.from(this).inflate(
				R.layout.common_right_title_two_btn, mBaseRightTitle, false);
		mRightTileWithTwoBtn.setRightImgRes(R.drawable.btn_menu);
		mRightTileWithTwoBtn.setLeftImgRes(R.drawable.applock_search);
		mRightTileWithTwoBtn.setOnLeftClickListener(this);
		mRightTileWithTwoBtn.setOnRightClickListener(this);
		// The menu stays hidden until a password exists; onActivityResult shows it after one is
		// set.
		if (!mHasSetPassword) {
			mRightTileWithTwoBtn.setRightBtnVisible(View.GONE);
		}
		mBaseRightTitle.addRightTitleView(mRightTileWithTwoBtn);
		mContentListView = (FloatingGroupExpandableListView) findViewById(R.id.applock_listview);
		mProgressWheel = (ProgressWheel) findViewById(R.id.applock_progress);

		mSearchBar = (AppLockSearchBar) findViewById(R.id.applock_search);
		mSearchBar.setOnBackClickListener(new AppLockSearchBar.OnBackClickListener() {
			@Override
			public void onSearchBarBackClick() {
				if (handleBack()) {
					return;
				}
				finish();
			}
		});
		mSearchBar.setOnTextChangeListener(mSearchWatcher);
	}

	/**
	 * Stores that the function entrance no longer carries its new flag and posts an event so that
	 * other subscribers can react.
	 */
	private void clearAppLockFunctionEntranceNewFlag() {
		LauncherModel.getInstance().getSharedPreferencesManager()
				.commitBoolean(
						"key_app_locker_function_entrance_new",
						false);
		MainApplication.postEvent(new ClearAppLockFunctionEntranceNewFlagEvent());
	}

	/**
	 * Builds a single group holding all locker items, snapshots its children into mLockerBeansStub
	 * for search, wraps the adapter for the floating-header list, and expands the group. Needs
	 * mLockerGroup, so it runs only from onLockGroupDataDone.
	 */
	private void initListView() {
		mQuickClickGuard = new QuickClickGuard();

		BaseGroupsDataBean groupsDataBean = new AppLockGroupData(mLockerGroup.getLockerItems(),
				getResources().getString(R.string.activity_applock_group_apps));
		mLockerBeansStub = new ArrayList<>(groupsDataBean.getChildren());
		List<AppLockGroupData> data = new ArrayList<AppLockGroupData>();
		data.add((AppLockGroupData) groupsDataBean);
		mAppLockAdapter = new AppLockAdapter(data, this);
		WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(mAppLockAdapter);
		LayoutInflater.from(this);
		mContentListView.setGroupIndicator(null);
		mContentListView.setFloatingGroupEnabled(true);
		mContentListView.setAdapter(wrapperAdapter);
		for (int i = 0; i < data.size(); i++) {
			mContentListView.expandGroup(i);
			// Returning true marks every group click as handled, so the list never collapses the
			// group.
			mContentListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});
		}
	}

	/**
	 * The finish event is posted before finish() so that subscribers hear about it while this
	 * activity is still closing.
	 */
	private void finishAndNotify() {
		MainApplication.getGlobalEventBus()
				.post(new AppLockerActivityFinishEvent());
		finish();
	}

	/**
	 * Runs on the UI thread once data arrives. On the first visit it only records that the screen
	 * was entered; on later visits it may show the usage-access guide if any app is already
	 * locked.
	 */
	private void onLockGroupDataDone() {
		updateProgressView();
		initListView();

		if (!AppLockerDataManager.getInstance().getHasEnterAppLockerActivity()) {
			AppLockerDataManager.getInstance().saveHasEnterAppLockerActivity();
		} else {
			checkShowPackageUsageStatsPermissionGuideDialogOnDataDone();
		}
	}

	/**
	 * Creates the menu on first use and makes this activity its item listener.
	 */
	private void prepareMenu() {
		if (mAppLockMenuDialog == null) {
			mAppLockMenuDialog = new AppLockMenuDialog(this);
			mAppLockMenuDialog.setOnMenuItemClickListener(this);
		}
	}

	/**
	 * Filters by a case-insensitive substring match on titles: input "  Cam " becomes "cam" and
	 * keeps "Camera" but not "Clock". Before the data has loaded (adapter null) the text is
	 * ignored.
	 */
	private void onSearchTextChanged(String s) {
		if (mAppLockAdapter == null) {
			return;
		}
		String content = s.trim();
		mSearchContent = content.toString().toLowerCase(Locale.US);//转为小写
		// The emptiness check uses the trimmed text, so input made only of spaces restores the
		// full list.
		if (content.equals("")) {//如果输入框为空的话，把原始的应用程序数据放进去
			((AppLockGroupData) mAppLockAdapter.getGroup(0)).getChildren().clear();
			((AppLockGroupData) mAppLockAdapter.getGroup(0)).getChildren().addAll(mLockerBeansStub);
		} else { //当输入框中有内容时
			((AppLockGroupData) mAppLockAdapter.getGroup(0)).getChildren().clear();
			// Walks the full list rather than the current group, so narrowing or widening the
			// query always starts from every app.
			for (int i = 0; i < mLockerBeansStub.size(); i++) {
				String name = mLockerBeansStub.get(i).getTitle();
				if ((name.toLowerCase(Locale.US)).contains(mSearchContent)) {
					((AppLockGroupData) mAppLockAdapter.getGroup(0)).getChildren().add(mLockerBeansStub.get(i));
				}
			}
		}
		mAppLockAdapter.notifyDataSetChanged();
	}

	/**
	 * Only onTextChanged reacts, so each edit refilters the list at once.
	 */
	private TextWatcher mSearchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onSearchTextChanged(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Does nothing below API 23. With notification-policy access the ringer is set to silent;
	 * without it the policy-access settings screen opens for a result.
	 */
	private void requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

		NotificationManager notificationManager = (NotificationManager)
				getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager.isNotificationPolicyAccessGranted()) {
			AudioManager audioManager = (AudioManager)
					getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else {
			Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
			startActivityForResult(intent, 246);
		}
	}

	/**
	 * Both intruder photo events lead to the same refresh through checkShowNewIntruderTips.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnIntruderReadPhotoChangedEvent event) {
		checkShowNewIntruderTips();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnIntruderUnreadPhotoChangedEvent event) {
		checkShowNewIntruderTips();
	}

	/**
	 * Refreshes mIsPremiumUser the same way onCreate does, so a purchase takes effect on this
	 * screen without reopening it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
		// 用户购买后，当前页面数据应立即改为高级用户状态
		mIsPremiumUser = LauncherModel.getInstance().getSharedPreferencesManager()
				.getInt("key_gp_out_of_data", -1) != -1;
	}

	/**
	 * A separate subscriber object, so it can be registered and unregistered apart from the
	 * activity; after one AntiPeepAllUpdateDoneEvent it reads the photo lists and unregisters
	 * itself.
	 */
	private final Object mAntiPeepAllEventSubscriber = new Object() {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(AntiPeepAllUpdateDoneEvent event) {

			AntiPeepDataManager antiPeepManager = AntiPeepDataManager.getInstance(getApplicationContext());
			List<AntiPeepBean> unreadPhoto = antiPeepManager.getUnreadPhotoAfterUpdate();
			antiPeepManager.getAllPhotoAfterUpdate();
			unreadPhoto.size();

			MainApplication.getGlobalEventBus().unregister(this);
		}
	};

	/**
	 * Registers the one-shot subscriber only if it is not already registered, since greenrobot
	 * EventBus rejects registering the same object twice, then starts the photo update whose
	 * completion event that subscriber waits for.
	 */
	private void checkShowNewIntruderTips() {
		if (!MainApplication.getGlobalEventBus().isRegistered(mAntiPeepAllEventSubscriber)) {
			MainApplication.getGlobalEventBus().register(mAntiPeepAllEventSubscriber);
		}
		AntiPeepDataManager.getInstance(getApplicationContext()).updateAllPhoto();
	}
}
