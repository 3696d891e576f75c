/*
 * Shows the scan result page: a cover image with a title and a description chosen by the
 * "no-virus" intent extra, then either an ad from LastPageAdManager or a recommendation for one of
 * three store apps. onCreate sets up the views, event-bus registrations, the ad listener and a
 * home-key receiver, then startLoading either fades the cover out at once when an ad is cached or
 * spins it and checks again when the spin ends. Each recommendation pick comes from a per-app show
 * counter in shared preferences, and an app qualifies only while its counter is 1 or 2. onDestroy
 * undoes the registrations, clears the ad listener and releases the ad through the manager that
 * mAdShowed selects.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.activity.view.RoundImageView;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.cache.AdIdManager;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.ad.data.AdViewBean;
import a.zero.antivirus.security.ad.data.BindAdHelper;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.AdRoundCornerImageView;
import a.zero.antivirus.security.common.ui.RotatedImageView2;
import a.zero.antivirus.security.common.ui.adview.ContainerView;
import a.zero.antivirus.security.common.ui.adview.FlashTextView;
import a.zero.antivirus.security.common.ui.adview.SlidingCard;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.eventbus.event.OnHomeClickEvent;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.BenchAdManager;
import a.zero.antivirus.security.function.scan.LastPageAdManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.receiver.HomeKeyEventReceiver;
import a.zero.antivirus.security.util.AnimatorUtils;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.GoHttpHeadUtil;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.V;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as LastPageAdManager's ad listener, so onAdLoaded can cut the loading spin short, and as
 * the ContainerView callback that fills sliding cards and rotates their data.
 */
public class AdNewActivity extends BaseActivity
        implements LastPageAdManager.AdListener, ContainerView.ContainerInterface {
    public static final String TAG = "AdNewActivity";

    /**
     * isFbInstallApp matches these as substrings of a trimmed, lower-cased call-to-action;
     * lower-casing leaves the two Chinese entries unchanged.
     */
    private static final String[] INSTALL_APP_KEYWORD = new String[]{"install", "download", "下载", "安装"};

    /**
     * Read from the "no-virus" extra in onCreate before initViews uses it to pick the description
     * string; the default false selects the resolved-threats text.
     */
    private boolean mNoVirus = false;

    private FrameLayout mAdHolder;
    private ImageView mAdCoverView;
    private RoundImageView mAdIconView;
    private TextView mAdTitleView;
    private TextView mAdDetailView;
    private FlashTextView mInstallButton;
    /**
     * Created empty in initViews; initCard reads it at index i % 3, so a layout must exist at that
     * index for every card index i, or get throws IndexOutOfBoundsException.
     */
    private LinkedList<FrameLayout> mAdHolderList;

    private ImageView mCoverView;
    private TextView mTitleView;
    private TextView mDescView;

    private ImageView mRecommendIcon;

    private ImageView mGasBg;
    private View mGasBgImg;
    private View mColorPixBg;
    private ImageView mColorPixImg;
    private View mColorPixBgMo;
    private FrameLayout mfl_adplaceholder;
    /**
     * Vertical nudge in dp around the back button when placing title and description: 8 by
     * default, 10 on Samsung devices (set in onCreate before any animation reads it).
     */
    private int mOffset = 8;
    private View mAdContainer;

    /**
     * Spins the cover while no ad is cached; created lazily in startLoading and ended early by
     * onAdLoaded, whose end listener then picks between ad and recommendation.
     */
    private ObjectAnimator mLoadingAnimator;
    /**
     * Fades the cover out; its end listener hides the cover and moves on to the content, so
     * starting this animator is what reveals the ad or recommendation.
     */
    private ObjectAnimator mFadeAnimator;
    /**
     * Set by slideInAd for button styles "1", "3" and "4", and cancelled in stopBtnAnim.
     */
    private ValueAnimator mBtnAnimator;
    private HomeKeyEventReceiver mHomeKeyEventReceiver;
    private boolean mAdClicked = false;
    private String mFlagAdStyle = "1";
    /**
     * destroyAd treats 2 as BenchAdManager and every other value, including the initial 0, as
     * LastPageAdManager; startLoading only ever sets it to 1.
     */
    private int mAdShowed = 0;
    private long mTimePageShow = 0L;
    /**
     * Set in onRestart so onResume can tell a return to the page from the first show.
     */
    private boolean mFlagRestart = false;
    /**
     * Index 0..2 into the three recommend tables (safe box, saving power, zero speed), or -1 when
     * no app qualifies; setRecommend uses it directly as an array index.
     */
    private int mRecommendItem;
    private int mAdStyle = AdIdManager.sAdStyle;
    private ArrayList<IAdWrapper> mAds;
    private ContainerView mAdCvContainer;

    // 当前是否显示了推荐位
    private boolean mOperateStatisticsShwed = false;
    /**
     * Card data, created empty in initAdContainerView; exChangeCard rotates it and initCard reads
     * index i % 3.
     */
    private List<AdViewBean> mAdViewBeans;

    /**
     * Registered and unregistered alongside the activity itself; it receives ad-click events on
     * the main thread and its handler does nothing with them.
     */
    private final IOnEventMainThreadSubscriber<OnAdClickEvent> mOnAdClickEvent =
            new IOnEventMainThreadSubscriber<OnAdClickEvent>() {
                @Override
                @Subscribe(threadMode = ThreadMode.MAIN)
                public void onEventMainThread(OnAdClickEvent event) {
                }
            };

    @Override
    public void onAdLoaded() {
        // Ending the spin early fires its end listener, which takes the ad at once instead of
        // waiting out all three turns; the finishing/destroyed check keeps that listener from
        // touching views of a closing page.
        if (!isFinishing() && !isDestroyed()) {
            if (mLoadingAnimator != null && mLoadingAnimator.isRunning()) {
                mLoadingAnimator.end();
            }
        }
    }

    /**
     * Clears the cover's drawable and calls its view-specific onDestroy, then releases the ad
     * through the manager that supplied it; for the bench manager a new request follows straight
     * after.
     */
    private void destroyAd() {
        if (mAdCoverView != null) {
            mAdCoverView.setImageDrawable(null);
            if (mAdCoverView instanceof RotatedImageView2) {
                ((RotatedImageView2) mAdCoverView).onDestroy();
            } else if (mAdCoverView instanceof AdRoundCornerImageView) {
                ((AdRoundCornerImageView) mAdCoverView).onDestroy();
            }
        }

        ArrayList<IAdWrapper> ads = mAds;
        if (mAdShowed == 2) {
            BenchAdManager.getInstance().destroyAd();
            BenchAdManager.getInstance().requestAd();
        } else {
            LastPageAdManager.getInstance().destroyAd();
        }
    }

    /**
     * Builds one view's entrance: over 1500 ms it rises from one view-height below its place to
     * its place while alpha goes 0 to 1; for a view 120 px tall, translationY runs 120 to 0.
     */
    private AnimatorSet getAnim(View animRoot) {
        AnimatorSet set = new AnimatorSet();
        long durationUnit = 1500;

        ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(animRoot, "translationY",
                animRoot.getHeight(), 0);
        moveYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The slide-in methods mark each view INVISIBLE first, so a view appears only when
                // its delayed set actually starts.
                animRoot.setVisibility(View.VISIBLE);
            }
        });
        moveYAnimator.setDuration(durationUnit);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(animRoot, "alpha", 0, 1f);
        alphaAnimator.setDuration(durationUnit);

        // AnimatorSet.setInterpolator applies to every child, so both the move and the fade share
        // this easing.
        set.setInterpolator(new EaseCubicInterpolator(0f, 1f, 0f, 1f));
        set.play(alphaAnimator).with(moveYAnimator);
        return set;
    }

    /**
     * 广告介绍向上滑动并设置文字变小
     */
    private AnimatorSet getDescAnim(View animRoot) {
        // toY holds the starting Y (view top) and fromY the starting X (view left); the view ends
        // at X = 48 dp and at the back button's bottom minus mOffset dp.
        int toY = animRoot.getTop();
        int fromY = animRoot.getLeft();
        int toX = ToolUtil.dp2px(48, this);
        // If the back button's bottom is 150 px and dp2px(mOffset) is 16 px, the description's
        // target Y is 150 - 16 = 134 px.
        int topX = V.f(this, R.id.ib_back).getBottom()
                - ToolUtil.dp2px(mOffset, this);  //距离顶部的距离
        AnimatorSet set = new AnimatorSet();
        long durationUnit = 600;

        ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(animRoot, View.Y, toY, topX);
        moveYAnimator.setDuration(durationUnit);

        ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(animRoot, View.X, fromY, toX);
        moveXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        moveXAnimator.setDuration(durationUnit);

        // Animating "TextSize" calls setTextSize(float), which a TextView reads as sp, so the text
        // shrinks from 16 to 12; onResume later sets the same end size directly.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(animRoot, "TextSize",
                16, 12);
        scaleAnimator.setDuration(durationUnit);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(scaleAnimator).with(moveXAnimator)
                .with(moveYAnimator);
        return set;
    }

    /**
     * Same motion as getDescAnim, but it lands at the back button's top plus mOffset dp and
     * shrinks text 30 to 20, placing the title above the description beside the back button.
     */
    private AnimatorSet getTitleAnim(View animRoot) {
        int toY = animRoot.getTop();
        int fromX = animRoot.getLeft();
        int toX = ToolUtil.dp2px(48, this);
        int topY = V.f(this, R.id.ib_back).getTop()
                + ToolUtil.dp2px(mOffset, this);
        AnimatorSet set = new AnimatorSet();
        long durationUnit = 600;

        ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(animRoot, View.Y, toY, topY);
        moveYAnimator.setDuration(durationUnit);

        ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(animRoot, View.X, fromX, toX);
        moveXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        moveXAnimator.setDuration(durationUnit);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(animRoot, "TextSize", 30, 20);
        scaleAnimator.setDuration(durationUnit);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(scaleAnimator).with(moveXAnimator).with(moveYAnimator);
        return set;
    }

    /**
     * Does nothing until startLoading sets mAds. It clears the single-ad holder and shows either
     * that holder or the card container, never both; since isThreeAds returns false, the holder is
     * shown.
     */
    private void inflateAd() {
        if (mAds == null) {
            return;
        }
        mAdHolder.removeAllViews();

        if (isThreeAds()) {
            mAdHolder.setVisibility(View.GONE);
            mAdCvContainer.setVisibility(View.VISIBLE);
        } else {
            mAdCvContainer.setVisibility(View.GONE);
            mAdHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 广告位重置为推荐位
     */
    private void inflateRecommend() {
        // Draws a fresh pick rather than reusing the value set in the loading listener, so with
        // several qualifying apps the result is random each call; -1 leaves the holder untouched.
        mRecommendItem = getRecommendItem();
        if (mRecommendItem == -1) {
            return;
        }
        mAdHolder.removeAllViews();
        FrameLayout recommendLayout;
        // With a null parent the root's XML layout params are not applied; addView then gives it
        // the holder's default params.
        recommendLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.ad_recommend, null);

        mAdContainer = recommendLayout.findViewById(R.id.ad_container);
        mRecommendIcon = (ImageView) recommendLayout.findViewById(R.id.iv_ad_icon);
        mAdTitleView = (TextView) recommendLayout.findViewById(R.id.tv_ad_title);
        mAdDetailView = (TextView) recommendLayout.findViewById(R.id.tv_ad_desc);
        mInstallButton = (FlashTextView) recommendLayout.findViewById(R.id.btn_ad_download);
        mAdHolder.addView(recommendLayout);

        // Must run after the views above are looked up, since it fills them by mRecommendItem; it
        // also counts this show in preferences.
        setRecommend();
        // Left invisible here; it becomes visible only when slideInRecommend or slideInAd runs.
        mAdContainer.setVisibility(View.INVISIBLE);
    }

    private void initToolbar() {
        View back = V.f(this, R.id.ib_back);
        // Mirrors onBackPressed: it detaches the ad listener first, then calls the superclass's
        // onBackPressed directly, bypassing this class's override.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LastPageAdManager.getInstance().setAdListener(null);
                boolean b = mOperateStatisticsShwed; // 是否展示了推荐位
                AdNewActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Must run after setContentView and after mNoVirus is read, because it looks up views and
     * picks the description text from that flag.
     */
    private void initViews() {
        mCoverView = (ImageView) findViewById(R.id.iv_safe);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mDescView = (TextView) findViewById(R.id.tv_desc);
        if (mNoVirus) {
            mDescView.setText(getResources().getString(R.string.finish_no_threads));
        } else {
            mDescView.setText(getResources().getString(R.string.finish_resolve_threads));
        }

        mGasBg = (ImageView) findViewById(R.id.activity_ad_new_gas_bg);
        mGasBgImg = findViewById(R.id.activity_ad_new_gas_img_bg);
        mColorPixBg = findViewById(R.id.activity_ad_new_color_pix_bg);
        mColorPixImg = (ImageView) findViewById(R.id.activity_ad_new_color_pix_img_bg);
        mColorPixBgMo = findViewById(R.id.activity_ad_new_color_pix_bg_mo);
        mAdHolder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        mAdHolderList = new LinkedList<FrameLayout>();
        mAdCvContainer = (ContainerView) findViewById(R.id.cv_AdContainer);
    }

    /**
     * True when any keyword occurs anywhere in the text: "Install Now" becomes "install now",
     * which contains "install". A null argument throws on toString.
     */
    private boolean isFbInstallApp(CharSequence adCallToAction) {
        for (String keyword : INSTALL_APP_KEYWORD) {
            if (adCallToAction.toString().trim().toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An app qualifies while its show counter is 1 or 2; 0 or 3 and above excludes it. The loop
     * draws 0..2 until it hits a qualifying index, so with counters 0, 2, 5 only index 1 (saving
     * power) can come back; with none qualifying it returns -1 without looping.
     */
    private int getRecommendItem() {
        final SharedPreferencesManager preferencesManager = LauncherModel.getInstance(). getSharedPreferencesManager();
        int safeBox = preferencesManager.getInt("key_recommend_safe_box", 0);
        int savingPower = preferencesManager
                .getInt("key_recommend_saving_power", 0);
        int zeroSpeed = preferencesManager.getInt("key_recommend_zero_speed", 0);

        boolean safeBoxIsOK = (safeBox > 0 && safeBox
                < 3);
        boolean savingPowerIsOK = (savingPower > 0 && savingPower
                < 3);
        boolean zeroSpeedIsOK = (zeroSpeed > 0 && zeroSpeed
                < 3);
        if (safeBoxIsOK || savingPowerIsOK || zeroSpeedIsOK) {
            Random random = new Random();
            int index ;
            do {
                index = random.nextInt(3);
            } while (!((index == 0 && safeBoxIsOK) || (index == 1 && savingPowerIsOK)
                    || (index == 2 && zeroSpeedIsOK)));
            return index;
        } else {
            return -1;
        }
    }

    /**
     * The link table and the four resource tables share the order safe box, saving power, zero
     * speed, so mRecommendItem must be 0..2 or the array reads throw.
     */
    private void setRecommend() {
        final String[] links = new String[]{
                "market://details?id=com.zero.safebox&referrer=utm_source%3Da.zero.antivirus.security_finish%26utm_medium%3DHyperlink%26utm_campaign%3Dfinish",
                "market://details?id=com.zero.battery&referrer=utm_source%3Da.zero.antivirus.security_resultpage%26utm_medium%3DHyperlink%26utm_campaign%3Dresult",
                "market://details?id=com.zero.zboost&referrer=utm_source%3Da.zero.antivirus.security _Resultpage%26utm_medium%3DHyperlink%26utm_campaign%3DResultpage"};
        mRecommendIcon.setImageResource(new int[]{R.drawable.recommend_safe_box, R.drawable
                .recommend_saving_power, R.drawable.recommend_zero_speed}[mRecommendItem]);
        mAdTitleView.setText(getResources().getString(new int[]{R.string
                .recommend_safe_box_title, R.string.recommend_save_power_title, R.string
                .recommend_zero_speed_title}[mRecommendItem]));
        mAdDetailView.setText(getResources().getString(new int[]{R.string
                .recommend_safe_box_info, R.string.recommend_save_power_info, R.string
                .recommend_zero_speed_info}[mRecommendItem]));
        mInstallButton.setText(getResources().getString(new int[]{R.string
                .recommend_safe_box_button_text, R.string.recommend_save_power_button_text, R
                .string.recommend_zero_speed_button_text}[mRecommendItem]));

        // The click reads mRecommendItem at click time, so it opens the store link for whatever
        // item the field holds then.
        mAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = mOperateStatisticsShwed;
                AppUtils.openGooglePlayForJB(MainApplication.getAppContext(), links[mRecommendItem], null);
            }
        });

        final String[] keys = new String[]{
                "key_recommend_safe_box",
                "key_recommend_saving_power",
                "key_recommend_zero_speed"};
        // Each call adds one to the chosen app's counter through commitInt; once that counter
        // reaches 3, getRecommendItem stops picking the app.
        final SharedPreferencesManager sp = LauncherModel.getInstance().getSharedPreferencesManager();
        int value = sp.getInt(keys[mRecommendItem], 0);
        sp.commitInt(keys[mRecommendItem], value + 1);
    }

    /**
     * Needs mAdContainer, which only inflateRecommend assigns; while it is null the method returns
     * before any animation.
     */
    private void slideInAd() {
        Loger.e("AdActivity", "slideInAd: hasAd");

        if (mAdContainer == null) {
            return;
        }

        ((ImageView) findViewById(R.id.iv_ad_tag)).setVisibility(View.VISIBLE);
        mAdContainer.setVisibility(View.VISIBLE);

        AnimatorSet anim1 = getTitleAnim(mTitleView);
        AnimatorSet anim2 = getDescAnim(mDescView);

        anim1.start();
        anim2.start();

        // The five views enter in order, each 100 ms after the previous, starting at 220 ms: the
        // cover at 220 ms and the install button at 620 ms.
        final View[] animRoots = new View[]{mAdCoverView, mAdIconView, mAdTitleView, mAdDetailView,
                mInstallButton};
        for (int i = 0; i < animRoots.length; i++) {
            animRoots[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < animRoots.length; i++) {
            AnimatorSet animatorSet = getAnim(animRoots[i]);
            animatorSet.setStartDelay(220 + 100 * i);
            animatorSet.start();
        }
        // The install button's entrance delay, 220 + 100 × 4 = 620 ms, so the rock and shake
        // effects begin when the button appears, while style "1" starts at 0.
        int confirmBtnStyle = 220 + 100 * (animRoots.length - 1);
        // Remote button effect: "1" breathe, "2" flash, "3" rock, "4" shake; the default "0" or
        // any other value adds no effect.
        String style = LauncherModel.getInstance().getSharedPreferencesManager().getString(
                "KEY_REMOTE_AD_CONFIRM_BTN_STYLE", "0");
        if (style.equals("1")) {
            mBtnAnimator = AnimatorUtils.addBtnAnimBreave(mInstallButton, 0, null);
        } else if (style.equals("2")) {
            mInstallButton.setFlashEnable(true);
        } else if (style.equals("3")) {
            mBtnAnimator = AnimatorUtils.addBtnAnimRock(mInstallButton, confirmBtnStyle, null);
        } else if (style.equals("4")) {
            mBtnAnimator = AnimatorUtils.addBtnAnimShake(mInstallButton, confirmBtnStyle, null);
        }
    }

    /**
     * Recommend variant with four views, so entrance delays run 220, 320, 420 and 520 ms, and no
     * button effect is added.
     */
    private void slideInRecommend() {
        if (mAdContainer == null) {
            return;
        }

        mAdContainer.setVisibility(View.VISIBLE);

        AnimatorSet anim1 = getTitleAnim(mTitleView);
        AnimatorSet anim2 = getDescAnim(mDescView);

        anim1.start();
        anim2.start();

        final View[] animRoots = new View[]{mRecommendIcon, mAdTitleView, mAdDetailView, mInstallButton};
        for (int i = 0; i < animRoots.length; i++) {
            animRoots[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < animRoots.length; i++) {
            AnimatorSet animatorSet = getAnim(animRoots[i]);
            animatorSet.setStartDelay(220 + 100 * i);
            animatorSet.start();
        }
    }

    /**
     * Fades a view from transparent to opaque over 600 ms.
     */
    private void startAlphaAnim(View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
        alpha.setDuration(600);
        alpha.start();
    }

    private void startLoading() {
        // Animators are built once and kept in fields, so onAdLoaded and the listeners below
        // always work on the same instances.
        if (mFadeAnimator == null) {
            mFadeAnimator = ObjectAnimator.ofFloat(mCoverView, "alpha", 1f, 0);
            mFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding the cover at the end of its fade hands the screen to the content;
                    // since isThreeAds returns false, the updateViews(true) branch runs.
                    mCoverView.setVisibility(View.GONE);
                    if (isThreeAds()) {
                        slideInAd();
                        initAdContainerView();
                    } else {
                        updateViews(true);
                    }
                }
            });
        }

        // The whole flow runs only while key_gp_out_of_data is absent or -1; any other stored
        // value leaves the cover in place with no animation.
        boolean shouldRecommend = LauncherModel.getInstance().getSharedPreferencesManager().getInt(
                "key_gp_out_of_data", -1) == -1;
        if (shouldRecommend) {
            // With an ad already cached it is taken now, and the cover waits 800 ms, then fades
            // over 800 ms.
            if (LastPageAdManager.getInstance().hasAd()) {
                mAds = LastPageAdManager.getInstance().getAds();
                mAdShowed = 1;
                inflateAd();
                mFadeAnimator.setDuration(800);
                mFadeAnimator.setStartDelay(800);
                mFadeAnimator.start();
            } else {
                mFadeAnimator.setDuration(800);
                if (mLoadingAnimator == null) {
                    // One full Y-axis turn per cycle; repeat count 2 gives three turns of 800 ms,
                    // about 2.4 s before the end listener runs unless onAdLoaded ends it early.
                    mLoadingAnimator = ObjectAnimator.ofFloat(mCoverView, "rotationY", 0f, 360f);
                    mLoadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    mLoadingAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Animator callbacks run on the main thread that started them, so this
                            // 500 ms sleep pauses the UI while the ad gets one last chance to
                            // arrive.
                            if (!LastPageAdManager.getInstance().hasAd()) { // 再判断一次
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                }
                            }

                            if (LastPageAdManager.getInstance().hasAd()) {
                                mAds = LastPageAdManager.getInstance().getAds();
                                mAdShowed = 1;

                                inflateAd();
                                mFadeAnimator.start();
                            } else if (shouldRecommend && GoHttpHeadUtil.isExistGooglePlay(getApplicationContext())) {
                                // 显示推荐位
                                mRecommendItem = getRecommendItem();
                                // The range check guards the array reads in setRecommend; with -1
                                // the fade never starts and the cover stays.
                                if (mRecommendItem >= 0 && mRecommendItem < 3) {
                                    // The fade starts before inflateRecommend, but its end
                                    // listener runs after the fade completes, by which time the
                                    // recommend views exist.
                                    mFadeAnimator.start();
                                    inflateRecommend();
                                }
                            }
                        }
                    });
                }
                mLoadingAnimator.setDuration(800);
                mLoadingAnimator.setRepeatCount(2);
                mLoadingAnimator.start();
            }
        }
    }

    private void statisticsFinShow() {
    }

    /**
     * The null checks let this run even when slideInAd never set up a button effect or view.
     */
    private void stopBtnAnim() {
        if (mBtnAnimator != null) {
            mBtnAnimator.cancel();
        }
        if (mInstallButton != null) {
            mInstallButton.setEnableFlash(false);
        }
    }

    /**
     * Taken by the fade's end path; it only logs, so what shows there is what inflateAd or
     * inflateRecommend placed.
     */
    private void updateViews(boolean useGlide) {
        Loger.i(AdNewActivity.TAG, "updateViews 单参数");
    }

    @Override
    public void onBackPressed() {
        // The ad listener is cleared before leaving, so the manager no longer holds this activity
        // as its listener.
        final LastPageAdManager adManager = LastPageAdManager.getInstance();
        if (adManager != null) {
            adManager.setAdListener(null);
        }
        boolean b = mOperateStatisticsShwed; // 是否展示了推荐位
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout comes first so views exist, the intent extra is read before
        // initViews, and initViews runs before startLoading animates mCoverView. The ad listener
        // is set afterwards, so an ad arriving during the spin ends it through onAdLoaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_new);

        if (Machine.isSamsung()) {
            mOffset = 10;
        }
        setBackground(AppStateManager.getInstance().getState());
        initToolbar();
        Intent intent = getIntent();
        if (intent != null) {
            mNoVirus = intent.getBooleanExtra("no-virus", false);
        }
        initViews();

        MainApplication.getGlobalEventBus().register(this);
        MainApplication.getGlobalEventBus().register(mOnAdClickEvent);
        startLoading();
        statisticsFinShow();

        LastPageAdManager.getInstance().setAdListener(AdNewActivity.this);

        // 注册监听home键接收器
        mHomeKeyEventReceiver = new HomeKeyEventReceiver(AdEntry.ENTRANCE_LASTPAGE);
        // Unregistered in onDestroy; that pairing must stay, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        /**
         * 每次进入本界面就初始化推荐位的展示状态为未展示状态<br>
         * 这个状态仅仅用作操作统计。
         */
        mOperateStatisticsShwed = false;

        mTimePageShow = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        final LastPageAdManager adManager = LastPageAdManager.getInstance();
        if (adManager != null) {
            adManager.setAdListener(null);
        }
        destroyAd();
        MainApplication.getGlobalEventBus().unregister(this);
        MainApplication.getGlobalEventBus().unregister(mOnAdClickEvent);
        unregisterReceiver(mHomeKeyEventReceiver); // 取消home接收器
        stopBtnAnim();

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnHomeClickEvent event) {
        // Only events tagged with page id ENTRANCE_LASTPAGE are handled, the same id given to the home key
        // receiver in onCreate, so presses reported for other pages are ignored.
        if (event.getPageId() == AdEntry.ENTRANCE_LASTPAGE) { //当自身界面被唤起的时候
            // Logs only while no recommendation is marked shown; this class resets the flag in
            // onCreate and never sets it true.
            if (!mOperateStatisticsShwed) {
                Log.d(TAG, "上传数据HOME数据");
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mFlagRestart = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFlagRestart) {
            if (LastPageAdManager.getInstance().hasAd()) {
                mDescView.setX(ToolUtil.dp2px(48, this));
                mDescView.setY(V.f(this, R.id.ib_back).getBottom()
                        - ToolUtil.dp2px(mOffset, this));
                mDescView.setTextSize(12);
                mTitleView.setX(ToolUtil.dp2px(48, this));
                mTitleView.setY(V.f(this, R.id.ib_back).getTop() + ToolUtil.dp2px
                        (mOffset, this));
                mTitleView.setTextSize(20);
            }
        }
    }

    @Override
    public void exChangeCard() {
        AdViewBean adViewBean = mAdViewBeans.get(0);
        mAdViewBeans.remove(0);
        mAdViewBeans.add(adViewBean);
    }

    /**
     * Must run before any card callback, since initCard and exChangeCard read mAdViewBeans; it
     * resets the list to empty and hands the card layout and content id to the container.
     */
    public void initAdContainerView() {
        mAdViewBeans = new ArrayList<>();
        mAdCvContainer.initCardView(this, R.layout.ad_sliding_card_item, R
                .id.sliding_card_content_view);
    }

    /**
     * 初始化加载的布局
     *
     * @param card：卡片视图
     * @param i：数据索引
     */
    @Override
    public void initCard(SlidingCard card, int i) {
        // Overwritten for each card bound, so it always refers to the placeholder of the latest
        // card.
        mfl_adplaceholder = (FrameLayout) card.findViewById(R.id.fl_adplaceholder);
        // Layout and bean are chosen by i % 3, so card 4 reuses layout 1 and bean 1.
        FrameLayout layout = mAdHolderList.get(i % 3);
        // A view can have only one parent and addView throws otherwise, so the cached layout is
        // first detached from whichever card held it.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        mfl_adplaceholder.addView(layout);
        updateViews(mAdViewBeans.get(i % 3), mAdHolderList.get(i % 3));
    }

    /**
     * Binds one bean into the layout's title, description, button, icon and banner views, then
     * reports the show through BindAdHelper; the layout must contain all five ids with these view
     * types.
     */
    private void updateViews(AdViewBean dataBean, FrameLayout layout) {
        Loger.i(AdNewActivity.TAG, "updateViews 多参数");
        final Context appCtx = getApplicationContext();
        BindAdHelper.setName(dataBean, (TextView) V.f(layout, R.id.tv_ad_title));
        BindAdHelper.setDesc(dataBean, (TextView) V.f(layout, R.id.tv_ad_desc));
        BindAdHelper.setButton(dataBean, (TextView) V.f(layout, R.id.btn_ad_download));
        BindAdHelper.setIcon(appCtx, dataBean, (RoundImageView) V.f(layout, R.id.iv_ad_icon));
        BindAdHelper.setBanner(appCtx, dataBean, (AdRoundCornerImageView) V.f(layout, R.id.iv_ad_cover));
        BindAdHelper.doSthSpeciallyOnShown(dataBean);
        BindAdHelper.helpAppCenterShowStaticstic(appCtx, dataBean); // 移动推荐统计当前广告的展现
    }

    private int getAdStyleFromServer() {
        return 2;
    }

    /**
     * Returns false, so inflateAd shows the single holder and the fade's end path calls
     * updateViews(true).
     */
    private boolean isThreeAds() {
        return false;
    }

}
