/*
 * Shows the full-disk-scan result page: a cover image fades out, then an ad from FullScanAdManager
 * or a randomly picked cross-promotion card fills the placeholder, and the title and description
 * slide up beside the back button. onCreate picks the result text from the "no-virus" extra,
 * registers event-bus subscribers and a Home-key receiver, and starts the loading sequence;
 * onDestroy releases those. mOperateStatisticsShwed is shared by the back button, back key, card
 * click and Home event, so only the first of them gets through uploadAdOperate. Registering as
 * FullScanAdManager's AdListener lets an ad that arrives late end the spinning loading animation
 * early.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.activity.view.RoundImageView;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.RotatedImageView2;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.eventbus.event.OnHomeClickEvent;
import a.zero.antivirus.security.home.MainActivityHelper;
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
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements FullScanAdManager.AdListener so the manager can call onAdLoaded while the loading
 * spin is still running.
 */
public class FullDiskScanAdNewActivity extends BaseActivity implements FullScanAdManager.AdListener {

    public static final String TAG = "FullDiskScanAdNew";

    private FrameLayout mAdHolder;
    private View mAdContainer;
    private RoundImageView mAdIconView;
    private RotatedImageView2 mAdCoverView;
    private TextView mAdTitleView;
    private TextView mAdDetailView;
    private TextView mInstallButton;
    private ObjectAnimator mFadeAnimator;
    private ObjectAnimator mLoadingAnimator;
    private ArrayList<IAdWrapper> mAds;
    private ImageView mCoverView;
    private TextView mTitleView;
    private TextView mDescView;
    /**
     * Offset in dp from the back button used to place the title and description, both in
     * getTitleAnim/getDescAnim and when onResume snaps them into place. Example: back top 100 px,
     * density 2, offset 8 gives title y = 100 + 16 = 116.
     */
    private int mOffset = 8;

    /**
     * Set in onRestart and read in onResume, so the snap-to-final-position path runs only after
     * the page comes back from the background.
     */
    private boolean mFlagRestart = false;   //是否调用过生命周期函数onRestart
    private boolean mNoVirus = false; //是否显示无隐患
    private boolean mAdClicked = false;
    /**
     * Chooses which manager destroyAd releases: AD_BENCH_AD routes to BenchAdManager, every other
     * value to FullScanAdManager.
     */
    private int mAdShowed = AD_NONE;
    private static final int AD_NONE = 0;
    private static final int AD_ALARM_CLOCK_AD = 1;
    private static final int AD_BENCH_AD = 2;
    private long mTimePageShow = 0;  //页面显示时间戳
    /**
     * One-shot latch: the first exit or click path that reaches uploadAdOperate sets it, and every
     * later path skips its own upload.
     */
    private boolean mOperateStatisticsShwed = false; //操作数据至上传标识
    private HomeKeyEventReceiver mHomeKeyEventReceiver;

    private ImageView mRecommendIcon;
    /**
     * Index 0..2 into the parallel link, icon, text and preference arrays in setRecommend; -1
     * means no card may be shown.
     */
    private int mRecommendItem;

    /**
     * Ending the loading animator fires its onAnimationEnd listener, and that listener sees
     * hasAd() and inflates the ad, so an ad that arrives mid-spin is shown without waiting for all
     * three turns.
     */
    @Override
    public void onAdLoaded() {
        // The manager may call back after the page started closing, when its views should no
        // longer be touched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mLoadingAnimator != null && mLoadingAnimator.isRunning()) {
            mLoadingAnimator.end();
        }
    }

    private void initToolbar() {
        View backBtn = V.f(this, R.id.ib_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching the listener first keeps the manager from calling onAdLoaded on a page
                // that is closing.
                FullScanAdManager.getInstance().setAdListener(null);
                //关闭页面上传操作数据(未操作)
                if (!mOperateStatisticsShwed) {
                    uploadAdOperate("3");
                }
                // Calls BaseActivity's onBackPressed directly, so this class's override, which
                // would record code "4" as well, is skipped.
                FullDiskScanAdNewActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same detach as the toolbar back button; code "4" marks the hardware back key rather than
        // the toolbar button's "3".
        FullScanAdManager.getInstance().setAdListener(null);
        //关闭页面上传操作数据(未操作)
        if (!mOperateStatisticsShwed) {
            uploadAdOperate("4");
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_new);

        // A device check widens the title and description offset from 8 dp to 10 dp.
        if (Machine.isSamsung()) {
            mOffset = 10;
        }

        setBackground(AppStateManager.getInstance().getState());
        initToolbar();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, so the "resolved threats" text is shown.
            mNoVirus = intent.getBooleanExtra("no-virus", false);
        }

        // Must run before startLoading, whose animators target mCoverView and whose inflate
        // methods add views to mAdHolder.
        initViews();

        // Both this activity, for OnHomeClickEvent, and mOnAdClickEvent are registered; onDestroy
        // unregisters both.
        MainApplication.getGlobalEventBus().register(this);
        MainApplication.getGlobalEventBus().register(mOnAdClickEvent);

        // Runs before the listener is set below; if an ad is already present it is inflated on
        // this call with no callback needed.
        startLoading();
        statisticsDeepShow();

        FullScanAdManager.getInstance().setAdListener(FullDiskScanAdNewActivity.this);

        //注册监听Home按键广播
        mHomeKeyEventReceiver = new HomeKeyEventReceiver(AdEntry.ENTRANCE_FULLSCAN);
        // The receiver is built with ENTRANCE_FULLSCAN, the same page id onEventMainThread filters
        // OnHomeClickEvent on.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        //初始化上传数据时间跟标识
        mOperateStatisticsShwed = false;
        // Reset here so each new page instance starts with the latch open.
        mTimePageShow = System.currentTimeMillis();

        MainActivityHelper.getInstance().setScanKind(2);
    }

    /**
     * Looks up the cover, title and description views and the ad placeholder, and picks the
     * description string from mNoVirus.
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

        mAdHolder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
    }

    /**
     * Only the first call per page passes the check and closes the latch; later calls return at
     * once whatever action code they carry.
     */
    private void uploadAdOperate(String action) {
        if (mOperateStatisticsShwed) {
            return;
        }
        mOperateStatisticsShwed = true;
    }

    /**
     * Two paths. With an ad ready, it inflates it, pauses 800 ms and fades the cover over 800 ms.
     * Without one, it spins the cover around Y; when the spin ends, by finishing or via
     * onAdLoaded, it waits 500 ms more if there is still no ad, then shows the ad or, for
     * non-premium users with Google Play, a recommend card.
     */
    private void startLoading() {

        // Built once; when the fade ends the cover is removed from layout and updateViews(true) is
        // called.
        if (mFadeAnimator == null) {
            mFadeAnimator = ObjectAnimator.ofFloat(mCoverView, "alpha", 1.0f, 0.0f);
            mFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mCoverView.setVisibility(View.GONE);
                    updateViews(true);
                }
            });
        }

        // Treated as not premium only while the stored value is -1, which is also the default when
        // the key is absent.
        final boolean isNotPremium = LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_gp_out_of_data", -1) == -1;

        final long RUNNING_TIME = 800;
        if (FullScanAdManager.getInstance().hasAd()) {
            mAds = FullScanAdManager.getInstance().getAds();
            mAdShowed = AD_ALARM_CLOCK_AD;
            inflateAd();
            try {
                Thread.sleep(RUNNING_TIME);
            } catch (Exception e) {
            }
            mFadeAnimator.setDuration(RUNNING_TIME);
            mFadeAnimator.start();
        } else {
            mFadeAnimator.setDuration(RUNNING_TIME);
            if (mLoadingAnimator == null) {
                mLoadingAnimator = ObjectAnimator.ofFloat(mCoverView, "rotationY", 0f, 360f);
                mLoadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                mLoadingAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The 500 ms extra wait is taken only when no ad has arrived yet; an ad
                        // that arrives early skips it.
                        if (!FullScanAdManager.getInstance().hasAd()) {
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                            }
                        }
                        if (FullScanAdManager.getInstance().hasAd()) {
                            //adshow
                            mAds = FullScanAdManager.getInstance().getAds();
                            mAdShowed = AD_ALARM_CLOCK_AD;
                            inflateAd();
                            mFadeAnimator.start();
                        } else if (isNotPremium && GoHttpHeadUtil.isExistGooglePlay(getApplicationContext())) {
                            //recommendshow
                            mRecommendItem = getRecommendItem();
                            // getRecommendItem returns -1 once every card has been shown three
                            // times; then neither the fade nor the card runs and the cover stays.
                            if (!(mRecommendItem < 0 || mRecommendItem >= 3)) {
                                mFadeAnimator.start();
                                // The fade starts before the card is inflated, but both run on
                                // this thread, so the card exists before the fade's end listener
                                // runs.
                                inflateRecommend();
                            }
                        }
                    }
                });
            }
            mLoadingAnimator.setDuration(RUNNING_TIME);
            // Repeat count 2 means three passes of 0 to 360 degrees, 800 ms each, so about 2400 ms
            // unless onAdLoaded ends it sooner.
            mLoadingAnimator.setRepeatCount(2);
            mLoadingAnimator.start();
            mLoadingAnimator.start();
        }
    }

    private void updateViews(boolean hasAd) {
    }

    /**
     * Clears whatever the placeholder holds and hides any earlier container; does nothing while
     * mAds is null.
     */
    private void inflateAd() {
        if (mAds == null) {
            return;
        }
        mAdHolder.removeAllViews();
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws a fresh random pick, which can differ from the one checked in startLoading. It still
     * respects the three-show limit, so with counts 3,0,0 only index 1 or 2 can come out.
     */
    private void inflateRecommend() {
        mRecommendItem = getRecommendItem();
        if (mRecommendItem == -1) {
            return;
        }
        mAdHolder.removeAllViews();
        FrameLayout layout = (FrameLayout) getLayoutInflater().inflate(R.layout.ad_recommend, null);
        mAdContainer = layout.findViewById(R.id.ad_container);
        mRecommendIcon = (ImageView) layout.findViewById(R.id.iv_ad_icon);
        mAdTitleView = (TextView) layout.findViewById(R.id.tv_ad_title);
        mAdDetailView = (TextView) layout.findViewById(R.id.tv_ad_desc);
        mInstallButton = (TextView) layout.findViewById(R.id.btn_ad_download);
        // The card views are assigned above before setRecommend fills them, since it writes into
        // them by index.
        mAdHolder.addView(layout);
        setRecommend();
        // Kept invisible so the card appears only through a slide-in animation.
        mAdContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the ad tag, moves the title and description into the header, then brings in five ad
     * views one by one, starting at 220, 320, 420, 520 and 620 ms.
     */
    private void slideInAd() {
        Loger.e("AdActivity", "slideInAd: hasAd");
        if (mAdContainer == null) {
            return;
        }

        ImageView ivAdTag = findViewById(R.id.iv_ad_tag);
        ivAdTag.setVisibility(View.VISIBLE);

        mAdContainer.setVisibility(View.VISIBLE);
        AnimatorSet titleSet = getTitleAnim(mTitleView);
        AnimatorSet descSet = getDescAnim(mDescView);
        titleSet.start();
        descSet.start();
        View[] views = {
                mAdCoverView, mAdIconView, mAdTitleView, mAdDetailView, mInstallButton
        };
        for (int i = 0; i < views.length; i++) {
            // Hidden first so each view stays unseen until its delayed animation starts and
            // getAnim makes it visible.
            views[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < views.length; i++) {
            AnimatorSet set = getAnim(views[i]);
            set.setStartDelay(220 + 100 * i);
            set.start();
        }
    }

    /**
     * Same slide-in as slideInAd without the ad tag and cover, staggering four views at 220, 320,
     * 420 and 520 ms.
     */
    private void slideInRecommend() {
        if (mAdContainer == null) {
            return;
        }

        mAdContainer.setVisibility(View.VISIBLE);
        AnimatorSet titleSet = getTitleAnim(mTitleView);
        AnimatorSet descSet = getDescAnim(mDescView);
        titleSet.start();
        descSet.start();
        View[] views = {
                mRecommendIcon, mAdTitleView, mAdDetailView, mInstallButton
        };
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < views.length; i++) {
            AnimatorSet set = getAnim(views[i]);
            set.setStartDelay(220 + 100 * i);
            set.start();
        }
    }

    /**
     * Builds a 1500 ms rise from the view's own height below its place to its final position,
     * fading alpha 0 to 1 at the same time.
     */
    private AnimatorSet getAnim(final View view) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        long duration = 1500;
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is restored only when the animation actually starts, so a view hidden
                // by the caller stays hidden during its start delay.
                view.setVisibility(View.VISIBLE);
            }
        });
        translationY.setDuration(duration);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        alpha.setDuration(duration);
        animSet.setInterpolator(new EaseCubicInterpolator(0, 1.0f, 0, 1.0f));
        animSet.play(alpha).with(translationY);
        return animSet;
    }

    /**
     * Moves the description from its laid-out top-left to x = 48 dp and y = back button bottom
     * minus mOffset dp, shrinking text 16 to 12 over 600 ms. Example: bottom 120 px, density 2,
     * offset 8 gives y = 104.
     */
    private AnimatorSet getDescAnim(View view) {
        int y1 = view.getTop();
        int y2 = V.f(FullDiskScanAdNewActivity.this, R.id.ib_back).getBottom() -
                ToolUtil.dp2px(mOffset, FullDiskScanAdNewActivity.this);

        int x1 = view.getLeft();
        int x2 = ToolUtil.dp2px(48, FullDiskScanAdNewActivity.this);

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(
                view, View.Y,
                y1,
                y2);
        mAnimatorY.setDuration(600);

        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(
                view, View.X,
                x1,
                x2);
        mAnimatorX.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mAnimatorX.setDuration(600);

        // ObjectAnimator derives setTextSize from the "TextSize" name, so
        // TextView.setTextSize(float) is called on each frame with sp values.
        ObjectAnimator mAnimatorT = ObjectAnimator.ofFloat(
                view, "TextSize",
                16f,
                12f);
        mAnimatorT.setDuration(600);

        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The three animators play together, so size, x and y finish at the same moment.
        animSet.play(mAnimatorT).with(mAnimatorX).with(mAnimatorY);
        return animSet;
    }

    /**
     * Reads how many times each card was shown; returns -1 if all three reached 3. Otherwise it
     * draws 0..2 until it hits one still under 3. With counts 3,1,3 only 1 is accepted, and the
     * loop ends because at least one count is below 3.
     */
    private int getRecommendItem() {
        SharedPreferencesManager spManager = LauncherModel.getInstance().getSharedPreferencesManager();
        int isSafeBox = spManager.getInt("key_recommend_safe_box", 0);
        int isSavingPower = spManager.getInt("key_recommend_saving_power", 0);
        int isZeroSpeed = spManager.getInt("key_recommend_zero_speed", 0);
        int item = -1;
        if (isSafeBox >= 3 && isSavingPower >= 3 && isZeroSpeed >= 3) {
            // 如果展示超限，则不显示推荐
            return item;
        } else {
            // 随机生成一个推荐
            Random random = new Random();
            do {
                item = random.nextInt(3);
            } while ((item == 0 && isSafeBox >= 3)
                    || (item == 1 && isSavingPower >= 3)
                    || (item == 2 && isZeroSpeed >= 3));
        }
        return item;
    }

    /**
     * Fills the card from parallel arrays at mRecommendItem (0 safe box, 1 saving power, 2 speed),
     * wires the click to open that item's store link, and bumps its show count. Statistics
     * positions are 1-based, so item 0 reports 1.
     */
    private void setRecommend() {
        // Store links in the same index order as the icons, strings and preference keys below.
        final String[] links = new String[] {
                "market://details?id=com.zero.safebox&referrer=utm_source%3Da.zero.antivirus.security_finish%26utm_medium%3DHyperlink%26utm_campaign%3Dfinish",
                "market://details?id=com.zero.battery&referrer=utm_source%3Da.zero.antivirus.security_resultpage%26utm_medium%3DHyperlink%26utm_campaign%3Dresult",
                "market://details?id=com.zero.zboost&referrer=utm_source%3Da.zero.antivirus.security _Resultpage%26utm_medium%3DHyperlink%26utm_campaign%3DResultpage"
        };
        // An out-of-range index returns here, before the view updates and before the show-count
        // increment at the end.
        if (mRecommendItem < 0 || mRecommendItem >= 3) {
            return;
        } else {
            int[] icons = {
                    R.drawable.recommend_safe_box,
                    R.drawable.recommend_saving_power,
                    R.drawable.recommend_zero_speed
            };
            mRecommendIcon.setImageResource(icons[mRecommendItem]);
            int[] titles = {
                    R.string.recommend_safe_box_title,
                    R.string.recommend_save_power_title,
                    R.string.recommend_zero_speed_title
            };
            mAdTitleView.setText(getResources().getString(titles[mRecommendItem]));
            int[] infos = {
                    R.string.recommend_safe_box_info,
                    R.string.recommend_save_power_info,
                    R.string.recommend_zero_speed_info
            };
            mAdDetailView.setText(getResources().getString(infos[mRecommendItem]));
            int[] btnTexts = {
                    R.string.recommend_safe_box_button_text,
                    R.string.recommend_save_power_button_text,
                    R.string.recommend_zero_speed_button_text
            };
            mInstallButton.setText(getResources().getString(btnTexts[mRecommendItem]));

            mAdContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mRecommendItem when clicked, so the link and the statistic follow the
                    // currently stored index.
                    statisticsCardClick(mRecommendItem + 1);
                    if (!mOperateStatisticsShwed) {
                        uploadAdOperate("2");
                    }
                    AppUtils.openGooglePlayForJB(MainApplication.getAppContext(), links[mRecommendItem], null);
                }
            });
            statisticsCardShow(mRecommendItem + 1);
        }

        // Same keys getRecommendItem reads; each increment moves the card toward the three-show
        // cap that excludes it from later picks.
        String[] spPrefes = {
                "key_recommend_safe_box",
                "key_recommend_saving_power",
                "key_recommend_zero_speed"
        };
        SharedPreferencesManager spManager = LauncherModel.getInstance().getSharedPreferencesManager();
        int count = spManager.getInt(spPrefes[mRecommendItem], 0);
        spManager.commitInt(spPrefes[mRecommendItem], count + 1);
    }

    /**
     * Moves the title to x = 48 dp and y = back button top plus mOffset dp, shrinking text 30 to
     * 20 over 600 ms, alongside getDescAnim's description move.
     */
    private AnimatorSet getTitleAnim(View view) {
        int y1 = view.getTop();
        int y2 = V.f(FullDiskScanAdNewActivity.this, R.id.ib_back)
                .getTop() + ToolUtil.dp2px(mOffset, FullDiskScanAdNewActivity.this);

        int x1 = view.getLeft();
        int x2 = ToolUtil.dp2px(48, FullDiskScanAdNewActivity.this);

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(
                view, View.Y,
                y1,
                y2);
        mAnimatorY.setDuration(600);

        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(
                view, View.X,
                x1,
                x2);
        mAnimatorX.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mAnimatorX.setDuration(600);

        ObjectAnimator mAnimatorT = ObjectAnimator.ofFloat(
                view, "TextSize",
                30f,
                20f);
        mAnimatorT.setDuration(600);

        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.play(mAnimatorT).with(mAnimatorX).with(mAnimatorY);
        return animSet;
    }

    /**
     * Releases the ad first, then undoes the two bus registrations and the Home receiver from
     * onCreate before the base teardown.
     */
    @Override
    public void onDestroy() {
        destroyAd();
        MainApplication.getGlobalEventBus().unregister(this);
        MainApplication.getGlobalEventBus().unregister(mOnAdClickEvent);

        //解注册服务
        unregisterReceiver(mHomeKeyEventReceiver);

        super.onDestroy();
    }

    /**
     * Clears and releases the cover view if one was assigned, then tells the manager picked by
     * mAdShowed to drop its ad. The bench path also asks it to request another.
     */
    private void destroyAd() {
        if (mAdCoverView != null) {
            mAdCoverView.setImageDrawable(null);
            mAdCoverView.onDestroy();
        }
        if (mAdShowed == AD_BENCH_AD) {
            BenchAdManager.getInstance().destroyAd();
            BenchAdManager.getInstance().requestAd();
        } else {
            FullScanAdManager.getInstance().destroyAd();
        }
        // mAds came from FullScanAdManager.getAds(), so it is emptied after the manager has
        // destroyed its ad.
        if (mAds != null) {
            mAds.clear();
        }
    }

    /**
     * Registered on the global bus in onCreate and unregistered in onDestroy; its handler takes no
     * action on ad clicks.
     */
    private final IOnEventMainThreadSubscriber<OnAdClickEvent> mOnAdClickEvent = new IOnEventMainThreadSubscriber<OnAdClickEvent>() {
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(OnAdClickEvent event) {
        }
    };

    //监听Home键点击(防止页面在后台，数据不上传)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnHomeClickEvent event) {
        // Only Home presses tagged with this page's id ENTRANCE_FULLSCAN count. Other pages publish the same
        // event with their own ids.
        if (event.getPageId() == AdEntry.ENTRANCE_FULLSCAN) {
            // Skipped if another exit or click path already closed the latch; "5" marks the Home
            // key.
            if (!mOperateStatisticsShwed) {
                Log.d(TAG, "上传数据HOME数据");
                uploadAdOperate("5");
            }
        }
    }

    /**
     * Android calls onRestart only when a stopped activity comes back, never on first launch, so
     * the flag marks a return from the background.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mFlagRestart = true;
    }

    /**
     * After a return from the background with an ad present, sets the title and description
     * straight to the positions and text sizes of getTitleAnim and getDescAnim's end state instead
     * of replaying them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mFlagRestart) {
            //从后台返回时直接恢复标题和描述的最终位置
            if (FullScanAdManager.getInstance().hasAd()) {

                mDescView.setX(ToolUtil.dp2px(48, FullDiskScanAdNewActivity.this));
                mDescView.setY(V.f(FullDiskScanAdNewActivity.this, R.id.ib_back).getBottom() -
                        ToolUtil.dp2px(mOffset, FullDiskScanAdNewActivity.this));
                mDescView.setTextSize(12f);

                mTitleView.setX(ToolUtil.dp2px(48, FullDiskScanAdNewActivity.this));
                mTitleView.setY(V.f(FullDiskScanAdNewActivity.this, R.id.ib_back).getTop() +
                        ToolUtil.dp2px(mOffset, FullDiskScanAdNewActivity.this));
                mTitleView.setTextSize(20f);
            }
        }
    }


    //当前场景不要求统计
    private void statisticsAdClick() {
    }

    //当前场景不要求统计
    private void statisticsAdShow() {
    }

    //当前场景不要求统计
    private void statisticsDeepShow() {
    }

    //当前场景不要求统计
    private void statisticsCardClick(int position) {
    }

    //当前场景不要求统计
    private void statisticsCardShow(int position) {
    }
}
