/*
 * Shows the results of a Wi-Fi check for the connected network (signal strength, encryption,
 * reachability with measured speed, and a count of devices found nearby) and drives an ad area.
 * onCreate first binds the views, then registers on the global event bus and fetches the shared
 * singletons, then fills the views from their current state. That order matters because
 * initTestData writes into the views and reads mPingTester, mWifiApManager, mSpeedTestTool and
 * mDetector, which are only assigned in initManager. Later neighbor events update the device
 * count, and pressing back always opens MainActivity before this screen closes.
 */
package a.zero.antivirus.security.function.wifi.newwifiswitch;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.activity.view.RoundImageView;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.wifi.NewWifiNeighborFoundEvent;
import a.zero.antivirus.security.function.wifi.WifiApManager;
import a.zero.antivirus.security.function.wifi.WifiPingTester;
import a.zero.antivirus.security.function.wifi.speedtest.WifiSpeedTestUtils;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchAdManager;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.util.AnimatorUtils;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示WiFi检测结果和广告
 *
 */
public class WifiSwtichNewResultActivity extends BaseActivity implements WifiSwitchAdManager.AdListener {

    private ImageView mIvSafty;
    private TextView mTvSaftyTitle;
    private TextView mTvSaftyDesc;
    private ImageView mIvAccess;
    private TextView mTvAccessTitle;
    private TextView mTvAccessDesc;

    private ImageView mIvSignal;
    private TextView mTvSignalTitle;
    private TextView mTvSignalDesc;
    private TextView mTvSpeedResult;

    private TextView mTvSpeedDesc;

    private ViewGroup mAdHolder;
    private WifiSwitchNewDetector mDetector;

    private WifiSpeedTestUtils mSpeedTestTool;
    private TextView mTvTitle;
    private WifiApManager mWifiApManager;
    private ImageButton mBtnBack;
    private TextView mTvDeviceResult;
    private TextView mTvDeviceDesc;
    private LinearLayout mLyMain;

    /**
     * Replaced with the ad manager's current list each time showAd runs, whether ads were already
     * cached or onAdLoaded reports new ones.
     */
    private ArrayList<IAdWrapper> mAds;
    private RelativeLayout mBannerLayout;
    private View mAdContainer;

    /**
     * Set by fixAdHeight to the main layout width divided by 2.2, truncated, for example 1080 px
     * gives 490 px; it feeds the expanded ad height in startAdAnim.
     */
    private int mAdImageHeight;
    private WifiPingTester mPingTester;
    private FrameLayout mLySpeed;
    private FrameLayout mLyDevice;

    private ImageView mIconAd;
    private TextView mAdTitleView;
    private TextView mAdDetailView;
    private RoundImageView mAdIconView;
    /**
     * Shared singleton: this activity sets itself as its listener in initManager and clears it in
     * onDestroy so the manager stops calling back into a destroyed screen.
     */
    private WifiSwitchAdManager mAdManager;
    private ImageView mAdCoverView;
    private TextView mInstallButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_switch_result_layout);
        // Views must exist before initTestData fills them, and initManager must assign the
        // managers it reads, so these three calls keep this order.
        initView();
        initManager();
        initTestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Loger.i("WIFI_SWITCH","onDestroy()");
        // Pairs with the register in initManager; without it the bus would keep delivering
        // neighbor events to this destroyed activity.
        MainApplication.getGlobalEventBus().unregister(this);
        mAdManager.setAdListener(null);
        // The ping tester is a shared singleton, so its run is stopped here instead of outliving
        // the screen.
        mPingTester.stopPing();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Loger.i("WIFI_SWITCH", "onNewIntent()");
        // An existing instance is reused, so only the results and the ping run are refreshed;
        // views and bus registration from onCreate stay as they are.
        initTestData();
    }

    private void initManager() {

        Loger.i("WIFI_SWITCH", "initManager()");
        MainApplication.getGlobalEventBus().register(this);
        mDetector = WifiSwitchNewDetector.getsInstance();

        mAdManager = WifiSwitchAdManager.getInstance();
        mAdManager.setAdListener(this);
        // With cached ads the list is taken at once; otherwise a request is made and onAdLoaded
        // calls showAd when it completes.
        if (!mAdManager.hasAd()) {

            mAdManager.requestAd();
        } else {
            showAd();
        }

        // These singletons must be assigned here, before initTestData, which dereferences every
        // one of them.
        mWifiApManager = WifiApManager.getInstance();
        mSpeedTestTool = WifiSpeedTestUtils.getInstance();
        mPingTester = WifiPingTester.getInstance();
    }

    public void showAd() {

        Loger.i("WIFI_SWITCH", "showAd()!");
        mAds = mAdManager.getAds();

    }

    private void fixAdHeight() {

        //固定广告内容高度
        mAdImageHeight = (int) (mLyMain.getWidth() / 2.2f);
        Loger.i("adlayout", "mLyMain.width=" + mLyMain.getWidth());
        // Resizing is skipped when no cover view is set, leaving only mAdImageHeight updated.
        if (null != mAdCoverView) {
            ViewGroup.LayoutParams layoutParams = mAdCoverView.getLayoutParams();
            layoutParams.height = mAdImageHeight;
            mAdCoverView.setLayoutParams(layoutParams);
        }
    }

    private void initTestData() {
        Loger.i("WIFI_SWITCH", "initTestData()");


        // Stopping before starting makes a repeated call from onNewIntent restart the ping run
        // from the beginning.
        mPingTester.stopPing();
        mPingTester.startPing();

        mTvTitle.setText(mWifiApManager.getWifiNameNoLimited());
        int wifiStrength = mWifiApManager.getWifiStrength();
        Loger.i("WIFI_SWITCH", "wifi信号强度为：" + wifiStrength);

        // Strength is mapped by level: below 2 is extremely weak in red, 2 weak in orange, 3
        // normal and 4 strong in blue; for example 2 gives the weak icon and orange text. Any
        // value above 4 matches no branch and leaves the signal views as they were.
        if (wifiStrength < 2) {
            mIvSignal.setImageResource(R.drawable.icon_wifi_switch_signal_extremely_weak);
            mTvSignalTitle.setText(R.string.wifi_switch_signal_title_extremely_weak);
            mTvSignalTitle.setTextColor(getResources().getColor(R.color.wifi_switch_red));
            mTvSignalDesc.setTextColor(getResources().getColor(R.color.wifi_switch_red));
        } else if (wifiStrength == 2) {
            mIvSignal.setImageResource(R.drawable.icon_wifi_switch_signal_weak);
            mTvSignalTitle.setText(R.string.wifi_switch_signal_title_weak);
            mTvSignalTitle.setTextColor(getResources().getColor(R.color.wifi_switch_orange));
            mTvSignalDesc.setTextColor(getResources().getColor(R.color.wifi_switch_orange));
        } else if (wifiStrength == 3) {
            mIvSignal.setImageResource(R.drawable.icon_wifi_switch_signal_normal);
            mTvSignalTitle.setText(R.string.wifi_switch_signal_title_normal);
            mTvSignalTitle.setTextColor(getResources().getColor(R.color.wifi_switch_result_blue));
            mTvSignalDesc.setTextColor(getResources().getColor(R.color.wifi_switch_result_blue));
        } else if (wifiStrength == 4) {
            mIvSignal.setImageResource(R.drawable.icon_wifi_switch_signal_strong);
            mTvSignalTitle.setText(R.string.wifi_switch_signal_title_strong);
            mTvSignalTitle.setTextColor(getResources().getColor(R.color.wifi_switch_result_blue));
            mTvSignalDesc.setTextColor(getResources().getColor(R.color.wifi_switch_result_blue));

        }

        // Only cipher type 1 is shown as not secured in orange; every other value shows the
        // secured icon in blue.
        if (mWifiApManager.getWifiCipherType() == 1) {
            mIvSafty.setImageResource(R.drawable.icon_wifi_switch_safty_not_safe);
            mTvSaftyDesc.setTextColor(getResources().getColor(R.color.wifi_switch_orange));
            mTvSaftyTitle.setText(R.string.wifi_switch_safty_title_not_secured);
            mTvSaftyTitle.setTextColor(getResources().getColor(R.color.wifi_switch_orange));
        } else {
            mIvSafty.setImageResource(R.drawable.icon_wifi_switch_safty_safe);
            mTvSaftyDesc.setTextColor(getResources().getColor(R.color.wifi_switch_result_blue));
            mTvSaftyTitle.setText(R.string.wifi_switch_safty_title_secured);
            mTvSaftyTitle.setTextColor(getResources().getColor(R.color.wifi_switch_result_blue));
        }

        // A failed speed test marks the network unreachable and fills the speed circle with red
        // failure text. On success the speed circle depends on the detector code: 2002 gives a
        // blue normal result, 2003 a yellow slow result, and any other code leaves the circle
        // unchanged.
        if (mSpeedTestTool.isTestSuccess()) {
            mIvAccess.setImageResource(R.drawable.icon_wifi_switch_status_accessible);
            mTvAccessDesc.setTextColor(getResources().getColor(R.color.wifi_switch_result_blue));
            mTvAccessTitle.setText(R.string.wifi_switch_access_title_accessible);
            mTvAccessTitle.setTextColor(getResources().getColor(R.color.wifi_switch_result_blue));
            if (mDetector.getWifiSpeedTestResult() == 2002) {//图标和文字都改为蓝色
                mLySpeed.setBackgroundResource(R.drawable.wifi_switch_round_bg_blue);
                mTvSpeedResult.setText(mSpeedTestTool.getTestResult());
                mTvSpeedResult.setTextColor(getResources().getColor(R.color.wifi_switch_result_blue));
                mTvSpeedDesc.setText(R.string.wifi_switch_speed_normal);

            } else if (mDetector.getWifiSpeedTestResult() == 2003) {//图标和文字都改为黄色
                mLySpeed.setBackgroundResource(R.drawable.wifi_switch_round_bg_yellow);
                mTvSpeedResult.setText(mSpeedTestTool.getTestResult());
                mTvSpeedResult.setTextColor(getResources().getColor(R.color.wifi_switch_result_yellow));
                mTvSpeedDesc.setText(R.string.wifi_switch_speed_slow);

            }
        } else {//图标和文字都改为红色
            {
                mIvAccess.setImageResource(R.drawable.icon_wifi_switch_status_cant_access);
                mTvAccessDesc.setTextColor(getResources().getColor(R.color.wifi_switch_red));
                mTvAccessTitle.setText(R.string.wifi_switch_access_title_cant_access);
                mTvAccessTitle.setTextColor(getResources().getColor(R.color.wifi_switch_red));
                mLySpeed.setBackgroundResource(R.drawable.wifi_switch_round_bg_red);
                mTvSpeedResult.setText(R.string.wifi_siwtch_speed_title_cant);
                mTvSpeedResult.setTextColor(getResources().getColor(R.color.wifi_switch_red));
                mTvSpeedDesc.setText(R.string.wifi_switch_speed_test_fail);

            }
        }
    }

    /**
     * Looks up every view once; the device count starts as the formatted text for 0 and the device
     * description is hidden.
     */
    private void initView() {

        Loger.i("WIFI_SWITCH", "initView()");
        mLyMain = (LinearLayout) findViewById(R.id.ly_wifi_switch_new_main);
        mBtnBack = (ImageButton) findViewById(R.id.btn_wifi_switch_result_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.tv_wifi_switch_result_title);
        mIvSafty = (ImageView) findViewById(R.id.iv_wifi_switch_new_safty);
        mTvSaftyTitle = (TextView) findViewById(R.id.tv_wifi_switch_new_title_safty);
        mTvSaftyDesc = (TextView) findViewById(R.id.tv_wifi_switch_new_desc_safty);
        mIvAccess = (ImageView) findViewById(R.id.iv_wifi_switch_new_access);
        mTvAccessTitle = (TextView) findViewById(R.id.tv_wifi_switch_new_title_access);
        mTvAccessDesc = (TextView) findViewById(R.id.tv_wifi_switch_new_desc_access);
        mIvSignal = (ImageView) findViewById(R.id.iv_wifi_switch_new_signal);
        mTvSignalTitle = (TextView) findViewById(R.id.tv_wifi_switch_new_title_signal);
        mTvSignalDesc = (TextView) findViewById(R.id.tv_wifi_switch_new_desc_signals);
        mAdHolder = (ViewGroup) findViewById(R.id.ly_wifi_switch_new_ad_holder);
        mLySpeed = (FrameLayout) findViewById(R.id.ly_wifi_switch_round_speed);
        mTvSpeedResult = (TextView) findViewById(R.id.tv_wifi_switch_new_speed_result);
        mTvSpeedDesc = (TextView) findViewById(R.id.tv_wifi_switch_new_speed_text);
        mLyDevice = (FrameLayout) findViewById(R.id.ly_wifi_switch_round_device);
        mTvDeviceResult = (TextView) findViewById(R.id.tv_wifi_switch_new_num_device);
        // Shows 0 until the first NewWifiNeighborFoundEvent supplies a real count.
        mTvDeviceResult.setText(getString(R.string.wifi_scanning_ad_desc, 0));
        mTvDeviceResult.setGravity(Gravity.CENTER_VERTICAL);

        mTvDeviceDesc = (TextView) findViewById(R.id.tv_wifi_switch_new_device_text);
        mTvDeviceDesc.setVisibility(View.GONE);
    }




    /**
     * Opens MainActivity, then closes via the superclass back handler; calling super directly
     * avoids looping back through the overridden onBackPressed.
     */
    private void onBackClick() {

        Loger.i("WIFI_SWITCH", "onBackClick()");
        startMainActivity();
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key down the same path as the on-screen back button, so both
        // always return to MainActivity.
        onBackClick();
    }

    /**
     * Zooms the holder over 1000 ms, then in the end callback sizes the cover image, shows the
     * holder, fades it in over 500 ms and expands it from 0 to the target height. Type "5" uses a
     * fixed 286 dp; every other type uses 103 dp plus mAdImageHeight, so a 1080 px wide layout
     * adds 490 px to the converted 103 dp. adType must be non-null because equals is called on it.
     */
    private void startAdAnim(final String adType) {
        Loger.i("WIFI_SWITCH", "startAdAnim()");
        AnimatorUtils.zoomView(mAdHolder, 0, 1000, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fixAdHeight();
                mAdHolder.setVisibility(View.VISIBLE);
                int height;
                if (adType.equals("5")) {
                    height = ToolUtil.dp2px(286, WifiSwtichNewResultActivity.this);
                } else {
                    height = ToolUtil.dp2px(103, WifiSwtichNewResultActivity.this) + mAdImageHeight;
                }
                Loger.i("adlayout", "height=" + height);
                AnimatorUtils.fadeIn(mAdHolder, 500, 0, null);
                AnimatorUtils.expendHeight(mAdHolder, 500, 0, null, 0, height);

            }
        }, 1.0f);
    }

    /**
     * CLEAR_TOP removes the activities above an existing MainActivity in the task instead of
     * stacking another copy, and the extra tells MainActivity which screen sent the user.
     */
    private void startMainActivity() {
        Loger.i("WIFI_SWITCH", "startManActivity()");
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_where_from", "KEY_FROM_WIFI_SWITCH_NEW_RESULT_ACTIVITY");
        startActivity(intent);
    }

    /**
     * MAIN thread mode lets the TextView be updated directly; the count is read from the ping
     * tester singleton, not from the event, so it reflects the latest total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewWifiNeighborFoundEvent event) {
        mTvDeviceResult.setText(getString(R.string.wifi_scanning_ad_desc, WifiPingTester.getInstance().currentClientCount()));
    }

    /**
     * Called by WifiSwitchAdManager after a request started in initManager finishes, so the ad
     * list is refreshed from the manager.
     */
    @Override
    public void onAdLoaded() {
        showAd();
    }
}
