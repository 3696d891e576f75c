/*
 * Runs the memory-boost screen. It reads the running-app list stored in DataHub, kills up to 36 of
 * those apps, and animates a horizontal list that shrinks one icon per app while a panel shows the
 * memory to free; after that it opens the ad finish page. onCreate either skips straight to that
 * page (when the last boost was under 90 seconds ago) or builds the views, loads the icons, sets
 * the adapter, kills the processes and requests the finish-page ad in advance. The adapter's
 * getView starts a chain: getNextAppScale shrinks the current icon, and its end callback calls
 * getNextAppKill to scroll and shrink the next one. After the last icon, the finish page opens and
 * the boost time is stored.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.batterysaver.DataHub;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.function.clean.view.HorizontalListView;
import a.zero.antivirus.security.home.view.WanderingVirusView;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.imageloader.IconLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>类描述:内存提升主Activity
 */
public class BoostMainActivity extends BaseActivity {
    public static final String TAG = "MEMORY_BOOST";
    public static final String EXTRA_ENTER = "main_page_enter";
    private ViewGroup mRootView;
    private WanderingVirusView mWanderingVirus;
    private CommonTitle mCommonTitle;
    private boolean mEnterFromMainPage;
    /**
     * Length of the whole icon animation in ms, set in getRunningApps from the app count. The
     * panel animation runs 600 ms longer than this.
     */
    private long mTotalKillTime;
    /**
     * Per-icon share of mTotalKillTime. Forty percent of it is the start delay and scroll time,
     * and sixty percent is the shrink.
     */
    private long mSingleKillTime;
    private HorizontalListView mBoostList;
    private BoostPanelView mBoostBtn;
    private List<Bitmap> mIconBitmaps = new ArrayList<Bitmap>();
    private HorizontalListAdapter mListAdapter;
    /**
     * Accumulated horizontal scroll in pixels, which grows by 80dp for each icon.
     */
    private int mScrollPositionX = 0;
    /**
     * A value of -1 means the intent carried no size, and getRunningApps then uses the summed
     * memory of the listed apps.
     */
    private long mTotalSizeToFree = -1;
    /**
     * 被杀死应用的总数
     */
    private int mKillAmount = -1;
    private boolean mNoRunningApp = false;
    private RunningAppScanner mRunningAppScanner;
    /** 用于读写上次清除内存的时间戳：避免重复加速*/
    private SharedPreferencesManager mSpm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IconLoader.ensureInitSingleton(getApplicationContext());
        IconLoader.getInstance().bindServicer(this);
        //get free memory size
        Intent intent = getIntent();
        if (intent != null) {
            mTotalSizeToFree = intent.getLongExtra("extend_memory_size", -1);
        }
        mSpm = LauncherModel.getInstance().getSharedPreferencesManager();
        long lastTime = mSpm.getLong("key_last_memory_boost_time", 0);
        // Within 90 seconds of the last boost the activity jumps straight to the finish page
        // and lays out no views.
        if (System.currentTimeMillis() - lastTime < 90000L) {
            mNoRunningApp = true;
            statistics();
            // No scan has run at this point, so mKillAmount is still -1 and that value is passed
            // on as the kill count.
            gotoFinishAdPage(true, mKillAmount);
            return;
        } else {
            statistics();
        }
        //set common view
        setContentView(R.layout.activity_boost_main);
        DrawUtil.resetDensity(MainApplication.getAppContext());
        mRootView = (ViewGroup) this.findViewById(R.id.activity_boost_root);
        this.getWindow().setBackgroundDrawableResource(R.drawable.bg_safe_common);
        //boost top view
        addVirus();
        //layout definition
        mBoostBtn = (BoostPanelView) findViewById(R.id.boost_main_button);
        mCommonTitle = (CommonTitle) findViewById(R.id.activity_boost_title);
        mCommonTitle.setTitleName(getString(R.string.memory_boost_main_title));
        mCommonTitle.setBackGroundTransparent();
        mCommonTitle.setOnBackListener(new CommonTitle.OnBackListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        mBoostList = (HorizontalListView) findViewById(R.id.boost_horizontal_list);
        // The list is disabled, and its position is moved only by getNextAppKill.
        mBoostList.setEnabled(false);
        adjustPanelPosition();
        // This must come after the findViewById calls, because it writes to mBoostBtn and
        // mBoostList.
        getRunningApps();
        // 提前请求清理完成页广告
        BoostFinishAdManager.getInstance().requestAd(AdEntry.ENTRANCE_MEMORY_BOOST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRunningAppScanner != null) {
            mRunningAppScanner.clearListeners();
        }
        Loger.d(TAG, "onDestroy");
        // The views exist only when onCreate did not take the early exit, which is why these null
        // checks are needed.
        if (mWanderingVirus != null && mWanderingVirus.hasParent()) {
            mWanderingVirus.pauseVirus(mRootView);
        }
        if (mListAdapter != null) {
            mListAdapter.onDestroy();
        }
        if (mBoostBtn != null) {
            mBoostBtn.stopBoostAnimation();
        }
        IconLoader.getInstance().unbindServicer(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBoostBtn.stopBoostAnimation();
    }

    /**
     * Feeds the icon bitmaps to the horizontal list and drives the per-icon shrink chain. Each
     * view it inflates is kept in mIconView, which getNextAppScale indexes by mCurrentPosition.
     */
    class HorizontalListAdapter extends BaseAdapter {
        private BoostMainActivity mActivity;
        private LayoutInflater mInflater;
        private List<Bitmap> mAppIcons;
        private int mCurrentPosition = 0;
        private List<View> mIconView = new ArrayList<>();
        private boolean mAnimStarted;
        private boolean mIsAnimDone;

        public HorizontalListAdapter(BoostMainActivity activity, List<Bitmap> list) {
            mActivity = activity;
            mInflater = LayoutInflater.from(activity);
            mAppIcons = list;
        }

        @Override
        public int getCount() {
            return mAppIcons.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void getNextAppScale() {
            if (mIconView != null) {
                // A shrink starts only while the current view lies before the last stored view and
                // is visible. It waits 40% of mSingleKillTime and then shrinks over 60%; for
                // example, with 5 apps the total is 5000 ms, each app gets 1000 ms, and each icon
                // waits 400 ms and shrinks over 600 ms.
                if (mCurrentPosition < (mIconView.size() - 1) && mIconView.get(mCurrentPosition).getVisibility() == View.VISIBLE) {
                    mIconView.get(mCurrentPosition).animate().scaleX(0).scaleY(0)
                            .setDuration((long) (mSingleKillTime * 0.6f))
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (mActivity != null) {
                                        // Index size-2 is the last icon before the footer view, so
                                        // finishing it ends the chain. The boost time stored here
                                        // is what the 90-second check in onCreate reads.
                                        if (mCurrentPosition >= (mIconView.size() - 2)) {
                                            //anim complete
                                            if (!mIsAnimDone) {
                                                Loger.d(TAG, "anim done!");
                                                mActivity.gotoFinishAdPage(false, mKillAmount);
                                                mSpm.commitLong("key_last_memory_boost_time",
                                                        System.currentTimeMillis());
                                                mIsAnimDone = true;
                                            }
                                        } else {
                                            mCurrentPosition++;
                                            mActivity.getNextAppKill();
                                        }
                                    }
                                }
                            }).setStartDelay((long) (mSingleKillTime * 0.4f)).start();
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The first call for position 1 starts the chain once, 300 ms later on the UI thread,
            // together with the panel animation.
            if (position == 1 && !mAnimStarted) {
                Loger.d(TAG, "start anim");
                MainApplication.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getNextAppScale();
                        if (mActivity != null) {
                            mActivity.startBtnAnim();
                        }
                    }
                }, 600 - 300);
                mAnimStarted = true;
            }

            View view;
            // The last entry is the footer, which shows no icon. Its extra bitmap only makes the
            // count one larger than the number of apps.
            if (position == mAppIcons.size() - 1) {
                view = mInflater.inflate(R.layout.boost_anim_horizontal_list_view_footer, parent, false);

            } else {
                view = mInflater.inflate(R.layout.boost_anim_horizontal_list_view_cell, parent, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.app_icon);
                imageView.setImageBitmap(mAppIcons.get(position));
            }

            mIconView.add(view);
            Loger.d(TAG, "Icon View size: " + mIconView.size());

            return view;
        }

        public void onDestroy() {
            // Clearing the activity reference stops pending animation callbacks from advancing.
            // mAppIcons is the activity's own mIconBitmaps list, so that list is emptied as well.
            mActivity = null;
            mIconView.clear();
            mAppIcons.clear();
        }
    }

    /**
     * 页面统计
     */
    private void statistics() {
        // 主页加速入口（主页按钮+一键加速）
        if (mEnterFromMainPage) {
        } else {
            // 手机加速插屏
        }
    }

    private void getRunningApps() {
        // With null the method returns, which leaves the screen with no list, no kills and no move
        // to the finish page.
        List<RunningAppModel> list = (List<RunningAppModel>) DataHub.getData(
                "key_to_boost_running_apps");
        if (list == null) {
            return;
        }
        List<String> appPackages = new ArrayList<>();
        long ignoreMemory = 0;
        for (RunningAppModel model : list) {
            Loger.d(TAG, "k: " + model.mPackageName);
            appPackages.add(model.mPackageName);
            ignoreMemory += model.mMemory;
            // The animated and killed apps are capped at 36 names, and the memory sum stops with
            // them.
            if (appPackages.size() >= 36) {
                break;
            }
        }
        // The size from the intent takes priority; the computed sum is used only when the intent
        // gave none.
        if (mTotalSizeToFree == -1) {
            mTotalSizeToFree = ignoreMemory;
        }
        int appNumber = appPackages.size();
        // 没有运行的App：既然不能杀死任何App，就应该直接跳出，无需多做其他事
        if (appNumber == 0) {
            mNoRunningApp = true;
            gotoFinishAdPage(true, 0);
            return;
        }
        //Anim time
        if (appNumber <= 4) {
            mTotalKillTime = 4000;
        } else if (appNumber >= 10) {
            mTotalKillTime = 10000;
        } else {
            mTotalKillTime = 1000 * appNumber;
        }
        mSingleKillTime = mTotalKillTime / appNumber;
        // The kill count sent to the finish page is the full list size. With 50 listed apps it is
        // 50, even though only 36 are animated and killed.
        mKillAmount = list.size();
        Loger.d(TAG, "kill number: " + list.size() + " anim number: " + appPackages.size());
        Loger.d(TAG, "total time: " + mTotalKillTime + " single time: " + mSingleKillTime);
        Loger.d(TAG, "total size to free: " + mTotalSizeToFree / 1024);
        mBoostBtn.setSizeToFree(mTotalSizeToFree);
        //start get icon
        getIcons(appPackages);
    }

    private void killApps(List<String> packageNames) {
        ProcessManager pm = ProcessManager.getInstance(this);
        for (String s : packageNames) {
            pm.killAppByPackageName(s);
        }
    }

    /**
     * @param packageNames 需要杀的app包名
     */
    private void getIcons(final List<String> packageNames) {
        Loger.d(TAG, "start get bitmap");
        for (String s : packageNames) {
            mIconBitmaps.add(AppUtils.loadAppIcon(this, s));
        }
        //充数的，对应列表末尾的footer
        mIconBitmaps.add(AppUtils.loadAppIcon(this, packageNames.get(packageNames.size() - 1)));
        Loger.d(TAG, "end get bitmap: " + mIconBitmaps.size());
        mListAdapter = new HorizontalListAdapter(this, mIconBitmaps);
        // Once the posted adapter is set, getView for position 1 starts the animation. Meanwhile
        // the processes are killed right after this post.
        MainApplication.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBoostList.setAdapter(mListAdapter);
            }
        });
        //图标加载完后再杀进程
        killApps(packageNames);
    }

    /**
     * 启动面板加速动画
     */
    private void startBtnAnim() {
        // The panel runs 600 ms longer than the icon chain; for example, a 4000 ms total gives a
        // 4600 ms panel animation.
        mBoostBtn.startBoostAnimation(mTotalKillTime + 600);
    }

    private void adjustPanelPosition() {
        int margin = getResources().getDimensionPixelSize(R.dimen.panel_top_margin);
        ViewGroup.MarginLayoutParams marginLp = new ViewGroup.MarginLayoutParams(mBoostBtn.getLayoutParams());
        // The top margin comes from the panel_top_margin dimension and the bottom margin is the
        // layout height plus that margin. The side margins are kept.
        marginLp.setMargins(marginLp.leftMargin, margin, marginLp.rightMargin, marginLp.height + margin);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(marginLp);
        mBoostBtn.setLayoutParams(lp);
        mBoostBtn.requestLayout();
    }

    private void getNextAppKill() {
        // This advances one 80dp cell per killed app. The second argument is the scroll duration,
        // the same 40% of the kill time that the icon waits before it shrinks.
        mScrollPositionX += DrawUtil.dip2px(80f);
        mBoostList.scrollTo(mScrollPositionX, (int) (mSingleKillTime * 0.4f));
        mListAdapter.getNextAppScale();
    }

    private void gotoFinishAdPage(boolean noRunningApp, int killAmount) {
        // Each path to the finish page ends here. The new-task flag and finish() replace this
        // screen with that page.
        Intent intent = CommonAdActivity.getStartIntent(MainApplication.getAppContext(), 28);
        intent.putExtra("no_running_app", noRunningApp);
        intent.putExtra("kill_amount", killAmount);
        // This carries the intent's size, the computed sum, or -1 on the early exit when the
        // intent gave no size.
        intent.putExtra("free_memory_size", mTotalSizeToFree);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void addVirus() {
        // 添加漫游病毒视图
        if (mWanderingVirus == null) {
            // The view is built with the application context and added only when it has no parent,
            // so a repeated call adds no second copy.
            mWanderingVirus = new WanderingVirusView(MainApplication.getAppContext());
        }
        if (!mWanderingVirus.hasParent()) {
            mWanderingVirus.addVirus(mRootView);
        }
    }
}
