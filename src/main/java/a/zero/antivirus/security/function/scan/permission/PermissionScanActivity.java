/*
 * Runs a timed scanning animation over the installed apps, then opens a result screen. The
 * sensitive-permission check itself runs synchronously in onCreate. The per-app walk that follows
 * only steps the on-screen name and counter on a timer, spread over roughly three to ten seconds.
 * mScanning and mNotJump are shared by the timer chain and the lifecycle callbacks: leaving or
 * backing out sets mNotJump so the end of the scan does not navigate, and onResume either starts
 * the walk or completes one that ended while the user was away.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.function.scan.view.DeepScanningView;
import a.zero.antivirus.security.home.AdNewActivity;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.V;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PermissionScanActivity extends BaseActivity {
    /*检测动画*/
    private DeepScanningView mScanningView;
    /*正在检测项*/
    private TextView mAppNameView;
    /*正在检测数量*/
    private TextView mCounterView;
    private Timer     mTimer;
    /*是否暂停*/
    private boolean   mNotJump            = false;
    /*所有检测应用*/
    private List<String>        mApps     = null;
    /*含有隐私应用*/
    private ArrayList<String>   mSensitiveApps = new ArrayList<>();
    /*检测动画时长*/
    private long      mAnimationPlayTime  = 500;
    /*总检测时长3s*/
    private static final long MIN_TOTAL_ANIMATION_PLAY_TIME = 3000;
    /*总检测时长10s*/
    private static final long MAX_TOTAL_ANIMATION_PLAY_TIME = 10000;
    private static final long ANIMATION_PLAY_TIME = 500;
    /*当前检测应用index*/
    private int               mCurrentScanningIndex = 0;
    /*是否正在检测*/
    private boolean           mScanning;
    public  static final String  KEY_SENSITIVE_APPS = "sensitive-apps";

    /**
     * Does nothing while mNotJump is set. Otherwise, after a further 500 ms, it opens
     * PermissionListActivity with the flagged package names when any were found, or AdNewActivity
     * with three true flags when none were, and closes this screen in both cases.
     */
    private void doFinishScan() {
        if (mNotJump) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSensitiveApps.size() > 0) {
                    Intent intent = new Intent(PermissionScanActivity.this, PermissionListActivity.class);
                    intent.putExtra(KEY_SENSITIVE_APPS, mSensitiveApps);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(PermissionScanActivity.this, AdNewActivity.class);
                    intent.putExtra("no-permissions", true);
                    intent.putExtra("no-virus", true);
                    intent.putExtra("deep-scan", true);
                    startActivity(intent);
                    finish();
                }
            }
        }, ANIMATION_PLAY_TIME);
    }

    private void initToolbar() {
        V.f(this, R.id.ib_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        mScanningView = (DeepScanningView) findViewById(R.id.dv_permission_scan);
        mAppNameView = (TextView) findViewById(R.id.tv_permission_scan_app);
        mCounterView = (TextView) findViewById(R.id.tv_permission_scan_counter);
    }

    private void updateText() {
        String name = AppUtils.getAppName(this, mApps.get(mCurrentScanningIndex));
        mAppNameView.setText(getString(R.string.permission_scan_app, name));
        mCounterView.setText(getString(R.string.permission_scan_counter, mCurrentScanningIndex + 1, mApps.size()));
    }

    /**
     * Shows the current app and schedules one step mAnimationPlayTime later on a new Timer. The
     * step runs on the timer thread, so it hops to the UI thread before touching the index and
     * views. It then advances the index and either recurses for the next app or ends the scan
     * after the last one. Clearing mScanning stops the chain at its next step, and an empty app
     * list ends the scan at once.
     */
    public void nextScanningItem() {
        if (0 == mApps.size()) {
            mScanning = false;
            doFinishScan();
            return;
        }

        if (!mScanning) {
            return;
        }

        updateText();

        mTimer = new Timer("permission_scan");
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                PermissionScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentScanningIndex++;
                        if (mCurrentScanningIndex < mApps.size()) {
                            updateText();
                            nextScanningItem();
                        } else {
                            mScanning = false;
                            doFinishScan();
                        }
                    }
                });
            }
        };
        mTimer.schedule(task, mAnimationPlayTime);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mScanning = false;
        mNotJump = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_scan);

        initToolbar();
        initView();

        // 检测全部应用
        try {
            mApps = AppUtils.getInstalledPackagesPackageNameOnly(this);
        } catch (Exception e) {
            mApps = AppUtils.getLauncherAppPackageNames(this);
        }

        // Removes this app's own package so it is neither checked nor counted.
        mApps.remove(getPackageName());
        // Per-app step time: 1 to 5 apps share 3000 ms (4 apps give 750 ms each), 6 to 20 apps
        // keep 500 ms (20 apps take 10 s), and more than 20 share 10000 ms (40 apps give 250 ms
        // each). With no apps the default stays, but no step is ever scheduled.
        if (0 < mApps.size() && 6 > mApps.size()) {
            mAnimationPlayTime = MIN_TOTAL_ANIMATION_PLAY_TIME / mApps.size();
        } else if (20 < mApps.size()) {
            mAnimationPlayTime = MAX_TOTAL_ANIMATION_PLAY_TIME / mApps.size();
        }

        // 获取所有含有权限应用
        for (String packageName : mApps) {
            List<String> sensitivePermissionList = AppUtils.getAppSensitivePermissionList(this, packageName);
            if (sensitivePermissionList.size() > 0) {
                mSensitiveApps.add(packageName);
            }
        }

        // The walk itself is started by onResume, which starts it only while mScanning is false.
        mScanning = false;
        mScanningView.startAnimate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mScanningView) {
            mScanningView.stopAnimate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A set mNotJump means the user left or backed out. It is cleared here, and if the walk
        // already ended in the meantime, the navigation that was skipped is done now. A walk still
        // in progress just continues and navigates on its own.
        if (mNotJump) {
            mNotJump = false;
            if (false == mScanning) {
                doFinishScan();
            }
        } else {
            if (false == mScanning) {
                mScanning = true;
                nextScanningItem();
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks a leave only during an active walk; a leave after the walk has ended does not
        // block the navigation already pending.
        if (mScanning) {
            mNotJump = true;
        }
    }
}
