/*
 * Shows the result screen after a memory boost: a cover image spins or fades, then either an ad
 * card or a recommendation card appears, and the title and description texts slide up beside the
 * back button. startLoading decides what to show. If BoostFinishAdManager already holds ads, they
 * are used right away. Otherwise a loading spin runs, and when it ends the code tries
 * BoostFinishAdManager ads, then BenchAdManager ads, then a recommendation. onAdLoaded, called
 * through the listener registered in onCreate, ends the spin early so that choice happens sooner.
 * mAdShowed records which ad source supplied mAds so destroyAd can release the same source. The
 * sliding-card path runs through ContainerView, which calls back into initCard and exChangeCard.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.activity.view.RoundImageView;
import a.zero.antivirus.security.ad.cache.AdIdManager;
import a.zero.antivirus.security.ad.data.AdViewBean;
import a.zero.antivirus.security.ad.data.BindAdHelper;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.AdRoundCornerImageView;
import a.zero.antivirus.security.common.ui.RotatedImageView2;
import a.zero.antivirus.security.common.ui.adview.ContainerView;
import a.zero.antivirus.security.common.ui.adview.SlidingCard;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.BenchAdManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.receiver.HomeKeyEventReceiver;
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
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

/**
 * Acts as the ad listener for BoostFinishAdManager through onAdLoaded, and as the card source for
 * ContainerView through initCard and exChangeCard.
 */
public class BoostAdActivity extends BaseActivity implements BoostFinishAdManager.AdListener, ContainerView.ContainerInterface {
    public static final String TAG = "BoostAdActivity";
    /**
     * isFbInstallApp matches these as substrings of the trimmed, lower-cased text, so they are
     * kept in lower case.
     */
    private static final String INSTALL_APP_KEYWORD[] = {"install", "download", "下载", "安装"};
    /**
     * Distance in dp between the back button's top or bottom edge and the final Y of the title or
     * description; onCreate raises it from 8 to 10 when Machine.isSamsung() returns true.
     */
    private int mOffset = 8;
    private ArrayList<AdViewBean> mAds;
    private boolean mNoRunningAppToKill = false;
    /**
     * Stays at -2 when the launching intent carries no "kill_amount" extra.
     */
    private int mKillAppAmount;
    private boolean mAdClicked = false;
    private boolean mIsAdReady = false;
    /**
     * 0 while nothing is shown, 1 when mAds came from BoostFinishAdManager, 2 when it came from
     * BenchAdManager; destroyAd branches on this value.
     */
    private int mAdShowed = 0;
    private long mTimePageShow = 0;
    /**
     * Set in onRestart and read in onResume, so the text repositioning only runs after the
     * activity comes back from being stopped.
     */
    private boolean mFlagRestart = false;
    private int mAdStyle = AdIdManager.sAdStyle;
    private FrameLayout mAdHolder;
    /**
     * Starts empty in initViews; initCard reads it by position % 3, so it needs at least three
     * holders before any card is built.
     */
    private LinkedList<FrameLayout> mAdHolderList;
    private boolean mOperateStatisticsShwed = false;
    private ImageView mCoverView;
    private TextView mTitleView, mDescView;
    private ObjectAnimator mLoadingAnimator;
    private ObjectAnimator mFadeAnimator;
    private HomeKeyEventReceiver mHomeKeyEventReceiver;
    private View mAdContainer;
    private ImageView mRecommendIcon;
    private RoundImageView mAdIconView;
    private TextView mAdTitleView;
    private TextView mAdDetailView;
    private TextView mInstallButton;
    private ImageView mAdCoverView;
    /**
     * Index 0, 1 or 2 into the arrays in setRecommend, or -1 when no recommendation qualifies.
     */
    private int mRecommendItem;
    private int mFreeMemory;
    private ContainerView mAdCvContainer;
    private FrameLayout mfl_adplaceholder;
    /**
     * Working copy of mAds that exChangeCard rotates, so mAds itself keeps its order.
     */
    private List<AdViewBean> mAdViewBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_new);

        if (Machine.isSamsung()) {
            mOffset = 10;
        }
        // Sets the background from the state that AppStateManager currently holds.
        setBackground(AppStateManager.getInstance().getState());
        initToolbar();
        Intent intent = getIntent();
        // With no intent, both fields keep their defaults: false and 0.
        if (intent != null) {
            mNoRunningAppToKill = intent.getBooleanExtra("no_running_app",
                    false);
            mKillAppAmount = intent.getIntExtra("kill_amount",
                    -2);
        }
        // Must run before startLoading, because startLoading animates mCoverView and inflateAd
        // touches mAdHolder and mAdCvContainer.
        initViews();
        // Registers the subscriber object, not the activity; onDestroy unregisters it the same
        // way.
        MainApplication.getGlobalEventBus().register(mOnAdClickEvent);
        startLoading();
        // Registered after startLoading has looked for ads, so an ad that arrives during the spin
        // reaches onAdLoaded and ends the spin early.
        BoostFinishAdManager.getInstance().setAdListener(this);

        mHomeKeyEventReceiver = new HomeKeyEventReceiver(360);
        // Paired with unregisterReceiver in onDestroy; leaving it registered past destruction
        // would leak the receiver.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        mOperateStatisticsShwed = false;

        mTimePageShow = System.currentTimeMillis();

        // Records only whether an ad existed when the page was created; later arrivals are handled
        // by onAdLoaded.
        if (BoostFinishAdManager.getInstance().hasAd()) {
            mIsAdReady = true;
        }

    }

    @Override
    public void onDestroy() {
        // Runs before destroyAd and before the receivers and subscribers are removed, while the
        // page state is still intact.
        statisticsFinShow();

        destroyAd();

        MainApplication.getGlobalEventBus().unregister(this);
        MainApplication.getGlobalEventBus().unregister(mOnAdClickEvent);

        unregisterReceiver(mHomeKeyEventReceiver);

        super.onDestroy();
    }

    /**
     * Releases the cover image and the custom image views first, then the ad source. If mAdShowed
     * is 2, the bench ad is destroyed and a new one is requested. Otherwise the boost ad is
     * destroyed, and that includes the case where nothing was shown (0).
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

        if (mAds != null) {
            for (AdViewBean ad : mAds) {
            }
        }

        if (mAdShowed == 2) {
            BenchAdManager.getInstance().destroyAd();
            BenchAdManager.getInstance().requestAd();
        } else {
            BoostFinishAdManager.getInstance().destroyAd();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mFlagRestart = true;
    }

    private void statisticsFinShow() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // When the user returns and an ad exists, the texts jump straight to the end values of
        // getTitleAnim and getDescAnim. For example, with mOffset 8 the title goes to x = 48dp, y
        // = back-button top + 8dp at size 20, and the description to y = back-button bottom - 8dp
        // at size 12.
        if (mFlagRestart && BoostFinishAdManager.getInstance().hasAd()) {
            mDescView.setX(ToolUtil.dp2px(48, this));
            mDescView.setY(V.f(this, R.id.ib_back).getBottom() - ToolUtil.dp2px(mOffset, this));
            mDescView.setTextSize(12);
            mTitleView.setX(ToolUtil.dp2px(48, this));
            mTitleView.setY(V.f(this, R.id.ib_back).getTop() + ToolUtil.dp2px(mOffset, this));
            mTitleView.setTextSize(20);
        }
    }

    private void statisticsAdShow() {
        if (mAds != null) {
            for (AdViewBean ad : mAds) {
            }
        }
    }

    private void statisticsAdClick() {
        if (mAds != null) {
            for (AdViewBean ad : mAds) {
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Clearing the listener stops onAdLoaded from reaching this activity after it is left.
        BoostFinishAdManager.getInstance().setAdListener(null);
        super.onBackPressed();
    }

    private void initToolbar() {
        View view = V.f(this, R.id.ib_back);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BoostFinishAdManager.getInstance().setAdListener(null);
                // Calls the superclass directly, so the override above is bypassed; that is why
                // this listener clears the ad listener itself.
                BoostAdActivity.super.onBackPressed();
            }
        });

    }

    private void initViews() {
        mCoverView = (ImageView) findViewById(R.id.iv_safe);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mTitleView.setText(getResources().getString(R.string.memory_finish_boosted));
        mDescView = (TextView) findViewById(R.id.tv_desc);
        mDescView.setText(getResources().getString(R.string.memory_finish_no_running_app));
        mAdHolder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        mAdHolderList = new LinkedList<>();
        mAdCvContainer = (ContainerView) findViewById(R.id.cv_AdContainer);
    }

    @Override
    public void onAdLoaded() {
        // The ad may load after the user has left, so the animator is touched only while the
        // activity is alive.
        if (!isFinishing() && !isDestroyed()) {
            // end() fires the loading animator's onAnimationEnd at once, and that handler then
            // chooses which content to show.
            if (mLoadingAnimator != null && mLoadingAnimator.isRunning()) {
                mLoadingAnimator.end();
            }
        }
    }

    private void startLoading() {
        if (mFadeAnimator == null) {
            // Fades the cover from opaque to transparent. When the fade ends, the cover is removed
            // from layout and either the sliding-card path or the single-view path continues.
            mFadeAnimator = ObjectAnimator.ofFloat(mCoverView, "alpha", 1.0f, 0.0f);
            mFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mCoverView.setVisibility(View.GONE);

                    // The sliding-card path needs mAds to be non-null, because initAdContainerView
                    // iterates over it.
                    if (isThreeAds()) {
                        slideInAd();
                        initAdContainerView();
                    } else {

                        updateViews(true);

                    }
                }
            });
        }

        // Any stored value other than the default -1 counts as premium; then nothing is loaded and
        // the cover stays in place.
        boolean isNotPremium = LauncherModel.getInstance().getSharedPreferencesManager()
                .getInt("key_gp_out_of_data", -1) == -1;
        if (isNotPremium) {
            // Ads are already available: inflate them, pause the calling thread for 800 ms, then
            // fade the cover out over 800 ms.
            if (BoostFinishAdManager.getInstance().hasAd()) {
                mAds = BoostFinishAdManager.getInstance().getAds();
                mAdShowed = 1;
                inflateAd();
                try {
                    Thread.sleep(800);
                } catch (Exception e) {

                }

                mFadeAnimator.setDuration(800);
                mFadeAnimator.start();

            } else {
                // No ads yet: the fade duration is set now, but the fade only starts once the spin
                // has ended and content has been chosen.
                mFadeAnimator.setDuration(800);

                if (mLoadingAnimator == null) {
                    // One full turn of the cover around its vertical axis per play.
                    mLoadingAnimator = ObjectAnimator.ofFloat(mCoverView, "rotationY", 0.0f, 360.0f);
                    mLoadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    mLoadingAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // Gives the ad one more 500 ms before falling back, but only when none
                            // has arrived yet.
                            if (!BoostFinishAdManager.getInstance().hasAd()) {
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                }
                            }

                            // Priority order: boost ads first, then bench ads, then a
                            // recommendation. If none of these applies, the cover stays visible
                            // and nothing else is shown.
                            if (BoostFinishAdManager.getInstance().hasAd()) {
                                mAds = BoostFinishAdManager.getInstance().getAds();
                                mAdShowed = 1;
                                inflateAd();
                                mFadeAnimator.start();

                            } else if (BenchAdManager.getInstance().hasAd()) {
                                mAds = BenchAdManager.getInstance().getAds();
                                mAdShowed = 2;
                                inflateAd();
                                mFadeAnimator.start();

                            } else {
                                // 加载推荐
                                if (isNotPremium && GoHttpHeadUtil.isExistGooglePlay(getApplicationContext())) {
                                    // inflateRecommend draws again at random. With the same stored
                                    // counters that second draw is also in range, though it may
                                    // pick a different item.
                                    mRecommendItem = getRecommendItem();
                                    if (0 <= mRecommendItem && mRecommendItem < 3) {
                                        mFadeAnimator.start();
                                        inflateRecommend();
                                    }
                                }
                            }
                        }
                    });
                }

                mLoadingAnimator.setDuration(800);
                // With a repeat count of 2 the spin plays three times: 3 × 800 ms = 2400 ms,
                // unless onAdLoaded ends it sooner.
                mLoadingAnimator.setRepeatCount(2);
                mLoadingAnimator.start();
                mLoadingAnimator.start();
            }
        }
    }

    private ViewGroup inflateStyle(int adStyle, AdViewBean bean) {
        return null;
    }

    private boolean isThreeAds() {
        return false;
    }

    /**
     * Does nothing when mAds is null. Otherwise it clears the single-ad holder and shows either
     * that holder or the card container, never both.
     */
    private void inflateAd() {
        if (mAds == null) {
            return;
        }
        mAdHolder.removeAllViews();
        boolean threeAds = isThreeAds();
        if (threeAds) {
            mAdHolder.setVisibility(View.GONE);
            mAdCvContainer.setVisibility(View.VISIBLE);
        } else {
            mAdCvContainer.setVisibility(View.GONE);
            mAdHolder.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Slides the view up from one view-height below its place to its place while fading it in,
     * both over 1500 ms. The view is made visible at the start, so callers can hide it beforehand.
     */
    private AnimatorSet getAnim(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The height is read when the animation is built, so the view must already be laid out; a
        // height of 0 gives a fade with no slide.
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f);
        translation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
        translation.setDuration(1500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alpha.setDuration(1500);
        animatorSet.setInterpolator(new EaseCubicInterpolator(0f, 1f, 0f, 1f));
        animatorSet.play(alpha).with(translation);
        return animatorSet;
    }

    /**
     * Moves the title from its layout position to x = 48dp and y = back-button top + mOffset dp
     * while shrinking it from 30 to 20. The "TextSize" property drives
     * TextView.setTextSize(float), which takes sp.
     */
    private AnimatorSet getTitleAnim(final View view) {
        final int y = view.getTop();
        final int x = view.getLeft();
        final int targeX = ToolUtil.dp2px(48, this);
        final int targetY = V.f(this, R.id.ib_back).getTop() + ToolUtil.dp2px(mOffset, this);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, View.Y, y, targetY);
        translateY.setDuration(600);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, View.X, x, targeX);
        translateX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        translateX.setDuration(600);
        ObjectAnimator size = ObjectAnimator.ofFloat(view, "TextSize", 30f, 20f);
        size.setDuration(600);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(size).with(translateX).with(translateY);
        return animatorSet;
    }

    /**
     * Same as getTitleAnim, but aimed at the back button's bottom edge minus mOffset dp, with the
     * text shrinking from 16 to 12.
     */
    private AnimatorSet getDescAnim(View view) {
        final int y = view.getTop();
        final int x = view.getLeft();
        final int targeX = ToolUtil.dp2px(48, this);
        final int targetY = V.f(this, R.id.ib_back).getBottom() - ToolUtil.dp2px(mOffset, this);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, View.Y, y, targetY);
        translateY.setDuration(600);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, View.X, x, targeX);
        translateX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        translateX.setDuration(600);
        ObjectAnimator size = ObjectAnimator.ofFloat(view, "TextSize", 16f, 12f);
        size.setDuration(600);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(size).with(translateX).with(translateY);
        return animatorSet;
    }

    /**
     * Does nothing unless mAdContainer has been set. It first hides all five ad views, then
     * reveals each one with a staggered delay of 220 + i × 100 ms, which gives 220, 320, 420, 520
     * and 620 ms.
     */
    private void slideInAd() {
        Loger.e("AdActivity", "slideInAd: hasAd");
        if (mAdContainer == null) {
            return;
        }
        ImageView adTag = (ImageView) findViewById(R.id.iv_ad_tag);
        adTag.setVisibility(View.VISIBLE);
        mAdContainer.setVisibility(View.VISIBLE);
        AnimatorSet titleAnim = getTitleAnim(mTitleView);
        AnimatorSet descAnim = getDescAnim(mDescView);
        titleAnim.start();
        descAnim.start();
        View views[] = new View[]{
                mAdCoverView,
                mAdIconView,
                mAdTitleView,
                mAdDetailView,
                mInstallButton
        };

        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            AnimatorSet set = getAnim(view);
            set.setStartDelay(220 + i * 100);
            set.start();
        }
    }

    /**
     * Throws NullPointerException on null input. Example: "  Install Now " becomes "install now",
     * which contains "install", so the result is true.
     */
    private boolean isFbInstallApp(CharSequence featured_text) {
        for (String key : INSTALL_APP_KEYWORD) {
            if (featured_text.toString().trim().toLowerCase().contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same staggered reveal as slideInAd, for the four recommendation views: delays of 220, 320,
     * 420 and 520 ms.
     */
    private void slideInRecommend() {
        if (mAdContainer == null) {
            return;
        }
        mAdContainer.setVisibility(View.VISIBLE);
        AnimatorSet titleAnim = getTitleAnim(mTitleView);
        AnimatorSet descAnim = getDescAnim(mDescView);
        titleAnim.start();
        descAnim.start();
        View views[] = new View[]{
                mRecommendIcon,
                mAdTitleView,
                mAdDetailView,
                mInstallButton
        };
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            AnimatorSet set = getAnim(view);
            set.setStartDelay(220 + i * 100);
            set.start();
        }
    }

    public void initAdContainerView() {
        // Copies mAds so the card rotation in exChangeCard leaves mAds in its original order; mAds
        // must be non-null here.
        mAdViewBeans = new ArrayList<>();
        for (AdViewBean bean : mAds) {
            mAdViewBeans.add(bean);
        }
        // ContainerView builds its cards from this layout and calls initCard for each position.
        mAdCvContainer.initCardView(this, R.layout.ad_sliding_card_item, R.id.sliding_card_content_view); // 初始化聚合广告
    }

    @Override
    public void initCard(SlidingCard slidingCard, int position) {
        mfl_adplaceholder = (FrameLayout) slidingCard.findViewById(R.id.fl_adplaceholder);
        // position % 3 cycles the cards over three holders; for example, position 4 reuses holder
        // 1 and bean 1.
        FrameLayout adXLayout = mAdHolderList.get(position % 3);
        // 判断广告 View 是否有 Parent
        if (adXLayout.getParent() != null) {
            final ViewGroup viewGroup = (ViewGroup) adXLayout
                    .getParent();
            viewGroup.removeView(adXLayout);
        }
        mfl_adplaceholder.addView(adXLayout);
        updateViews(mAdViewBeans.get(position % 3), mAdHolderList.get(position % 3));
    }

    @Override
    public void exChangeCard() {
        // Moves the first bean to the end, so [A, B, C] becomes [B, C, A]; the next initCard at
        // the same position then binds the following bean.
        AdViewBean bean = mAdViewBeans.get(0);
        mAdViewBeans.remove(0);
        mAdViewBeans.add(bean);
    }

    /**
     * Fills the holder's title, description, button, icon and banner from the bean, then runs
     * BindAdHelper's on-shown and statistics hooks. The holder must contain all five view ids.
     */
    private void updateViews(AdViewBean bean, FrameLayout holder) {

        Context context = getApplicationContext();
        BindAdHelper.setName(bean, (TextView) V.f(holder, R.id.tv_ad_title));

        BindAdHelper.setDesc(bean, (TextView) V.f(holder, R.id.tv_ad_desc));

        BindAdHelper.setButton(bean, (TextView) V.f(holder, R.id.btn_ad_download));

        BindAdHelper.setIcon(context, bean, (RoundImageView) V.f(holder, R.id.iv_ad_icon));

        BindAdHelper.setBanner(context, bean, (AdRoundCornerImageView) V.f(holder, R.id.iv_ad_cover));

        BindAdHelper.doSthSpeciallyOnShown(bean);
        BindAdHelper.helpAppCenterShowStaticstic(getApplicationContext(), bean);
    }

    private void updateViews(boolean show) {
    }

    private final IOnEventMainThreadSubscriber<OnAdClickEvent> mOnAdClickEvent
            = new IOnEventMainThreadSubscriber<OnAdClickEvent>() {

        @Override
        @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onEventMainThread(OnAdClickEvent event) {
        }
    };

    /**
     * Each stored counter is eligible only when it is 1 or 2; setRecommend raises the counter each
     * time its item is bound. The draw repeats until nextInt(3) lands on an eligible index, which
     * happens eventually because at least one index is eligible. Example: safe box 1, saving power
     * 3, zero speed 0: only index 0 is eligible, so the loop repeats until it draws 0.
     */
    private int getRecommendItem() {
        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance()
                .getSharedPreferencesManager();
        int recommSeg = sharedPreferencesManager.getInt("key_recommend_safe_box", 0);
        int recommPhone = sharedPreferencesManager.getInt("key_recommend_zero_speed", 0);
        int recommCmBatt = sharedPreferencesManager.getInt("key_recommend_saving_power", 0);
        boolean isSegRecomm = (recommSeg > 0) && (recommSeg < 3);
        boolean isPhoneRecomm = (recommPhone > 0) && (recommPhone < 3);
        boolean isCmBattRecomm = (recommCmBatt > 0) && (recommCmBatt < 3);
        int recommendItem = -1;

        // When no counter is 1 or 2, the loop is skipped and -1 is returned.
        if (isSegRecomm || isPhoneRecomm || isCmBattRecomm) {
            Random random = new Random();
            // 0: safe box, 1: saving power, 2: zero speed
            while (true) {
                int tmp = random.nextInt(3);

                if (tmp == 1) {
                    if (isCmBattRecomm) {
                        recommendItem = tmp;
                        break;
                    }
                } else if (tmp == 0) {
                    if (isSegRecomm) {
                        recommendItem = tmp;
                        break;
                    }
                } else if (tmp == 2) {
                    if (isPhoneRecomm) {
                        recommendItem = tmp;
                        break;
                    }
                }

            }
        }

        return recommendItem;
    }

    /**
     * Draws a fresh item and stops if none qualifies. Otherwise it inflates the card, points the
     * shared view fields (mAdTitleView, mAdDetailView, mInstallButton) at its views, binds them,
     * and leaves the container INVISIBLE.
     */
    private void inflateRecommend() {
        mRecommendItem = getRecommendItem();
        if (mRecommendItem == -1) {
            return;
        }

        mAdHolder.removeAllViews();
        FrameLayout view = (FrameLayout) getLayoutInflater().inflate(R.layout.ad_recommend, null);
        mAdContainer = view.findViewById(R.id.ad_container);
        mRecommendIcon = (ImageView) view.findViewById(R.id.iv_ad_icon);
        mAdTitleView = (TextView) view.findViewById(R.id.tv_ad_title);
        mAdDetailView = (TextView) view.findViewById(R.id.tv_ad_desc);
        mInstallButton = (TextView) view.findViewById(R.id.btn_ad_download);
        mAdHolder.addView(view);
        setRecommend();

        mAdContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Each array is indexed by mRecommendItem in the same order as getRecommendItem: 0 safe box, 1
     * saving power, 2 zero speed. All four arrays and the key list below must keep that order.
     */
    private void setRecommend() {

        final String recomms[] = new String[]{
                "market://details?id=com.zero.safebox&referrer=utm_source%3Da.zero.antivirus.security_finish%26utm_medium%3DHyperlink%26utm_campaign%3Dfinish",
                "market://details?id=com.zero.battery&referrer=utm_source%3Da.zero.antivirus.security_resultpage%26utm_medium%3DHyperlink%26utm_campaign%3Dresult",
                "market://details?id=com.zero.zboost&referrer=utm_source%3Da.zero.antivirus.security _Resultpage%26utm_medium%3DHyperlink%26utm_campaign%3DResultpage"
        };

        int recommIcons[] = new int[]{
                R.drawable.recommend_safe_box,
                R.drawable.recommend_saving_power,
                R.drawable.recommend_zero_speed
        };
        mRecommendIcon.setImageResource(recommIcons[mRecommendItem]);

        int recommNames[] = new int[]{
                R.string.recommend_safe_box_title,
                R.string.recommend_save_power_title,
                R.string.recommend_zero_speed_title
        };
        mAdTitleView.setText(getResources().getString(recommNames[mRecommendItem]));

        int recommDetails[] = new int[]{
                R.string.recommend_safe_box_info,
                R.string.recommend_save_power_info,
                R.string.recommend_zero_speed_info
        };
        mAdDetailView.setText(getResources().getString(recommDetails[mRecommendItem]));

        int recommInstalls[] = new int[]{
                R.string.recommend_safe_box_button_text,
                R.string.recommend_save_power_button_text,
                R.string.recommend_zero_speed_button_text
        };
        mInstallButton.setText(getResources().getString(recommInstalls[mRecommendItem]));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mRecommendItem when the click happens, not when the card was bound.
                AppUtils.openGooglePlayForJB(MainApplication.getAppContext(), recomms[mRecommendItem], null);
            }
        };
        mAdContainer.setOnClickListener(onClickListener);

        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance()
                .getSharedPreferencesManager();
        // Index order matches the item numbering, so each item's own counter is raised.
        String recommNums[] = new String[]{
                "key_recommend_safe_box",
                "key_recommend_saving_power",
                "key_recommend_zero_speed"
        };
        int recommNum = sharedPreferencesManager.getInt(recommNums[mRecommendItem], 0);
        // Raises the counter for the item just bound. For example, 2 becomes 3, which takes that
        // item out of getRecommendItem's 1-to-2 range next time.
        sharedPreferencesManager.commitInt(recommNums[mRecommendItem], ++recommNum);
    }

}
