/*
 * Shows the result page after battery saving: a headline with the time gained, then an ad from
 * BatterySaverFinishAdManager or, failing that, a recommendation card. onCreate builds the views
 * and calls startLoading, which fades the cover image at once when an ad is cached, or else spins
 * it first and checks again when the spin ends. The fade's end listener slides the title and
 * description up beside the back button and animates the card contents in. The manager calls
 * onAdLoaded to cut the spin short, ContainerView calls exChangeCard and initCard to rotate and
 * bind cards, and onDestroy releases the ad through whichever manager mAdShowed records.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.activity.view.RoundImageView;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Registers with the finish-ad manager for load callbacks and supplies cards to a sliding
 * ContainerView.
 */
public class BatterySaverAdActivity extends BaseActivity implements BatterySaverFinishAdManager.AdListener, ContainerView.ContainerInterface {
    public static final String TAG = "power_saver_ad";

    private List<AdViewBean> mAdViewBeans;
    private ContainerView mAdCvContainer;
    private FrameLayout mfl_adplaceholder;
    private ArrayList<IAdWrapper> mAds;
    private FrameLayout mAdHolder;
    private LinkedList<FrameLayout> mAdHolderList;
    private ImageView mCoverView;
    private RoundImageView mAdIconView;
    private TextView mAdTitleView;
    private TextView mAdDetailView;
    private ImageView mAdCoverView;
    private TextView mInstallButton;
    private TextView mTitleView;
    private TextView mDescView;
    private int mKillAppAmount;
    private int mFreeMemory;
    private ObjectAnimator mLoadingAnimator;
    private ObjectAnimator mFadeAnimator;
    /**
     * Minutes gained, read from the "extend_time" extra; -1 means none was given, and initViews
     * then shows the generic texts.
     */
    private int mExtendTime = -1;

    private boolean mAdClicked = false;
    private boolean mIsAdReady = false;
    /**
     * 0 when no ad was taken, 1 for an ad from BatterySaverFinishAdManager, 2 for one from
     * BenchAdManager; destroyAd uses it to pick which manager to release.
     */
    private int mAdShowed = 0;
    private long mTimePageShow = 0;
    /**
     * Set in onRestart so onResume can put the title and description straight at the spots the
     * slide-in animation leaves them in.
     */
    private boolean mFlagRestart = false;

    private int mAdStyle = AdIdManager.sAdStyle;
    private boolean mOperateStatisticsShwed = false;

    private View mAdContainer;
    private ImageView mRecommendIcon;
    // Home键监听
    private HomeKeyEventReceiver mHomeKeyEventReceiver;

    /**
     * Index 0 to 2 into the recommendation arrays of setRecommend, or -1 when no product
     * qualifies.
     */
    private int mRecommendItem;
    /**
     * isFbInstallApp matches these against trimmed, lower-cased text; the two non-Latin entries
     * are unaffected by lower-casing.
     */
    private static final String[] INSTALL_APP_KEYWORD = {"install", "download", "下载", "安装"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_new);
        // mOffset is a dp value used to place the title and description against the back button;
        // Samsung phones get 10 instead of the default 8.
        if (Machine.isSamsung()){//如果是三星手机
            mOffset=10;
        }
        // 设置背景图
        int state = AppStateManager.getInstance().getState();
        setBackground(state);

        initToolbar();

        Intent intent = getIntent();
        if (intent != null) {
            // Only extend_time is used; the enter reason is read into a local and not used
            // further.
            mExtendTime = intent.getIntExtra("extend_time", -1);
            int enterReason = intent.getIntExtra("enter_reason", -1);
        }
        initViews();
        // Unregistered in onDestroy.
        MainApplication.getGlobalEventBus().register(mOnAdClickEvent);

        // Must come after initViews, because the animators are built on mCoverView, which
        // initViews looks up.
        startLoading();

        // Lets the manager call onAdLoaded, which ends the loading spin early.
        BatterySaverFinishAdManager.getInstance().setAdListener(this);

        mHomeKeyEventReceiver = new HomeKeyEventReceiver(360);
        // Unregistered in onDestroy, so each onCreate registration is paired with exactly one
        // removal.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));//注册广播
        mOperateStatisticsShwed = false;
        mTimePageShow = System.currentTimeMillis();

        // Records whether an ad was already cached when the page opened.
        if (BatterySaverFinishAdManager.getInstance().hasAd()) {
            mIsAdReady = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when returning from the background with an ad still present; the values equal the
        // end values of getTitleAnim and getDescAnim, so text sits where the animation left it.
        if (mFlagRestart && BatterySaverFinishAdManager.getInstance().hasAd()) {
            mDescView.setX(ToolUtil.dp2px(48, this));
            mDescView.setY(V.f(this, R.id.ib_back).getBottom() - ToolUtil.dp2px(mOffset, this));//减去像素偏差
            mDescView.setTextSize(12);
            mTitleView.setX(ToolUtil.dp2px(48, this));
            mTitleView.setY(V.f(this, R.id.ib_back).getTop() + ToolUtil.dp2px(mOffset, this));
            mTitleView.setTextSize(20);
        }
    }
    /**
     * Default dp offset from the back button; onCreate raises it to 10 on Samsung phones.
     */
    private int mOffset=8;
    @Override
    protected void onRestart() {
        super.onRestart();
        mFlagRestart = true;
    }

    private void initToolbar() {
        View back = V.f(this, R.id.ib_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaches this page as the manager's listener before leaving, as onBackPressed
                // does.
                BatterySaverFinishAdManager.getInstance().setAdListener(null);
                // Calls BaseActivity's back handling directly, skipping this class's override,
                // which would repeat the detach.
                BatterySaverAdActivity.super.onBackPressed();
            }
        });
    }

    private void initViews() {
        mCoverView = (ImageView) findViewById(R.id.iv_safe);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mDescView = (TextView) findViewById(R.id.tv_desc);

        // Without an extend time, shows the generic finish title and text instead of a duration.
        if (mExtendTime == -1) {
            mTitleView.setText(getResources().getString(R.string.battery_saver_fin_opt_title));
            mDescView.setText(getResources().getString(R.string.battery_saver_no_list));
        } else {
            String val;
            // Durations of an hour or more are shown in hours to one decimal: 90 becomes "1.5", 60
            // becomes "1.0", each followed by the hours string; 45 stays "45" plus the minutes
            // string.
            if (mExtendTime >= 60) {
                val = new DecimalFormat("######0.0").format(mExtendTime / 60f) + " " + getResources().getString(R.string.battery_saver_hours);
                mTitleView.setText(val);
            } else {
                val = mExtendTime + " " + getResources().getString(R.string.battery_saver_mins);
                mTitleView.setText(val);
            }
            mDescView.setText(getResources().getString(R.string.battery_saver_extended));
        }
        // Single holder used for one ad or a recommendation; mAdHolderList starts empty and is
        // what initCard indexes by position.
        mAdHolder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        mAdHolderList = new LinkedList<>();

        mAdCvContainer = (ContainerView) findViewById(R.id.cv_AdContainer);

    }

    /**
     * Case-insensitive substring match, so "Download Now" returns true; a null text would throw on
     * toString.
     */
    private boolean isFbInstallApp(CharSequence text) {
        for (String keyword : INSTALL_APP_KEYWORD) {
            if (text.toString().trim().toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slides the view up from one own-height below its place to rest while fading it in, both over
     * 1500 ms; getHeight is read when the set is built, so a view not yet laid out gets no slide.
     */
    private AnimatorSet getAnim(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The slide-in methods make each view INVISIBLE first; it becomes visible only
                // when its own staggered start comes.
                view.setVisibility(View.VISIBLE);
            }
        });
        anim1.setDuration(1500);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f);
        anim2.setDuration(1500);
        animatorSet.setInterpolator(new EaseCubicInterpolator(0f, 1f, 0, 1f));
        animatorSet.play(anim2).with(anim1);
        return animatorSet;
    }

    /**
     * Moves the description from its layout position to 48 dp from the left, with its top just
     * above the back button's bottom (by mOffset dp), and shrinks the text from 16 to 12 over 600
     * ms.
     */
    private AnimatorSet getDescAnim(final View view) {
        int start_y = view.getTop();
        int start_x = view.getLeft();

        int target_x = ToolUtil.dp2px(48, this);
        int target_y = V.f(this, R.id.ib_back).getBottom() - ToolUtil.dp2px(mOffset, this);//减去像素偏差

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, View.Y, start_y, target_y);
        anim1.setDuration(600);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, View.X, start_x, target_x);
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        anim2.setDuration(600);
        // "TextSize" is driven by reflection through TextView.setTextSize, so each frame sets a
        // size between 16 and 12.
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "TextSize", 16, 12);
        anim3.setDuration(600);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(anim3).with(anim2).with(anim1);

        return animatorSet;
    }

    /**
     * Moves the title to 48 dp from the left, mOffset dp below the back button's top, and shrinks
     * its text from 30 to 20 over 600 ms, in step with getDescAnim.
     */
    private AnimatorSet getTitleAnim(final View view) {
        int start_y = view.getTop();
        int start_x = view.getLeft();

        int target_x = ToolUtil.dp2px(48, this);
        int target_y = V.f(this, R.id.ib_back).getTop() + ToolUtil.dp2px(mOffset, this);//加上像素偏差

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, View.Y, start_y, target_y);
        anim1.setDuration(600);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, View.X, start_x, target_x);
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        anim2.setDuration(600);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "TextSize", 30, 20);
        anim3.setDuration(600);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(anim3).with(anim2).with(anim1);

        return animatorSet;
    }

    /**
     * Does nothing until mAds is set; otherwise clears the single holder and shows either the card
     * container or the holder.
     */
    private void inflateAd() {
        if (mAds == null) {
            return;
        }
        mAdHolder.removeAllViews();
        // isThreeAds returns false as written, so the single holder is the one shown.
        if (isThreeAds()) {//是否用三个布局的cardview
            mAdHolder.setVisibility(View.GONE);
            mAdCvContainer.setVisibility(View.VISIBLE);
        } else {
            mAdCvContainer.setVisibility(View.GONE);
            mAdHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the holder untouched when getRecommendItem finds no eligible product.
     */
    private void inflateRecommend() {
        mRecommendItem = getRecommendItem();
        if (mRecommendItem == -1) {
            return;
        }

        mAdHolder.removeAllViews();

        // Fills the fields that setRecommend and slideInRecommend then use, so this inflation must
        // precede both.
        FrameLayout processLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.ad_recommend, null);

        mAdContainer = processLayout.findViewById(R.id.ad_container);
        mRecommendIcon = (ImageView) processLayout.findViewById(R.id.iv_ad_icon);
        mAdTitleView = (TextView) processLayout.findViewById(R.id.tv_ad_title);
        mAdDetailView = (TextView) processLayout.findViewById(R.id.tv_ad_desc);
        mInstallButton = (TextView) processLayout.findViewById(R.id.btn_ad_download);

        mAdHolder.addView(processLayout);
        setRecommend();//设置名称、描述、按钮文字和图标

        // Kept hidden until slideInRecommend makes it visible and animates its parts in.
        mAdContainer.setVisibility(View.INVISIBLE);//default
    }

    /**
     * A product qualifies only while its shown count is 1 or 2; a count of 0 or of 3 and above
     * excludes it. With counts 0, 2 and 5, only index 1 qualifies and is returned.
     */
    private int getRecommendItem() {//随机推荐的项
        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();

        int safeBoxShowedTime = sharedPreferencesManager.getInt("key_recommend_safe_box", 0);
        int savePowerShowedTime = sharedPreferencesManager.getInt("key_recommend_saving_power", 0);
        int zeroSpeedShowedTime = sharedPreferencesManager.getInt("key_recommend_zero_speed", 0);

        int itemSafeBox = (safeBoxShowedTime > 0 && safeBoxShowedTime < 3) ? 1 : 0;
        int itemSavePower = (savePowerShowedTime > 0 && savePowerShowedTime < 3) ? 1 : 0;
        int itemZeroSpeed = (zeroSpeedShowedTime > 0 && zeroSpeedShowedTime < 3) ? 1 : 0;

        // Without this check the loop below would never end, since no draw could match.
        if (itemSafeBox == 0 && itemSavePower == 0 && itemZeroSpeed == 0) {
            return -1;
        }

        Random random = new Random();
        int r;
        // Redraws from 0 to 2 until the draw hits a qualifying product, which makes the choice
        // uniform among the qualifying ones.
        while (true) {
            r = random.nextInt(3);
            if (r == 0 && itemSafeBox == 1) {
                break;
            }
            if (r == 1 && itemSavePower == 1) {
                break;
            }
            if (r == 2 && itemZeroSpeed == 1) {
                break;
            }
        }
        return r;
    }

    private void setRecommend() {
        // Play Store links, with referrer parameters, in the same index order as the icons,
        // titles, keys and getRecommendItem: 0 safe box, 1 saving power, 2 speed.
        String[] recommendLinks = {
                "market://details?id=com.zero.safebox"  + "&referrer=utm_source%3Da.zero.antivirus.security_finish%26utm_medium%3DHyperlink"
                        + "%26utm_campaign%3Dfinish",
                "market://details?id=com.zero.battery" + "&referrer=utm_source%3Da.zero.antivirus.security_resultpage%26utm_medium%3DHyperlink"
                        +"%26utm_campaign%3Dresult",
                "market://details?id=com.zero.zboost" + "&referrer=utm_source%3Da.zero.antivirus.security " + "_Resultpage%26utm_medium%3DHyperlink"
                        + "%26utm_campaign%3DResultpage"};

        int[] recommendIcons = {R.drawable.recommend_safe_box, R.drawable.recommend_saving_power, R.drawable.recommend_zero_speed};
        int[] recommendTitles = {R.string.recommend_safe_box_title, R.string.recommend_save_power_title, R.string.recommend_zero_speed_title};
        int[] recommendInfos = {R.string.recommend_safe_box_info, R.string.recommend_save_power_info, R.string.recommend_zero_speed_info};
        int[] recommendButtons = {R.string.recommend_safe_box_button_text, R.string.recommend_save_power_button_text,
                R.string.recommend_zero_speed_button_text};

        mRecommendIcon.setImageResource(recommendIcons[mRecommendItem]);
        mAdTitleView.setText(getResources().getString(recommendTitles[mRecommendItem]));
        mAdDetailView.setText(getResources().getString(recommendInfos[mRecommendItem]));
        mInstallButton.setText(getResources().getString(recommendButtons[mRecommendItem]));

        mAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到对应的gp链接
                // Reads mRecommendItem at click time, so it uses the field's value then rather
                // than when the listener was set.
                AppUtils.openGooglePlayForJB(MainApplication.getAppContext(), recommendLinks[mRecommendItem], null);
            }
        });
        String[] keys = {"key_recommend_safe_box", "key_recommend_saving_power", "key_recommend_zero_speed"};
        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        int showedTime = sharedPreferencesManager.getInt(keys[mRecommendItem], 0);
        // Each showing adds one, so after its third showing a product stops qualifying in
        // getRecommendItem.
        sharedPreferencesManager.commitInt(keys[mRecommendItem], (showedTime + 1));//记录展示次数
    }

    /**
     * Looks up each ad view by id inside the given placeholder and lets BindAdHelper fill it from
     * the bean, then runs the ad's shown handling and the app-center show statistics.
     */
    private void updateViews(AdViewBean adViewBean, FrameLayout fl_adplaceholder) {
        Context mContext = getApplicationContext();

        TextView tv_ad_title = (TextView) V.f(fl_adplaceholder, R.id.tv_ad_title);
        BindAdHelper.setName(adViewBean, tv_ad_title);
        TextView tv_ad_desc = (TextView) V.f(fl_adplaceholder, R.id.tv_ad_desc);
        BindAdHelper.setDesc(adViewBean, tv_ad_desc);

        TextView btn_ad_download = (TextView) V.f(fl_adplaceholder, R.id.btn_ad_download);
        BindAdHelper.setButton(adViewBean, btn_ad_download);
        RoundImageView iv_ad_icon = (RoundImageView) V.f(fl_adplaceholder, R.id.iv_ad_icon);
        BindAdHelper.setIcon(mContext, adViewBean, iv_ad_icon);
        AdRoundCornerImageView iv_ad_cover = (AdRoundCornerImageView) V.f(fl_adplaceholder, R.id.iv_ad_cover);
        BindAdHelper.setBanner(mContext, adViewBean, iv_ad_cover);

        BindAdHelper.doSthSpeciallyOnShown(adViewBean);

        //应用中心广告展示统计
        BindAdHelper.helpAppCenterShowStaticstic(getApplicationContext(), adViewBean);
    }

    private ViewGroup inflateStyle(int style, AdViewBean ad) {
        return null;
    }

    /**
     * Returns early when mAdContainer is null, before touching any view.
     */
    private void slideInAd() {
        Loger.e("AdActivity", "slideInAd: hasAd");
        if (mAdContainer == null) {
            return;
        }

        ImageView view = (ImageView) findViewById(R.id.iv_ad_tag);
        view.setVisibility(View.VISIBLE);
        mAdContainer.setVisibility(View.VISIBLE);

        AnimatorSet title = getTitleAnim(mTitleView);
        AnimatorSet desc = getDescAnim(mDescView);

        title.start();
        desc.start();

        // Every entry must be non-null, since each gets its visibility set and an animation built.
        View[] views = {mAdCoverView, mAdIconView, mAdTitleView, mAdDetailView, mInstallButton};

        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < views.length; i++) {
            AnimatorSet animatorSet = getAnim(views[i]);
            // Staggered starts of 220, 320, 420, 520 and 620 ms make the parts rise one after
            // another.
            animatorSet.setStartDelay(220 + i * 100);
            animatorSet.start();
        }
    }

    /**
     * Same sequence as slideInAd for the four recommendation views, with delays of 220 to 520 ms,
     * and without the ad tag.
     */
    private void slideInRecommend() {
        if (mAdContainer == null) {
            return;
        }

        mAdContainer.setVisibility(View.VISIBLE);//展示

        AnimatorSet title = getTitleAnim(mTitleView);
        AnimatorSet desc = getDescAnim(mDescView);

        title.start();
        desc.start();

        View[] views = {mRecommendIcon, mAdTitleView, mAdDetailView, mInstallButton};
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < views.length; i++) {
            AnimatorSet animatorSet = getAnim(views[i]);
            animatorSet.setStartDelay(220 + i * 100);
            animatorSet.start();
        }
    }

    /**
     * The recommendation is slid in only when no ads were taken and mRecommendItem is a valid
     * index.
     */
    private void updateViews(boolean hasAd) {
        if (mAds != null) {
            for (IAdWrapper adWrapper : mAds) {
            }
        } else if (mRecommendItem >= 0 && mRecommendItem < 3) {//没有广告时展示推荐
            slideInRecommend();
        }
    }

    /**
     * The fade's end listener is what starts the slide-in, so every path that reveals content ends
     * by starting mFadeAnimator.
     */
    private void startLoading() {
        if (mFadeAnimator == null) {
            mFadeAnimator = ObjectAnimator.ofFloat(mCoverView, "alpha", 1.0f, 0f);
            mFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The cover is removed from layout once faded so the content below takes its
                    // space.
                    mCoverView.setVisibility(View.GONE);
                    if (isThreeAds()) {
                        slideInAd();//多个广告时,全部放在Container里，滑动
                        initAdContainerView();
                    } else {
                        updateViews(true);
                    }
                }
            });
        }

        final SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        // A stored value of -1 marks a non-premium user; only such users get the recommendation
        // fallback.
        int premiumFlag = sharedPreferencesManager.getInt("key_gp_out_of_data", -1);
        final boolean isNotPremiumUser = (premiumFlag == -1);//非付费模式

        // Cached-ad path: takes the ads, marks source 1, pauses the calling thread 800 ms, then
        // fades over 800 ms.
        if (BatterySaverFinishAdManager.getInstance().hasAd()) {
            mAds = BatterySaverFinishAdManager.getInstance().getAds();
            mAdShowed = 1;
            inflateAd();

            long duration = 800;
            try {
                Thread.sleep(duration);
            } catch (Exception e) {
            }

            mFadeAnimator.setDuration(duration);
            mFadeAnimator.start();
        } else {
            mFadeAnimator.setDuration(800);
            if (mLoadingAnimator == null) {
                // Loading spin: a full turn about the Y axis every 800 ms; with repeat count 2
                // that is three turns, about 2.4 s, unless onAdLoaded ends it early.
                mLoadingAnimator = ObjectAnimator.ofFloat(mCoverView, "rotationY", 0, 360);
                mLoadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                final boolean finalIsNotPremiumUser = isNotPremiumUser;
                mLoadingAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // If no ad arrived during the spin, waits 500 ms more and checks once
                        // again.
                        if (!BatterySaverFinishAdManager.getInstance().hasAd()) {
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                            }
                        }

                        // Sources are tried in order: finish-ad manager, then BenchAdManager, then
                        // the recommendation.
                        if (BatterySaverFinishAdManager.getInstance().hasAd()) {
                            mAds = BatterySaverFinishAdManager.getInstance().getAds();
                            mAdShowed = 1;

                            inflateAd();

                            mFadeAnimator.start();
                        } else if (BenchAdManager.getInstance().hasAd()) {
                            mAdShowed = 2;

                            inflateAd();

                            mFadeAnimator.start();
                        } else if (finalIsNotPremiumUser) { //当广告未命中时,替换成应用中心的推荐
                            // The recommendation is offered only when Google Play is present,
                            // since its links open there.
                            if (GoHttpHeadUtil.isExistGooglePlay(BatterySaverAdActivity.this.getApplicationContext())) {

                                mRecommendItem = getRecommendItem();
                                if (mRecommendItem >= 0 && mRecommendItem < 3) {
                                    // The fade is started before inflateRecommend, but its end
                                    // listener runs after the fade finishes, by which time the
                                    // recommendation views exist.
                                    mFadeAnimator.start();
                                    inflateRecommend();
                                }

                            }
                        }
                    }
                });
            }

            mLoadingAnimator.setDuration(800);
            mLoadingAnimator.setRepeatCount(2);
            mLoadingAnimator.start();
            mLoadingAnimator.start();
        }

    }

    private boolean isThreeAds() {
        return false;
    }

    /**
     * Starts with an empty bean list and has the container build cards from the sliding-card
     * layout; the container then calls initCard and exChangeCard.
     */
    public void initAdContainerView() {

        mAdViewBeans = new ArrayList<>();
        for (IAdWrapper adWrapper : mAds) {
        }
        mAdCvContainer.initCardView(this, R.layout.ad_sliding_card_item, R.id.sliding_card_content_view);
    }


    private void statisticsAdShow() {
    }

    private void statisticsAdClick() {
    }

    /**
     * Receives ad click events on the main thread; registered in onCreate and unregistered in
     * onDestroy.
     */
    private final IOnEventMainThreadSubscriber<OnAdClickEvent> mOnAdClickEvent = new IOnEventMainThreadSubscriber<OnAdClickEvent>() {

        @Override
        @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onEventMainThread(OnAdClickEvent event) {

        }
    };

    @Override
    public void onBackPressed() {
        // Detaches this page as the manager's listener before leaving.
        BatterySaverFinishAdManager.getInstance().setAdListener(null);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the ad before unregistering the subscribers and the home-key receiver.
        destroyAd();
        MainApplication.getGlobalEventBus().unregister(this);
        MainApplication.getGlobalEventBus().unregister(mOnAdClickEvent);
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onDestroy();
    }

    private void destroyAd() {
        // Clears the image and lets the custom image types release their own resources.
        if (mAdCoverView != null) {
            mAdCoverView.setImageDrawable(null);
            if (mAdCoverView instanceof RotatedImageView2) {
                ((RotatedImageView2) mAdCoverView).onDestroy();
            } else if (mAdCoverView instanceof AdRoundCornerImageView) {
                ((AdRoundCornerImageView) mAdCoverView).onDestroy();
            }
        }

        if (mAds != null) {
            for (IAdWrapper mAd : mAds) {
            }
        }

        // A bench ad is destroyed and a new one requested right away; in every other case, 0
        // included, the finish-ad manager's ad is destroyed.
        if (mAdShowed == 2) {
            BenchAdManager.getInstance().destroyAd();
            BenchAdManager.getInstance().requestAd();
        } else {
            BatterySaverFinishAdManager.getInstance().destroyAd();
        }

    }

    /**把第一张卡片的数据移到末尾*/
    @Override
    public void exChangeCard() {
        // Rotates the list so the first card goes last: [A, B, C] becomes [B, C, A]; an empty list
        // would throw.
        AdViewBean adViewBean = mAdViewBeans.get(0);
        mAdViewBeans.remove(0);
        mAdViewBeans.add(adViewBean);
    }

    /**为卡片绑定广告布局和数据**/
    @Override
    public void initCard(SlidingCard view, int position) {

        mfl_adplaceholder = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
        // Positions wrap modulo 3, so position 4 uses entry 1; mAdHolderList and mAdViewBeans must
        // each hold at least three entries.
        FrameLayout holder = mAdHolderList.get(position % 3);
        // A view can have only one parent, so the holder is detached from its previous card before
        // being added to this one.
        if (holder.getParent() != null) {
            ((ViewGroup) holder.getParent()).removeView(holder);
        }
        mfl_adplaceholder.addView(holder);

        AdViewBean adViewBean = mAdViewBeans.get(position % 3);
        FrameLayout fl_adplaceholder = mAdHolderList.get(position % 3);

        updateViews(adViewBean, fl_adplaceholder);
    }

    /**如果有广告就结束加载动画**/
    @Override
    public void onAdLoaded() {
        // Skips a page that is finishing or destroyed; ending the spin runs its end listener at
        // once, so the ad check happens without waiting for the remaining turns.
        if (!isFinishing() && !isDestroyed()) {
            if (mLoadingAnimator != null && mLoadingAnimator.isRunning()) {
                mLoadingAnimator.end();
            }
        }
    }

}
