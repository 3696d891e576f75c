/*
 * Handles taps on the home screen's bottom sheet of feature entries. The peek and list view
 * holders receive this fragment as their click listener, and each callback either starts a feature
 * activity, asks for runtime permissions first, or sends non-premium users to the premium screen.
 * Permission requests use codes 250, 252 and 253, and onRequestPermissionsResult resumes the
 * matching feature once both requested permissions come back granted. The fragment registers on
 * the global event bus in onViewCreated and unregisters in onDestroyView, and bus events on
 * premium status, app lock permission, battery boost and CPU cooldown update the holders.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.base.ILanguagePresenter;
import a.zero.antivirus.security.billing.PremiumStatusHelper;
import a.zero.antivirus.security.billing.activity.PremiumFunctionActivity;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.function.applock.AppLockerCenter;
import a.zero.antivirus.security.function.applock.activity.AppLockActivity;
import a.zero.antivirus.security.function.applock.activity.AppLockPermissionCheckActivity;
import a.zero.antivirus.security.function.applock.activity.AppLockPreActivity;
import a.zero.antivirus.security.function.applock.event.OnPermissionGrantEvent;
import a.zero.antivirus.security.function.applock.fingerprint.FingerprintHelper;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.batterysaver.BatterySaverAnalyzingActivity;
import a.zero.antivirus.security.function.batterysaver.event.BatterySaverBoostEvent;
import a.zero.antivirus.security.function.boost.activity.BoostContentListActivity;
import a.zero.antivirus.security.function.browser.BrowserMainActivity;
import a.zero.antivirus.security.function.cpu.activity.CpuFragment;
import a.zero.antivirus.security.function.cpu.event.CpuSwitchToCooldownDoneEvent;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxSettingsActivity;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.FullDiskScanActivity;
import a.zero.antivirus.security.function.scan.permission.PermissionScanActivity;
import a.zero.antivirus.security.function.wifi.WifiScanActivity;
import a.zero.antivirus.security.home.dialog.GOSpeedGuideDialog;
import a.zero.antivirus.security.home.viewholder.MainBottomListHolder;
import a.zero.antivirus.security.home.viewholder.MainBottomPeekHolder;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.NumberBlockHelper;

public class MainBottomFragment extends Fragment implements MainBottomFunctionClickListener, ILanguagePresenter {
    /**
     * What codes for CheckHandler: 0 re-checks the overlay permission and reschedules itself, 1
     * ends the polling by dropping both pending codes.
     */
    private static final int MSG_WHAT_CHECK_OVERLAY = 0;
    private static final int MSG_WHAT_CHECK_OVERLAY_TIMEOUT = 1;

    public static final String TAG = "MainActivity";

    /**
     * Premium state cached at view creation; the purchase event handler compares against it so the
     * list holder is only told about real changes, and the gated callbacks read it to choose
     * between the feature and the premium screen.
     */
    private boolean mIsPremium;

    private MainBottomPeekHolder mPeekHolder;
    private MainBottomListHolder mMainBottomListHolder;

    /**
     * Handler that polls checkOverLayPermission; CheckHandler also reaches its own queue through
     * this field.
     */
    private CheckHandler mPermissionCheckHandler;

    /**
     * Set once the usage-access settings page has been opened, so repeated polls every 500 ms do
     * not reopen it.
     */
    private boolean mHasGotoUsageAccess;
    private View mRoot;

    /**
     * Resolved when the fragment instance is constructed, so LauncherModel must already be set up
     * by then.
     */
    private SharedPreferencesManager mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();

    /**
     * Returns true only when overlay and usage-stats permission are both held, and in that case
     * also starts the entry activity from MainActivityHelper. With no activity attached, overlay
     * counts as not granted. If overlay is granted but usage stats is not, the usage-access page
     * opens at most once per fragment instance and false is returned; if neither SDK flag below
     * holds, the usage flag stays false and the result is false too. Needs API 23 for
     * Settings.canDrawOverlays.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkOverLayPermission() {
        // 检测浮窗权限
        boolean isOverLayGranted;
        if (getActivity() != null) {
            isOverLayGranted = Settings.canDrawOverlays(getActivity());
        } else {
            isOverLayGranted = false;
        }
        if (isOverLayGranted) {
            Loger.d(TAG, "浮窗已授权！");

            // 检测栈顶权限
            boolean isUsageStateGranted = false;
            if (Machine.HAS_SDK_5_1_1) {
                isUsageStateGranted = AppUtils.isPermissionPackageUsageStatsGrandedLollipopMr1(getActivity()
                        .getApplicationContext());
            } else if (Machine.HAS_SDK_LOLLIPOP) {
                isUsageStateGranted = AppUtils.isPermissionPackageUsageStatsGrandedOnLollipop(getActivity()
                        .getApplicationContext());
            }

            if (!isUsageStateGranted) {
                if (!mHasGotoUsageAccess) {
                    AppUtils.openUsageAccess(MainApplication.getAppContext());
                    mHasGotoUsageAccess = true;
                }

                // 未检测到栈顶权限
                Loger.d(TAG, "栈顶未授权");
                return false;
            }

            new Intent(getActivity(), Main2Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent intent = MainActivityHelper.getEnterIntent(getActivity());
            startActivity(intent);
        }
        return isOverLayGranted;
    }

    /**
     * Locks this app's own package through LockerServiceManager, passing the stored bookmark flag
     * (false when never set) as the second argument.
     */
    private void showLocker() {
        if (mPreferencesManager.getBoolean("key_applock_has_in_bookmark", false)) {
            LockerServiceManager.getInstance().lockApp(getActivity().getPackageName(), true);
        } else {
            LockerServiceManager.getInstance().lockApp(getActivity().getPackageName(), false);
        }
    }

    /**
     * Needs both overlay and usage-stats permission; with both, the lock screen is shown and click
     * statistic 1 is recorded, otherwise the permission check activity is started instead.
     */
    public void checkPermissionOrGoApplock() {
        boolean isPermissionGranted = AppLockPreActivity.checkOverLayPermission(MainApplication.getAppContext())
                && AppLockPreActivity.hasUsagePermission(MainApplication.getAppContext());
        if (isPermissionGranted) {
            showLocker();
            MainActivityStatisticsHelper.uploadAppLockerClick(1);
        } else {
            AppLockPermissionCheckActivity.start(getActivity());
        }
    }

    /**
     * The fingerprint branch only logs and does not change the flow. App lock is switched on if
     * disabled, and sGotoIntruder is cleared so the lock screen opens in normal mode rather than
     * the intruder mode set by onIntruderClick. An existing password leads to the permission
     * check; without one the setup entrance opens and statistic 2 is recorded. Exceptions are
     * printed and swallowed, so the preference write and statistic after the try block still run.
     */
    @Override
    public void onAppLockClick() {
        // 点击applock按钮时，判断是否支持指纹识别
        if (LauncherModel.getInstance().getSharedPreferencesManager()
                .getBoolean("key_app_lock_finger_guide", true)) {
            if (Machine.HAS_SDK_6
                    && FingerprintHelper.getInstance(getActivity().getApplicationContext()).isSupportFingerPrint()) {
                Loger.i("MainActivityApplock", "点击applock按钮，支持指纹识别，上传数据");
            } else {
                Loger.i("MainActivityApplock", "点击applock按钮，此时不支持指纹识别，不上传数据");
            }
        }
        AppStateManager.getInstance().setAppLock();
        try {
            if (!AppLockerCenter.getInstance().isAppLockerEnable()) {
                AppLockerCenter.getInstance().setEnable(true);
            }
            AppLockActivity.sGotoIntruder = false;
            if (AppLockerDataManager.getInstance().hasPassword()) {
                checkPermissionOrGoApplock();
            } else {
                startActivity(AppLockPreActivity.getEntranceIntent(getActivity()));
                MainActivityStatisticsHelper.uploadAppLockerClick(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPreferencesManager.commitBoolean("key_applock_recommend_notification_menu_clicked", true);
        MainActivityStatisticsHelper.statisticsStartLock();
    }

    @Override
    public void onBatteryClick() {
        Intent intent = new Intent(getActivity(), BatterySaverAnalyzingActivity.class);
        intent.putExtra("entrance", 2);
        startActivity(intent);
        // 统计省电点击量
        UMSdkHelper.onEvent("bettery_optimization_click");
    }

    @Override
    public void onBrowserClick() {
        Intent intent = new Intent(getActivity(), BrowserMainActivity.class);
        intent.putExtra("from_shortcut", false);
        startActivity(intent);
        MainActivityStatisticsHelper.uploadBrowserClick();
    }

    @Override
    public void onCpuClick() {
        CpuFragment.gotoCpuFragment(getActivity());
        // The flag is written only on the first CPU tap from this screen; later taps find it true
        // and skip the write.
        if (!mPreferencesManager.getBoolean("key_if_click_cpu_cooler", false)) {// 从首页点击进入cpu过热页面
            mPreferencesManager.commitBoolean("key_if_click_cpu_cooler", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view creation; later changes arrive through OnPurchaseStatusChangedEvent.
        mIsPremium = PremiumStatusHelper.getInstance().isPremium();

        mRoot = inflater.inflate(R.layout.fragment_main_bottom, container, false);

        View peek = mRoot.findViewById(R.id.fragment_bottom_sheet_peek);
        mPeekHolder = new MainBottomPeekHolder(peek, this);

        ViewGroup container1 = (ViewGroup) mRoot.findViewById(R.id.fragment_bottom_sheet_container);
        // The list holder gets the premium flag here; afterwards only onPremiumStateChanged
        // updates it.
        mMainBottomListHolder = new MainBottomListHolder(getActivity(), container1, this, mIsPremium);

        // Set different icon for applock according to whether or not the device support fingerprint
        if (!MySecurityUtil.isTargetSdk26(inflater.getContext())) {
            ImageView mPeekAppLockIcon = (ImageView) mPeekHolder
                    .findViewById(R.id.fragment_main_bottom_peek_applock_icon);
            if (LauncherModel.getInstance().getSharedPreferencesManager()
                    .getBoolean("key_app_lock_finger_guide", true)) {
                if (mPeekAppLockIcon != null) {
                    if (Machine.HAS_SDK_6
                            && FingerprintHelper.getInstance(getActivity().getApplicationContext())
                                    .isSupportFingerPrint()) {
                        // support FingerPrint
                        Loger.i("MainActivityApplock", "支持指纹识别");
                        mPeekAppLockIcon.setImageResource(R.drawable.main_bottom_applock_2);
                    } else {
                        // don't support FingerPrint
                        Loger.i("MainActivityApplock", "不支持指纹识别");
                        mPeekAppLockIcon.setImageResource(R.drawable.main_bottom_applock);
                    }
                }
            }
        }
        return mRoot;
    }

    @Override
    public void onDeepScanClick() {
        // A permission request is made only when both storage permissions are missing; code 250
        // lets onRequestPermissionsResult start the deep scan after the grant. Below API 23 the
        // scan starts at once.
        if (Build.VERSION.SDK_INT >= 23 && getActivity() != null
                && (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    250);
        } else {
            startActivity(new Intent(getActivity(), FullDiskScanActivity.class));
            MainActivityStatisticsHelper.uploadDeepScanClick();
        }
    }

    /**
     * Undoes the bus registration made in onViewCreated, so registration stays paired with the
     * view's lifetime; the holders then release their own resources.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Loger.i("Cpu cooler", "MainBottomFragment 反注册");
        MainApplication.getGlobalEventBus().unregister(this);
        mMainBottomListHolder.onDestroyView();
        mPeekHolder.onDestroyView();
    }

    /**
     * Delivered on the main thread; shows the lock screen once app lock permissions are reported
     * granted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventApplockPermissionGranted(OnPermissionGrantEvent event) {
        showLocker();
    }

    /**
     * Purchase events that leave the premium state unchanged are ignored. On a change, the cached
     * flag is updated first so the gated callbacks use the new state, the list holder is told, and
     * the root's parent is asked to lay out again so it re-measures after the holder's update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
        boolean isPremium = PremiumStatusHelper.getInstance().isPremium();

        if (isPremium == mIsPremium) {
            return;
        }

        mIsPremium = isPremium;
        mMainBottomListHolder.onPremiumStateChanged(mIsPremium);
        mRoot.getParent().requestLayout();
    }

    // 流量统计
    @Override
    public void onFlowClick() {
        // Only records a statistic, and only while attached; no screen is opened.
        Activity activity = getActivity();
        if (activity != null) {
            MainActivityStatisticsHelper.uploadFlowClick();
        }
    }

    @Override
    public void onIntruderClick() {
        // Premium users go to app lock with sGotoIntruder set, taking the same password and
        // permission path as onAppLockClick; others see the premium screen with extra 4. The click
        // statistic is uploaded in both cases.
        if (mIsPremium) {
            try {
                if (!AppLockerCenter.getInstance().isAppLockerEnable()) {
                    AppLockerCenter.getInstance().setEnable(true);
                }
                AppLockActivity.sGotoIntruder = true; // 状态切换到小偷密码状态
                if (AppLockerDataManager.getInstance().hasPassword()) {
                    checkPermissionOrGoApplock();
                } else {
                    startActivity(AppLockPreActivity.getEntranceIntent(getActivity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PremiumFunctionActivity.class);
            intent.putExtra("PremiumFunctionActivity.KEY_EXTRA", 4);
            startActivity(intent);
        }
        MainActivityStatisticsHelper.uploadIntruderClick();
    }

    @Override
    public void onJunkClick() {
        // Opens the separate app through its launch intent when installed; otherwise a guide
        // dialog offers its store page, where onInstall passes both a market URI and an https
        // store URL and cancel does nothing.
        boolean isExist = AppManager.getInstance().isAppExist("com.zero.zboost");
        if (isExist) {
            startActivity(MainApplication.getAppContext().getPackageManager()
                    .getLaunchIntentForPackage("com.zero.zboost"));
        } else {
            GOSpeedGuideDialog dialog = new GOSpeedGuideDialog(getActivity());
            dialog.setGOSpeedGuideDialogListener(new GOSpeedGuideDialog.GOSpeedGuideDialogListener() {
                @Override
                public void onInstall() {
                    AppUtils.openGooglePlayForJB(MainApplication.getAppContext(),
                            "market://details?id=com.zero.zboost&referrer=utm_source%3Da.zero.antivirus.security_SideBar%26utm_medium%3DHyperlink%26utm_campaign%3DSideBar",
                            "https://play.google.com/store/apps/details?id=com.zero.zboost&referrer=utm_source%3Da.zero.antivirus.security_SideBar%26utm_medium%3DHyperlink%26utm_campaign%3DSideBar");
                }

                @Override
                public void onCancel() {
                    // do nothing
                }
            });
            dialog.showGuideWindow();
        }
        MainActivityStatisticsHelper.uploadJunkClick();
    }

    @Override
    public void onMemoryBoostClick() {
        Intent intent = new Intent(getActivity(), BoostContentListActivity.class);
        intent.putExtra("main_page_enter", true);
        startActivity(intent);
    }

    @Override
    public void onNotifyClick() {
        // The permission check runs only when the notification function is already enabled; the
        // settings screen opens either way and the new-feature flag is then cleared.
        if (mPreferencesManager.getBoolean("key_notification_function_enable", false)) {
            AppUtils.checkNotificationPermission();
        }
        Intent intent = NotificationBoxSettingsActivity.getEntranceIntent(getActivity(), NotificationBoxSettingsActivity.ENTRANCE_DRAWER);
        startActivity(intent);

        mPreferencesManager.commitBoolean("key_notification_function_new_flag", false);
        MainActivityStatisticsHelper.uploadNotifyClick();
    }

    @Override
    public void onNumberBlockClick() {
        NumberBlockHelper.start(getActivity());
        UMSdkHelper.onEvent("phone_intercept_click");
    }

    @Override
    public void onPirateClick() {
        // Same storage gate as onDeepScanClick, with request code 252; here the click statistic is
        // uploaded even while the permission request is pending.
        if (Build.VERSION.SDK_INT >= 23 && getActivity() != null
                && (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    252);
        } else {
            Intent intent = new Intent(getActivity(), PirateCheckActivity.class);
            intent.putExtra("from_pirate_scan", true);
            startActivity(intent);
        }
        MainActivityStatisticsHelper.uploadPirateClick();
    }

    @Override
    public void onPrivacyClick() {
        // Premium users get the permission scan; others get the premium screen with extra 3.
        if (mIsPremium) {
            startActivity(new Intent(getActivity(), PermissionScanActivity.class));
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PremiumFunctionActivity.class);
            intent.putExtra("PremiumFunctionActivity.KEY_EXTRA", 3);
            startActivity(intent);
        }
        MainActivityStatisticsHelper.uploadPrivacyClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both results must be granted: for example, granting read storage but denying write gives
        // [GRANTED, DENIED], so nothing starts and the user has to tap the entry again. Codes 250,
        // 252 and 253 come from the deep scan, pirate and Wi-Fi callbacks.
        if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 250) {
                startActivity(new Intent(getActivity(), FullDiskScanActivity.class));
                MainActivityStatisticsHelper.uploadDeepScanClick();
            } else if (requestCode == 252) {
                Intent intent = new Intent(getActivity(), PirateCheckActivity.class);
                intent.putExtra("from_pirate_scan", true);
                startActivity(intent);
            } else if (requestCode == 253) {
                // The subtitle is refreshed before the scan opens, now that location permission is
                // held.
                mMainBottomListHolder.updateSubtitle();
                startActivity(new Intent(getActivity(), WifiScanActivity.class));
                MainActivityStatisticsHelper.uploadWifiClick();
            }
        }
    }

    /**
     * Always routes to the premium screen with extra 1, whatever mIsPremium holds.
     */
    @Override
    public void onSafeBrowsingClick() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PremiumFunctionActivity.class);
        intent.putExtra("PremiumFunctionActivity.KEY_EXTRA", 1);
        startActivity(intent);
        MainActivityStatisticsHelper.uploadSafeBrowsingClick();
    }

    /**
     * Runs on every start, so returning from a feature activity refreshes the list subtitles and
     * the peek state.
     */
    @Override
    public void onStart() {
        super.onStart();
        mMainBottomListHolder.updateSubtitle();
        mPeekHolder.updateState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration comes after onCreateView has built both holders, so event handlers always
        // find them set.
        MainApplication.getGlobalEventBus().register(this);
    }

    @Override
    public void onWifiClick() {
        // Location gate for the Wi-Fi scan: a request is made only when both location permissions
        // are missing, using code 253.
        if (Build.VERSION.SDK_INT >= 23 && getActivity() != null
                && (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION},
                    253);
        } else {
            startActivity(new Intent(getActivity(), WifiScanActivity.class));
            MainActivityStatisticsHelper.uploadWifiClick();
        }
    }

    @Override
    public void updateTextViews() {
        // Pushes refreshed text to both holders.
        mPeekHolder.updateTextViews();
        mMainBottomListHolder.updateTextViews();
    }

    @Override
    public void onProClick() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BatterySaverBoostEvent event) {
        Loger.i("Cpu cooler", "接收到电池加速完成事件");
        mMainBottomListHolder.onBatterySaverBoost();
    }

    /**
     * 消息：当cpu一键降温完成后会发出该消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CpuSwitchToCooldownDoneEvent event) {
        Loger.i("Cpu cooler", "接收到cpu加速完成事件");
        mMainBottomListHolder.onCpuCoolDown();
    }

    /**
     * Static nested class holding an explicit fragment reference; onDestroy removes both message
     * codes before clearing it, so no queued message reaches handleMessage with a null fragment
     * afterwards.
     */
    static class CheckHandler extends Handler {
        private MainBottomFragment mFragment;

        public CheckHandler(MainBottomFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_CHECK_OVERLAY : {
                    Loger.d(TAG, "check overlay permission");
                    // Removing pending checks first keeps at most one check message queued at a
                    // time.
                    mFragment.mPermissionCheckHandler.removeMessages(MSG_WHAT_CHECK_OVERLAY);
                    boolean granted = mFragment.checkOverLayPermission();

                    if (!granted) {

                        // Not granted yet, so check again in 500 ms; the loop ends when the check
                        // succeeds or the timeout message arrives.
                        mFragment.mPermissionCheckHandler.sendEmptyMessageDelayed(MSG_WHAT_CHECK_OVERLAY, 500);
                    }
                    break;
                }
                case MSG_WHAT_CHECK_OVERLAY_TIMEOUT : {
                    // 权限检测超时处理
                    Loger.d(TAG, "check overlay permission time out");
                    mFragment.mPermissionCheckHandler.removeMessages(MSG_WHAT_CHECK_OVERLAY);
                    mFragment.mPermissionCheckHandler.removeMessages(MSG_WHAT_CHECK_OVERLAY_TIMEOUT);
                }
            }
        }

        public void onDestroy() {
            mFragment.mPermissionCheckHandler.removeMessages(MSG_WHAT_CHECK_OVERLAY);
            mFragment.mPermissionCheckHandler.removeMessages(MSG_WHAT_CHECK_OVERLAY_TIMEOUT);
            mFragment = null;
        }
    }
}
