/*
 * Shows a result page for one of several features (scan, boost, power saving, CPU cooling, Wi-Fi
 * check), with texts chosen by an integer entrance read from the start intent. It also tears down
 * that entrance's ads when the page is left. onCreate reads the entrance and its extras in
 * initExtra, wires the back button, looks up views, and fills the title and description in
 * initCustomForEntrance. It then records a start time, builds the cover flip and subscribes to the
 * default EventBus. Ad teardown runs on back press and again in onDestroy. It goes through
 * CommonAdManager by entrance and through ScanFinishNativeAdManager with the mapped native
 * entrance.
 */
package a.zero.antivirus.security.ad.common;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.activity.view.RoundImageView;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.ScanFinishNativeAdManager;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.adview.FlashTextView;
import a.zero.antivirus.security.eventbus.event.WifiScanAdNewActivityClosedEvent;
import a.zero.antivirus.security.function.wifi.WifiPingTester;
import a.zero.antivirus.security.function.wifi.speedtest.WifiSpeedTestUtils;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.home.MainActivityHelper;
import a.zero.antivirus.security.service.HomeKeyMonitor;
import a.zero.antivirus.security.unbingad.AdDismissEvent;
import a.zero.antivirus.security.util.AnimatorUtils;
import a.zero.antivirus.security.util.ScreenUtil;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.V;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <br>description：插屏广告集合
 */

public class CommonAdActivity extends BaseActivity {

    /**
     * Both values are passed to AnimatorUtils.rotateY in startLoading to build the cover image's
     * flip: 800 ms per turn, with a repeat count of 2.
     */
    private static final int ANIM_DURATION = 800;
    private static final int ANIM_REPEAT = 2;
    private static final String TAG = "CommonAdActivity";
    /**
     * initExtra reads this key and getStartIntent writes it. If an intent has extras but no such
     * key, mEntrance stays -1 and initExtra calls finish().
     */
    public static final String KEY_COMMON_AD_ENTRANCE = "key_common_ad_entrance";
    private ObjectAnimator mLoadingAnimator;
    private ImageView mCoverView;
    private boolean mFlagRestart = false;
    /**
     * -1 means no entrance was supplied. Each switch on this field sends -1 to its default branch.
     */
    private int mEntrance = -1;
    /**
     * Statistics code derived from mEntrance in initExtra. ENTRANCE_LASTPAGE and ENTRANCE_PIRATE
     * share "1", and "0" stays for any entrance that was never matched.
     */
    private String mStatisticeEntrance = "0";
    /**
     * Holds the creation timestamp from statisticsWhenCreate. onBackPressed then overwrites it
     * with the elapsed time: created at 1000 ms and back pressed at 4500 ms gives 3500.
     */
    private long mDurTime = 0;
    /**
     * Offset passed to ToolUtil.dp2px by startTitleAnim and startDescAnim. It is 8, or 10 on
     * Samsung devices; initToolbar sets it before any animation reads it.
     */
    private int mOffset = 8;
    private boolean mNoVirus = false;
    /**
     * -1 is both the initial value and the default for a missing "extend_time" extra.
     * initCustomForEntrance then shows the no-list text.
     */
    private int mExtendTime = -1;
    /**
     * Filled from the long extra "free_memory_size" with default -1. Any negative value selects
     * the "no running app" text.
     */
    private float mFreeMemorySize = -1;
    private String mDroppedHeat = "";
    /**
     * When this equals 2, destroyAd skips the CommonAdManager teardown and only destroys the
     * native ad.
     */
    private int mAdShowed = 0;

    /**
     * Set to -1 in onCreate and onNewIntent, which makes the 500 ms gap check in onResume pass at
     * once.
     */
    private long mShowedFullScreenAdMillis; //展示全屏广告的时间，单位毫秒
    /**
     * Checked first in showNativeAd. onCreate and onNewIntent reset it to false.
     */
    private boolean mIsShowingNative; //是否已经展示插屏广告
    /**
     * Read from the "isAuto" extra and false when that extra is absent. getStartIntent(context,
     * entrance) writes true.
     */
    private boolean mIsAuto;

    /**
     * Runs from both onBackPressed and onDestroy, so a back press reaches the managers' destroyAd
     * more than once for the same page.
     */
    private void destroyAd() {
        if (mAdShowed != 2) {
            CommonAdManager.destroyAd(mEntrance);
        }
        // getNativeEntry returns 0 for ENTRANCE_MEMORY_BOOST and ENTRANCE_CPU_COOLER, so those
        // pages pass 0 here.
        ScanFinishNativeAdManager.getInstance().destroyAd(CommonAdManager.getNativeEntry(mEntrance));
    }

    /**
     * Per-entrance cleanup, called last in onDestroy. For ENTRANCE_WIFISEC it posts the close event
     * and, when the page was opened from the Wi-Fi scan shortcut, brings up MainActivity. Any
     * entrance not listed calls finish() on an activity that is already being destroyed.
     */
    private void entranceOnDestroy() {
        switch (mEntrance) {
            case AdEntry.ENTRANCE_WIFISEC:
                // Posted on MainApplication's global bus, not on EventBus.getDefault(), which this
                // activity itself subscribes on.
                MainApplication.getGlobalEventBus().post(new WifiScanAdNewActivityClosedEvent());
                // The flag is only read from the "from_shortcut" extra when the entrance is
                // ENTRANCE_WIFISEC, so it stays false for every other entrance.
                if (mFlagFromWifiScanShortCut) {
                    startMainActivity();
                }
                break;


            case AdEntry.ENTRANCE_LASTPAGE:
            case AdEntry.ENTRANCE_FULLSCAN:
            case AdEntry.ENTRANCE_POWER_SAVER:
            case AdEntry.ENTRANCE_PIRATE:
                break;

            case AdEntry.ENTRANCE_MEMORY_BOOST:
                break;

            // ENTRANCE_CPU_COOLER has no case here, so it reaches this branch too, as does -1.
            default:
                Loger.i(TAG, "没有找到对应entrance的设置，关闭页面");
                finish();
                break;
        }
    }

    /**
     * Defaults isAuto to true. This differs from initExtra, which falls back to false only when
     * the extra is missing.
     */
    public static Intent getStartIntent(Context context, int entrance) {
        return getStartIntent(context, entrance, true);
    }

    public static Intent getStartIntent(Context context, int entrance, boolean isAuto) {
        Intent intent = new Intent();
        intent.setClass(context, CommonAdActivity.class);
        intent.putExtra(KEY_COMMON_AD_ENTRANCE, entrance);
        intent.putExtra("isAuto", isAuto);

        return intent;
    }

    /**
     * Must run after initViews, because it writes mTitleView and mDescView. It still runs after
     * initExtra called finish(), since finish() does not stop onCreate; an unknown entrance lands
     * in the default branch and calls finish() again.
     */
    private void initCustomForEntrance() {

        switch (mEntrance) {
            case AdEntry.ENTRANCE_MEMORY_BOOST:
                if (mFreeMemorySize < 0) {
                    mTitleView.setText(getResources().getString(R.string.memory_finish_boosted));
                    mDescView.setText(getResources().getString(R.string.memory_finish_no_running_app));
                } else {
                    // The pattern gives one decimal place and at least one integer digit, so 0.5
                    // prints as "0.5" and 3 as "3.0".
                    DecimalFormat format = new DecimalFormat("######0.0");

                    // Values below 1024 are shown as is, so 512 becomes "512.0" in title2. Larger
                    // values are divided by 1024, so 2048 becomes "2.0" in the other title.
                    if (mFreeMemorySize < 1024) {
                        mTitleView.setText(getResources().getString(R.string.memory_finish_fly_boosted_title2, format.format(mFreeMemorySize)));
                    } else {
                        mTitleView.setText(getResources().getString(R.string.memory_finish_fly_boosted_title, format.format(mFreeMemorySize / 1024)));
                    }
                    mDescView.setText(getResources().getString(R.string.memory_finish_fly_boosted_desc));
                }

                break;
            case AdEntry.ENTRANCE_LASTPAGE:
            case AdEntry.ENTRANCE_PIRATE:
                // Only ENTRANCE_LASTPAGE and ENTRANCE_PIRATE set isCanUpLog. No code in this class
                // reads it.
                isCanUpLog = true;
                if (mNoVirus) {
                    mDescView.setText(getResources().getString(R.string.finish_no_threads));
                } else {
                    mDescView.setText(getResources().getString(R.string.finish_resolve_threads));
                }
                break;
            case AdEntry.ENTRANCE_FULLSCAN:
                // Sets a scan kind on the shared MainActivityHelper singleton: 2 here, and 3 for
                // the Wi-Fi entrance.
                MainActivityHelper.getInstance().setScanKind(2);
                if (mNoVirus) {
                    mDescView.setText(getResources().getString(R.string.finish_no_threads));
                } else {
                    mDescView.setText(getResources().getString(R.string.finish_resolve_threads));
                }
                break;
            case AdEntry.ENTRANCE_POWER_SAVER:

                if (mExtendTime == -1) {
                    mTitleView.setText(getResources().getString(R.string.battery_saver_fin_opt_title));
                    mDescView.setText(getResources().getString(R.string.battery_saver_no_list));
                } else {

                    // Float division keeps the fraction. 90 minutes gives "1.5" followed by the
                    // hours string, while 45 gives "45" followed by the minutes string.
                    if (mExtendTime >= 60) {
                        DecimalFormat fromat = new DecimalFormat("######0.0");
                        String str = fromat.format(mExtendTime / 60f) + " " + getResources().getString(R.string.battery_saver_hours);
                        mTitleView.setText(str);
                    } else {
                        String str = mExtendTime + " " + getResources().getString(R.string.battery_saver_mins);
                        mTitleView.setText(str);
                    }

                    mDescView.setText(getResources().getString(R.string.battery_saver_extended));
                }

                break;
            case AdEntry.ENTRANCE_WIFISEC:
                // The title joins the speed label with WifiSpeedTestUtils' current result. The
                // description formats in WifiPingTester's current client count.
                mTitleView.setText(getResources().getString(R.string.wifi_scanning_ad_title_speed) + " " + WifiSpeedTestUtils.getInstance().getTestResult());
                mDescView.setText(getResources().getString(R.string.wifi_scanning_ad_desc, WifiPingTester.getInstance().currentClientCount()));
                MainActivityHelper.getInstance().setScanKind(3);
                break;
            case AdEntry.ENTRANCE_CPU_COOLER:
                // Empty when the "cpuDroppedUnit" extra was missing, because initExtra defaults it
                // to "".
                if (TextUtils.isEmpty(mDroppedHeat)) {
                    mTitleView.setText(getResources().getString(R.string.cpu_anim_cooldown_done_scantype_cool_above));
                    mDescView.setText(getResources().getString(R.string.cpu_anim_cooldown_done_scantype_cool_below));
                } else {
                    String noTem = getResources().getString(R.string.cpu_anim_cooldown_done_no_temp);
                    // If the extra equals the no-temperature resource string, the generic
                    // optimised title is used and that string becomes the description.
                    if (mDroppedHeat.equals(noTem)) {
                        mTitleView.setText(getResources().getString(R.string.battery_saver_fin_opt_title));
                        mDescView.setText(noTem);
                    } else {
                        mTitleView.setText(mDroppedHeat);
                        mDescView.setText(getResources().getString(R.string.cpu_anim_cooldown_done_dropped));

                    }
                }

                break;
            default:
                Loger.i(TAG, "没有找到对应entrance的设置，关闭页面");
                finish();
                break;
        }
    }

    /**
     * If getIntent() has no extras, nothing is set and no finish() happens here. mEntrance stays
     * -1, and initCustomForEntrance's default branch then closes the page.
     */
    private void initExtra() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey(KEY_COMMON_AD_ENTRANCE)) {
                    // containsKey guards the read, so the -1 default only applies if the stored
                    // value cannot be read as an int.
                    mEntrance = bundle.getInt(KEY_COMMON_AD_ENTRANCE, -1);
                    Loger.i(TAG, "获取到的entrance=" + mEntrance);
                }

                // Read whether or not an entrance was present.
                mIsAuto = getIntent().getBooleanExtra("isAuto", false);

                if (mEntrance != -1) {

                    switch (mEntrance) {
                        case AdEntry.ENTRANCE_WIFISEC:
                            mStatisticeEntrance = "3";
                            mFlagFromWifiScanShortCut = bundle.getBoolean("from_shortcut", false);
                            break;
                        case AdEntry.ENTRANCE_FULLSCAN:
                            mStatisticeEntrance = "2";
                            mNoVirus = bundle.getBoolean("no-virus", false);
                            break;
                        case AdEntry.ENTRANCE_LASTPAGE:
                            mStatisticeEntrance = "1";
                            mNoVirus = bundle.getBoolean("no-virus", false);
                            break;
                        case AdEntry.ENTRANCE_PIRATE:
                            mStatisticeEntrance = "1";
                            mNoVirus = bundle.getBoolean("no-virus", false);
                            break;
                        case AdEntry.ENTRANCE_MEMORY_BOOST:
                            mStatisticeEntrance = "4";
                            mFreeMemorySize = bundle.getLong("free_memory_size", -1);
                            break;
                        case AdEntry.ENTRANCE_POWER_SAVER:
                            mStatisticeEntrance = "5";
                            mExtendTime = bundle.getInt("extend_time", -1);
                            break;
                        case AdEntry.ENTRANCE_CPU_COOLER:
                            mStatisticeEntrance = "6";
                            mDroppedHeat = bundle.getString("cpuDroppedUnit", "");
                            break;
                        default:
                            Loger.i(TAG, "没有找到对应entrance的设置，关闭页面");
                            // finish() only asks for the activity to close. onCreate still
                            // continues through initToolbar, initViews and the rest.
                            finish();
                            break;
                    }
                } else {
                    Loger.i(TAG, "获取不到entrance id，关闭Activity");
                    finish();
                }
            }
        }
    }

    private void initToolbar() {

        // Must be set here, before startTitleAnim or startDescAnim read mOffset.
        if (Machine.isSamsung()) {
            mOffset = 10;
        }

        View backButton = V.f(this, R.id.ib_ad_common_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the toolbar button also record the duration
                // and destroy the ads.
                onBackPressed();
            }
        });
    }

    private void initViews() {
        mCoverView = (ImageView) findViewById(R.id.iv_ad_common_safe);
        mTitleView = (TextView) findViewById(R.id.tv_ad_common_title);
        mDescView = (TextView) findViewById(R.id.tv_ad_common_desc);

        mGasBg = (ImageView) findViewById(R.id.activity_ad_common_gas_bg);
        mGasBgImg = findViewById(R.id.activity_ad_common_gas_img_bg);
        mColorPixBg = findViewById(R.id.activity_ad_common_color_pix_bg);
        mColorPixImg = (ImageView) findViewById(R.id.activity_ad_common_color_pix_img_bg);
        mColorPixBgMo = findViewById(R.id.activity_ad_common_color_pix_bg_mo);

        mNativeAdHolder = (FrameLayout) findViewById(R.id.ly_ad_common_holder);
        // Slide target for ad type "8" in slideInAd.
        mExpressRoot = (CardView) findViewById(R.id.fl_ad_root_express);

    }

    /**
     * Reached from onResume after the 500 ms gap check and from onAdClose for a matching id. It
     * returns at once while mIsShowingNative is true.
     */
    private void showNativeAd() {
        Log.d("CCC", "showNativeAd");
        if (mIsShowingNative) {
            return;
        }

    }


    /**
     * 滑动动画展示广告
     */
    private void slideInAd() {
        Loger.i(TAG, "滑动动画展示广告");
        // mAdType starts as "0", which matches neither branch. Type "7" animates the native ad
        // views, "8" animates the express card, and any other value does nothing.
        if (mAdType.equals("7")) {
            if (mNativeAdContainer == null) {
                return;
            }
            mNativeAdContainer.setVisibility(View.VISIBLE);

            startTitleAnim(mTitleView);
            startDescAnim(mDescView);

            View[] views = new View[]{mBannerLayout, mAdIconView, mAdTitleView, mAdDetailView, mInstallButton, findViewById(R.id.layout_ad_choice)};
            // Staggered starts: view i waits i*100+220 ms, so the six views begin at 220, 320,
            // 420, 520, 620 and 720 ms.
            for (int i = 0; i < views.length; i++) {
                View view = views[i];
                // Hidden before its delayed start. The start listener in startAdSlideAnim makes it
                // visible when its animation begins.
                view.setVisibility(View.INVISIBLE);
                startAdSlideAnim(view, i * 100 + 220);
            }
        } else if (mAdType.equals("8")) {
            startTitleAnim(mTitleView);
            startDescAnim(mDescView);
            startAdSlideAnim(mExpressRoot, 320);
        }
    }

    private List<Animator> mListAnim = new ArrayList<>();

    /**
     * ad动画
     *
     * @param view      view
     * @param startTime 动画开始时间
     * @return 动画
     */
    private AnimatorSet startAdSlideAnim(final View view, long startTime) {

        // Slides the view up from its own height to 0 while fading alpha from 0 to 1, over 1500 ms
        // after startTime ms. If the view has not been laid out, getHeight() is 0, so only the
        // fade shows.
        AnimatorSet moveUpAnim = new AnimatorSet();
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        moveAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
        moveAnim.setDuration(1500);
        ObjectAnimator alphAnim = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        alphAnim.setDuration(1500);
        moveUpAnim.setInterpolator(new EaseCubicInterpolator(0.00f, 1, 0, 1));
        moveUpAnim.play(alphAnim).with(moveAnim);
        moveUpAnim.setStartDelay(startTime);
        // Kept so onDestroy can cancel any of these sets that are still running.
        mListAnim.add(moveUpAnim);
        moveUpAnim.start();
        return moveUpAnim;
    }

    /**
     * desc动画
     */
    private AnimatorSet startDescAnim(View view) {
        //移动动画 开始
        int starty = view.getTop();
        // Over 600 ms this moves the description to x = dp2px(48) and y = status bar height +
        // dp2px(48) - dp2px(mOffset), and shrinks text size from 16 to 12. For example, if
        // dp2px(48) is 96, dp2px(8) is 16 and the status bar is 48, then endy is 128.
        int startx = view.getLeft();

        int endx = ToolUtil.dp2px(48, this);

        View toolbar = V.f(this, R.id.ib_ad_common_back);
        int endy = ScreenUtil.getStatusBarHeight(this) + (int) ToolUtil.dp2px(48, this) - (int) ToolUtil.dp2px(mOffset, this);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objAnimator1 = ObjectAnimator.ofFloat(view, View.Y, starty, endy);
        objAnimator1.setDuration(600);
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(view, View.X, startx, endx);
        objAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        objAnimator.setDuration(600);
        // The "TextSize" animator calls setTextSize(float) on the target by reflection, so the
        // view passed in is expected to be a TextView.
        ObjectAnimator textSizeWKAnimator = ObjectAnimator.ofFloat(view, "TextSize", 16, 12);
        textSizeWKAnimator.setDuration(600);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(textSizeWKAnimator).with(objAnimator).with(objAnimator1);

        mListAnim.add(set);
        set.start();
        return set;
    }

    /**
     * 标题动画
     */
    private AnimatorSet startTitleAnim(View view) {
        //移动动画 开始
        int starty = view.getTop();
        // Moves the title to x = dp2px(48) and y = toolbar top + dp2px(mOffset), and shrinks text
        // size from 30 to 20 over 600 ms. The toolbar's getTop() is only meaningful after layout.
        int startx = view.getLeft();

        int endx = ToolUtil.dp2px(48, this);

        View toolbar = V.f(this, R.id.ib_ad_common_back);
        int endy = (int) ToolUtil.dp2px(mOffset, this) + toolbar.getTop();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objAnimator1 = ObjectAnimator.ofFloat(view, View.Y, starty, endy);
        objAnimator1.setDuration(600);
        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(view, View.X, startx, endx);
        objAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        objAnimator.setDuration(600);
        ObjectAnimator textSizeWKAnimator = ObjectAnimator.ofFloat(view, "TextSize", 30, 20);
        textSizeWKAnimator.setDuration(600);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(textSizeWKAnimator).with(objAnimator).with(objAnimator1);

        mListAnim.add(set);
        set.start();
        return set;
    }

    boolean isCanUpLog = false;

    private void startLoading() {
        // The null check builds the flip only once per activity instance.
        if (mLoadingAnimator == null) {
            mLoadingAnimator = AnimatorUtils.rotateY(mCoverView, ANIM_DURATION, 0, ANIM_REPEAT, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // When the rotation ends and no ad is ready yet for this entrance, the
                    // callback sleeps 500 ms on the thread delivering it; that thread's name is
                    // logged.
                    if (!CommonAdManager.hasAd(mEntrance)) {
                        try {
                            Loger.i(TAG, "延时 线程： " + Thread.currentThread().getName());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            Loger.i(TAG, "延时失败");
                        }
                    }
                }
            });
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // With CLEAR_TOP, if a MainActivity is already in the task, the activities above it are
        // cleared. The extra lets MainActivity tell it was opened from here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_where_from", "key_from_WifiScanAdNewActivity");
        startActivity(intent);
    }

    private void statisticsWhenCreate() {

        mDurTime = System.currentTimeMillis();
    }

    /**
     * Delivered on the main thread once onCreate has registered this activity on
     * EventBus.getDefault(). The id is compared with the interstitial entrance, not the native
     * one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClose(AdDismissEvent event) {
        if (event.id == mEntrance) {
            Log.d("CCC", "插屏广告");
            showNativeAd();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Turns the creation timestamp into elapsed milliseconds. super.onBackPressed() finishes
        // the page, so onDestroy follows and calls destroyAd again.
        mDurTime = System.currentTimeMillis() - mDurTime;
        destroyAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initExtra fills the fields that initCustomForEntrance reads, and
        // initViews supplies the views used by initCustomForEntrance and startLoading.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_common);
        initExtra();
        initToolbar();
        initViews();
        initCustomForEntrance();
        statisticsWhenCreate();
        mShowedFullScreenAdMillis = -1;
        mIsShowingNative = false;
        startLoading();
        // Registered last in onCreate and unregistered last in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: ads, then the home key receiver if one exists, then running animators,
        // then per-entrance cleanup, and finally the EventBus subscription.
        super.onDestroy();
        destroyAd();
        if (mHomeKeyMonitor != null) {
            mHomeKeyMonitor.unregisterReceiver();
        }
        if (mListAnim != null && !mListAnim.isEmpty()) {
            for (Animator anim :
                    mListAnim) {
                if (anim.isRunning()) {
                    anim.cancel();
                }
            }
        }
        entranceOnDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the ad-showing state is reset. The new intent's extras are not read, so the
        // entrance from the first launch stays in use.
        super.onNewIntent(intent);
        mShowedFullScreenAdMillis = -1;
        mIsShowingNative = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mFlagRestart = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a reset to -1 the gap is huge and showNativeAd runs. With a real show time such as
        // 10,000 ms and a resume at 10,300 ms, the gap is 300 and the call is skipped.
        if (System.currentTimeMillis() - mShowedFullScreenAdMillis > 500) {
            showNativeAd();
        }

    }

    private FrameLayout mNativeAdHolder;
    private CardView mExpressRoot;
    private FrameLayout mBannerLayout;
    private View mNativeAdContainer;
    private TextView mAdTitleView;
    private TextView mAdDetailView;
    private RoundImageView mAdIconView;
    private FlashTextView mInstallButton;
    private ImageView mAdCoverView;
    private TextView mTitleView;
    private TextView mDescView;
    private ImageView mGasBg;
    private View mGasBgImg;
    private View mColorPixBg;
    private ImageView mColorPixImg;
    private View mColorPixBgMo;
    private ObjectAnimator mAnimFadeOut;
    /**
     * May stay null; onDestroy checks for that before unregistering.
     */
    private HomeKeyMonitor mHomeKeyMonitor;
    private boolean mFlagFromWifiScanShortCut = false;
    /**
     * Chooses the branch in slideInAd.
     */
    private String mAdType = "0";
}
