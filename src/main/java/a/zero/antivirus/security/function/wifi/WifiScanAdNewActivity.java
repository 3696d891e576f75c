/*
 * Shows the result page of a Wi-Fi scan and fills a slot in it with either an ad or a
 * recommendation card. initViews fills the title with the speed-test result and the description
 * with the ping tester's client count. startLoading then either takes ads that WifiAdManager
 * already holds, or spins the cover image while waiting and falls back to one of three
 * recommendation cards, each shown at most three times as counted in shared preferences.
 * WifiAdManager calls onAdLoaded on this activity, which ends the spin early. Toolbar back, system
 * back and home-key events each try to report a close operation, but uploadAdOperate lets only the
 * first report per page through. onDestroy releases the ad source that mAdShowed records.
 */
package a.zero.antivirus.security.function.wifi;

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
import a.zero.antivirus.security.eventbus.event.WifiScanAdNewActivityClosedEvent;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.BenchAdManager;
import a.zero.antivirus.security.function.wifi.speedtest.WifiSpeedTestUtils;
import a.zero.antivirus.security.home.MainActivity;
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

public class WifiScanAdNewActivity extends BaseActivity implements WifiAdManager.AdListener{

    public static final String TAG = "WifiScanAdNewActivity";

    // animation
    private RotatedImageView2 mAdCoverView;
    private RoundImageView mAdIconView;
    private TextView mAdTitleView;
    private TextView mAdDetailView;
    private View mAdContainer;
    private TextView mInstallButton;
    private TextView mTitleView;
    private TextView mDescView;
    private ImageView mCoverView;
    private ObjectAnimator mFadeAnimator;
    private ObjectAnimator mLoadingAnimator;
    /**
     * Distance in dp that places the title below the back button's top and the description above
     * its bottom. onCreate raises it to 10 on Samsung devices, and onResume reuses it so that
     * restored positions match the animated ones.
     */
    private int mOffset = 8;
    private HomeKeyEventReceiver mHomeKeyEventReceiver;
    private boolean mNoVirus = false;

    // ad
    private FrameLayout mAdHolder;
    /**
     * Set from WifiAdManager.getAds only when hasAd is true; inflateAd does nothing while this is
     * null.
     */
    private ArrayList<IAdWrapper> mAds; // 广告
    private ImageView mRecommendIcon;
    /**
     * Index 0 to 2 into the parallel arrays of setRecommend, or -1 when every candidate has been
     * shown three times; index + 1 is passed on as the card type.
     */
    private int mRecommendItem;
    private boolean mAdClicked = false;
    /**
     * Set by onRestart, so onResume restores header positions only after the page returns from the
     * background, not on its first resume.
     */
    private boolean mFlagRestart = false;
    /**
     * Ad source for destroyAd: 1 is set when WifiAdManager's ads are taken; destroyAd treats 2 as
     * the bench ad and any other value as WifiAdManager.
     */
    private int mAdShowed = 0;

    // statistics
    SharedPreferencesManager mSPManager;
    private long mTimePageShow = 0;

    /**
     * Once true, uploadAdOperate and every caller guarded by it skip further reports; onCreate
     * resets it to false.
     */
    private boolean mOperateStatisticsShwed = false;

    /**
     * Registered on the global event bus in onCreate and unregistered in onDestroy; receives
     * OnAdClickEvent on the main thread.
     */
    private final IOnEventMainThreadSubscriber<OnAdClickEvent> mOnAdClickEvent = new IOnEventMainThreadSubscriber<OnAdClickEvent>() {
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(OnAdClickEvent event) {
        }
    };

    /**
     * Clears the cover drawable before destroying the rotated image view. For the bench source it
     * destroys the current ad and requests a new one at once; otherwise it destroys
     * WifiAdManager's ad.
     */
    private void destroyAd() {
        if (mAdCoverView != null) {
            mAdCoverView.setImageDrawable(null);
            mAdCoverView.onDestroy();
        }
        // destroy
        if (mAdShowed == 2) { // 本地
            BenchAdManager.getInstance().destroyAd();
            BenchAdManager.getInstance().requestAd();
        } else { // 在线
            WifiAdManager.getInstance().destroyAd();
        }
    }

    /**
     * Slides the view up from one view-height below its resting place while fading it from 0 to 1,
     * both over 1500 ms in parallel. The view becomes visible only in onAnimationStart, so a view
     * hidden by the caller stays hidden through any start delay. getHeight is read when the set is
     * built, so a view that has not been laid out yet only fades.
     */
    private AnimatorSet getAnim(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator1.setDuration(1500);
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        objectAnimator2.setDuration(1500);
        animatorSet.setInterpolator(new EaseCubicInterpolator(0, 1, 0, 1));
        animatorSet.play(objectAnimator2).with(objectAnimator1);
        return animatorSet;
    }

    /**
     * Moves the description from its layout position to x = 48 dp and y = back-button bottom minus
     * mOffset dp, shrinking the text from 16 to 12 over 600 ms. Example: bottom 144 px at density
     * 3 with offset 8 gives toy = 144 - 24 = 120. The end listener writes the final values again
     * so the end state holds even if the set ends early.
     */
    private AnimatorSet getDescAnim(final View view) {
        int fromy = view.getTop();
        int fromx = view.getLeft();
        final int tox = ToolUtil.dp2px(48,this);
        final int toy = V.f(this, R.id.ib_back).getBottom() - ToolUtil.dp2px(mOffset,this);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, View.Y, fromy, toy);
        objectAnimator1.setDuration(600);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, View.X, fromx, tox);
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mDescView.setX(tox);
                mDescView.setY(toy);
                mDescView.setTextSize(12);
            }
        });
        objectAnimator2.setDuration(600);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "TextSize", 16, 12);
        objectAnimator3.setDuration(600);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(objectAnimator3).with(objectAnimator2).with(objectAnimator1);
        return animatorSet;
    }

    /**
     * Returns -1 once all three counters reach 3. Otherwise it draws 0 to 2 until it lands on a
     * candidate whose counter is below 3. Example: counts 3, 1, 3 can only break on 1. The loop
     * ends because the early return guarantees at least one counter below 3.
     */
    private int getRecommendItem() {
        SharedPreferencesManager manager = LauncherModel.getInstance().getSharedPreferencesManager();
        int safeboxTime = manager.getInt("key_recommend_safe_box", 0);
        int savingPowerTime = manager.getInt("key_recommend_saving_power", 0);
        int zeroSpeedTime = manager.getInt("key_recommend_zero_speed", 0);
        // 不再推送
        if (safeboxTime >= 3 && savingPowerTime >= 3 && zeroSpeedTime >= 3) {
            return -1;
        }
        // 三者之中随机
        Random random = new Random();
        int item;
        while (true) {
            item = random.nextInt(3);
            if (item == 0 && safeboxTime < 3) break;
            if (item == 1 && savingPowerTime < 3) break;
            if (item == 2 && zeroSpeedTime < 3) break;

        }
        return item;
    }

    /**
     * Same motion as getDescAnim, but the target is the back-button top plus mOffset dp and the
     * text shrinks from 30 to 20.
     */
    private AnimatorSet getTitleAnim(final View view) {
        int fromy = view.getTop();
        int fromx = view.getLeft();
        final int tox = ToolUtil.dp2px(48, this);
        final int toy = V.f(this, R.id.ib_back).getTop() + ToolUtil.dp2px(mOffset,this);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, View.Y, fromy, toy);
        objectAnimator1.setDuration(600);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, View.X, fromx, tox);
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTitleView.setX(tox);
                mTitleView.setY(toy);
                mTitleView.setTextSize(20);
            }
        });
        objectAnimator2.setDuration(600);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(view, "TextSize", 30, 20);
        objectAnimator3.setDuration(600);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(objectAnimator3).with(objectAnimator2).with(objectAnimator1);
        return animatorSet;
    }

    /**
     * Returns early while mAds is null; otherwise it empties the ad placeholder.
     */
    private void inflateAd() {
        if (mAds == null) {
            return;
        }
        mAdHolder.removeAllViews();
    }

    /**
     * Picks an item afresh instead of using the value chosen in startLoading's listener, and adds
     * nothing if it gets -1. Otherwise it replaces the placeholder's contents with the recommend
     * layout, binds the card fields that setRecommend and slideInRecommend use, and keeps the
     * container invisible until slideInRecommend shows it.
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
     * Repeats the steps of onBackPressed with operate code "3" and then calls super.onBackPressed
     * directly, so the overridden steps do not run a second time.
     */
    private void initToolbar() {
        V.f(this, R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticsAdShow();
                WifiPingTester.getInstance().stopPing();
                // Detaching the listener keeps WifiAdManager from calling onAdLoaded on a closing
                // page.
                WifiAdManager.getInstance().setAdListener(null);
                if (!mOperateStatisticsShwed) {
                    uploadAdOperate("3");
                }
                MainApplication.getGlobalEventBus().post(new WifiScanAdNewActivityClosedEvent());
                Intent intent = getIntent();
                // With the "from_shortcut" extra, MainActivity is started before this page
                // finishes.
                if (intent != null && intent.getExtras() != null
                        && intent.getExtras().containsKey("from_shortcut")) {
                    startMainActivity();
                }
                WifiScanAdNewActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Must run before startLoading, which uses mCoverView and mAdHolder; onCreate keeps that
     * order. The title appends the speed-test result after a space.
     */
    private void initViews() {
        mCoverView = (ImageView) findViewById(R.id.iv_safe);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mTitleView.setText(getResources().getString(R.string.wifi_scanning_ad_title_speed) + " " + WifiSpeedTestUtils.getInstance().getTestResult());
        mDescView = (TextView) findViewById(R.id.tv_desc);
        mDescView.setText(getResources().getString(R.string.wifi_scanning_ad_desc, WifiPingTester.getInstance().currentClientCount()));
        mAdHolder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
    }



    /**
     * The bounds check guards all the array lookups. The URL, icon, title, detail, button and key
     * arrays are parallel, so index i means the same candidate in each, and a new candidate needs
     * every array extended and the bound 3 changed here, in getRecommendItem and in startLoading.
     */
    private void setRecommend() {
        if (mRecommendItem < 0 || mRecommendItem >= 3) {
            return;
        }
        // A local that is never reassigned, so the click listener below can capture it.
        String[] urlArray = {
                "market://details?id=com.zero.safebox&referrer=utm_source%3Da.zero.antivirus.security_finish%26utm_medium%3DHyperlink%26utm_campaign%3Dfinish",
                "market://details?id=com.zero.battery&referrer=utm_source%3Da.zero.antivirus.security_resultpage%26utm_medium%3DHyperlink%26utm_campaign%3Dresult",
                "market://details?id=com.zero.zboost&referrer=utm_source%3Da.zero.antivirus.security _Resultpage%26utm_medium%3DHyperlink%26utm_campaign%3DResultpage",
        };
        mRecommendIcon.setImageResource(new int[] {
                R.drawable.recommend_safe_box,
                R.drawable.recommend_saving_power,
                R.drawable.recommend_zero_speed}[mRecommendItem]);
        mAdTitleView.setText(getResources().getString(new int[] {
                R.string.recommend_safe_box_title,
                R.string.recommend_save_power_title,
                R.string.recommend_zero_speed_title
        }[mRecommendItem]));
        mAdDetailView.setText(getResources().getString(new int[] {
                R.string.recommend_safe_box_info,
                R.string.recommend_save_power_info,
                R.string.recommend_zero_speed_info}[mRecommendItem]));
        mInstallButton.setText(getResources().getString(new int[] {
                R.string.recommend_safe_box_button_text,
                R.string.recommend_save_power_button_text,
                R.string.recommend_zero_speed_button_text}[mRecommendItem]));
        // Reads mRecommendItem at click time, records card type 1 to 3, reports operate code "2"
        // if nothing was reported yet, and opens the matching store page in Google Play.
        mAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticsCardClick(mRecommendItem + 1);
                //上传广告数据
                if (!mOperateStatisticsShwed) {
                    uploadAdOperate("2");
                }
                AppUtils.openGooglePlayForJB(MainApplication.getAppContext(), urlArray[mRecommendItem], null);
            }
        });
        // record recommend showed time
        statisticsCardShow(mRecommendItem + 1);
        String[] keys = {
                "key_recommend_safe_box",
                "key_recommend_saving_power",
                "key_recommend_zero_speed",
        };
        SharedPreferencesManager manager = LauncherModel.getInstance().getSharedPreferencesManager();
        // Each bind counts as a showing: a counter of 2 becomes 3, and getRecommendItem no longer
        // picks that item.
        int previous = manager.getInt(keys[mRecommendItem], 0);
        manager.commitInt(keys[mRecommendItem], previous + 1);
    }

    /**
     * Does nothing until mAdContainer has been bound. It shows the ad tag, starts the header
     * moves, hides the five ad views and then brings them in one after another.
     */
    private void slideInAd() {
        Loger.e("AdActivity", "slideInAd: hasAd");
        if (mAdContainer == null) {
            return;
        }
        findViewById(R.id.iv_ad_tag).setVisibility(View.VISIBLE);
        mAdContainer.setVisibility(View.VISIBLE);
        AnimatorSet animatorSets = getTitleAnim(mTitleView);
        AnimatorSet animatorSeth = getDescAnim(mDescView);
        animatorSets.start();
        animatorSeth.start();
        // Every entry has setVisibility called on it, so each one must be non-null here.
        final View[] views = new View[]{
                mAdCoverView,
                mAdIconView,
                mAdTitleView,
                mAdDetailView,
                mInstallButton
        };

        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < views.length; i++) {
            AnimatorSet animatorSet = getAnim(views[i]);
            // Staggered start: views 0 to 4 begin at 220, 320, 420, 520 and 620 ms.
            animatorSet.setStartDelay(i * 100 + 220);
            animatorSet.start();
        }
    }


    /**
     * Same as slideInAd but without the ad tag, using four card views whose delays run from 220 to
     * 520 ms.
     */
    private void slideInRecommend() {
        if (mAdContainer == null) {
            return;
        }
        mAdContainer.setVisibility(View.VISIBLE);
        AnimatorSet animatorSets = getTitleAnim(mTitleView);
        AnimatorSet animatorSeth = getDescAnim(mDescView);
        animatorSets.start();
        animatorSeth.start();
        final View[] views = new View[] {
                mRecommendIcon,
                mAdTitleView,
                mAdDetailView,
                mInstallButton
        };

        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < views.length; i++) {
            AnimatorSet animatorSet = getAnim(views[i]);
            animatorSet.setStartDelay(i * 100 + 220);
            animatorSet.start();
        }
    }


    private void startLoading() {
        // The fade is built once and reused. Its end hides the cover and calls updateViews(true).
        if (mFadeAnimator == null) {
            mFadeAnimator = ObjectAnimator.ofFloat(mCoverView, "alpha", 1f, 0f);
            mFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mCoverView.setVisibility(View.GONE);
                    updateViews(true);
                }
            });
        }

        LauncherModel launcherModel = LauncherModel.getInstance();
        // True when the preference is absent or holds -1, since -1 is also the default; the
        // loading listener captures it.
        boolean isNotPremium = launcherModel.getSharedPreferencesManager().getInt("key_gp_out_of_data", -1) == -1;
        // If ads are already there, they are taken at once, and the calling thread (the main
        // thread when called from onCreate) pauses 800 ms before the 800 ms fade.
        if (WifiAdManager.getInstance().hasAd()){
            mAds = WifiAdManager.getInstance().getAds();
            mAdShowed = 1;
            inflateAd();
            try {
                Thread.sleep(800);
            } catch (Exception e) {

            }
            mFadeAnimator.setDuration(800);
            mFadeAnimator.start();
        } else {
            mFadeAnimator.setDuration(800);
            if (mLoadingAnimator == null) {
                mLoadingAnimator = ObjectAnimator.ofFloat(mCoverView, "rotationY", 0f, 360f);
                mLoadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                // 做广告缓冲动画
                mLoadingAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 动画执行完毕，如果都没有广告
                        super.onAnimationEnd(animation);
                        if (!WifiAdManager.getInstance().hasAd()) {
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                            }
                        }
                        if (WifiAdManager.getInstance().hasAd()) {
                            mAds = WifiAdManager.getInstance().getAds();
                            mAdShowed = 1;
                            inflateAd();
                            mFadeAnimator.start();
                        } else if (isNotPremium &&
                                GoHttpHeadUtil.isExistGooglePlay(WifiScanAdNewActivity.this.getApplicationContext())) {
                            // This pick only decides whether a card is possible; inflateRecommend
                            // draws again.
                            mRecommendItem = getRecommendItem();
                            if (mRecommendItem >= 0 && mRecommendItem < 3) {
                                mFadeAnimator.start();
                                inflateRecommend();
                            }
                        }
                    }
                });
            }

            mLoadingAnimator.setDuration(800);
            // A repeat count of 2 means three turns: 3 × 800 = 2400 ms before the end listener
            // runs, unless onAdLoaded ends the spin sooner.
            mLoadingAnimator.setRepeatCount(2);
            mLoadingAnimator.start();
        }
    }

    /**
     * CLEAR_TOP brings an existing MainActivity in the task forward and clears the activities
     * above it; the extra tells it which page started it.
     */
    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_where_from", "key_from_WifiScanAdNewActivity");
        startActivity(intent);
    }

    private void statisticsAdShow() {
    }

    private void statisticsCardShow(int cardType) {
    }

    private void statisticsAdClick() {
    }

    private void statisticsCardClick(int cardType) {
    }

    private void updateViews(boolean deviceHasAd) {
    }

    /**
     * Only the first call per page sets the flag. The codes used are "2" for a card click, "3" for
     * toolbar back, "4" for system back and "5" for home.
     */
    private void uploadAdOperate(String where) {
        if (mOperateStatisticsShwed) {
            return;
        }
        mOperateStatisticsShwed = true;
    }


    /**
     * Ignored once the page is finishing or destroyed. Calling end on the running spin jumps it to
     * its end, which fires the loading listener at once so the new ad is taken without waiting for
     * the remaining turns.
     */
    @Override
    public void onAdLoaded() {
        if (!isFinishing() && !isDestroyed()) {
            if (mLoadingAnimator != null && mLoadingAnimator.isRunning()) {
                mLoadingAnimator.end();
            }
        }
    }

    /**
     * Same steps as the toolbar back button, but with operate code "4".
     */
    @Override
    public void onBackPressed() {
        statisticsAdShow();
        WifiPingTester.getInstance().stopPing();
        WifiAdManager.getInstance().setAdListener(null);
        if (!mOperateStatisticsShwed) {
            uploadAdOperate("4");
        }
        MainApplication.getGlobalEventBus().post(new WifiScanAdNewActivityClosedEvent());
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().containsKey("from_shortcut")) {
            startMainActivity();
        }
        super.onBackPressed();
    }

    /**
     * The layout must be set before initToolbar and initViews look up views, and mOffset before
     * any animation is built. The listener is attached after startLoading, so an ad that arrives
     * during the spin ends it through onAdLoaded; one that arrives earlier is caught when the spin
     * ends and rechecks. The home receiver is tagged with ENTRANCE_WIFISEC, which the
     * OnHomeClickEvent handler matches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_new);
        if (Machine.isSamsung()) {
            mOffset = 10;
        }
        setBackground(AppStateManager.getInstance().getState());
        initToolbar();
        initViews();
        mSPManager = new SharedPreferencesManager(this);
        MainApplication.getGlobalEventBus().register(this);
        MainApplication.getGlobalEventBus().register(mOnAdClickEvent);
        startLoading();
        WifiAdManager.getInstance().setAdListener(this);
        // 打点
        WifiStatistics.resultShowed(false);
        mHomeKeyEventReceiver = new HomeKeyEventReceiver(AdEntry.ENTRANCE_WIFISEC);
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));


        mOperateStatisticsShwed = false;
        mTimePageShow = System.currentTimeMillis();
        MainActivityHelper.getInstance().setScanKind(3);
    }

    /**
     * The listener is cleared first so no callback arrives during teardown. Each register call
     * made in onCreate is undone here; unregisterReceiver throws if the receiver was not
     * registered.
     */
    @Override
    public void onDestroy() {
        WifiAdManager.getInstance().setAdListener(null);
        destroyAd();
        MainApplication.getGlobalEventBus().unregister(this);
        MainApplication.getGlobalEventBus().unregister(mOnAdClickEvent);
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onDestroy();
    }

    /**
     * Refreshes the description with the current client count each time a new neighbor is
     * reported, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewWifiNeighborFoundEvent event) {
        mDescView.setText(getString(R.string.wifi_scanning_ad_desc, WifiPingTester.getInstance().currentClientCount()));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mFlagRestart = true;
    }

    /**
     * After a restart with an ad available, the title and description are snapped to the same
     * final positions and text sizes that getTitleAnim and getDescAnim end at, using the same
     * formulas.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mFlagRestart && WifiAdManager.getInstance().hasAd()) {
            mDescView.setX(ToolUtil.dp2px(48,this));
            mDescView.setY(V.f(this, R.id.ib_back).getBottom() - ToolUtil.dp2px(mOffset,this));
            mDescView.setTextSize(12);
            mTitleView.setX(ToolUtil.dp2px(48,this));
            mTitleView.setY(V.f(this, R.id.ib_back).getTop() + ToolUtil.dp2px(mOffset,this));
            mTitleView.setTextSize(20);
        }
    }

    /**
     * Reports code "5" for a home press on this page only if nothing has been reported yet; the
     * early return also skips the log line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnHomeClickEvent event) {
        // ENTRANCE_WIFISEC is the page id given to the HomeKeyEventReceiver in onCreate; home events from other
        // pages are ignored.
        if (event.getPageId() != AdEntry.ENTRANCE_WIFISEC) {
            return;
        }
        if (mOperateStatisticsShwed) {
            return;
        }
        uploadAdOperate("5");
        Log.d(TAG, "上传数据HOME数据");
    }
}
