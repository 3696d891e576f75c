/*
 * Runs the home screen. It binds the check, title and bottom-sheet fragments from the layout,
 * routes launch and new intents to scans, the app locker or statistics, and drives a bottom sheet
 * whose state switches the arrow hint, title cover and shadow. On each create or new intent it
 * posts a guide dialog that rotates between virus, battery and Wi-Fi offers through a counter kept
 * in SpUtils; DialogActionClickListener reads currentIndex to send the tap to the right fragment.
 * On non-market builds a first-run auto scan fires once from onResume, and the dialog waits until
 * that scan has cleared its flag.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.billing.PremiumStatusHelper;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.eventbus.event.WifiScanAdNewActivityClosedEvent;
import a.zero.antivirus.security.function.applock.AppLockerCenter;
import a.zero.antivirus.security.function.applock.activity.AppLockActivity;
import a.zero.antivirus.security.function.applock.activity.AppLockPreActivity;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationServiceGrantedEvent;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.FullDiskScanActivity;
import a.zero.antivirus.security.function.scan.remind.notify.RemindScanFloatWindow;
import a.zero.antivirus.security.function.wifi.WifiApManager;
import a.zero.antivirus.security.home.dialog.PowerfulDialog;
import a.zero.antivirus.security.home.view.CustomBottomSheetBehavior;
import a.zero.antivirus.security.home.view.MainAccessibilityGuideView;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.privacy.PrivacyGuardActivity;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.statistic.NewUserStatisticHelper;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.HandlerFactory;
import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.SpUtils;
import a.zero.antivirus.security.util.imageloader.IconLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main2Activity extends PrivacyGuardActivity implements View.OnClickListener
{
    /**
     * Which offer the guide dialog shows, as setContent leaves it: 0 for the virus scan, 1 for
     * battery saving, 2 for the Wi-Fi check. DialogActionClickListener dispatches on it and then
     * sets it to -1.
     */
    long currentIndex;

    private View mCheckView;
    private View mShadow;
    private View mTitleCover;
    private View mTitleView;
    private View mArrow;
    private TranslateAnimation mArrowAnimation;
    /**
     * Static, so it is shared by all instances: set true in onCreate and onNewIntent, and cleared
     * in onDestroy.
     */
    public static boolean show = false;
    private AlertDialog mAccessibilityDialog;
    private MainAccessibilityGuideView mAccessibilityGuideView;
    private static final String TAG = "Main2Activity";
    private TextView mTvAccessibilityGuide;
    private SharedPreferencesManager mPreferencesManager;
    /**
     * Current guide dialog; dismiss() sets it to null only when it was showing.
     */
    private PowerfulDialog dialog;

    /**
     * Market builds may always show the dialog. Other builds wait until scanFirstEnter has stored
     * false for the flag, whose default of true blocks the dialog on a fresh install.
     */
    private boolean canShowDialogOther()
    {
        if (MySecurityUtil.isMarketApk(this))
        {
            return true;
        }
        return !SpUtils.obtain().getBoolean("first_enter_main_auto_scan", true);
    }

    /**
     * 引导界面隐藏动画任务
     */
    private Runnable mHideAccessibilityGuide = new Runnable()
    {
        @Override
        public void run()
        {
            // Posted four seconds after showAccessibilityGuide and removed by
            // cancleAccessibilityGuide. When isVisible() reports true, the hint fades out over 500
            // ms and is marked INVISIBLE at the end; otherwise it is hidden at once with no
            // animation.
            if (mTvAccessibilityGuide != null)
            {
                if (isVisible())
                {
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(mTvAccessibilityGuide, "alpha", 1f, 0f);
                    alpha.setDuration(500);
                    alpha.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            super.onAnimationEnd(animation);
                            mTvAccessibilityGuide.setVisibility(View.INVISIBLE);
                        }
                    });
                    alpha.start();
                }
                else
                {
                    mTvAccessibilityGuide.setVisibility(View.INVISIBLE);
                }

            }
        }
    };

    /**
     * Fade-in animator for the hint, kept so that a new show or a cancel can stop one that is
     * still running.
     */
    @Nullable
    private ObjectAnimator mAccessibilityAnimator = null;
    private CustomBottomSheetBehavior mBehavior;

    MainBottomFragment bottomSheetFragment;
    MainCheckFragment mCheckFragment;
    /**
     * Request code for the full disk scan opened from a scan reminder.
     */
    public static final int REQUEST_CODE = 10;
    /**
     * Delay in ms before onResume shows the scroll-up tip.
     */
    public static final int TIPS_ANI_DELAY_TIME = 400;

    /**
     * Posted from onCreate and onNewIntent, so it runs after they return. Each guard below leaves
     * without a dialog: a finishing activity, a running scan, an accessibility dialog on screen,
     * an intent without home_intent_key set true, or a refusal from canShowDialogOther.
     */
    Runnable showDialogRunnable = () -> {
        if (isFinishing())
        {
            return;
        }

        if (mCheckFragment.isScanning())
        {
            return;
        }

        if (mAccessibilityDialog != null && mAccessibilityDialog.isShowing())
        {
            return;
        }

        if (!getIntent().getBooleanExtra("home_intent_key", false))
        {
            return;
        }

        if (!canShowDialogOther())
        {
            return;
        }

        // Closes any earlier dialog before a new one replaces the field.
        dismiss();

        dialog = new PowerfulDialog.Builder(Main2Activity.this)
                .setContentView(R.layout.dialog_main_guide)
                .setOnClickListener(R.id.action_button, new DialogActionClickListener(this))
                .setOnClickListener(R.id.close, view1 -> dismiss())
                .setWidth(getResources().getDimensionPixelOffset(R.dimen.dialog_width_312))
                .setCancleable(false).creat();

        TextView title = (TextView) dialog.getViewById(R.id.title);
        TextView content = (TextView) dialog.getViewById(R.id.content);
        TextView actionText = (TextView) dialog.getViewById(R.id.action_text);

        // Checked again after building and before setContent, so a finishing activity does not
        // advance the stored rotation counter.
        if (isFinishing())
        {
            return;
        }

        setContent(title, content, actionText);
        if (!dialog.isShowing())
        {
            dialog.show();
        }
    };

    /**
     * Undoes showAccessibilityGuide: it stops the fade-in, hides the hint and drops the pending
     * hide task. Market builds return early, as showAccessibilityGuide never shows the hint there.
     */
    private void cancleAccessibilityGuide()
    {
        if (MySecurityUtil.isMarketApk(this))
        {
            return;
        }
        if (mAccessibilityAnimator != null)
        {
            mAccessibilityAnimator.cancel();
        }

        if (mTvAccessibilityGuide != null)
        {
            mTvAccessibilityGuide.setVisibility(View.INVISIBLE);
        }

        HandlerFactory.main().removeCallbacks(mHideAccessibilityGuide);
    }

    /**
     * Does nothing while the activity is finishing or when no dialog exists.
     */
    final void dismiss()
    {
        if (isFinishing())
        {
            return;
        }
        if (dialog == null)
        {
            return;
        }
        if (dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 分发Intent请求
     */
    void dispatchIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        // Intents that carry this extra close the guide view and return, so none of the flags
        // below are read for them. Only type 2 together with the wallpaper-done extra starts a
        // scan. mAccessibilityGuideView is used without a check, relying on initView having run
        // first.
        if (intent.hasExtra("aciton_enter_main_type"))
        {
            int type = intent.getIntExtra("aciton_enter_main_type", 2);

            //隐藏辅助功能引导界面
            mAccessibilityGuideView.closeView(true);
            if (type == 2)
            {
                if (intent.hasExtra("action_enter_main_wallpaper_done"))
                {
                    if (mCheckFragment != null)
                    {
                        mCheckFragment.performScanClick();
                    }
                }
            }
            return;
        }

        // From here on each check runs independently of the others, so one intent can set off more
        // than one action.
        MainIntentManager manager = new MainIntentManager(intent);
        if (manager.isFrom("key_from_remind_scan"))
        {

            // Jump type REMIND_SCAN_TYPE_DEEPSCAN opens the full disk scan. Any other jump type
            // opens the pirate check.
            if (manager.getJumpType("key_from_remind_scan") == RemindScanFloatWindow.REMIND_SCAN_TYPE_DEEPSCAN)
            {
                Loger.i("REMIND_SCAN","打开一键扫描，来自扫描提醒");
                Intent in = new Intent(this, FullDiskScanActivity.class);
                startActivityForResult(in, REQUEST_CODE);
            }
            else
            {
                Loger.i("REMIND_SCAN","打开漏洞应用扫描，来自扫描提醒");
                scanClick();
            }
        }

        // The same scan-virus value is passed to the ongoing-notification statistic below.
        boolean scanVirus = intent.getBooleanExtra("scan-virus", false);
        if (scanVirus)
        {
            scanClick();
        }

        if (intent.getBooleanExtra("ongoing-notification", false))
        {
            MainActivityStatisticsHelper.uploadOngoingNotificationClick(scanVirus);
        }

        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && "a.zero.antivirus.security.action.notification.virus".equals(action))
        {
            MainActivityStatisticsHelper.uploadNotifyDangerClick(intent);
            scanClick();
        }

        if (intent.getBooleanExtra("applock-notification", false))
        {
            // Turns the locker on if needed. It then shows the lock screen when a password exists
            // (statistic 1) or opens the setup entrance otherwise (statistic 2). Any exception is
            // printed and ignored, so the rest of the dispatch still runs.
            try
            {
                if (!AppLockerCenter.getInstance().isAppLockerEnable())
                {
                    AppLockerCenter.getInstance().setEnable(true);
                }
                AppLockActivity.sGotoIntruder = false;
                if (AppLockerDataManager.getInstance().hasPassword())
                {
                    showLocker();
                    MainActivityStatisticsHelper.uploadAppLockerClick(1);
                }
                else
                {
                    Intent intentt = AppLockPreActivity.getEntranceIntent(this);
                    startActivity(intentt);
                    MainActivityStatisticsHelper.uploadAppLockerClick(2);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (intent.hasExtra("scan") && intent.getBooleanExtra("scan", false))
        {
            // Posted to the main handler, so the scan starts on a later loop pass, after this
            // method returns.
            HandlerFactory.main().post(() -> {
                if (mCheckFragment != null)
                {
                    mCheckFragment.performScanClick();
                }
            });
        }

        // Counts a first home page view only when the accessibility guide is not on screen.
        if (mAccessibilityGuideView != null && mAccessibilityGuideView.getVisibility() != View.VISIBLE)
        {
            NewUserStatisticHelper.statisticNewUser("first_home_page_show");
        }

    }

    /**
     * Prepares a bobbing arrow that moves up by main_bottom_sheet_arrow_margin over 600 ms and
     * reverses without end. The animation is attached only when the sheet reaches state 4, and
     * tapping the arrow sets state 3.
     */
    private void initArrow()
    {
        mArrow = findViewById(R.id.activity_bottom_sheet_arrow);
        mArrowAnimation = new TranslateAnimation(0, 0, 0, -getResources().getDimension(R.dimen.main_bottom_sheet_arrow_margin));
        mArrowAnimation.setDuration(600);
        mArrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mArrowAnimation.setRepeatCount(Animation.INFINITE);
        mArrowAnimation.setRepeatMode(Animation.REVERSE);
        mArrow.setClickable(true);
        mArrow.setOnClickListener(this);
    }

    private void initEnterAnim()
    {
        // A single 500 ms fade-in instance is shared by the title and check views.
        AlphaAnimation mDefaultEnterAnimation = new AlphaAnimation(0.0f, 1.0f);
        mDefaultEnterAnimation.setDuration(500);
        mTitleView.setAnimation(mDefaultEnterAnimation);
        mCheckView.setAnimation(mDefaultEnterAnimation);
    }

    private void initView()
    {
        // setContentView must have run first, because these lookups read the inflated layout.
        mCheckFragment = (MainCheckFragment) getFragmentManager().findFragmentById(R.id.activity_main_check_fragment);
        bottomSheetFragment = (MainBottomFragment) getFragmentManager().findFragmentById(R.id.activity_main_bottom_sheet_fragment);
        mAccessibilityGuideView = (MainAccessibilityGuideView) findViewById(R.id.accessibility_guide_layout);
        mTvAccessibilityGuide = (TextView) findViewById(R.id.tv_accessibility_guide);
        mShadow = findViewById(R.id.activity_main_shadow);
        mTitleCover = findViewById(R.id.activity_main_title_cover);
        mTitleView = findViewById(R.id.activity_main_title_fragment);
        mCheckView = findViewById(R.id.activity_main_check_fragment);

        initArrow();
        mBehavior = CustomBottomSheetBehavior.from(findViewById(R.id.activity_main_bottom_sheet));

        // 4: 折叠状态
        mBehavior.setState(4);
        // Sheet state drives the rest of the screen. State 3 shows the title cover; state 4
        // reattaches the arrow animation and shows the arrow; any other state stops and hides an
        // arrow that is visible. Every change is reported to statistics.
        mBehavior.setBottomSheetCallback(new CustomBottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset)
            {
                // Shadow opacity follows the slide offset and starts at the 0 set below.
                mShadow.setAlpha(slideOffset);

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState)
            {
                mTitleCover.setVisibility(newState == 3 ? View.VISIBLE : View.INVISIBLE);


                if (newState == 4)
                {
                    mArrow.setAnimation(mArrowAnimation);
                    mArrow.setVisibility(View.VISIBLE);

                }
                else
                {
                    if (mArrow.getVisibility() == View.VISIBLE)
                    {
                        mArrow.clearAnimation();
                        mArrow.setVisibility(View.INVISIBLE);
                    }
                }

                MainActivityStatisticsHelper.uploadSheetUp(newState);
            }
        });

        ColorStatusBarUtil.appendStatusBarHeight(mTitleCover);

        mShadow.setAlpha(0.0f);

        mTitleCover.setOnClickListener(this);
    }

    private void scanClick()
    {
        Intent intent = new Intent(Main2Activity.this, PirateCheckActivity.class);
        intent.putExtra("from_pirate_scan", true);
        startActivity(intent);
    }

    /**
     * Rotates the offers with a counter stored under show_dialog_type, default 3. A stored 3 gives
     * 3 % 3 = 0 (virus) and saves 4; 4 gives 1 (battery) and saves 5; 5 gives 2 and, with Wi-Fi
     * connected, saves 6, which maps back to 0. Without Wi-Fi, type is reset to 3 and the virus
     * offer is shown, so 4 is saved and battery comes next.
     */
    private void setContent(TextView title, TextView content, TextView actionText)
    {
        long type = Long.valueOf(SpUtils.obtain().getLong("show_dialog_type", 3));
        currentIndex = type % 3;
        if (currentIndex == 0)
        {
            title.setText("病毒查杀");
            content.setText(getString(R.string.main_dialog_content_0));
            actionText.setText("一键杀毒");
        }
        else if (currentIndex == 1)
        {
            title.setText("强力省电");
            content.setText(getString(R.string.main_dialog_content_1));
            actionText.setText("立即省电");
        }
        else
        {
            if (WifiApManager.getInstance().isWifiConnected())
            {
                title.setText("Wifi检测");
                content.setText(getString(R.string.main_dialog_content_2));
                actionText.setText("一键检测");
            }
            else
            {
                type = 3;
                currentIndex = 0;
                title.setText("病毒查杀");
                content.setText(getString(R.string.main_dialog_content_0));
                actionText.setText("一键杀毒");
            }
        }

        type++;
        SpUtils.obtain().save("show_dialog_type", type);

    }

    /**
     * Locks the app's own package; the second argument follows the key_applock_has_in_bookmark
     * preference and is false when it is unset.
     */
    private void showLocker()
    {
        if (mPreferencesManager.getBoolean("key_applock_has_in_bookmark", false))
        {
            LockerServiceManager.getInstance().lockApp(getPackageName(), true);
        }
        else
        {
            LockerServiceManager.getInstance().lockApp(getPackageName(), false);
        }
    }

    /**
     * Hides the hint, moves the sheet to state 5 and hides the title. restoreBottomDrawerAndTitle
     * puts the sheet and title back and reapplies the background.
     */
    public void hideBottomDrawerAndTitle()
    {
        cancleAccessibilityGuide();
        mBehavior.setState(5);
        mTitleView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        UMSdkHelper.onEvent("home_back_click");
        // Back is handled in this order: an open guide view is closed, a running scan receives the
        // press, and a sheet in state 3 drops to state 4. Only when none of these apply is a toast
        // shown and the activity closed.
        if (mAccessibilityGuideView != null && mAccessibilityGuideView.getVisibility() == View.VISIBLE)
        {
            mAccessibilityGuideView.closeView(false);
            return;
        }

        if (mCheckFragment.isScanning())
        {
            mCheckFragment.onBackPressed();
        }
        else
        {
            if (mBehavior.getState() == 3)
            {
                mBehavior.setState(4);
            }
            else
            {
                Toast.makeText(this, this.getResources().getString(R.string.protect_exit_app_format, this.getResources().getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Tapping the title cover only moves the sheet from state 3 to 4; tapping the arrow sets
        // state 3.
        if (v.equals(mTitleCover))
        {
            if (mBehavior.getState() != 3)
                return;
            mBehavior.setState(4);
        }
        else if (v.equals(mArrow))
        {
            mBehavior.setState(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Passes null instead of the saved bundle, so the platform restores no saved state,
        // fragments included, into this instance.
        super.onCreate(null);
        IconLoader.ensureInitSingleton(getApplicationContext());
        IconLoader.getInstance().bindServicer(this);
        setContentView(R.layout.activity_main_2);

        mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        // initView must run before dispatchIntent, which uses the fragments and views it fills.
        initView();
        dispatchIntent(getIntent());
        MainApplication.getGlobalEventBus().register(this);
        UMSdkHelper.onEvent("home_page_view");
        show = true;

        // Posted rather than run, so the dialog checks happen after onCreate returns.
        HandlerFactory.main().post(showDialogRunnable);
        Log.d("DDD", "onCreate");
    }

    @Override
    protected void onDestroy()
    {
        // Clears the static flag, closes the dialog, stops event delivery and releases the icon
        // loader binding taken in onCreate. It then cancels the hint and its pending hide task.
        super.onDestroy();
        show = false;
        dismiss();
        MainApplication.getGlobalEventBus().unregister(this);
        IconLoader.getInstance().unbindServicer(this);
        cancleAccessibilityGuide();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(@SuppressWarnings("unused") OnPurchaseStatusChangedEvent e)
    {
        // A purchase status change is forwarded to PremiumStatusHelper on the main thread.
        PremiumStatusHelper.getInstance().onPremiumStatusChanged();
    }

    @Override
    protected void onLanguageChange()
    {
        super.onLanguageChange();
        // Refreshes text in the title, bottom and check fragments after a language switch.
        MainTitleFragment fragment = (MainTitleFragment) getFragmentManager().findFragmentById(R.id.activity_main_title_fragment);
        bottomSheetFragment.updateTextViews();
        fragment.updateTextViews();
        mCheckFragment.updateTextViews();
        mCheckFragment.onLanguageChange();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The new intent is dispatched before setIntent. The dialog runnable posted below reads
        // getIntent() later, so it sees this intent's home_intent_key.
        dispatchIntent(intent);
        super.onNewIntent(intent);
        setIntent(intent);
        UMSdkHelper.onEvent("home_page_view");
        show = true;

        HandlerFactory.main().post(showDialogRunnable);
        Log.d("DDD", "onNewIntent ");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The background is reapplied from the current app state on every resume.
        setBackground(AppStateManager.getInstance().getState());
        if (!mCheckFragment.isScanning())
        {
            //底部栏隐藏时（状态5）延时显示上滑提示
            if (PrivacyHelper.isAgreePrivacy() && mBehavior.getState() == 5)
            {
                // The scan and sheet state are checked again when the delayed task runs, because
                // either may change during the 400 ms.
                MainApplication.postRunOnUiThread(() -> {
                    if (!mCheckFragment.isScanning() && mBehavior.getState() == 5)
                        mBehavior.showScrollUpTips();
                }, TIPS_ANI_DELAY_TIME);
                initEnterAnim();
            }

            // Brings the title back if hideBottomDrawerAndTitle left it hidden.
            if (mTitleView.getVisibility() == View.INVISIBLE)
            {
                mTitleView.setVisibility(View.VISIBLE);
            }
        }

        scanFirstEnter();
    }

    public void restoreBottomDrawerAndTitle()
    {
        mBehavior.setState(4);
        mTitleView.setVisibility(View.VISIBLE);
        setBackground(AppStateManager.getInstance().getState());

    }

    /**
     * Runs the first auto scan once, on non-market builds only. The check is posted, and the flag
     * is cleared only after performScanClick(true) runs. If the guide view is visible or the check
     * fragment is null, the flag stays true and the next onResume tries again.
     */
    public void scanFirstEnter()
    {
        if (MySecurityUtil.isMarketApk(this))
        {
            return;
        }
        if (SpUtils.obtain().getBoolean("first_enter_main_auto_scan", true))
        {
            HandlerFactory.main().post(() -> {
                if (mAccessibilityGuideView != null && mAccessibilityGuideView.getVisibility() != View.VISIBLE)
                {
                    if (mCheckFragment != null)
                    {
                        mCheckFragment.performScanClick(true);
                        SpUtils.obtain().save("first_enter_main_auto_scan", false);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(@SuppressWarnings("unused") WifiScanAdNewActivityClosedEvent e)
    {
    }

    @Override
    protected void setBackground(int state)
    {
        int resId;
        // App state 1 picks the suspicious background, 2 the danger one, and any other value the
        // safe one.
        switch (state)
        {
            case 1:
                resId = R.drawable.bg_suspicious_main;
                break;
            case 2:
                resId = R.drawable.bg_danger_main;
                break;
            default:
                resId = R.drawable.bg_safe_main;
                break;

        }

        Drawable drawable;
        Resources resources = getResources();
        // Above API 21 the overload that takes a theme is used, with no theme; API 21 and lower
        // use the older call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            drawable = resources.getDrawable(resId, null);
        }
        else
        {
            drawable = resources.getDrawable(resId);
        }
        if (drawable != null)
        {
            findViewById(R.id.activity_main_root).setBackgroundDrawable(drawable);
        }

    }

    /**
     * 显示辅助功能引导页面
     */
    public void showAccessibilityGuide()
    {
        // The hint becomes visible at alpha 0 and fades in over 500 ms after a 1000 ms delay, so
        // it is fully shown at 1.5 s. The hide task runs 4 s after this call, and any earlier
        // fade-in is cancelled first.
        if (MySecurityUtil.isMarketApk(this))
        {
            return;
        }
        if (mAccessibilityAnimator != null)
        {
            mAccessibilityAnimator.cancel();
        }

        if (mTvAccessibilityGuide != null)
        {
            mTvAccessibilityGuide.setVisibility(View.VISIBLE);
            mTvAccessibilityGuide.setAlpha(0);
            mAccessibilityAnimator = ObjectAnimator.ofFloat(mTvAccessibilityGuide, "alpha", 0f, 1f);
            mAccessibilityAnimator.setDuration(500);
            mAccessibilityAnimator.setStartDelay(1000);
            mAccessibilityAnimator.start();

            HandlerFactory.main().postDelayed(mHideAccessibilityGuide, 4000);
        }
    }

    /**
     * 显示辅助功能关闭时引导弹窗
     */
    public void showAccessibilityView(int guideType)
    {
        // Passes the type to the guide view; nothing happens while the view field is null.
        if (mAccessibilityGuideView != null)
        {
            mAccessibilityGuideView.show(guideType);
        }
    }

    /**
     * 处理通知使用权开启事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationServiceGrantedEvent event)
    {
        event.getIsFromDialog();
    }

}
