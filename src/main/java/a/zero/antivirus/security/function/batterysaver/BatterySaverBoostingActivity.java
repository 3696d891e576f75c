/*
 * Plays the battery-saver boosting screen. It reads the running-app list from DataHub, kills those
 * apps by package name at once, and then paces an animation that shows one app icon and an
 * "n/total" counter per handler tick. onCreate works out the delay per app, starts the handler
 * loop and requests both finish ads. The handler queues itself again until every app has been
 * shown, then opens the ad finish page. onCreate opens that page directly when there is no app
 * list, and onDestroy drops any queued tick so a closed screen never opens it.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.ScanFinishNativeAdManager;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.anim.AnimDrawView;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.batterysaver.anim.BatterySaverBoostingAnimScene;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverBoostingActivity extends BaseActivity{

   /* 省电 节流 现场
    */

    public static final String TAG = "power_saver_saving";
    private BatterySaverBoostingAnimScene mAnimScene;
    private AnimDrawView mAnimDrawView;
    private CommonTitle mCommonTitle;
    /**
     * Index of the next app icon to show; each tick advances it by one until it equals the list
     * size.
     */
    private int mCurrentPosition = 0;
    private BatteryProcessViewHolder mProcessLayout;
    /**
     * Used as the message code for every tick; handleMessage never reads it, so it only lets the
     * same message be queued and removed.
     */
    private int mNextApp = 1;
    /**
     * Delay in milliseconds between ticks, set once in onCreate from the app count.
     */
    private long mSingleKillTime;
    /**
     * Extra time taken from the starting intent and passed on to the finish page; -1 means none
     * was given.
     */
    private int mFinalSaveTime = -1;
    private List<RunningAppModel> mRunningApps;
    private SharedPreferencesManager mSpm;



    /**
     * Each tick shows the app at mCurrentPosition and queues the next tick after mSingleKillTime.
     * With 3 apps it shows 1/3, 2/3 and 3/3, and a fourth tick finds the position at the end and
     * opens the finish page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mCurrentPosition < mRunningApps.size()) {
                Drawable icon = AppUtils.getIconByPkgname(mAnimScene, mRunningApps.get(mCurrentPosition).mPackageName);
                StringBuffer sb = new StringBuffer()
                    .append(mCurrentPosition + 1)
                    .append("/")
                    .append(mRunningApps.size());
                mProcessLayout.mProgressTextView.setText(sb.toString());
                mAnimScene.addIcon(icon);
                mAnimScene.upDataProcess(mCurrentPosition + 1, mRunningApps.size());
                mCurrentPosition++;
                mHandler.sendEmptyMessageDelayed(mNextApp, mSingleKillTime);
                Loger.d(TAG, "current: " + mCurrentPosition + " is icon null: " );
            } else {
                Loger.d(TAG, "end page");
                gotoFinishPage(1);
            }
        }
    };

    /**
     * Starts the common ad page for the power-saver entrance, stores the current time as the last
     * boost time, and closes this screen; reason is 1 after the animation ends and 3 when there
     * was nothing to kill.
     */
    private void gotoFinishPage(int reason) {
        Intent intent = CommonAdActivity.getStartIntent(BatterySaverBoostingActivity.this, AdEntry.ENTRANCE_POWER_SAVER);
        if (mFinalSaveTime != -1) {
            intent.putExtra("extend_time", mFinalSaveTime);
        }
        intent.putExtra("enter_reason", reason);
        startActivity(intent);
        mSpm.commitLong("key_last_memory_boost_time", System.currentTimeMillis());
        Loger.d(TAG, "enter_reason: " + reason);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        if (getIntent() != null) {
            // Stays -1 when the extra is absent, so gotoFinishPage then leaves extend_time out.
            mFinalSaveTime = getIntent().getIntExtra("extend_time", -1);
        }
        mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
        mAnimScene = new BatterySaverBoostingAnimScene(this);
        mAnimDrawView = (AnimDrawView) findViewById(R.id.memory_boosting_anim_view);
        mAnimDrawView.setAnimScene(mAnimScene);
        mCommonTitle = (CommonTitle)findViewById(R.id.power_saving_title_layout);
        mCommonTitle.setBackGroundTransparent();
        mCommonTitle.setTitleName(getString(R.string.battery_saver_title));

        // The title back button closes the screen without the finish page; onDestroy then removes
        // the queued tick.
        mCommonTitle.setOnBackListener(new CommonTitle.OnBackListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        mProcessLayout = new BatteryProcessViewHolder(findViewById(R.id.battery_process_layout));
        List<RunningAppModel> runningAppsData = (List<RunningAppModel>)DataHub.getData("key_to_boost_running_apps");
        // With no list or an empty one there is nothing to animate; returning here leaves
        // mRunningApps null, but no tick is queued, so the handler never reads it.
        if (runningAppsData == null || runningAppsData.size() == 0) {
            Loger.d(TAG, "not running app");
            gotoFinishPage(3);
            return;
        }

        Loger.d(TAG, "count:" + runningAppsData.size());
        // A separate list, so later structural changes to the DataHub entry don't shift the
        // counter.
        mRunningApps = new ArrayList<>();
        mRunningApps.addAll(runningAppsData);


        // Total animation time is held between 4 and 10 seconds, one second per app in between: 2
        // apps give 4000 ms, or 2000 ms each; 7 apps give 1000 ms each; 20 apps give 500 ms each;
        // 3 apps give 1333 ms each by integer division. count is at least 1 here, so the division
        // never divides by zero.
        int count = mRunningApps.size();
        int total = 0;
        if (count <= 4) {
            total = 4 * 1000;
        } else if (count >= 10) {
            total = 10 * 1000;
        } else {
            total = count * 1000;
        }
        mSingleKillTime = total / count;
        // The first tick runs without delay, so the first icon appears at once.
        mHandler.sendEmptyMessage(mNextApp);

        // Both ads are requested now so they can load while the animation plays.
        BatterySaverFinishAdManager.getInstance().requestAd(AdEntry.ENTRANCE_POWER_SAVER);
        ScanFinishNativeAdManager.getInstance().requestAd(AdEntry.ENTRANCE_POWER_SAVER_NATIVE);

        List<String> pkgNameList = new ArrayList<>();
        for (RunningAppModel appModel : mRunningApps) {
            pkgNameList.add(appModel.mPackageName);
        }
        // Every kill happens here, right after the first tick is queued; the ticks that follow
        // only pace the display.
        killApps(pkgNameList);
    }

    private void killApps(List<String> apps) {
        ProcessManager manager = ProcessManager.getInstance(this);
        for (String app : apps) {
            manager.killAppByPackageName(app);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this a queued tick could still run after the screen is gone and start the finish
        // page.
        mHandler.removeMessages(mNextApp);
    }
}
