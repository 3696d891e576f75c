/*
 * Shows the results of a full-disk scan as cards: one card per infected VirusBean taken from
 * ScanMaster, or a single cloud-scan-failed card when that list is empty. mIssues counts the cards
 * on screen and drives both the header text and checkIsResolveAll, which opens the ad screen and
 * finishes once no issues remain. A card is removed by deleting its APK files and queueing a
 * slide-out on SlideAnimationExecutor. That executor runs queued tasks one at a time on background
 * threads. Each slide-out task posts the animation to the UI thread and waits until
 * SlideAnimationListener has removed the view and lowered the count. "Resolve all" works through
 * the cards one per pass, and each pass queues the next pass behind its own animation, so cards
 * leave in order.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.function.scan.result.ScanResultStatistics;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.QuickClickGuard;
import a.zero.antivirus.security.util.V;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FullDiskScanResultActivity extends BaseActivity {

    /**
     * Card ids passed as the first argument to the ScanResultStatistics calls below.
     */
    public static final int CARD_ID_VIRUS = 1;
    public static final int CARD_ID_CLOUD_SCAN_FAILED = 11;

    public static final int RESULT_CODE = 10;

    // 扫描结果，病毒应用信息，安全应用信息
    private ScanMaster mScanMaster;

    /**
     * Number of cards shown; it rises by one per card built and falls by one after each slide-out
     * animation ends.
     */
    private int mIssues;

    // 父view
    private ViewGroup mCardContainer;

    // 云扫描失败卡片
    private View mCloudScanFailedCard;

    // issues的TextView
    private TextView mIssuesFoundTv;

    // 点击全部解决后设为true
    private boolean mResolvingAll;

    /**
     * Created at the end of onCreate, after the click listeners are set; those listeners read it
     * only when a click happens.
     */
    private QuickClickGuard mQuickClickGuard;

    // 将动画任务放在单线程线程池中串行执行的执行器
    private SlideAnimationExecutor mExecutor;

    // 病毒应用和对应卡片
    private LinkedHashMap<VirusBean, View> mVirusAppCardMap;
    // 正在卸载的病毒应用，在重新回到界面时判断病毒是否删除
    private VirusBean mUninstallingVirusBean;

    /**
     * True until the first checkIsResolveAll call; its value at that moment is what goToAdActivity
     * sends as the "no-virus" extra.
     */
    private boolean mIsFirstCheck = true;

    /**
     * Called from onResume when not resolving all, and after every card removal. If the scan list
     * was null, no card exists and mIssues is 0, so the first onResume opens the ad screen with
     * no-virus true. A screen whose last card is removed later sends false, because the first
     * check has already happened.
     */
    private void checkIsResolveAll() {
        if (mIssues <= 0) {
            goToAdActivity(mIsFirstCheck);
        }
        if (mIsFirstCheck) {
            mIsFirstCheck = false;
        }
    }

    /**
     * 在动画线程池中执行，确保各个卡片动画串行执行
     *
     * @param run
     */
    private void executeRunnable(final Runnable run) {
        if (run == null) {
            return;
        }
        // Tasks go through the same serial queue as the slide-outs, so a queued resolveCards pass
        // starts only after every animation queued before it has ended.
        initSlideAnimationExecutor();
        mExecutor.add(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                run.run();
                return null;
            }
        });
    }

    /**
     * 在动画线程池中执行，包含动画执行
     *
     * @param cardView
     * @param right    true向右消失
     */
    private void executeSlideOut(final View cardView, final boolean right) {
        if (cardView == null) {
            return;
        }
        initSlideAnimationExecutor();
        mExecutor.add(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // slideOutRight and slideOutLeft block this executor thread until the listener
                // reports the end, so the sleep adds a 150 ms gap before the next queued task.
                if (right) {
                    slideOutRight(cardView);
                } else {
                    slideOutLeft(cardView);
                }
                Thread.sleep(150);
                return null;
            }
        });
    }

    private void executeSlideOutLeft(View cardView) {
        executeSlideOut(cardView, false);
    }

    private void executeSlideOutRight(View cardView) {
        executeSlideOut(cardView, true);
    }

    /**
     * 获取颜色值
     *
     * @param context
     * @param id
     * @return
     */
    public static int getColor(Context context, int id) {
        // Context.getColor exists from API 23; older releases use Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    private static String getDate(long timeInMillis) {
        Date date = new Date(timeInMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(date);
    }

    /**
     * ENTRANCE_FULLSCAN is passed unchanged to CommonAdActivity and into loadAd in FullScanAdManager. This
     * screen finishes so back does not return to it.
     */
    private void goToAdActivity(boolean noVirus) {
        Intent intent = CommonAdActivity.getStartIntent(this, AdEntry.ENTRANCE_FULLSCAN);
        intent.putExtra("no-virus", noVirus);
        startActivity(intent);
        finish();
    }

    /**
     * Removed cards are no longer in the map, so this returns false once every remaining bean is
     * ignored or the map is empty; callers must make sure the map is not null.
     */
    private boolean hasVirusCards() {
        for (Map.Entry<VirusBean, View> entry : mVirusAppCardMap.entrySet()) {
            if (!entry.getKey().mIsIgnore) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化cloudscan failed card
     */
    private void initCloudScanFailedCard() {
        // Inflated with attachToRoot false; the view is added to the container explicitly below.
        View view = LayoutInflater.from(this).inflate(R.layout.scan_result_card_cloudscan_failed, mCardContainer, false);
        Button btn = V.f(view, R.id.btn_rescan);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }
                // The button path reports 2 as the second argument, while resolveCards reports 1
                // for the same card.
                ScanResultStatistics.cardDeal(CARD_ID_CLOUD_SCAN_FAILED, 2, 1);
                startActivity(new Intent(FullDiskScanResultActivity.this, FullDiskScanActivity.class));
                finish();
            }
        });

        mCardContainer.addView(view);
        mCloudScanFailedCard = view;

        // Counts as one issue, so the header reads 1 and resolveCards has a card to slide out.
        mIssues++;
        ScanResultStatistics.cardShow(CARD_ID_CLOUD_SCAN_FAILED);
    }

    /**
     * 初始化issues的TextView
     */
    private void initIssuesFound() {
        // Looked up once and reused, because updateIssuesFound calls this again after every
        // removal.
        if (mIssuesFoundTv == null) {
            mIssuesFoundTv = V.f(this, R.id.tv_issues_found);
        }

        String str;
        // Zero and one both use the singular deep_scan_threat string; only 2 or more use
        // deep_scan_threats.
        if (mIssues <= 0) {
            str = getString(R.string.deep_scan_threat, mIssues);
        } else if (mIssues == 1) {
            str = getString(R.string.deep_scan_threat, mIssues);
        } else {
            str = getString(R.string.deep_scan_threats, mIssues);
        }
        mIssuesFoundTv.setText(str);
    }

    private void initSlideAnimationExecutor() {
        // Creates and starts the thread only once; it then lives until onDestroy stops it.
        if (mExecutor == null) {
            mExecutor = new SlideAnimationExecutor();
            mExecutor.start();
        }
    }

    private void initTitleAndBackground() {
        ViewGroup vg = V.f(this, R.id.activity_scan_result_root);
        TextView mIssuesTitle = V.f(this, R.id.tv_issues_title);

        // 设置背景和文案：不安全
        int color = R.drawable.bg_danger_common;
        String str = getString(R.string.deep_scan_under_threat);
        vg.setBackgroundResource(color);
        mIssuesTitle.setText(str);
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        V.f(this, R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // INVISIBLE hides the button but keeps its space in the toolbar layout.
        V.f(this, R.id.ib_more).setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化病毒应用卡片
     */
    private void initVirusAppCards(final VirusBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.scan_result_card_malware, mCardContainer, false);

        // 填充数据
        ((ImageView) V.f(view, R.id.iv_icon)).setImageBitmap(AppUtils.loadAppIconNotInstall(this, bean.mApkFilePath));

        TextView appName = V.f(view, R.id.tv_app_name);
        // Falls back to the package name when the app name is null or empty.
        if (TextUtils.isEmpty(bean.mAppName)) {
            appName.setText(bean.mPackageName);
        } else {
            appName.setText(bean.mAppName);
        }

        // 填充advice和summary
        ViewGroup summaryContainer = V.f(view, R.id.ll_summary);
        // Each summary line is shown in red with a "-" prefix, so "trojan" becomes "-trojan".
        // Without a summary, the advice text is shown instead.
        if (bean.mSummary != null && bean.mSummary.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (String s : bean.mSummary) {
                TextView textView = (TextView) inflater.inflate(R.layout.scan_result_item_virus_summary, summaryContainer, false);
                textView.setTextColor(getColor(this, R.color.scan_result_red));
                textView.setText(String.format("-%s", s));
                summaryContainer.addView(textView);
            }
        } else {
            summaryContainer.setVisibility(View.GONE);
            TextView tv = V.f(view, R.id.tv_advice);
            String safeStr = getString(R.string.deep_scan_malware_remove);
            String allStr = getString(R.string.scan_result_malware_advice, safeStr);
            SpannableString spanStr = new SpannableString(allStr);
            // The span runs from where safeStr appears in the formatted advice to its end; if the
            // formatted string does not contain safeStr, indexOf returns -1 and no colour is
            // applied.
            int start = allStr.indexOf(safeStr);
            if (start >= 0) {
                spanStr.setSpan(new ForegroundColorSpan(getColor(this, R.color.scan_result_red)), start, allStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tv.setText(spanStr);
            tv.setVisibility(View.VISIBLE);
        }

        TextView containingVirus = V.f(view, R.id.tv_containing_virus);
        if (!TextUtils.isEmpty(bean.mVirusName)) {
            containingVirus.setText(getString(R.string.scan_result_containing_virus, bean.mVirusName));
        } else {
            containingVirus.setVisibility(View.GONE);
        }
        // The install date is hidden for every card.
        V.f(view, R.id.tv_install_date).setVisibility(View.GONE);


        // 设置卸载按钮
        Button mBtnUninstall = V.f(view, R.id.btn_uninstall);
        mBtnUninstall.setText(getString(R.string.deep_scan_remove));
        mBtnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                // unintallVirusApp returns true only when a file could not be deleted; the card
                // then stays and the statistics below are not sent.
                if (unintallVirusApp(bean)) {
                    return;
                }

                ScanResultStatistics.virusCardClick(true);
                ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 2, 1);
            }
        });

        // 隐藏忽略按钮
        ((ImageView) V.f(view, R.id.btn_ignore)).setVisibility(View.INVISIBLE);

        // add and record
        mCardContainer.addView(view);
        // LinkedHashMap keeps insertion order, so resolveCards removes cards from the top down.
        mVirusAppCardMap.put(bean, view);

        // issue加一
        mIssues++;
        ScanResultStatistics.cardShow(CARD_ID_VIRUS);
    }

    private void initVirusCards() {
        // A null list builds no card and leaves mIssues at 0 and the map null. An empty list
        // builds only the cloud-scan-failed card, and the map also stays null.
        ArrayList<VirusBean> virusCards = mScanMaster.getFullDiskVirusCards();
        if (virusCards != null) {
            if (virusCards.isEmpty()) {
                initCloudScanFailedCard();
            } else {
                mVirusAppCardMap = new LinkedHashMap<VirusBean, View>();
                for (VirusBean bean : virusCards) {
                    initVirusAppCards(bean);
                }
            }
        }
    }

    private void resolveAll() {
        V.f(this, R.id.btn_resolve_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mQuickClickGuard.isQuickClick(view)) {
                    return;
                }

                // Set before resolveCards runs; while it is true, onResume re-queues resolveCards
                // instead of calling checkIsResolveAll directly.
                mResolvingAll = true;

                // Starting from 0 lets the scroll offsets added in resolveCards for ignored cards
                // add up from the top.
                V.f(FullDiskScanResultActivity.this, R.id.scrollView).setScrollY(0);

                if (mVirusAppCardMap != null && mVirusAppCardMap.entrySet() != null) {
                    for (Map.Entry<VirusBean, View> entry : mVirusAppCardMap.entrySet()) {
                        VirusBean bean = entry.getKey();
                        // Clearing every ignore flag means cards whose deletion failed earlier are
                        // tried again in this round.
                        bean.mIsIgnore = false;
                    }
                }

                resolveCards();
            }
        });
    }

    /**
     * 开始解除卡片
     */
    private void resolveCards() {
        // This is where the pass sequence ends. Once no unignored virus card remains, only the
        // cloud-scan-failed card is slid out, and nulling the field keeps a later pass from
        // queueing it again.
        if (mVirusAppCardMap == null || !hasVirusCards()) {
            if (mCloudScanFailedCard != null) {
                executeSlideOutRight(mCloudScanFailedCard);
                mCloudScanFailedCard = null;
                ScanResultStatistics.cardDeal(CARD_ID_CLOUD_SCAN_FAILED, 1, 1);
            }
            return;
        }

        // Each pass handles at most one card. Ignored cards are scrolled past, and the first
        // unignored card is deleted, which removes it from the map. The break right after it keeps
        // the iteration from continuing over a map that was just changed.
        for (Map.Entry<VirusBean, View> entry : mVirusAppCardMap.entrySet()) {
            final VirusBean bean = entry.getKey();
            final View virusCard = entry.getValue();
            if (bean.mIsIgnore) {
                // Posted because this method can run on the executor thread, while scrolling must
                // happen on the UI thread.
                mCardContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        ScrollView sv = V.f(FullDiskScanResultActivity.this, R.id.scrollView);
                        if (sv != null && virusCard != null) {
                            sv.setScrollY(sv.getScrollY() + virusCard.getHeight());
                            sv.invalidate();
                        }
                    }
                });
            } else {
                // The statistics call runs only after a card is removed; resolveCards is
                // re-queued either way, and a card that could not be deleted is now ignored.
                if (!unintallVirusApp(bean)) {
                    ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 1, 1);
                }
                // Queued behind the slide-out that unintallVirusApp queued. For cards A, B and C
                // where B fails: pass one removes A, pass two marks B ignored, pass three skips B
                // and removes C, and pass four finds none left. mIssues then ends at 1.
                executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        resolveCards();
                    }
                });
                break;
            }
        }
    }

    /**
     * Runs on the executor thread. It posts the animation to the UI thread and then spins until
     * the listener sets its end flag or the thread is interrupted by stopTask.
     */
    private void slideOut(final View cardView, final int animId) {
        if (cardView == null) {
            return;
        }
        final SlideAnimationListener listener = new SlideAnimationListener(this, cardView);
        mCardContainer.post(new Runnable() {
            @Override
            public void run() {
                Animation anim = null;
                try {
                    anim = AnimationUtils.loadAnimation(getApplicationContext(), animId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (anim != null) {
                    anim.setAnimationListener(listener);
                    cardView.startAnimation(anim);
                }
            }
        });
        while (!listener.isEnd() && !Thread.currentThread().isInterrupted()) {
        }
    }

    private void slideOutLeft(View cardView) {
        slideOut(cardView, R.anim.slide_out_left);
    }

    private void slideOutRight(View cardView) {
        // Right uses the platform animation and left uses the app's own resource.
        slideOut(cardView, android.R.anim.slide_out_right);
    }

    /**
     * Deletes each path in mApkFilePath, which may hold several paths joined by "~". Then it
     * removes the card from the map and queues its slide-out. Files that no longer exist are
     * skipped. If a file cannot be deleted, the bean is marked ignored, the card stays and true
     * is returned.
     */
    private boolean unintallVirusApp(VirusBean bean) {
        // 删除apk文件
        boolean failed = false;
        // TextUtils.split treats "~" as a pattern, so "/a.apk~/b.apk" yields two paths, and each
        // is deleted in turn.
        for (String filePath : TextUtils.split(bean.mApkFilePath, "~")) {
            File file = new File(filePath);
            // Paths that no longer exist are skipped and do not count as failures.
            if (file.exists()) {
                if (!file.delete()) {
                    failed = true;
                }
            }
        }
        if (failed) {
            bean.mIsIgnore = true;
            return true;
        }
        // remove returns the card view; the queued slide-out later takes it out of the container
        // and lowers mIssues.
        executeSlideOutRight(mVirusAppCardMap.remove(bean));
        return false;
    }

    /**
     * issue数减一
     */
    private void updateIssuesFound() {
        // Runs on the UI thread from the listener's posted runnable, right before the view is
        // removed.
        mIssues--;
        initIssuesFound();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        if (savedInstanceState != null) {
            // 从保存的状态重建时直接finish
            finish();
        }

        mCardContainer = V.f(this, R.id.ll_card_container);

        initToolbar();

        // Fetched before initVirusCards reads the scan results from it.
        mScanMaster = ScanMaster.getInstance();
        // 设置背景和文案：不安全
        initTitleAndBackground();

        // 初始化卡片
        initVirusCards();

        // Called after the cards are built, so the header count includes every card.
        initIssuesFound();

        // 解决全部按钮
        resolveAll();

        mQuickClickGuard = new QuickClickGuard();
    }

    @Override
    protected void onDestroy() {
        // Stops the executor so its thread and pool do not outlive the screen.
        if (mExecutor != null) {
            mExecutor.stopTask();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mResolvingAll) {
            checkIsResolveAll();
        }
        // 病毒应用是否删除
        if (mUninstallingVirusBean != null) {
            View cardView = mVirusAppCardMap.get(mUninstallingVirusBean);
            if (!AppUtils.isAppExist(this, mUninstallingVirusBean.mPackageName)) {
                // 慢慢消失
                executeSlideOutRight(cardView);
                mVirusAppCardMap.remove(mUninstallingVirusBean);
                if (mResolvingAll) {
                    ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 1, 1);
                } else {
                    ScanResultStatistics.virusCardClick(true);
                    ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 2, 1);
                }
            } else {
                mUninstallingVirusBean.mIsIgnore = true;
                ScanResultStatistics.virusCardClick(false);
                if (mResolvingAll) {
                    ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 1, 0);
                } else {
                    ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 2, 0);
                }
            }
            mUninstallingVirusBean = null;
        }
        // 解除卡片
        if (mResolvingAll) {
            // Each resume during resolve-all queues another resolveCards pass behind any pending
            // animations.
            executeRunnable(new Runnable() {
                @Override
                public void run() {
                    resolveCards();
                }
            });
        }
    }

    /**
     * 动画执行器，动画任务放在单线程线程池中串行执行
     */
    private static class SlideAnimationExecutor extends Thread {
        /**
         * Holds up to 100 pending tasks; add blocks while the queue is full.
         */
        private BlockingQueue<Callable<Void>> mQueue;
        private ExecutorService mThreadPool;
        private volatile boolean mQuit;

        public SlideAnimationExecutor() {
            mQueue = new ArrayBlockingQueue<Callable<Void>>(100);
            mThreadPool = Executors.newSingleThreadExecutor();
        }

        public void add(Callable<Void> callable) {
            try {
                mQueue.put(callable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Takes one task, submits it to the single-thread pool and waits on get(), so at most
            // one task runs at a time, in queue order.
            while (true) {
                try {
                    Callable<Void> task = mQueue.take();
                    mThreadPool.submit(task).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mQuit) {
                        break;
                    }
                }
            }
        }

        /**
         * mQuit is set first, so the InterruptedException that interrupt() causes in take or get
         * ends the loop; shutdownNow also interrupts a task that is running, which stops its wait
         * in slideOut.
         */
        public void stopTask() {
            mQuit = true;
            mThreadPool.shutdownNow();
            interrupt();
        }
    }

    /**
     * 卡片slide out动画的回调监听
     */
    private static class SlideAnimationListener implements Animation.AnimationListener {
        private FullDiskScanResultActivity mActivity;
        private View mCardView;
        private volatile boolean mIsEnd;

        public SlideAnimationListener(FullDiskScanResultActivity activity, View cardView) {
            mActivity = activity;
            mCardView = cardView;
        }

        public boolean isEnd() {
            return mIsEnd;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The end flag is set only inside this posted runnable, so the waiting executor thread
            // resumes only after the count is updated and the view removed; the flag is set even
            // when the fields are null, so the wait still ends.
            mActivity.mCardContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null && mActivity.mCardContainer != null && mCardView != null) {
                        mActivity.updateIssuesFound();
                        mActivity.mCardContainer.removeView(mCardView);
                        mActivity.checkIsResolveAll();
                    }
                    mIsEnd = true;
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

}
