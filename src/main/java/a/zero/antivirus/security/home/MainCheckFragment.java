/*
 * Runs the home screen's one-tap scan as a chain of stages: virus, then piracy (only when
 * isPremium is true), then privacy, then junk, then a final step that opens the result screen. A
 * scan starts from scanClick, which may first ask for storage permission. performScanClick then
 * fades out the main button, and startScan shows the PanelView2 panel and calls its click, which
 * calls back into performClick to start ScanMaster. Each stage has two completion signals that can
 * arrive in either order: a ScanFinishEvent from the event bus sets a *ScanFinished flag, and the
 * panel's onProcessed callback sets a *ProcessFinished flag. Only when both flags of a stage are
 * set does the matching switchTo method flip the stage's icon into its count and start pulsing the
 * next icon. restore clears every flag and view so the next scan starts from the home state.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.ScanFinishNativeAdManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.base.ILanguagePresenter;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.constant.Constants;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.LastPageAdManager;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.ScanResultActivity;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.home.event.MainActivityEnterEvent;
import a.zero.antivirus.security.home.event.MainDrawerPiracyClickEvent;
import a.zero.antivirus.security.home.view.PanelView2;
import a.zero.antivirus.security.home.view.WanderingVirusView;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.privacy.PrivacyActivity;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.statistic.NewUserStatisticHelper;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.SpUtils;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.device.NetUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the panel's listener: it starts the scan in performClick, receives the end of each stage
 * animation in onProcessed, and supplies the predicted duration. It also refreshes its labels when
 * the language changes.
 */
public class MainCheckFragment extends Fragment implements PanelView2.OnPanelViewListener, ILanguagePresenter {
    /**
     * Intent extra sent to ScanResultActivity; it is true when the current scan id equals the
     * first scan id.
     */
    public final static String AUTO_RESOLVE_ALL = "auto_resolve_all";
    public final static String TAG = "MainCheckFragment";
    /**
     * Request code used when the result screen is opened; onActivityResult calls restore on any
     * return, whatever the request code.
     */
    public static final int REQUEST_CODE_SCAN_RESULT = 10;
    /**
     * Read from the host activity's intent in onCreateView and passed on unchanged to the result
     * screen.
     */
    public final static String FROM_PIRATE_SCAN = "from_pirate_scan";

    PanelView2 mScanView;
    private boolean mIsDoingOtherThing = false;

    private View mRootView;
    private ImageView mScanVirus;
    private ImageView mScanPiracy;
    private ImageView mScanPrivacy;
    private ImageView mScanJunk;
    private Drawable mVirusDrawable;
    private MainCircleAnimView mMainBtn;
    private ViewGroup mHomePage;
    private WanderingVirusView mWanderingVirus;
    private TextView mVirusText;
    private TextView mVirusHoldText;
    private TextView mPiracyText;
    private TextView mPrivacyText;
    private TextView mJunkText;
    private TextView mJunkInfo;
    private TextView mHomeStatus;
    private TextView mHomeInfo;
    private TextView mScanProcessInfo;
    private ImageView mScanWarning;
    private LinearLayout mJunkTexts;
    private LinearLayout mScanResult;
    private View mPiracyLayout;
    private View mHomeStatusWrapper;
    private boolean mIsShowingDaysUnScan = false;
    /**
     * Set by gotoResultActivity so that the result screen opens at most once per scan; restore
     * clears it, and so does onResume when it relaunches a held-back jump.
     */
    private boolean mScanFinished;
    /**
     * True unless the scan was started from the status texts; restore sets it back to true.
     */
    private boolean mScanByButton = true;
    private CommonTitle mCommonTitle;

    private ObjectAnimator mVirusAnimator;
    private ObjectAnimator mPiracyAnimator;
    private ObjectAnimator mPrivacyAnimator;
    private ObjectAnimator mJunkAnimator;
    private ObjectAnimator mFlipImageAnimator;
    private ObjectAnimator mFlipNumberAnimator;

    /**
     * Holds the AppStateManager state, where 1 is suspicious, 2 is danger, and 0 or any other
     * value takes the default branch in getStateColor and setBackground.
     */
    private int mCurrentState;
    /**
     * True from performClick until restore; most stage methods return at once while it is false,
     * so late callbacks from a cancelled scan do nothing.
     */
    private boolean mStartScan;
    private int mVirusFound;
    private int mPiracyFound;
    private int mPrivacyFound;
    private int mJunkFound;
    private int mMemoryFound;

    /**
     * Set by ScanFinishEvent handling when the scanner reports a stage's result; restore clears
     * all six.
     */
    private boolean mVirusScanFinished;
    private boolean mPiracyScanFinished;
    private boolean mPrivacyScanFinished;
    private boolean mJunkScanFinished;
    private boolean mMemoryScanFinished;
    private boolean mApplockFinished;

    /**
     * Set by onProcessed when the panel finishes a stage's animation; a stage advances only once
     * this flag and the matching scan flag are both true.
     */
    private boolean mVirusProcessFinished;
    private boolean mPiracyProcessFinished;
    private boolean mPrivacyProcessFinished;
    private boolean mJunkProcessFinished;

    private FrameLayout mMainIconView;

    private View.OnTouchListener mTouchListener;
    private boolean mIsFromPirateScan;

    private Dialog mScanningDialog;
    /**
     * While true, gotoResultActivity marks the scan finished but does not open the result screen;
     * onResume then clears it and retries the jump.
     */
    private boolean mNotJump = false;

    /**
     * Both ids are System.currentTimeMillis stamps written by performScanClick, and only a first
     * scan also writes mFirstScaningId. The two are equal only for that first scan, or after the
     * first-ever cancel in onBackPressed copies the first id over the current one.
     */
    private long mCurrentScaningId;
    private long mFirstScaningId;

    private long mScanStartTime;
    private long mLastScanTime = 0;

    private SharedPreferencesManager mPreferencesManager;
    /**
     * -1 means not yet fetched; getPredictiveTime caches the ScanMaster value here, and
     * performClick resets it to -1 for each new scan.
     */
    private int mPredictiveTime = -1;

    /**
     * Creates the floating virus view lazily with the application context. It attaches the view to
     * mHomePage only when it has no parent, so the repeated calls from onCreateView and restore
     * never add it twice.
     */
    private void addVirus() {
        if (mWanderingVirus == null) {
            mWanderingVirus = new WanderingVirusView(getActivity().getApplicationContext());
        }
        if (!mWanderingVirus.hasParent()) {
            mWanderingVirus.addVirus(mHomePage);
        }
    }

    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Final stage. It continues only when the junk panel animation has ended and the junk, memory
     * and applock results have all arrived. Each earlier arrival returns here, and the last one
     * triggers the flip. The flags are read inside one synchronized block so that the four checks
     * see a consistent set.
     */
    private void finishScanProcess() {
        if (!mStartScan) {
            return;
        }
        synchronized (this) {
            if (!mJunkProcessFinished) {
                return;
            }
            if (!mJunkScanFinished) {
                return;
            }
            if (!mMemoryScanFinished) {
                return;
            }
            if (!mApplockFinished) {
                return;
            }
        }

        // Stores the finish time before the flip animation starts, so the time is kept even if the
        // fragment goes away while the animation runs.
        saveScanTime();
        statisticsScanTime();

        //一键扫描完成
        UMSdkHelper.onEvent("quick_scan_finished");

        // Stops the junk icon's endless alpha pulse so it does not keep running on a view that is
        // about to be hidden.
        if (mJunkAnimator.isStarted()) {
            mJunkAnimator.cancel();
        }
        // First half of a card flip: the icon turns edge-on over 200 ms and is then hidden. The
        // number view starts at 90 degrees and turns back to 0 over another 200 ms.
        mFlipImageAnimator = ObjectAnimator.ofFloat(mScanJunk, "rotationY", 0.0f, 90.0f);
        mFlipImageAnimator.setDuration(200);
        mFlipImageAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mScanJunk.setRotationY(0);
                mScanJunk.setVisibility(View.GONE);
                mJunkTexts.setVisibility(View.VISIBLE);
                // Shows junk and memory together as one size; for example 3,000,000 + 145,728 =
                // 3,145,728 bytes, which displays as "3" with "MB".
                setMemorySize(mJunkFound + mMemoryFound);
                mFlipNumberAnimator = ObjectAnimator.ofFloat(mJunkTexts, "rotationY", 90.0f, 0.0f);
                mFlipNumberAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // The animation can end after the fragment has been detached, when
                        // getResources and getActivity are no longer usable, so the state update
                        // and navigation run only while it is added.
                        if (isAdded()) {
                            AppStateManager.getInstance().setJunk(mJunkFound + mMemoryFound);
                            initStateColor();
                            gotoResultActivity();
                        }
                    }
                });
                mFlipNumberAnimator.setDuration(200);
                mFlipNumberAnimator.start();
            }
        });
        mFlipImageAnimator.start();
    }

    /**
     * Turns the AppStateManager state into the text code for the home-enter statistic: 1 gives
     * "2", 2 gives "3", and any other state gives "1".
     */
    private String getState() {
        int state = AppStateManager.getInstance().getState();
        String stateString = "1";
        switch (state) {
            case 1:
                stateString = "2";
                break;
            case 2:
                stateString = "3";
                break;
        }
        return stateString;
    }

    /**
     * Synchronized together with the mScanFinished check so that the result screen is started once
     * per scan, even when the final animation and the back-dialog confirm both reach this method.
     */
    private synchronized void gotoResultActivity() {
        if (mScanFinished) {
            return;
        }
        mScanFinished = true;
        // The scan still counts as finished here; onResume sees mScanFinished true, resets it, and
        // calls this method again once mNotJump is cleared.
        if (mNotJump) {
            return;
        }
        if (mScanningDialog != null && mScanningDialog.isShowing()) {
            mScanningDialog.cancel();
        }

        stopAnimations();

        // Pauses the floating virus on the home page while the result screen covers it.
        mWanderingVirus.pauseVirus(mHomePage);

        Intent intent = new Intent(getActivity(), ScanResultActivity.class);
        intent.putExtra(FROM_PIRATE_SCAN, mIsFromPirateScan);
        // With performScanClick(true) stamping both ids as t, the ids compare equal here. A later
        // performScanClick(false) stamps only the current id with t2, so the extra becomes false
        // and no last-page ad is requested here.
        boolean auto_resolve_all = mCurrentScaningId == mFirstScaningId;
        if (auto_resolve_all) {
            LastPageAdManager.getInstance().requestAd(AdEntry.ENTRANCE_LASTPAGE);
        }
        intent.putExtra(AUTO_RESOLVE_ALL, auto_resolve_all);
        startActivityForResult(intent, REQUEST_CODE_SCAN_RESULT);
        // In pirate-scan mode the host activity closes after launching the result screen, so going
        // back does not return to this scan view.
        if (mIsFromPirateScan) {
            getActivity().finish();
        }
    }

    /**
     * Reads the shared app state again, then sets the background and both title colours from it;
     * it is called after each stage flip so the colours follow results as they come in.
     */
    private void initStateColor() {
        mCurrentState = AppStateManager.getInstance().getState();
        int color = getStateColor(mCurrentState);
        setBackground(mCurrentState);
        if (mScanView != null) {
            mScanView.setTextColor(color);
            mMainBtn.updateTitleColor(color);
        }
    }

    /**
     * Premium is inferred from a stored int under this key: any value other than the default -1
     * counts. This one check decides whether the piracy row and stage take part in the scan.
     */
    private boolean isPremium() {
        return mPreferencesManager.getInt("key_gp_out_of_data", -1) != -1;
    }

    /**
     * Premium path after the piracy flip: it reveals the piracy count and, once the number has
     * turned in, moves the progress text on to privacy.
     */
    private void onPiracyAnimationEnd() {
        mScanPiracy.setRotationY(0);
        mScanPiracy.setVisibility(View.GONE);
        mPiracyText.setVisibility(View.VISIBLE);
        mPiracyText.setText(String.valueOf(mPiracyFound));

        mFlipNumberAnimator = ObjectAnimator.ofFloat(mPiracyText, "rotationY", 90.0f, 0.0f);
        mFlipNumberAnimator.setDuration(200);
        mFlipNumberAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isAdded()) {
                    mScanProcessInfo.setText(getResources().getString(R.string.scanning_text, getResources().getString(R.string.scan_privacy)));
                    initStateColor();
                }
            }
        });
        mFlipNumberAnimator.start();
    }

    /**
     * Reveals the virus count. When real-time protection is off, one extra item is counted: 0
     * found with protection off shows "1" with the risk label, 2 found with protection off shows
     * "3", and 0 found with protection on shows "0" with the virus label. setStateText adds the
     * same extra one for the danger state.
     */
    private void onVirusAnimationEnd() {
        mScanVirus.setRotationY(0);
        mScanVirus.setVisibility(View.GONE);
        mVirusText.setVisibility(View.VISIBLE);

        boolean openRealTimeProtection = LauncherModel.getInstance().getSecuritySettingManager().isOpenRealTimeProtection();

        if(mVirusFound == 0 &&  !openRealTimeProtection){
           mVirusText.setText(String.valueOf("1"));
            mVirusHoldText.setText(R.string.scan_risk);
        }else{
           int found = mVirusFound;
            if(!openRealTimeProtection) {
                found = mVirusFound + 1;
            }
            mVirusText.setText(String.valueOf(found));
            mVirusHoldText.setText(R.string.scan_virus);
        }

        mFlipNumberAnimator = ObjectAnimator.ofFloat(mVirusText, "rotationY", 90.0f, 0.0f);
        mFlipNumberAnimator.setDuration(200);
        mFlipNumberAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isAdded()) {
                    // The next stage label is piracy for premium users and privacy otherwise,
                    // matching which switch method follows the virus stage.
                    int resid = isPremium() ? R.string.scan_piracy : R.string.scan_privacy;
                    mScanProcessInfo.setText(getResources().getString(R.string.scanning_text, getResources().getString(resid)));
                    initStateColor();
                }
            }
        });
        mFlipNumberAnimator.start();
    }

    /**
     * Looks the image up and applies the dimmed idle look that restore also reapplies.
     */
    private ImageView replaceImage(int id) {
        ImageView view = (ImageView) findViewById(id);
        resetImageAlpha(view);
        return view;
    }

    /**
     * White colour filter at 60% alpha marks an icon as idle, before its stage pulse takes over
     * the alpha.
     */
    private void resetImageAlpha(ImageView view) {
        view.setColorFilter(0xffffffff);
        view.setAlpha(0.6f);
    }

    /**
     * 保存一键扫描的时间
     */
    private void saveScanTime() {
        // Persisted with commitLong under "main_screen_last_scan_time", and also kept in memory in
        // mLastScanTime.
        mLastScanTime = TimeUtils.getCurrentTimeInLong();
        Loger.i("main_scan_guide", "保存一键扫描时间：" + mLastScanTime);
        mPreferencesManager.commitLong("main_screen_last_scan_time", mLastScanTime);
    }

    /**
     * Scales bytes with integer division by 1024 per unit, so values are truncated: 1500 shows "1"
     * KB, 1023 shows "1023" B, and 2^30 shows "1" GB. Zero or negative sizes show the number with
     * an empty unit. Above GB there is no larger unit, so huge values stay in GB.
     */
    private void setMemorySize(final int size) {
        if (size < 1024)//B
        {
            mJunkText.setText("" + size);
            if (size > 0) {
                mJunkInfo.setText("B");
            } else {
                mJunkInfo.setText("");
            }
            return;
        }
        int kb = size / 1024;
        if (kb < 1024)//KB
        {
            mJunkText.setText("" + kb);
            mJunkInfo.setText("KB");
            return;
        }
        int mb = kb / 1024;
        if (mb < 1024)//MB
        {
            mJunkText.setText("" + mb);
            mJunkInfo.setText("MB");
            return;
        }
        int gb = mb / 1024;
        mJunkText.setText("" + gb);
        mJunkInfo.setText("GB");
    }

    /**
     * Fills the home status and info texts from AppStateManager. For state 1 the count is problems
     * plus viruses plus pirated apps. For state 2 it is viruses, plus one when real-time
     * protection is off. A count of 0 or 1 uses the singular danger text, and larger counts use
     * the formatted plural, for example 3 gives main_info_dangers with 3. Before any scan has run,
     * both states show the suspicious info text instead.
     */
    private void setStateText() {
        AppStateManager appStateManager = AppStateManager.getInstance();
        int state = appStateManager.getState();
        int conut;
        String scanned;
        switch (state) {
            case 1:
                scanned = getResources().getString(R.string.main_status_suspicious);
                mHomeStatus.setText(scanned);
                conut = appStateManager.getProblem() + appStateManager.getVirus() + appStateManager.getPirate();
                scanned = appStateManager.isScanned() ? (conut <= 1 ? getResources().getString(R.string.main_info_danger) : getResources().getString(R
                        .string.main_info_dangers, conut)) : getResources().getString(R.string.main_info_suspicious);
                mHomeInfo.setText(scanned);
                break;
            case 2:
                scanned = getResources().getString(R.string.main_status_danger);
                mHomeStatus.setText(scanned);

                conut = appStateManager.getVirus();
                boolean openRealTimeProtection = LauncherModel.getInstance().getSecuritySettingManager().isOpenRealTimeProtection();
                if(!openRealTimeProtection){
                    conut = conut+1;
                }
                scanned = appStateManager.isScanned() ? (conut <= 1 ? getResources().getString(R.string.main_info_danger) : getResources().getString(R
                        .string.main_info_dangers, conut)) : getResources().getString(R.string.main_info_suspicious);
                mHomeInfo.setText(scanned);
                break;
            case 0:
            default:
                scanned = getResources().getString(R.string.main_status_safe);
                mHomeStatus.setText(scanned);
                scanned = getResources().getString(R.string.main_info_safe);
                mHomeInfo.setText(scanned);
                break;
        }
        mMainBtn.updateTitleLang();
    }

    /**
     * Panel callback type 5 jumps straight to privacy: it stops the virus and piracy pulses and
     * starts the privacy pulse and progress. It does not wait for the virus scan result and does
     * not flip the virus icon.
     */
    private void skipToPrivacyProcess() {
        if (!mStartScan) {
            return;
        }
        if (mVirusAnimator != null) mVirusAnimator.cancel();
        if (mPiracyAnimator != null) mPiracyAnimator.cancel();
        if (mPrivacyAnimator == null) {
            mPrivacyAnimator = ObjectAnimator.ofFloat(mScanPrivacy, "alpha", 1, 0, 1);
            mPrivacyAnimator.setDuration(1000);
            mPrivacyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mPrivacyAnimator.start();
        if (mScanView != null) {
            mScanView.startPrivacyProgressAnimation();
        }
    }

    /**
     * Records the scan-click event only when the host is Main2Activity.
     */
    private void statisticsHomeScanEnter(boolean byButton) {
        if (getActivity() instanceof Main2Activity) {
            //一键扫描入口的统计点
            UMSdkHelper.onEvent("quick_scan_click");
        }
    }

    private void statisticsScanTime() {
        long time = System.currentTimeMillis();
        int failCount = (int) (time - mScanStartTime);
        ScanMaster.getInstance();
    }

    /**
     * Cancels each listed animator that is running. It is called on stop, on restore and before
     * the result screen opens, so no endless pulse keeps running on hidden views.
     */
    private void stopAnimations() {
        if (mVirusAnimator != null && mVirusAnimator.isStarted()) {
            mVirusAnimator.cancel();
        }
        if (mPrivacyAnimator != null && mPrivacyAnimator.isStarted()) {
            mPrivacyAnimator.cancel();
        }
        if (mJunkAnimator != null && mJunkAnimator.isStarted()) {
            mJunkAnimator.cancel();
        }
        if (mFlipImageAnimator != null && mFlipImageAnimator.isStarted()) {
            mFlipImageAnimator.cancel();
        }
        if (mFlipNumberAnimator != null && mFlipNumberAnimator.isStarted()) {
            mFlipNumberAnimator.cancel();
        }
    }

    /**
     * Advances from privacy to junk only when the privacy panel animation and the privacy scan
     * result are both in. It flips the privacy icon into its count, then pulses the junk icon and
     * starts the junk panel progress.
     */
    private void switchToJunkProcess() {
        synchronized (this) {
            if (!mPrivacyProcessFinished) {
                return;
            }

            if (!mPrivacyScanFinished) {
                return;
            }
        }
        if (mPrivacyAnimator.isStarted()) {
            mPrivacyAnimator.cancel();
        }

        mFlipImageAnimator = ObjectAnimator.ofFloat(mScanPrivacy, "rotationY", 0.0f, 90.0f);
        mFlipImageAnimator.setDuration(200);
        mFlipImageAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mScanPrivacy.setRotationY(0);
                mScanPrivacy.setVisibility(View.GONE);
                mPrivacyText.setVisibility(View.VISIBLE);
                mPrivacyText.setText(String.valueOf(mPrivacyFound));
                mFlipNumberAnimator = ObjectAnimator.ofFloat(mPrivacyText, "rotationY", 90.0f, 0.0f);
                mFlipNumberAnimator.setDuration(200);
                mFlipNumberAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (isAdded()) {
                            mScanProcessInfo.setText(getResources().getString(R.string.scanning_text, getResources().getString(R.string.scan_junk)));
                            initStateColor();
                        }
                    }
                });
                mFlipNumberAnimator.start();
            }
        });
        mFlipImageAnimator.start();
        // Pulse animators are created once and reused on later scans; the infinite repeat runs
        // until a stage switch or stopAnimations cancels it.
        if (mJunkAnimator == null) {
            mJunkAnimator = ObjectAnimator.ofFloat(mScanJunk, "alpha", 1, 0, 1);
            mJunkAnimator.setDuration(1000);
            mJunkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mJunkAnimator.start();
        if (mScanView != null) {
            mScanView.startJunkProgressAnimation();
        }
    }

    /**
     * Premium path from virus to piracy: it needs both the virus scan result and the virus panel
     * animation. It flips the virus icon into its count and starts the piracy pulse and progress.
     */
    private void switchToPiracyProcess() {
        if (!mStartScan) {
            return;
        }
        synchronized (this) {
            if (!mVirusProcessFinished) {
                return;
            }

            if (!mVirusScanFinished) {
                return;
            }
        }
        if (mVirusAnimator != null) mVirusAnimator.cancel();
        // The piracy icon may have been hidden by an earlier flip, so it is made visible before
        // its pulse starts.
        mScanPiracy.setVisibility(View.VISIBLE);
        mFlipImageAnimator = ObjectAnimator.ofFloat(mScanVirus, "rotationY", 0.0f, 90.0f);
        mFlipImageAnimator.setDuration(200);
        mFlipImageAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                onVirusAnimationEnd();
            }
        });
        mFlipImageAnimator.start();
        if (mPiracyAnimator == null) {
            mPiracyAnimator = ObjectAnimator.ofFloat(mScanPiracy, "alpha", 1, 0, 1);
            mPiracyAnimator.setDuration(1000);
            mPiracyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mPiracyAnimator.start();
        if (mScanView != null) {
            mScanView.startPiracyProgressAnimation();
        }
    }

    /**
     * Needs both virus flags and both piracy flags. On the non-premium path, the virus event and
     * onProcessed set the piracy flags themselves, so these checks pass without a piracy scan.
     */
    private void switchToPrivacyProcess() {
        if (!mStartScan) {
            return;
        }
        synchronized (this) {
            if (!mVirusProcessFinished) {
                return;
            }

            if (!mVirusScanFinished) {
                return;
            }

            if (!mPiracyProcessFinished) {
                return;
            }

            if (!mPiracyScanFinished) {
                return;
            }
        }
        if (mVirusAnimator != null) mVirusAnimator.cancel();
        if (mPiracyAnimator != null) mPiracyAnimator.cancel();
        mFlipImageAnimator = ObjectAnimator.ofFloat(mScanPiracy, "rotationY", 0.0f, 90.0f);
        mFlipImageAnimator.setDuration(200);
        mFlipImageAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // Premium reveals the piracy count. Without premium the piracy row is hidden
                // (startScan(boolean) sets it GONE), so the virus count is revealed from the end
                // of this flip instead.
                if (isPremium()) {
                    onPiracyAnimationEnd();
                } else {
                    onVirusAnimationEnd();
                }
            }
        });
        mFlipImageAnimator.start();
        if (mPrivacyAnimator == null) {
            mPrivacyAnimator = ObjectAnimator.ofFloat(mScanPrivacy, "alpha", 1, 0, 1);
            mPrivacyAnimator.setDuration(1000);
            mPrivacyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mPrivacyAnimator.start();
        if (mScanView != null) {
            mScanView.startPrivacyProgressAnimation();
        }
    }

    /**
     * Fetched from ScanMaster on first use after each performClick and then served from the cache
     * for the rest of the scan.
     */
    @Override
    public int getPredictiveTime() {
        if (mPredictiveTime < 0) {
            mPredictiveTime = ScanMaster.getInstance().getPredictiveTime();
        }
        return mPredictiveTime;
    }

    /**
     * State 1 gives the suspicious colour, 2 the danger colour, and 0 or anything else the default
     * colour. Above API 22 the two-argument getColor is used with a null theme.
     */
    int getStateColor(int state) {
        int color;
        switch (state) {
            case 0:
            default:
                color = R.color.safe_anim_title;
                break;
            case 1:
                color = R.color.suspicious_anim_title;
                break;
            case 2:
                color = R.color.danger_anim_title;
                break;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getResources().getColor(color, null);
        } else {
            return getResources().getColor(color);
        }
    }

    /**
     * Reports whether a scan is in progress, as tracked by mStartScan.
     */
    public boolean isScanning() {
        return mStartScan;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        restore();
        // "Scan again" on the result screen asks for a scan as a "scan-virus" intent does.
        if (resultCode == ScanResultActivity.RESULT_RESCAN && getActivity() instanceof Main2Activity) {
            ((Main2Activity) getActivity()).dispatchIntent(data);
        }
    }

    /**
     * Asks before stopping a scan. The first cancel ever, tracked by the persisted flag
     * "first_cancel_scanning", jumps to the result screen as an auto-resolve-all scan; any later
     * cancel restores the home screen. The flag is cleared as soon as the dialog is built, so
     * choosing to keep scanning still uses up the first cancel.
     */
    public void onBackPressed() {
        // Closes any dialog already showing so that only one stop dialog is on screen.
        if (mScanningDialog != null && mScanningDialog.isShowing()) {
            mScanningDialog.cancel();
        }
        final boolean firstCancel = SpUtils.obtain().getBoolean("first_cancel_scanning", true);
        if (firstCancel) {
            SpUtils.obtain().save("first_cancel_scanning", false);
        }
        mScanningDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogScanning).setMessage(R.string.stop_scanning).setPositiveButton(R.string
                .stop_scanning_cancel, (dialog, which) -> dialog.cancel()).setNegativeButton(R.string.stop_scanning_confirm, (dialog, which) -> {
            dialog.cancel();
            if (firstCancel) {
                // Making the ids equal sets AUTO_RESOLVE_ALL to true in gotoResultActivity.
                mCurrentScaningId = mFirstScaningId;
                initStateColor();
                gotoResultActivity();
            } else {
                restore();
                ((Main2Activity) getActivity()).restoreBottomDrawerAndTitle();
            }
        }).create();
        mScanningDialog.show();
    }

    /**
     * Scan types are the Constants.SCAN_* codes; SCAN_LEGIT is the piracy scan. The stage methods
     * also wait for the panel animation, so the order in which these events arrive does not
     * matter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanFinishEvent event) {
        switch (event.getType()) {
            case Constants.SCAN_VIRUS: {
                mVirusFound = event.getItemFounded();
                AppStateManager.getInstance().setVirus(mVirusFound);
                mVirusScanFinished = true;
                // Without premium there is no piracy stage, so both piracy flags are marked done
                // here so that switchToPrivacyProcess can go ahead.
                if (isPremium()) {
                    switchToPiracyProcess();
                } else {
                    mPiracyProcessFinished = true;
                    mPiracyScanFinished = true;
                    switchToPrivacyProcess();
                }
            }
            break;
            case Constants.SCAN_LEGIT: {
                mPiracyFound = event.getItemFounded();
                AppStateManager.getInstance().setPirate(mPiracyFound);
                mPiracyScanFinished = true;
                switchToPrivacyProcess();
            }
            break;
            case Constants.SCAN_PRIVACY: {
                mPrivacyFound = event.getItemFounded();
                AppStateManager.getInstance().setPrivacy(mPrivacyFound);
                // The problem count is stored apart from the privacy item count; setStateText adds
                // it into the suspicious count.
                int problems = event.getProblems();
                AppStateManager.getInstance().setProblem(problems);
                mPrivacyScanFinished = true;
                switchToJunkProcess();
            }
            break;
            // Junk and memory arrive as separate events; finishScanProcess waits for both and
            // shows their sum.
            case Constants.SCAN_JUNK: {
                mJunkFound = event.getItemFounded();
                mJunkScanFinished = true;
                finishScanProcess();
            }
            break;
            case Constants.SCAN_MEMORY: {
                mMemoryFound = event.getItemFounded();
                mMemoryScanFinished = true;
                finishScanProcess();
            }
            break;
            // The applock event carries no count and only unblocks the final step.
            case Constants.SCAN_APPLOCKER: {
                mApplockFinished = true;
                finishScanProcess();
            }
            break;
        }
    }

    /**
     * Re-reads the static row labels in the current language; the virus label is reset to the
     * virus text even if the risk text was showing.
     */
    public void onLanguageChange() {
        TextView textView = (TextView) findViewById(R.id.tv_scan_virus_holder);
        textView.setText(R.string.scan_virus);
        textView = (TextView) findViewById(R.id.tv_scan_piracy_holder);
        textView.setText(R.string.scan_piracy);
        textView = (TextView) findViewById(R.id.tv_scan_privacy_holder);
        textView.setText(R.string.scan_privacy);
        textView = (TextView) findViewById(R.id.tv_scan_junks_holder);
        textView.setText(R.string.scan_junk);
        textView = (TextView) findViewById(R.id.tv_powered_by);
        textView.setText(R.string.by_trustlook);
    }

    @Override
    public void onProcessed(int type) {
        switch (type) {
            case 1:
                mVirusProcessFinished = true;
                if (isPremium()) {
                    switchToPiracyProcess();
                } else {
                    // Mirrors the non-premium handling in the ScanFinishEvent handler so that the
                    // piracy stage is treated as complete.
                    mPiracyProcessFinished = true;
                    switchToPrivacyProcess();
                }
                break;
            case 2:
                mPiracyProcessFinished = true;
                switchToPrivacyProcess();
                break;
            case 3:
                mPrivacyProcessFinished = true;
                switchToJunkProcess();
                break;
            case 4:
                mJunkProcessFinished = true;
                finishScanProcess();
                break;
            case 5:
                mVirusProcessFinished = true;
                skipToPrivacyProcess();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 251 && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            performScanClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStartScan) {
            if (mNotJump) {
                mNotJump = false;
                if (mScanFinished) {
                    mScanFinished = false;
                    gotoResultActivity();
                }
            }
        }
        // Cleared even when no scan is running, so a stale hold-back does not affect the next
        // scan.
        if (mNotJump) {
            mNotJump = false;
        }
        initStateColor();
        setStateText();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (!PrivacyHelper.isAgreePrivacy()) {
            long stayTime = (long) (System.currentTimeMillis() - PrivacyActivity.sResumeTime);
            Log.i("property", "Privacy show time : " + stayTime);
        }
        stopAnimations();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainActivityStatisticsHelper.statisticsHomeEnter(getState());
        if (getActivity() instanceof Main2Activity) {
            loadIconAd();
        }
    }

    private void loadIconAd() {
    }

    @Override
    public boolean performClick() {
        mStartScan = true;
        mScanStartTime = System.currentTimeMillis();
        mPredictiveTime = -1;
        mScanWarning.setVisibility(View.GONE);
        mHomeStatus.setVisibility(View.GONE);
        mHomeInfo.setVisibility(View.GONE);
        AppStateManager.getInstance().setScanned();
        ScanMaster master = ScanMaster.getInstance();
        boolean hasNet = NetUtils.isNetWorkAvailable(getActivity());
        if (hasNet) {
            master.startScanAll(true);
        } else {
            master.startScanAll(false);
            mScanVirus.setImageResource(R.drawable.ic_no_wifi);
        }
        LastPageAdManager.getInstance().requestAd(AdEntry.ENTRANCE_LASTPAGE);
        ScanFinishNativeAdManager.getInstance().requestAd(AdEntry.ENTRANCE_LASTPAGE_NATIVE);
        statisticsHomeScanEnter(mScanByButton);
        return hasNet;
    }

    public void performScanClick() {
        performScanClick(false);
    }

    /**
     * Cancels the running ScanMaster scan and resets every flag, so stage callbacks that arrive
     * later are stopped by the mStartScan checks or the cleared flags. It then puts every row,
     * icon and label back to the pre-scan home layout.
     */
    public void restore() {
        ScanMaster.getInstance().setIsCancel(true);
        mStartScan = false;
        mScanFinished = false;
        mScanByButton = true;
        mNotJump = false;
        if (mScanView != null) {
            mScanView.restore();
        }
        stopAnimations();
        mVirusScanFinished = false;
        mPiracyScanFinished = false;
        mPrivacyScanFinished = false;
        mJunkScanFinished = false;
        mMemoryScanFinished = false;
        mApplockFinished = false;

        mVirusProcessFinished = false;
        mPiracyProcessFinished = false;
        mPrivacyProcessFinished = false;
        mJunkProcessFinished = false;

        mHomeStatus.setVisibility(View.VISIBLE);
        mHomeInfo.setVisibility(View.VISIBLE);
        mHomeInfo.setOnTouchListener(mTouchListener);
        mVirusText.setVisibility(View.GONE);
        mPiracyText.setVisibility(View.GONE);
        mScanVirus.setVisibility(View.VISIBLE);
        mScanPiracy.setVisibility(View.VISIBLE);
        mPrivacyText.setVisibility(View.GONE);
        mScanPrivacy.setVisibility(View.VISIBLE);
        mJunkTexts.setVisibility(View.GONE);
        mScanJunk.setVisibility(View.VISIBLE);
        mScanResult.setVisibility(View.GONE);
        // Puts back the virus drawable saved in onCreateView, replacing the no-wifi icon that an
        // offline scan may have set.
        mScanVirus.setImageDrawable(mVirusDrawable);
        mVirusHoldText.setText(R.string.scan_virus);
        resetImageAlpha(mScanVirus);
        resetImageAlpha(mScanPiracy);
        resetImageAlpha(mScanPrivacy);
        resetImageAlpha(mScanJunk);

        initStateColor();
        setStateText();
        addVirus();

        mMainBtnWrapper.setVisibility(View.VISIBLE);
        mScanView.setVisibility(View.INVISIBLE);
        mScanProcessInfo.setVisibility(View.INVISIBLE);
        mHomeStatusWrapper.setVisibility(View.VISIBLE);
        if (mMainIconView != null) {
            mMainIconView.setVisibility(View.VISIBLE);
        }
        mCommonTitle.setVisibility(View.INVISIBLE);
        mMainBtn.restoreTitle();
    }

    private View mMainBtnWrapper;

    /**
     * On Android M and above it asks for both storage permissions when neither read nor write is
     * granted, and onRequestPermissionsResult continues from there; otherwise the scan starts at
     * once.
     */
    public void scanClick() {
        // 先申请存储权限
        NewUserStatisticHelper.statisticNewUser("first_scan_click");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null
            && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 251);
        } else {
            performScanClick();
        }

    }

    /**
     * State 1 gives the suspicious background, 2 the danger background, and 0 or anything else the
     * default one. Above Lollipop the two-argument getDrawable is used with a null theme, and a
     * null drawable leaves the background unchanged.
     */
    protected void setBackground(int state) {
        int resId;
        switch (state) {
            case 0:
            default:
                resId = R.drawable.bg_safe_main;
                break;
            case 1:
                resId = R.drawable.bg_suspicious_main;
                break;
            case 2:
                resId = R.drawable.bg_danger_main;
                break;
        }
        Resources resources = getResources();
        Drawable drawable;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            drawable = resources.getDrawable(resId, null);
        } else {
            drawable = resources.getDrawable(resId);
        }
        if (drawable != null) {
            mRootView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Swaps the home button, status and icon for the panel. If a scan is already running only the
     * visibility changes; otherwise the panel's click starts the scan flow through performClick.
     */
    public void startScan() {
        mMainBtnWrapper.setVisibility(View.INVISIBLE);
        mHomeStatusWrapper.setVisibility(View.INVISIBLE);
        if (mMainIconView != null) {
            mMainIconView.setVisibility(View.INVISIBLE);
        }
        mScanView.setVisibility(View.VISIBLE);
        if (mStartScan) {
            return;
        }
        if (mScanView != null) {
            mScanWarning.setVisibility(View.GONE);
            mScanView.click();
        }
        mCommonTitle.setVisibility(View.VISIBLE);
        mScanProcessInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTextViews() {
        setStateText();
    }

    /**
     * Chains the transition: the main button fades out, the status and icon fade out over 150 ms,
     * then startScan runs and the panel fades in over 200 ms. It also hides the bottom drawer and
     * title of the host, which is cast to Main2Activity.
     */
    public void performScanClick(boolean firstScan) {
        if (firstScan) {
            mCurrentScaningId = mFirstScaningId = System.currentTimeMillis();
        } else {
            mCurrentScaningId = System.currentTimeMillis();
        }
        mMainBtn.startFadeOutAnim(() -> {
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(150);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startScan();
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(200);
                    mScanView.startAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mHomeStatusWrapper.startAnimation(fadeOut);
            if (mMainIconView != null) {
                AlphaAnimation iconFadeOut = new AlphaAnimation(1.0f, 0.0f);
                iconFadeOut.setDuration(150);
                mMainIconView.startAnimation(iconFadeOut);
            }
            ((Main2Activity) getActivity()).hideBottomDrawerAndTitle();
        });
    }

    @Override
    public void startScan(boolean animate) {
        UMSdkHelper.onEvent("quick_scan_start");
        mScanProcessInfo.setText(getResources().getString(R.string.scanning_text, getResources().getString(R.string.scan_virus)));
        mScanResult.setVisibility(View.VISIBLE);
        mPiracyLayout.setVisibility(!isPremium() ? View.GONE : View.VISIBLE);
        if (mVirusAnimator == null) {
            mVirusAnimator = ObjectAnimator.ofFloat(mScanVirus, "alpha", 1, 0, 1);
            mVirusAnimator.setDuration(1000);
            mVirusAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (animate) {
            mVirusAnimator.start();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.main_check_fragment_content, container, false);
        mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        mMainBtn = (MainCircleAnimView) findViewById(R.id.home_main_btn);
        mMainBtnWrapper = findViewById(R.id.home_main_btn_wrapper);
        mIsFromPirateScan = getActivity().getIntent().getBooleanExtra(FROM_PIRATE_SCAN, false);
        Loger.d(TAG, "is from pirate scan: " + mIsFromPirateScan);
        if (!mIsFromPirateScan) {
            mMainBtn.startCircleAnim();
            mMainBtnWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scanClick();
                }
            });
        }
        mHomePage = (ViewGroup) findViewById(R.id.rl_content);

        // Starts each new view in the idle state, before initStateColor and setStateText use it.
        mStartScan = false;
        mScanFinished = false;

        mScanView = (PanelView2) findViewById(R.id.pv_scan_button);
        mScanView.setListener(this);
        mScanProcessInfo = (TextView) findViewById(R.id.home_scan_process_info);
        //沉浸状态栏的margin
        ColorStatusBarUtil.appendStatusBarTopMargin(mScanView);
        ColorStatusBarUtil.appendStatusBarTopMargin(mMainBtnWrapper);

        initStateColor();
        mHomeStatusWrapper = findViewById(R.id.home_status_wrapper);
        mHomeStatus = (TextView) findViewById(R.id.tv_home_status);
        mHomeInfo = (TextView) findViewById(R.id.tv_home_info);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                scanClick();
                // Marks the scan as started from the status texts rather than the main button.
                mScanByButton = false;
            }
        };
        mHomeStatus.setOnClickListener(listener);
        mHomeInfo.setOnClickListener(listener);
        setStateText();
        // Dims both status texts to half alpha on press and restores them on release. It returns
        // false so the click listeners still receive the tap.
        mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mHomeStatus.setAlpha(0.5f);
                    mHomeInfo.setAlpha(0.5f);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mHomeStatus.setAlpha(1);
                    mHomeInfo.setAlpha(1);
                }
                return false;
            }
        };
        mHomeStatus.setOnTouchListener(mTouchListener);
        mHomeInfo.setOnTouchListener(mTouchListener);
        mScanResult = (LinearLayout) findViewById(R.id.ll_scan_result);
        mPiracyLayout = findViewById(R.id.piracy_layout);
        mScanVirus = replaceImage(R.id.iv_scan_virus);
        // Saved so restore can bring back the virus icon after an offline scan replaced it.
        mVirusDrawable = mScanVirus.getDrawable();
        mScanPiracy = replaceImage(R.id.iv_scan_piracy);
        mScanPrivacy = replaceImage(R.id.iv_scan_privacy);
        mScanJunk = replaceImage(R.id.iv_scan_junk);

        mScanWarning = (ImageView) findViewById(R.id.iv_home_warning);

        mVirusText = (TextView) findViewById(R.id.tv_scan_virus);
        mVirusHoldText = (TextView) findViewById(R.id.tv_scan_virus_holder);
        mPiracyText = (TextView) findViewById(R.id.tv_scan_piracy);
        mPrivacyText = (TextView) findViewById(R.id.tv_scan_privacy);
        mJunkText = (TextView) findViewById(R.id.tv_scan_junk);
        mJunkInfo = (TextView) findViewById(R.id.tv_junk_info);
        mJunkTexts = (LinearLayout) findViewById(R.id.ll_scan_junk);

        // Needed for the ScanFinishEvent, purchase and drawer subscribers; onDestroy unregisters
        // it.
        MainApplication.getGlobalEventBus().register(this);

        addVirus();
        mCommonTitle = (CommonTitle) findViewById(R.id.home_main_top_title);
        mCommonTitle.setBackGroundTransparent();
        if (mIsFromPirateScan) {
            mCommonTitle.setOnBackListener(new CommonTitle.OnBackListener() {
                @Override
                public void onBackClick() {
                    getActivity().finish();
                }
            });
        } else {
            mCommonTitle.setOnBackListener(new CommonTitle.OnBackListener() {
                @Override
                public void onBackClick() {
                    onBackPressed();
                }
            });
        }

        MainApplication.getGlobalEventBus().post(new MainActivityEnterEvent());

        DrawUtil.resetDensity(getActivity());
        // The main button is made square at two thirds of the screen width, for example 720 x 720
        // on a 1080 px wide screen.
        int width = DrawUtil.sWidthPixels * 2 / 3;
        ViewGroup.LayoutParams params = mMainBtnWrapper.getLayoutParams();
        params.height = width;
        params.width = width;

        mMainIconView = (FrameLayout) mRootView.findViewById(R.id.interactive_parent);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWanderingVirus.hasParent()) {
            mWanderingVirus.pauseVirus(mHomePage);
        }
        MainApplication.getGlobalEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
        mScanView.updatePremiumState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainDrawerPiracyClickEvent event) {
        if (isPremium()) {
            startScan();
        }
    }
}
