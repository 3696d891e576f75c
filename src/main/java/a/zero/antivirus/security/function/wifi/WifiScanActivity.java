/*
 * Runs a Wi-Fi check screen as a chain of animated steps: connectivity, portal, internet,
 * encryption, signal, neighbouring devices and speed. onCreate wires the views, starts the
 * background portal check, speed test and ping when connected, then calls nextScanningItem for the
 * first step. Each step slides a list up, spins that step's icon and then shows a risk or check
 * mark. The mark's fade-in listener picks the next step or stops the scan. mCurrentScanningStatus
 * and the mWifiProblems bitmask are shared by every callback, and the final bitmask decides
 * whether gotoResultActivity opens the problem screen or the ad screen.
 */
package a.zero.antivirus.security.function.wifi;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.ScanFinishNativeAdManager;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.common.ui.FlickerView;
import a.zero.antivirus.security.eventbus.event.WifiProblemStateChangeEvent;
import a.zero.antivirus.security.function.wifi.speedtest.WifiSpeedTestUtils;
import a.zero.antivirus.security.function.wifi.view.ProgressView;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.util.ToolUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets connection changes from WifiApManager and portal results from WifiPortalCheck; both update
 * the state that the animation callbacks read when they judge a step.
 */
public class WifiScanActivity extends BaseActivity implements
        WifiApManager.WifiConnectionListener,
        WifiPortalCheck.WifiPortalCheckCallBack {
    public static final String FROM_SHORTCUT = "from_shortcut";

    /**
     * Every step value except STOPPED is a distinct power of two, so adding step values into
     * mWifiProblems builds a bitmask that later code tests with &.
     */
    public final static int WIFI_SCAN_STOPPED = 0; // 停止

    public final static int WIFI_SCAN_WIFI_AVAILABILITY = 1; // WiFi连通性

    public final static int WIFI_SCAN_WIFI_PORTAL = 2; // WiFi劫持

    public final static int WIFI_SCAN_INTERNET_AVAILABILITY = 4; // 外网连通性

    public final static int WIFI_SCAN_WIFI_SECURITY = 8; // WiFi安全性

    public final static int WIFI_SCAN_WIFI_STRENGTH = 16; // WiFi信号

    public final static int WIFI_SCAN_PING = 32; // PING 扫描

    public final static int WIFI_SCAN_WIFI_SPEED = 64; // 测速结果

    /**
     * This value is negative, so onUserLeaveHint's greater-than-STOPPED test treats it as not
     * scanning.
     */
    public final static int WIFI_SCAN_RESULT = -2; // 结果

    private static final long ANIMATION_PLAY_TIME_MIDDLE = 500;

    private static final long ANIMATION_PLAY_TIME_LONG = 800;

    private TextView mTvStatus;
    private ViewGroup mBgContainer;
    private ProgressView mProgressView;

    private FlickerView mViewSecurity;
    private FlickerView mViewPing;
    private FlickerView mViewSpeed;


    private ViewGroup mScanResultContainer, mScanResultContainerInner;

    private TextView mWifiName;

    private boolean mFlagFromShortcut = false;

    private WifiApManager mWifiApManager = WifiApManager.getInstance();

    /**
     * Holds the step whose animation is running. Setting it to WIFI_SCAN_STOPPED makes
     * nextScanningItem return early, which ends the animation chain.
     */
    private int mCurrentScanningStatus = WIFI_SCAN_STOPPED;

    private int mWifiPortalCheckResult = WifiPortalCheck.WIFI_PORTAL_UNCHECKED;

    /**
     * Counts the repeats of the portal step's endless rotation; onAnimationRepeat uses it for both
     * the minimum wait and the timeout.
     */
    private int mTempAnimationCount = 0;

    /**
     * Bitmask of step values found risky. Several branches overwrite it with one flag rather than
     * adding, so the mask can lose flags set earlier.
     */
    private int mWifiProblems = 0;

    /**
     * Makes sure the portal check, speed test, event-bus registration and ping start only once,
     * from initScan or from connectedToWifi.
     */
    private boolean mWifiPortalCheckHasStarted = false;

    /**
     * Set when the user leaves mid-scan, so gotoResultActivity waits; onResume clears it and jumps
     * only if the scan has stopped by then.
     */
    private boolean mNotJump = false;

    private long mScanStartTime;

    private ObjectAnimator mRotateAnimator, mFadeInAnimator, mFadeOutAnimator,
            mFadeOutAnimator2;

    private ObjectAnimator mAnimator1;
    private ObjectAnimator mAnimator2; // 文字上滑动画

    /**
     * Goes false in onDestroy. Cancelling an animator still runs its onAnimationEnd, so every
     * listener checks this flag first and does not go on to the next step.
     */
    private boolean mFlagRunning = false;

    private void cancelAnim(ObjectAnimator animator){
        if (animator != null && animator.isRunning()){
            animator.cancel();
        }
    }

    /**
     * Cancels each animator this class keeps in a field; with mFlagRunning already false, their
     * end callbacks return without effect.
     */
    private void cancelAnimList(){
        cancelAnim(mAnimator1);
        cancelAnim(mAnimator2);
        cancelAnim(mFadeInAnimator);
        cancelAnim(mFadeOutAnimator);
        cancelAnim(mFadeOutAnimator2);
        cancelAnim(mRotateAnimator);
    }

    /**
     * Only the presence of the FROM_SHORTCUT key counts, not its value. The flag is read later by
     * gotoResultActivity and onBackPressed.
     */
    private void getInStatistics() {
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("wifi_notification_type");
            if (type != null && type.length() > 0) {
                WifiStatistics.wifiNotificationClicked(type);
            }
            intent.getBooleanExtra("ongoing-notification", false);

            if (intent.getExtras() != null && intent.getExtras().containsKey(FROM_SHORTCUT)) {
                mFlagFromShortcut = true;
            }
        }
    }

    /**
     * Shows WifiScanResultActivity when the mask has the internet or connectivity bit, otherwise
     * the ad screen, and then finishes this activity. For example, 4 sends the Wi-Fi name, 1 sends
     * none, and 8 or 10 go to the ad screen.
     */
    private void gotoResultActivity() {
        if (mNotJump) {
            return;
        }

        if (mWifiProblems > 0
                && ((mWifiProblems & WIFI_SCAN_INTERNET_AVAILABILITY) == WIFI_SCAN_INTERNET_AVAILABILITY
                || (mWifiProblems & WIFI_SCAN_WIFI_AVAILABILITY) == WIFI_SCAN_WIFI_AVAILABILITY)) {
            Intent intent = new Intent(this, WifiScanResultActivity.class);
            intent.putExtra("wifi-problems", mWifiProblems);
            // The name is left out only when connectivity is the only problem, since then there is
            // no connected network to name.
            if(mWifiProblems != WIFI_SCAN_WIFI_AVAILABILITY) {
                intent.putExtra("wifi-name", mWifiApManager.getWifiName());
            }
            startActivity(intent);
        } else {
            Intent intent = CommonAdActivity.getStartIntent(this, AdEntry.ENTRANCE_WIFISEC);
            if (mFlagFromShortcut) {
                intent.putExtra(FROM_SHORTCUT, true);
            }
            startActivity(intent);

        }

        finish();
    }

    private void initScan() {

        // Without a connection, the portal check, speed test and ping are not started here.
        // connectedToWifi starts them if a connection comes up later.
        if (!mWifiApManager.isWifiConnected()) {
            mWifiName.setVisibility(View.INVISIBLE);
            findViewById(R.id.wifi_icon).setVisibility(View.INVISIBLE);

        } else {
            mWifiPortalCheckHasStarted = true;
            mWifiName.setText(mWifiApManager.getWifiName());
            mWifiApManager.wifiPortalCheck(this);

            WifiSpeedTestUtils.getInstance().startTest(1002);
            statisticsSpeedTestSSID();

            MainApplication.getGlobalEventBus().register(this);
            WifiPingTester.getInstance().startPing();
        }
        // The start time is kept for the scanFinished and scanBackPressed statistics.
        mScanStartTime = System.currentTimeMillis();
        mCurrentScanningStatus = WIFI_SCAN_WIFI_AVAILABILITY;
        mFlagRunning = true;;
        // Starts the first step. With no connection, currentScanningHasRisk reports a risk at this
        // step, and its fade-in listener stops the scan and jumps to the result.
        nextScanningItem();
        mProgressView.startAnimate();

        WifiAdManager.getInstance().requestAd();

        ScanFinishNativeAdManager.getInstance().requestAd(AdEntry.ENTRANCE_WIFISEC_NATIVE);
    }

    /**
     * Must run before initScan, which uses mWifiName and mProgressView. The three FlickerView
     * listeners chain the summary views: security's end starts ping, ping's end starts speed, and
     * speed's end leaves the screen.
     */
    private void initUi() {
        CommonTitle title = (CommonTitle) findViewById(R.id.activity_wifi_title);
        title.setBackGroundTransparent();
        title.setOnBackListener(new CommonTitle.OnBackListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        mTvStatus = (TextView) findViewById(R.id.wifi_scan_status);
        mBgContainer = (ViewGroup) findViewById(R.id.wifi_scan_content);

        mScanResultContainer = (ViewGroup) findViewById(R.id.wifi_scan_result_container);
        mScanResultContainerInner = (ViewGroup) findViewById(R.id.wifi_scan_result_container_inner);

        mProgressView = (ProgressView) findViewById(R.id.pv_wifi_progress);

        mWifiApManager.addWifiConnectionListener(this);
        mWifiName = (TextView) this.findViewById(R.id.wifi_name);

        mViewSecurity = (FlickerView) findViewById(R.id.view_safe);
        mViewPing = (FlickerView) findViewById(R.id.view_ping);
        mViewSpeed = (FlickerView) findViewById(R.id.view_speed);

        mViewSecurity.setName(getResources().getString(R.string.wifi_scanning_name_security));
        mViewPing.setName(getResources().getString(R.string.wifi_scanning_name_device));
        mViewSpeed.setName(getResources().getString(R.string.wifi_scanning_name_speed));

        mViewSecurity.setIconResource(R.drawable.icon_wifiscan_security);
        mViewSecurity.setStyle(1);
        mViewPing.setIconResource(R.drawable.icon_wifiscan_device);
        mViewSpeed.setIconResource(R.drawable.icon_wifiscan_speed);

        //动画的层层嵌套，动画完成后再设置动画之类
        mViewSecurity.setOnFlickerListener(new FlickerView.OnFlickerListener() {
            @Override
            public void onAnimEnd() {
                mViewPing.startFlickerAnim();
                setTextByAnim(R.string.wifi_scanning_in_progress_ping);
            }

            @Override
            public void onIconRotateEnd() {
                // A problem count of zero shows the confirm icon; any counted problem shows the
                // risk icon.
                if(checkProblemCount() == 0){
                    mViewSecurity.setIconResource(R.drawable.icon_wifiscan_security_confirm);
                } else {
                    mViewSecurity.setIconResource(R.drawable.ic_risk_white);
                }
            }

            @Override
            public void onIconFlickerCancel() {

            }
        });

        mViewPing.setOnFlickerListener(new FlickerView.OnFlickerListener() {
            @Override
            public void onAnimEnd() {
                mViewSpeed.startFlickerAnim();
                setTextByAnim(R.string.wifi_scanning_in_progress_speed);
            }

            @Override
            public void onIconRotateEnd() {
            }

            @Override
            public void onIconFlickerCancel() {

            }
        });

        mViewSpeed.setOnFlickerListener(new FlickerView.OnFlickerListener() {
            @Override
            public void onAnimEnd() {
                gotoResultActivity();
            }

            @Override
            public void onIconRotateEnd() {
                // A failed speed test marks the speed view as risky and sets the mask to the
                // internet flag alone, replacing whatever was found before.
                if(!WifiSpeedTestUtils.getInstance().isTestSuccess()) {
                    mViewSpeed.setStyle(1);
                    mViewSpeed.setIconResource(R.drawable.ic_risk_white);
                    mCurrentScanningStatus = WIFI_SCAN_STOPPED;
                    mWifiProblems = WIFI_SCAN_INTERNET_AVAILABILITY;
                    WifiStatistics.problemsFound(mWifiProblems);
                }

            }

            @Override
            public void onIconFlickerCancel() {

            }
        });

    }

    /**
     * Fades the status text out over ANIMATION_PLAY_TIME_MIDDLE, swaps in strId at the end, then
     * fades it back in, so the text changes while it is invisible.
     */
    private void setTextByAnim(final int strId){
        mAnimator1 = ObjectAnimator.ofFloat(mTvStatus, "alpha", 1.0f, 0.0f);
        mAnimator1.setDuration(10);
        mAnimator2 = ObjectAnimator.ofFloat(mTvStatus, "alpha", 0.0f, 1.0f);
        mAnimator1.setDuration(ANIMATION_PLAY_TIME_MIDDLE);
        mAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(!mFlagRunning) return;
                mTvStatus.setText(strId);
                mAnimator2.start();
            }
        });
        mAnimator1.start();
    }

    /**
     * Counts five of the seven step bits; ping and speed are not counted. For example, a mask of
     * 10 (portal 2 + security 8) gives 2.
     */
    public int checkProblemCount(){
        int num = 0;
        if((mWifiProblems & WIFI_SCAN_WIFI_AVAILABILITY) == WIFI_SCAN_WIFI_AVAILABILITY) num++;
        if((mWifiProblems & WIFI_SCAN_WIFI_PORTAL) == WIFI_SCAN_WIFI_PORTAL) num++;
        if((mWifiProblems & WIFI_SCAN_INTERNET_AVAILABILITY) == WIFI_SCAN_INTERNET_AVAILABILITY) num++;
        if((mWifiProblems & WIFI_SCAN_WIFI_STRENGTH) == WIFI_SCAN_WIFI_STRENGTH) num++;
        if((mWifiProblems & WIFI_SCAN_WIFI_SECURITY) == WIFI_SCAN_WIFI_SECURITY) num++;
        return num;

    }

    private void statisticsSpeedTestSSID() {
    }

    /**
     * Does the start-up work that initScan skipped when there was no connection. The
     * mWifiPortalCheckHasStarted guard keeps repeated connection events from starting it twice.
     */
    @Override
    public void connectedToWifi() {
        if (!mWifiPortalCheckHasStarted) {
            mWifiPortalCheckHasStarted = true;
            mWifiName.setVisibility(View.VISIBLE);
            mWifiName.setText(mWifiApManager.getWifiName());
            findViewById(R.id.wifi_icon).setVisibility(View.VISIBLE);
            mWifiApManager.wifiPortalCheck(this);

            WifiSpeedTestUtils.getInstance().startTest(1002);
            statisticsSpeedTestSSID();

            MainApplication.getGlobalEventBus().register(this);
            WifiPingTester.getInstance().startPing();
        }
    }

    /**
     * Judges the step in mCurrentScanningStatus. A portal result of WIFI_HAS_PORTAL is a risk for
     * both the portal and internet steps. A result of WIFI_NO_INTERNET, which is also forced after
     * a long wait, is a risk only for the internet step. Signal strength of 2 or less is a risk.
     */
    public boolean currentScanningHasRisk() {

        if (mCurrentScanningStatus == WIFI_SCAN_WIFI_AVAILABILITY) {
            return !mWifiApManager.isWifiConnected();
        } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_PORTAL) {
            return mWifiPortalCheckResult == WifiPortalCheck.WIFI_HAS_PORTAL ? true : false;
        } else if (mCurrentScanningStatus == WIFI_SCAN_INTERNET_AVAILABILITY) {
            return mWifiPortalCheckResult == WifiPortalCheck.WIFI_HAS_PORTAL
                    || mWifiPortalCheckResult == WifiPortalCheck.WIFI_NO_INTERNET ? true : false;
        } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_SECURITY) {
            // Cipher type 1 is judged risky here, and the strength step in the fade-in listener
            // stores types 0 and 1 alike as false.
            return mWifiApManager.getWifiCipherType() == 1 ? true : false;
        } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_STRENGTH) {
            return mWifiApManager.getWifiStrength() <= 2 ? true : false;
        } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_SPEED) {
            return !WifiSpeedTestUtils.getInstance().isTestSuccess();
        } else {
            return false;
        }

    }

    /**
     * While the user is away, the scan is only marked stopped and onResume does the jump. The
     * check for an already stopped scan keeps a finished result from being replaced by the
     * connectivity flag.
     */
    @Override
    public void disconnectedFromWifi() {
        if (mNotJump) {
            if (mCurrentScanningStatus != WIFI_SCAN_STOPPED) {
                mCurrentScanningStatus = WIFI_SCAN_STOPPED;
                mWifiProblems = WIFI_SCAN_WIFI_AVAILABILITY;
                // 统计
                WifiStatistics.problemsFound(mWifiProblems);
            }
        } else {
            mCurrentScanningStatus = WIFI_SCAN_STOPPED;
            mWifiProblems = WIFI_SCAN_WIFI_AVAILABILITY;
            // 统计
            WifiStatistics.problemsFound(mWifiProblems);

            gotoResultActivity();
        }
    }

    @Override
    public void isWifiPortal(int status) {
        // Any value other than WIFI_PORTAL_UNCHECKED lets the portal rotation end, once its
        // minimum number of turns is reached.
        mWifiPortalCheckResult = status;
    }

    /**
     * Each call moves one list up by 35 dp on top of its current translation, and the rotation
     * starts from the listener's onAnimationStart.
     */
    public void nextScanningItem() {

        if (mCurrentScanningStatus == WIFI_SCAN_STOPPED) {
            return;
        }

        ViewGroup childView = mScanResultContainer;

        // The first three steps move the outer container and the rest move the inner one. Starting
        // from 0, the outer one ends at -105 dp and the inner one at -140 dp after the speed step.
        if (mCurrentScanningStatus == WIFI_SCAN_WIFI_AVAILABILITY
                || mCurrentScanningStatus == WIFI_SCAN_WIFI_PORTAL
                || mCurrentScanningStatus == WIFI_SCAN_INTERNET_AVAILABILITY) {
            childView = mScanResultContainer;
        } else {
            childView = mScanResultContainerInner;
        }

        // 每一步把列表上移一行
        float moveHeight = -35.0f;

        mFadeInAnimator = ObjectAnimator.ofFloat(childView, "translationY", (childView.getTranslationY() + ToolUtil.dp2px(moveHeight, getApplicationContext())));
        mFadeInAnimator.setDuration(ANIMATION_PLAY_TIME_MIDDLE);
        mFadeInAnimator.addListener(mFadeInAnimatorListenerAdapter);
        mFadeInAnimator.start();
    }

    /**
     * On each slide start, this picks the current step's spinning and result images, starts the
     * FlickerView animations tied to that step, and sets how long the spin lasts.
     */
    private AnimatorListenerAdapter mFadeInAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            if(!mFlagRunning) return;
            int animatedViewId = 0, animatedViewId2 = 0;

            if (mCurrentScanningStatus == WIFI_SCAN_WIFI_AVAILABILITY) {
                // The security summary starts flickering with the first step; its result animation
                // starts when the ping step begins.
                mViewSecurity.startFlickerAnim();
                animatedViewId = R.id.wifi_connective_image;
                animatedViewId2 = R.id.wifi_connective_image2;

            } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_PORTAL) {
                animatedViewId = R.id.wifi_portal_image;
                animatedViewId2 = R.id.wifi_portal_image2;
            } else if (mCurrentScanningStatus == WIFI_SCAN_INTERNET_AVAILABILITY) {
                animatedViewId = R.id.wifi_internet_image;
                animatedViewId2 = R.id.wifi_internet_image2;
            } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_SECURITY) {
                animatedViewId = R.id.wifi_security_image;
                animatedViewId2 = R.id.wifi_security_image2;
            } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_STRENGTH) {
                animatedViewId = R.id.wifi_strength_image;
                animatedViewId2 = R.id.wifi_strength_image2;
            } else if (mCurrentScanningStatus == WIFI_SCAN_PING) {
                mViewSecurity.startResultAnim();
                animatedViewId = R.id.wifi_ping_image;
                animatedViewId2 = R.id.wifi_ping_image2;
            } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_SPEED) {
                mViewPing.startResultAnim();
                animatedViewId = R.id.wifi_speed_image;
                animatedViewId2 = R.id.wifi_speed_image2;
            }

            final ImageView image = (ImageView) findViewById(animatedViewId);
            final ImageView image2 = (ImageView) findViewById(animatedViewId2);

            mRotateAnimator = ObjectAnimator.ofFloat(image, "rotation",
                    new float[]{0, 360});

            // One turn is ANIMATION_PLAY_TIME_MIDDLE, so repeatCount 2 gives three turns, or 1500
            // ms after the 200 ms delay. With an ad ready, repeatCount 1 gives 1000 ms.
            mRotateAnimator.setStartDelay(200);

            mRotateAnimator.setDuration(ANIMATION_PLAY_TIME_MIDDLE);
            if (mCurrentScanningStatus == WIFI_SCAN_WIFI_PORTAL) {
                // The portal step spins until onAnimationRepeat cancels it, because its length
                // depends on when the portal result arrives.
                mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
            else if( mCurrentScanningStatus == WIFI_SCAN_WIFI_SPEED){
                //设置WiFi速度动画能一直工作
                mRotateAnimator.setRepeatCount(100000);
            }
            else {
                if(mCurrentScanningStatus == WIFI_SCAN_INTERNET_AVAILABILITY) {
                    // The internet step gets one extra turn over the steps below: 4 turns (2000
                    // ms) without an ad, 2 turns with one.
                    mRotateAnimator.setRepeatCount(WifiAdManager.getInstance().hasAd() ? 1 : 3);
                } else {
                    mRotateAnimator.setRepeatCount(WifiAdManager.getInstance().hasAd() ? 1 : 2);
                }
            }

            mRotateAnimator.setInterpolator(new LinearInterpolator());

            mRotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(!mFlagRunning) return;
                    mFadeOutAnimator = ObjectAnimator.ofFloat(image, "alpha", new float[]{1f, 0f});
                    mFadeOutAnimator.setDuration(ANIMATION_PLAY_TIME_MIDDLE);
                    mFadeOutAnimator.start();

                    // Adding the step value works like setting its bit, because each step runs
                    // once. For example, risk at security (8) and then at strength (16) gives 24.
                    if (currentScanningHasRisk()) {
                        image2.setImageResource(R.drawable.ic_risk);
                        mWifiProblems += mCurrentScanningStatus; // 增加Wi-Fi存在的问题
                        updateBgColor();

                    } else {
                        // This runs for any step that ends without risk once the speed test has
                        // succeeded, so the speed view can show its result before the speed step
                        // runs.
                        if (WifiSpeedTestUtils.getInstance().isTestSuccess()) {
                            SpannableString str = new SpannableString(WifiSpeedTestUtils.getInstance().getTestResult());
                            // Expects the result to have at least five characters; otherwise
                            // strEnd is negative and setSpan throws. For a 9-character result,
                            // strEnd is 4: characters 0 to 3 stay full size, character 4 has no
                            // span, and the last four shrink to 0.4.
                            int strEnd = str.length() - 4 - 1;
                            str.setSpan(new RelativeSizeSpan(1), 0, strEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            str.setSpan(new RelativeSizeSpan(0.4f), strEnd + 1, str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            mViewSpeed.setResult(str);
                        }

                        image2.setImageResource(R.drawable.ic_check_on);
                    }

                    // The next step is chosen in this listener's onAnimationEnd, after the mark
                    // has faded in.
                    mFadeOutAnimator2 = ObjectAnimator.ofFloat(image2, "alpha", new float[]{0f, 1f});
                    mFadeOutAnimator2.setDuration(ANIMATION_PLAY_TIME_MIDDLE);
                    mFadeOutAnimator2.addListener(mFadeOutAnimator2ListenerAdapter);
                    mFadeOutAnimator2.start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if(!mFlagRunning) return;
                    // Each repeat is one 500 ms turn. After 12 turns with no answer, the portal
                    // result is forced to WIFI_NO_INTERNET. The rotation is cancelled once enough
                    // turns have passed and a result is known, and the cancel still leads to
                    // onAnimationEnd.
                    if (((ObjectAnimator) animation).getRepeatCount() == ValueAnimator.INFINITE) {
                        mTempAnimationCount++;

                        // 等待太久时不再等待劫持检测结果
                        if(mTempAnimationCount > 11){
                            mWifiPortalCheckResult = WifiPortalCheck.WIFI_NO_INTERNET;
                        }

                        // Without an ad, the fourth repeat (about 2 s) is the earliest cancel, and
                        // only if a result exists. The forced result on the twelfth repeat always
                        // passes this test, so the spin ends then.
                        if (mTempAnimationCount > (WifiAdManager.getInstance().hasAd() ? 1 : 3)
                                && mWifiPortalCheckResult != WifiPortalCheck.WIFI_PORTAL_UNCHECKED) {
                            animation.cancel();
                        }

                    }
                    else if(mCurrentScanningStatus == WIFI_SCAN_WIFI_SPEED){
                        // The speed spin stops as soon as the test is no longer running; its
                        // 100000 repeats only act as a cap.
                        if(!WifiSpeedTestUtils.getInstance().isTesting()){
                            animation.cancel();
                        }
                    }
                }
            });

            mRotateAnimator.start();

        }
    };

    /**
     * Steps run in this order: connectivity, portal, internet, security, strength, ping, speed.
     * Every other value, including STOPPED and RESULT, maps to STOPPED.
     */
    public int nextScanningStatus() {

        if (mCurrentScanningStatus == WIFI_SCAN_WIFI_AVAILABILITY) {
            return WIFI_SCAN_WIFI_PORTAL;
        } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_PORTAL) {
            return WIFI_SCAN_INTERNET_AVAILABILITY;
        } else if (mCurrentScanningStatus == WIFI_SCAN_INTERNET_AVAILABILITY) {
            return WIFI_SCAN_WIFI_SECURITY;
        } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_SECURITY) {
            return WIFI_SCAN_WIFI_STRENGTH;
        } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_STRENGTH) {
            return WIFI_SCAN_PING;
        } else if (mCurrentScanningStatus == WIFI_SCAN_PING) {
            return WIFI_SCAN_WIFI_SPEED;
        } else {
            return WIFI_SCAN_STOPPED;
        }
    }

    private AnimatorListenerAdapter mFadeOutAnimator2ListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if(!mFlagRunning) return;
            // A lost connection at the first step ends the scan at once, and the mask becomes the
            // connectivity flag alone.
            if (mCurrentScanningStatus == WIFI_SCAN_WIFI_AVAILABILITY && currentScanningHasRisk()) {

                mCurrentScanningStatus = WIFI_SCAN_STOPPED;

                mWifiProblems = WIFI_SCAN_WIFI_AVAILABILITY;

                WifiStatistics.problemsFound(mWifiProblems);

                gotoResultActivity();

            } else if ((mCurrentScanningStatus == WIFI_SCAN_INTERNET_AVAILABILITY && currentScanningHasRisk())
                    || (mCurrentScanningStatus == WIFI_SCAN_WIFI_SPEED && currentScanningHasRisk())) {
                mCurrentScanningStatus = WIFI_SCAN_STOPPED;

                mWifiProblems = WIFI_SCAN_INTERNET_AVAILABILITY;

                // 统计
                WifiStatistics.problemsFound(mWifiProblems);

                gotoResultActivity();

            } else if (mCurrentScanningStatus == WIFI_SCAN_WIFI_STRENGTH) {
                // 统计 * 扫描完成
                WifiStatistics.scanFinished(mScanStartTime);

                String ssid = mWifiApManager.getWifiSSID();
                int netid = mWifiApManager.getWifiNetworkID();
                int chiperType = mWifiApManager.getWifiCipherType();

                // A network is saved only if its SSID is non-empty, its network id is not -1 and
                // it is not already stored. The stored flag is false for cipher types 0 and 1.
                if (!"".equals(ssid)
                        && netid != -1
                        && !LauncherModel.getInstance().getDataProvider()
                        .isWifiScanned(ssid, netid)) {

                    LauncherModel
                            .getInstance()
                            .getDataProvider()
                            .insertScannedWifi(
                                    ssid,
                                    netid,
                                    chiperType == 0 || chiperType == 1 ? false
                                            : true);
                }

                if (mWifiProblems > 0) {
                    WifiStatistics.problemsFound(mWifiProblems);
                    MainApplication.getGlobalEventBus().post(new WifiProblemStateChangeEvent(true));
                }else{
                    MainApplication.getGlobalEventBus().post(new WifiProblemStateChangeEvent(false));
                }

                mCurrentScanningStatus = nextScanningStatus();
                nextScanningItem();
            } else if(mCurrentScanningStatus == WIFI_SCAN_WIFI_SPEED){
                // scan speed over
                mCurrentScanningStatus = WIFI_SCAN_STOPPED;
                mViewSpeed.startResultAnim();
            } else {

                mCurrentScanningStatus = nextScanningStatus();
                nextScanningItem();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // STOPPED makes the next fade-in listener take its last branch, where nextScanningStatus
        // returns STOPPED and nextScanningItem returns, so no further step starts.
        mCurrentScanningStatus = WIFI_SCAN_STOPPED;

        // 统计 * 扫描中返回
        WifiStatistics.scanBackPressed(mScanStartTime);

        // From a shortcut, MainActivity is brought up with FLAG_ACTIVITY_CLEAR_TOP before this
        // screen closes.
        if (mFlagFromShortcut) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Only a scan in progress sets the flag. If the scan has already stopped,
        // gotoResultActivity has usually run already.
        if (mCurrentScanningStatus > WIFI_SCAN_STOPPED) {
            mNotJump = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_scan);
        initUi();
        initScan();
        // Runs after initScan, but the shortcut flag it sets is read only later, in
        // gotoResultActivity and onBackPressed.
        getInStatistics();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNotJump) {
            mNotJump = false;
            // If the scan finished while the user was away, the jump that gotoResultActivity
            // skipped happens now; otherwise the step chain jumps when it ends.
            if (mCurrentScanningStatus == WIFI_SCAN_STOPPED) {
                gotoResultActivity();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before the animators are cancelled, because cancelling runs their
        // end callbacks, which check it.
        mFlagRunning = false;
        cancelAnimList();
        if(mProgressView != null){
            mProgressView.cancelAnim();
        }
        mWifiApManager.removeWifiConnectionListener(this);
        MainApplication.getGlobalEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewWifiNeighborFoundEvent event) {
        mViewPing.setResult("" + event.getNeighborCount());
    }

    /**
     * The danger background wins over the suspicious one. A mask without the security, internet,
     * connectivity or strength bits leaves the background unchanged.
     */
    public void updateBgColor() {
        if ((mWifiProblems & WIFI_SCAN_WIFI_SECURITY) == WIFI_SCAN_WIFI_SECURITY
                || (mWifiProblems & WIFI_SCAN_INTERNET_AVAILABILITY) == WIFI_SCAN_INTERNET_AVAILABILITY) {
            mBgContainer.setBackgroundResource(R.drawable.bg_danger_common);
        } else if ((mWifiProblems & WIFI_SCAN_WIFI_AVAILABILITY) == WIFI_SCAN_WIFI_AVAILABILITY
                || (mWifiProblems & WIFI_SCAN_WIFI_STRENGTH) == WIFI_SCAN_WIFI_STRENGTH) {
            mBgContainer.setBackgroundResource(R.drawable.bg_suspicious_common);
        }
    }

}
