/*
 * Shows the power-use analysing animation while battery data loads, then hands over to
 * BatterySaverActivity. initView fills the animated grid with package names of non-system apps and
 * asks BatteryDataManager to prepare its data. It also schedules ToBatterySaverActivityRunnable,
 * which polls a flag set by the data-ready callback. The runnable moves on once the flag is true
 * or after a fixed number of retries. Pressing back or destroying the activity removes the pending
 * runnable.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.ScanFinishNativeAdManager;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 耗电分析activity
 *
 */
public class BatterySaverAnalyzingActivity extends BaseActivity {
    // 电量管理从哪个入口进来
    public static final String EXTRA_ENTRANCE = "entrance";

    /**
     * Set by the BatteryDataManager callback or forced by the runnable's retry limit; the runnable
     * navigates only once it is true.
     */
    private boolean mIsLoadBatteryDataFinish;
    private Handler mHandler = new Handler();
    private ToBatterySaverActivityRunnable mToBatterySaverActivityRunnable;
    private BatterySaverAnalyzingView mPatterySaverFindView;
    private Context mContext = this;

    private void initView() {
        IconLoader.ensureInitSingleton(getApplicationContext());
        //绑定服务
        IconLoader.getInstance().bindServicer(this);
        // Must precede setBatteryDataList, because it creates the grid adapter that the view's
        // icon runnable refreshes.
        mPatterySaverFindView.setdefault();

        mToBatterySaverActivityRunnable = new ToBatterySaverActivityRunnable();
        toBatterySaverActivityDelayedByMillis(3000);

        boolean isStopApp;
        List<String> list = new ArrayList<String>();

        // Keeps only packages for which AppUtils.isAppStop returns false; these names are what the
        // grid shows as icons.
        for (AppItemInfo appInfo : AppManager.getInstance().getNotSystemApps()) {
            String pkg = appInfo.getPackageName();
            isStopApp = AppUtils.isAppStop(mContext, pkg);
            if (!isStopApp) {
                list.add(pkg);
            }
        }

        mPatterySaverFindView.setBatteryDataList(list);

        // 预先读取电池管理数据
        BatteryDataManager.getInstance().notifyToReadyData(new BatteryDataManager.OnBatteryDataReadyListener() {

            @Override
            public void onBatteryDataReady(List<PowerSavingBean> bean) {
                mIsLoadBatteryDataFinish = true;
            }
        });
    }

    private void stopHandler() {
        if (mHandler != null && mToBatterySaverActivityRunnable != null) {
            mHandler.removeCallbacks(mToBatterySaverActivityRunnable);
            mHandler = null;
        }
    }

    private void toBatterySaverActivityDelayedByMillis(long baseMsTime) {
        mHandler.postDelayed(mToBatterySaverActivityRunnable, baseMsTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver_analyzing);
        mPatterySaverFindView = (BatterySaverAnalyzingView) findViewById(R.id.battery_saver_analyzing_scan_root);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra(EXTRA_ENTRANCE, 0);
        }
        // 从battery过来需要预先加载广告
        BatterySaverFinishAdManager.getInstance().requestAd(AdEntry.ENTRANCE_POWER_SAVER);
        ScanFinishNativeAdManager.getInstance().requestAd(AdEntry.ENTRANCE_POWER_SAVER_NATIVE);
    }

    @Override
    protected void onDestroy() {
        // The pending runnable is removed first so it cannot open BatterySaverActivity after this
        // activity is gone; then the view's animator and icon callbacks stop and the data listener
        // is dropped.
        stopHandler();
        //解除绑定
        IconLoader.getInstance().unbindServicer(this);
        super.onDestroy();
        mPatterySaverFindView.destoryView();
        BatteryDataManager.getInstance().removeBatteryDataReadyListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancels the scheduled hand-over, so leaving with back during the analysis does not open
        // the saver screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopHandler();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * First runs 3000 ms after initView, then reposts every 2000 ms while data is missing. Trace:
     * at 3 s mNum goes 0 to 1, at 5 s 1 to 2, at 7 s mNum is 2 so the flag is forced true, and the
     * 9 s run navigates.
     */
    private class ToBatterySaverActivityRunnable implements Runnable {
        int mNum = 0;
        @Override
        public void run() {
            if (mIsLoadBatteryDataFinish) {
                Intent intent = new Intent(mContext, BatterySaverActivity.class);
                // CLEAR_TOP removes any activities above an existing BatterySaverActivity in this
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                stopHandler();
                finish();
            } else {
                if (mNum > 1) {
                    mIsLoadBatteryDataFinish = true;
                }
                toBatterySaverActivityDelayedByMillis(2000);
                mNum++;
            }
        }
    }

}
