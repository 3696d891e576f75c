/*
 * Runs the full-disk scan screen. On the first resume it starts a FullDiskCloudScanTask and a
 * handler loop that moves the shown percentage on its own timing, not from the task. Main-thread
 * DeepScanProgressEvent posts from the global event bus update the file count and current file
 * name. A finish event fixes the threat count and switches the handler to a short ramp to 100
 * percent. doFinishScan then opens the ad screen when nothing was found, or the result screen
 * otherwise, with mNotJump and mScanning coordinating that step with back presses and hidden
 * states.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.ScanFinishNativeAdManager;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.cloudscan.FullDiskCloudScanTask;
import a.zero.antivirus.security.function.scan.event.DeepScanProgressEvent;
import a.zero.antivirus.security.function.scan.view.DeepScanningView;
import a.zero.antivirus.security.home.view.WanderingVirusView;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.V;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullDiskScanActivity extends BaseActivity {
    private static final long ANIMATION_PLAY_TIME = 800;

    private DeepScanningView mScanningView;

    private WanderingVirusView mWanderingVirus;

    private TextView mPercentView;

    private TextView mFilesView;

    private TextView mFileNameView;

    private TextView mThreatView;

    private String mFilesString;

    private String mPercentString;

    private FullDiskCloudScanTask mScanTask;

    /**
     * True from when onResume starts the task until a finish or no-network event; onResume starts
     * a task only while it is false.
     */
    private boolean mScanning;

    private RelativeLayout mBgContainer;

    private PopupWindow mPopupWindowAbout;

    private int mThreatNumber;

    private long mStartScanTimeStamp;

    /**
     * Set by a back press, or by doFinishScan while the screen is hidden; onResume clears it and
     * retries the finish when no scan runs.
     */
    private boolean mNotJump = false;

    /**
     * Shown progress as a fraction from 0 to 1, displayed as an integer percent and simulated by
     * the handler.
     */
    float mScanProgress;

    float mScanIncrease = 0.001f;

    /**
     * Growing step used below half: after n ticks progress is 0.001·n(n+1)/2, e.g. 0.528 after 32
     * ticks, about four seconds.
     */
    float mScanIncSum = 0;

    /**
     * Wait-phase step once progress equals 1.0, computed as a tenth of the remaining gap.
     */
    float mScanLastInc = 0;

    /**
     * Closing-ramp step, set by the finish event to a tenth of the gap to 1.0.
     */
    float mScanFinishInc = 0;

    /**
     * Creates the virus view once and attaches it only when it has no parent, so repeated calls
     * never add it twice.
     */
    private void addVirus() {
        if (mWanderingVirus == null) {
            mWanderingVirus = new WanderingVirusView(getApplicationContext());
        }
        if (!mWanderingVirus.hasParent()) {
            mWanderingVirus.addVirus(mBgContainer);
        }
    }

    /**
     * Records the finish time, shows 100 percent, and half a second later stops the animations and
     * replaces this screen with the next one.
     */
    private void doFinishScan() {
        // While hidden the jump is deferred; mNotJump makes onResume call this method again.
        if(!isVisible()) {
            mNotJump = true;
            return;
        }
        // A flag still set here came from a back press, so no screen is opened.
        if (mNotJump) {
            return;
        }

        LauncherModel.getInstance().getSharedPreferencesManager()
                .commitLong("KEY_DEEPSCAN_LAST_SCAN_TIME", TimeUtils.getCurrentTimeInLong());

        mPercentView.setText(String.format(mPercentString, 100));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScanningView.stopAnimate();
                mWanderingVirus.pauseVirus(mBgContainer);

                // No threats opens the common ad screen with a no-virus extra; otherwise the
                // result screen opens.
                if (mThreatNumber == 0) {
                    Intent intent = CommonAdActivity.getStartIntent(FullDiskScanActivity.this, AdEntry.ENTRANCE_FULLSCAN);
                    intent.putExtra("no-virus", true);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(FullDiskScanActivity.this, FullDiskScanResultActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }, 500);
    }

    /**
     * Strips the SD root for display, e.g. "/storage/emulated/0/Download/a.apk" with root
     * "/storage/emulated/0" gives "/Download/a.apk"; an empty name gives null and other paths stay
     * unchanged.
     */
    private String getFileNameWithoutSDPath(DeepScanProgressEvent event) {
        String fileName = event.getFileName();
        String sdPath = event.getSdPath();
        if(TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (fileName.startsWith(sdPath)) {
            fileName = fileName.substring(sdPath.length());
        }
        return fileName;
    }

    private void initToolbar() {
        View backButton = V.f(this, R.id.ib_back);
        View aboutButton = V.f(this, R.id.ib_about);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored under the back button view, not the about button.
                showAbout(V.f(FullDiskScanActivity.this, R.id.ib_back));
            }
        });
    }

    private void initView() {
        mPercentView = (TextView) findViewById(R.id.tv_deep_scan_percent);
        mFilesView = (TextView) findViewById(R.id.tv_deep_scan_files);
        mFileNameView = (TextView) findViewById(R.id.tv_deep_scan_name);
        mThreatView = (TextView) findViewById(R.id.tv_deep_scan_threat);
        mThreatView.setText(String.format(getString(R.string.deep_scan_threat), 0));

        // Cached format strings reused by the progress handler and the event handler on every
        // update.
        mFilesString = getString(R.string.deep_scan_files);
        mPercentString = getString(R.string.deep_scan_percent);

        ImageView deepVirtusView = (ImageView) V.f(this, R.id.iv_deep_virus);
        deepVirtusView.setColorFilter(0xffffffff);
    }

    /**
     * Reached from onPause and from the delayed auto-dismiss; the field is cleared only when the
     * popup was showing.
     */
    private synchronized void popupDismiss() {
        if (mPopupWindowAbout != null && mPopupWindowAbout.isShowing()) {
            mPopupWindowAbout.dismiss();
            mPopupWindowAbout = null;
        }
    }

    /**
     * Shows a popup the screen width minus 20 dp, 10 dp right of the anchor, and closes it after
     * four seconds.
     */
    private void showAbout(View toast) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_full_disk_scan_menu, null);
        mPopupWindowAbout = new PopupWindow(layout, ToolUtil.getScreenWidth() - ToolUtil.dp2px(20f, this),
                LayoutParams.WRAP_CONTENT,
                true);

        mPopupWindowAbout.setOutsideTouchable(true);
        // A background drawable is set so touches outside can dismiss the popup.
        mPopupWindowAbout.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindowAbout.showAsDropDown(toast,
                ToolUtil.dp2px(10f, this), 0);

        toast.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupDismiss();
            }
        }, 4 * 1000);
    }

    public static final int PROGRESS_MSG_NORMAL = 49;
    public static final int PROGRESS_MSG_WAIT = 50;
    public static final int PROGRESS_MSG_FINISH = 51;

    /**
     * NORMAL ticks every 120 ms up to 90 percent, WAIT ticks every 200 ms creep toward 100, and
     * FINISH ticks run only after the finish event.
     */
    private Handler mProgressBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_MSG_NORMAL:
                    float progress = mScanProgress;
                    mPercentView.setText(String.format(mPercentString, (int) (progress * 100)));
                    // At 90 percent the normal phase stops rescheduling itself and hands over to
                    // the wait phase.
                    if (progress >= 0.9f) {
                        if (progress == 1.0f) {
                            mScanLastInc = (1 - mScanProgress) / 10;
                        }
                        sendEmptyMessageDelayed(PROGRESS_MSG_WAIT, 200);
                    }
                    else {
                        // Above half, progress grows a flat 0.0005 per tick, so 0.53 to 0.9 takes
                        // about 740 ticks, near 90 seconds.
                        if (mScanProgress < 0.5f) {
                            mScanIncSum += mScanIncrease;
                            mScanProgress = progress + mScanIncSum;
                        }
                        else {
                            mScanProgress = Math.max(mScanProgress + 0.0005f, progress);
                        }
                        sendEmptyMessageDelayed(PROGRESS_MSG_NORMAL, 120);
                    }
                    break;
                case PROGRESS_MSG_WAIT:
                    progress = mScanProgress;
                    if (progress == 1.0f) {
                        // With progress at 1.0 the gap is zero, so progress stays 1.0 and no
                        // further wait message is posted.
                        if (mScanLastInc == 0) {
                            mScanLastInc = (1 - progress) / 10;
                        }
                        mScanProgress += mScanLastInc;
                        mScanProgress = Math.min(mScanProgress, 1.0f);
                        mPercentView.setText(String.format(mPercentString, (int) (mScanProgress * 100)));
                        if (mScanProgress < 1.0f) {
                            sendEmptyMessageDelayed(PROGRESS_MSG_WAIT, 10);
                        }
                    }
                    else {
                        // Below 1.0 each 200 ms tick adds 0.002, so 0.9 to 1.0 takes about 50
                        // ticks, ten seconds, while the scan may still run.
                        mScanProgress += 0.002f;
                        mScanProgress = Math.min(mScanProgress, 1.0f);
                        mPercentView.setText(String.format(mPercentString, (int) (mScanProgress * 100.0)));
                        sendEmptyMessageDelayed(PROGRESS_MSG_WAIT, 200);
                    }
                    break;
                case PROGRESS_MSG_FINISH:
                    // E.g. from 0.6 the step is 0.04, so about ten ticks reach 1.0 and then
                    // doFinishScan runs.
                    mScanProgress += mScanFinishInc;
                    mPercentView.setText(String.format(mPercentString, (int) (mScanProgress * 100)));
                    if (mScanProgress < 1.0f) {
                        sendEmptyMessageDelayed(PROGRESS_MSG_FINISH, 200);
                    }
                    else {
                        doFinishScan();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void updateProgressBar() {
        mProgressBarHandler.sendEmptyMessageDelayed(PROGRESS_MSG_NORMAL, 20);
    }

    //-------------------------------------life cycle function----------------------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Blocks a later finish from opening another screen, then cancels the running task.
        mNotJump = true;
        if (mScanTask != null) {
            mScanTask.cancelExecute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_disk_scan);
        initToolbar();

        mBgContainer = (RelativeLayout) findViewById(R.id.rl_container);
        mScanningView = (DeepScanningView) findViewById(R.id.dv_deep_scan);
        // Stopped again in doFinishScan, on a no-network event and in onDestroy.
        mScanningView.startAnimate();
        addVirus();
        initView();

        MainApplication.getGlobalEventBus().register(this);
        mScanning = false;

        FullScanAdManager.getInstance().requestAd();
        ScanFinishNativeAdManager.getInstance().requestAd(AdEntry.ENTRANCE_FULLSCAN_NATIVE);
    }

    @Override
    protected void onDestroy() {
        mWanderingVirus.pauseVirus(mBgContainer);
        // Drops pending progress messages so no tick touches views after destruction.
        mProgressBarHandler.removeCallbacksAndMessages(null);
        mScanningView.stopAnimate();
        super.onDestroy();
        MainApplication.getGlobalEventBus().unregister(this);
    }

    /**
     * Scanning status updates the labels, no network jumps straight to the result screen, and
     * finish starts the closing ramp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepScanProgressEvent event) {
        if (event.getStatus() == DeepScanProgressEvent.STATUS_SCANNING) {
            mFilesView.setText(String.format(mFilesString, event.getFilesCount()));
            mFileNameView.setText(getFileNameWithoutSDPath(event));

        }
        else if (event.getStatus() == DeepScanProgressEvent.STATUS_ERROR_NO_NETWORK) {
            // Without network the ad screen is skipped whatever the threat count.
            mScanning = false;
            mScanningView.stopAnimate();
            mWanderingVirus.pauseVirus(mBgContainer);
            Intent intent = new Intent(FullDiskScanActivity.this, FullDiskScanResultActivity.class);
            startActivity(intent);
            finish();
        }
        else if (event.getStatus() == DeepScanProgressEvent.STATUS_FINISH) {
            mScanning = false;
            long timeEnd = System.currentTimeMillis();
            long costTime = timeEnd - mStartScanTimeStamp;
            // With threats the threat row slides up 40 dp over 800 ms, the label picks the
            // singular or plural string, and the background turns to the danger style.
            if (event.getThreatNumber() > 0) {
                View view = findViewById(R.id.ll_deep_threat);
                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(view, "translationY", view.getTranslationY()
                                + ToolUtil.dp2px(-40f, getApplicationContext()));
                anim.setDuration(ANIMATION_PLAY_TIME);
                anim.start();
                if (event.getThreatNumber() == 1) {
                    mThreatView.setText(String.format(getString(R.string.deep_scan_threat), event.getThreatNumber()));
                }
                else {
                    mThreatView.setText(String.format(getString(R.string.deep_scan_threats), event.getThreatNumber()));
                }
                mBgContainer.setBackgroundResource(R.drawable.bg_danger_common);
            }
            // doFinishScan picks the next screen from this count.
            mThreatNumber = event.getThreatNumber();

            // Sized so ten FINISH ticks cover the gap from the current progress to 1.0.
            mScanFinishInc = (1 - mScanProgress) / 10;
            mProgressBarHandler.sendEmptyMessageDelayed(PROGRESS_MSG_FINISH, 200);
        }
    }

    @Override
    protected void onPause() {
        popupDismiss();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries a jump deferred by doFinishScan; the mScanning check keeps it from firing while
        // a scan still runs.
        if (mNotJump) {
            mNotJump = false;
            if (!mScanning) {
                doFinishScan();
            }
        }
        else {
            // The progress loop, start time and task begin together; mScanning keeps later resumes
            // from starting a second task.
            if (!mScanning) {
                updateProgressBar();
                mStartScanTimeStamp = System.currentTimeMillis();
                mScanTask = new FullDiskCloudScanTask();
                mScanTask.executeOnExecutor(ZAsyncTask.THREAD_POOL_EXECUTOR);
                mScanning = true;
            }
        }
    }
}
