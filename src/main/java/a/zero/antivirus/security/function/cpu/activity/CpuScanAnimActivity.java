/*
 * Plays the scan animation and then chooses where to go from the scan type extra. For
 * CPU_SCAN_TYPE_CPU_ACTIVITY it scans running apps. An empty filtered result posts
 * CpuSwitchToScanDoneEvent at once. Otherwise the list is stored in DataHub and CpuActivity opens
 * no sooner than 3000 ms after the scan began. Every other type posts the done event after a fixed
 * 3000 ms. onDestroy detaches the scanner listener and drops any switch still pending.
 */
package a.zero.antivirus.security.function.cpu.activity;

import a.zero.antivirus.security.ad.common.manager.CpuCoolerAdManager;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.batterysaver.DataHub;
import a.zero.antivirus.security.function.boost.RunningAppScanner;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.function.cpu.anim.CpuAnimController;
import a.zero.antivirus.security.function.cpu.anim.CpuAnimViewHolder;
import a.zero.antivirus.security.function.cpu.event.CpuSwitchToScanDoneEvent;
import a.zero.antivirus.security.privacy.PrivacyGuardActivity;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始扫描的动画
 *
 */
public class CpuScanAnimActivity extends PrivacyGuardActivity implements CommonTitle.OnBackListener {
    /**
     * Extra key written by getStartIntent(Context, int) and read in checkJumpToEnd.
     */
    private static final String INTENT_EXTRA_SCAN_TYPE = "intent_extra_scan_type";
    private CpuAnimViewHolder mCpuAnimView;
    private Intent mIntent = null;
    private RunningAppScanner mRunningAppScanner;
    private Runnable mSwitchToCpuRunnable;

    /**
     * Needs mIntent to be set first; onCreate assigns it before calling this.
     */
    private void checkJumpToEnd() {
        if (mIntent != null) {
            // A missing extra reads as 0, which matches no scan type constant and so takes the
            // else branch.
            final int scanType = mIntent.getIntExtra(INTENT_EXTRA_SCAN_TYPE, 0);
            if (scanType == CpuAnimController.CPU_SCAN_TYPE_CPU_ACTIVITY) {
                // The time is taken before the scan starts, so the minimum wait below includes the
                // scan's own duration.
                long oldTime = System.currentTimeMillis();
                mRunningAppScanner = new RunningAppScanner(CpuScanAnimActivity.this);
                mRunningAppScanner.setRunningAppScannerListener(new RunningAppScanner.RunningAppScannerListener() {

                    @Override
                    public void onRunningAppScanningFinish(List<RunningAppModel> modelList, List<RunningAppModel> filteredList) {
                        long newTime = System.currentTimeMillis();
                        long delta = newTime - oldTime;
                        // With no apps to show, CpuActivity is skipped and the done event is
                        // posted without the 3000 ms minimum.
                        if (filteredList.isEmpty()){
                            Loger.i("cpuCooler", "获取应用列表回调：应用列表为空");
                            MainApplication.getGlobalEventBus().post(new CpuSwitchToScanDoneEvent(scanType));
                            return;
                        }
                        // Stores a new ArrayList holding the filtered models, so later changes to
                        // the scanner's list do not alter what is stored.
                        DataHub.putData("key_running_apps_for_cup", new ArrayList<RunningAppModel>(filteredList));
                        // Example: a scan taking 1200 ms gives a delta of 1200, so the switch is
                        // posted 1800 ms later and lands 3000 ms after oldTime. A 3500 ms scan
                        // switches immediately.
                        if (delta < 3000L) {
                            // Kept in a field so onDestroy can remove it from the UI thread queue
                            // if the screen closes first.
                            mSwitchToCpuRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(CpuActivity.getIntent(CpuScanAnimActivity.this));
                                    finish();
                                }
                            };
                            MainApplication.postRunOnUiThread(mSwitchToCpuRunnable, 3000L - delta);
                        } else {
                            startActivity(CpuActivity.getIntent(CpuScanAnimActivity.this));
                            finish();
                        }
                    }

                });
                mRunningAppScanner.scanningRunningApps();
            } else {
                // Types other than CPU activity skip scanning and signal completion after a fixed
                // 3000 ms.
                MainApplication.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainApplication.getGlobalEventBus().post(new CpuSwitchToScanDoneEvent(scanType));
                    }
                }, 3000L);
            }
        }
    }

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, CpuScanAnimActivity.class);
        if (!(context instanceof Activity)) {
            // 如果context不是activity类型，那么我们需要添加FLAG_ACTIVITY_NEW_TASK这个标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Adds the scan type to the base intent. addFlags ORs the bit in, so repeating the NEW_TASK
     * check leaves the flags unchanged.
     */
    public static Intent getStartIntent(Context context, int scanType) {
        Intent intent = getStartIntent(context);
        intent.putExtra(INTENT_EXTRA_SCAN_TYPE, scanType);

        if (!(context instanceof Activity)) {
            // 如果context不是activity类型，那么我们需要添加FLAG_ACTIVITY_NEW_TASK这个标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Error is caught as well as Exception, so a failure of either kind while building the
        // holder finishes the screen instead of crashing it.
        try {
            mCpuAnimView = new CpuAnimViewHolder(this, CpuAnimViewHolder.createView(inflater, null, false), 2);
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        } catch (Error e) {
            e.printStackTrace();
            this.finish();
        }
        // finish() does not end onCreate, so this return stops the setup below from running on a
        // null holder.
        if (mCpuAnimView == null) {
            return;
        }
        // Must be set before checkJumpToEnd, which reads the scan type from it.
        mIntent = getIntent();
        mCpuAnimView.setOnBackListener(this);
        setContentView(mCpuAnimView.getContentView());

        checkJumpToEnd();
        Loger.i("cpuCooler", "进入到cpu扫描动画页");

        //cpu降温插屏
        CpuCoolerAdManager.getInstance().requestAd();
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops a scan that finishes late from starting CpuActivity after
        // this screen is destroyed; removing the pending switch stops one that finished early.
        if (mRunningAppScanner != null) {
            mRunningAppScanner.clearListeners();
        }
        MainApplication.removeFromUiThread(mSwitchToCpuRunnable);
        // The holder is null when its construction failed in onCreate.
        if (mCpuAnimView != null) {
            mCpuAnimView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
