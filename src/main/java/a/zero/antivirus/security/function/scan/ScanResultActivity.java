/*
 * Shows the cards produced by the last scan, lets the user resolve each card by hand or all at
 * once, and reports back to the caller how much was resolved. onCreate builds one card per finding
 * from the ScanMaster beans and adds 1 to mIssues for every issue card. Each card that later
 * finishes sliding out subtracts 1 again, through SlideAnimationListener. Every slide-out and
 * follow-up step is queued on one SlideAnimationExecutor, so animations and background clean-ups
 * run strictly one after another, off the UI thread. Resolve-all is a chain: resolveCards handles
 * one card, and that card's completion (an onResume after an uninstall, a clean task callback, a
 * queued runnable) calls resolveCards again. Once mIssues reaches zero, checkIsResolveAll opens
 * the ad page, sets the activity result and finishes.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.CommonAdActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.dialog.AutoStartAskUserDialog;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;
import a.zero.antivirus.security.common.ui.dialog.ConfirmWithColorTitleCommonDialog;
import a.zero.antivirus.security.common.ui.dialog.UninstallPirateAppDialog;
import a.zero.antivirus.security.eventbus.event.VirusAllResolvedEvent;
import a.zero.antivirus.security.function.applock.AppLockerCenter;
import a.zero.antivirus.security.function.applock.activity.AppLockActivity;
import a.zero.antivirus.security.function.applock.activity.AppLockPreActivity;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.scan.autostart.AutoStartManager;
import a.zero.antivirus.security.function.scan.boost.MemoryScanManager;
import a.zero.antivirus.security.function.scan.junkscan.JunkScanManager;
import a.zero.antivirus.security.function.scan.privacyscan.BrowserHistoryCleanTask;
import a.zero.antivirus.security.function.scan.privacyscan.BrowserSearchCleanTask;
import a.zero.antivirus.security.function.scan.privacyscan.ClipboardCleanerManager;
import a.zero.antivirus.security.function.scan.privacyscan.PrivacyManager;
import a.zero.antivirus.security.function.scan.result.AppWhiteListUtil;
import a.zero.antivirus.security.function.scan.result.ClipboardPrivacyDialog;
import a.zero.antivirus.security.function.scan.result.IgnoreListActivity;
import a.zero.antivirus.security.function.scan.result.JunkDialog;
import a.zero.antivirus.security.function.scan.result.PrivacyHistoryActivity;
import a.zero.antivirus.security.function.scan.result.ScanResultStatistics;
import a.zero.antivirus.security.function.scan.result.bean.AppLockerBean;
import a.zero.antivirus.security.function.scan.result.bean.BaseCardBean;
import a.zero.antivirus.security.function.scan.result.bean.BrowserBean;
import a.zero.antivirus.security.function.scan.result.bean.ClipboardBean;
import a.zero.antivirus.security.function.scan.result.bean.JunkBean;
import a.zero.antivirus.security.function.scan.result.bean.PirateBean;
import a.zero.antivirus.security.function.scan.result.bean.SearchHistoryBean;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;
import a.zero.antivirus.security.function.scan.result.view.CardMenuPopup;
import a.zero.antivirus.security.function.scan.view.AutoStartCardView;
import a.zero.antivirus.security.home.MainActivityHelper;
import a.zero.antivirus.security.statistic.NewUserStatisticHelper;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.HandlerFactory;
import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.PreferenceUtil;
import a.zero.antivirus.security.util.QuickClickGuard;
import a.zero.antivirus.security.util.SpUtils;
import a.zero.antivirus.security.util.StringUtil;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.V;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * <br>类描述:扫描结果页面
 */
public class ScanResultActivity extends BaseActivity {

    private static final String TAG = "ScanResultActivity";

    /**
     * Extra keys of the result Intent built in goToAdActivity: the number of virus apps
     * uninstalled, or the number of privacy and junk categories cleaned during resolve-all.
     */
    public static final String RESULT_RESOLVE_VIRUS_PARAM = "resolved-virus";
    public static final String RESULT_RESOLVE_PRIVACY_PARAM = "resolved-privacy";
    /**
     * 扫描结果页提醒用户去重新执行扫描
     */
    public static final int RESULT_RESCAN = 10;
    /**
     * 没有需要统计的解决项
     */
    public static final int RESULT_RESOLVE_NOTHING = 11;
    /**
     * Result codes set by goToAdActivity; RESULT_RESOLVE_VIRUS carries RESULT_RESOLVE_VIRUS_PARAM
     * and RESULT_RESOLVE_MANY_PRIVACY carries RESULT_RESOLVE_PRIVACY_PARAM.
     */
    public static final int RESULT_RESOLVE_VIRUS = 12;
    public static final int RESULT_RESOLVE_MANY_PRIVACY = 13;

    /**
     * Request codes for PrivacyHistoryActivity, matched in onActivityResult; they share values
     * with the result codes above but are compared only against request codes.
     */
    public static final int REQ_CODE_BROWSER = 10;
    public static final int REQ_CODE_SEARCH = 11;

    /**
     * Card ids passed to ScanResultStatistics when a card is shown or handled. In cardDeal the
     * second argument is 1 on the resolve-all path and 2 on a direct tap. The third argument is 1
     * for resolved, 2 for ignored and 0 when an uninstall was cancelled.
     */
    public static final int CARD_ID_VIRUS = 1;
    public static final int CARD_ID_APP_LOCK = 2;
    public static final int CARD_ID_REAL_TIME_PROTECTION = 3;
    public static final int CARD_ID_SEARCH_HISTORY = 6;
    public static final int CARD_ID_BROWSER = 7;
    public static final int CARD_ID_JUNK = 8;
    public static final int CARD_ID_NO_VIRUS = 9;
    public static final int CARD_ID_NO_PRIVACY = 10;
    public static final int CARD_ID_CLOUD_SCAN_FAILED = 11;
    public static final int CARD_ID_CLIPBOARD = 12;
    public static final int CARD_ID_PIRATED = 13;
    /**
     * 是否是第一次完成扫描
     */
    public static boolean sFirstDoneScan = false;

    /**
     * 跳过本次扫描结果，直接解决所有危害
     */
    public static boolean sIsAutoResolveAll = false;

    /**
     * Singleton holding the scan's card beans; onCreate reads it to build cards, and onPause reads
     * it again for the privacy counts.
     */
    private ScanMaster mScanMaster;

    /**
     * {@link VirusBean}
     * <安全模块-病毒查杀-扫描结果><病毒卡片>
     */
    private LinkedHashMap<VirusBean, View> mVirusAppCardMap;
    /**
     * {@link PirateBean}
     * <安全模块-病毒查杀-扫描结果><盗版应用卡片>
     */
    private LinkedHashMap<PirateBean, View> mPirateAppCardMap;
    /**
     * Built by initNoVirusCard but only added in sortCards, so it sits below every issue card; it
     * is not counted in mIssues, and its being non-null is the condition initAppLockCard and
     * initNoPrivacyCard test.
     */
    private View mNoVirusCard;
    /**
     * The card fields here become null once their card is resolved or ignored; resolveCards,
     * onPause and initNoPrivacyCard read null as nothing left for that kind.
     */
    private View mRealTimeProtectionCard;
    private View mSearchHistoryCard;
    /**
     * Kept so that cleanBrowserHistory adds its count to mResolvedBrowserPrivacy only once; it is
     * set to null after counting.
     */
    private BrowserBean mBackupBrowserPrivacyBean; // 用于统计解决了多少个隐私痕迹广告
    private View mBrowserCard;
    private ClipboardBean mBackupClipBoardBean; // 用于统计解决了多少个隐私痕迹广告
    private View mClipboardCard;
    private View mJunkCard;
    private SearchHistoryBean mBackupHistoryBean; // 用于统计解决了多少个隐私痕迹广告
    private View mNoPrivacyCard;
    private View mAutoStartCard;
    private View mCloudScanFailedCard;
    private View mAppLockCard;
    /**
     * Set when the user is sent to the auto-start settings screen; the next onResume shows the
     * confirmation dialog instead of the normal checks, then clears it.
     */
    private boolean mIsCheckingAutoStart;

    private TextView mIssuesFoundTv;
    /**
     * Raised by 1 for each issue card added and lowered by 1 each time a card finishes sliding
     * out; checkIsResolveAll treats zero or less as all resolved.
     */
    private int mIssues; // 风险数
    /**
     * 是否是正在一键解决所有危害
     */
    private boolean mIsResolvingAll;
    /**
     * Beans whose system uninstall screen is open; onResume checks whether the package is still
     * present to decide between resolved and cancelled, then clears them.
     */
    private PirateBean mUninstallingPirateBean;
    private VirusBean mUninstallingVirusBean;

    /**
     * 已解决的木马病毒数量
     */
    private int mResolvedVirus;
    /**
     * 已解决的盗版应用数量
     */
    private int mResolvedPirate;
    /**
     * 缓存的内存可清理的内存大小
     */
    private long mMemoryJunkSize;
    /**
     * 缓存的内存可清理的广告大小
     */
    private long mAdJunkSize;
    /**
     * 已清理的垃圾总大小，包括内存和广告
     */
    private long mTotalJunkSize;
    /**
     * Starts true and becomes false once the user ignores the junk card; onPause reports it to
     * AppStateManager as junk 0 or 1.
     */
    private boolean mIsCleanAllJunk = true;
    /**
     * True until the first checkIsResolveAll; if the issue count is already zero at that point,
     * the ad page is told no-virus, meaning nothing needed resolving.
     */
    private boolean mIsFirstCheck = true;
    /**
     * Drops rapid repeated clicks; every click handler checks it first. It is created at the end
     * of onCreate, which is early enough because no click can arrive before onCreate returns.
     */
    private QuickClickGuard mQuickClickGuard;
    // 用于统计解决了多少个隐私痕迹广告[开始]
    private int mResolvedClipBoard;
    /**
     * Sum of browser traces cleaned, from the scan bean during resolve-all and from the count
     * PrivacyHistoryActivity returns.
     */
    private int mResolvedBrowserPrivacy;
    /**
     * 已清理的搜索记录数
     */
    private int mResolvedHistory;
    /**
     * 是否清理过垃圾
     */
    private int mResolvedJunk;
    // 用于统计解决了多少个隐私痕迹广告[结束]
    private SlideAnimationExecutor mExecutor;
    /**
     * Parent of all cards; its post is also how work from the executor thread is handed back to
     * the UI thread.
     */
    private ViewGroup mCardContainer;
    /**
     * 是否是来自盗版扫描
     */
    private boolean mIsFromPirateScan;

    /**
     * Reads the launch extras, builds every card in a fixed order, shows the issue count and wires
     * the resolve-all button. The order matters: initAppLockCard and initNoPrivacyCard test
     * mNoVirusCard, so initVirusCards must run first. initNoPrivacyCard must follow the search,
     * browser and clipboard cards. sortCards appends the informational cards last, and
     * initIssuesFound needs the final mIssues.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        // from_pirate_scan selects the ad entrance in goToAdActivity; when the extra is absent the
        // field stays false.
        if (getIntent() != null && getIntent().hasExtra("from_pirate_scan")) {
            mIsFromPirateScan = getIntent().getBooleanExtra("from_pirate_scan", false);
        }
        if (getIntent() != null) {
            // Static, so it also affects onBackPressed and the ad page start; onDestroy resets it
            // to false.
            sIsAutoResolveAll = getIntent().getBooleanExtra("auto_resolve_all", false);
        }

        // A recreated instance is closed with RESULT_RESOLVE_NOTHING; finish() does not return, so
        // the setup below still runs before the activity goes away.
        if (savedInstanceState != null) {
            // 被系统重建时直接结束
            setResult(RESULT_RESOLVE_NOTHING);
            finish();
        }

        mCardContainer = (ViewGroup) V.f(this, R.id.ll_card_container);

        initToolbar();

        mScanMaster = ScanMaster.getInstance();

        initTitleAndBackground();
        initVirusCards();
        initPiratesCards();
        if (!MySecurityUtil.isMarketApk(this)) {
            initAppLockCard(); // AppLock
        }
        initRealTimeProtectionCard();
        initSearchHistoryCard(); // 搜索引擎
        initBrowserCard(); // 浏览器
        initClipboardCard();
        initJunkCard();
        initNoPrivacyCard();
        sortCards();
        initIssuesFound();
        resolveAll();

        mQuickClickGuard = new QuickClickGuard();

        // Auto mode presses resolve-all after a 1000 ms delay, and only if canAutoResolveAll finds
        // no card that would need the user to answer an uninstall screen or dialog.
        if (sIsAutoResolveAll) {
            HandlerFactory.main().postDelayed(() -> {
                if (canAutoResolveAll()) {
                    V.f(ScanResultActivity.this, R.id.btn_resolve_all).performClick();
                }
            }, 1000);
        }

        UMSdkHelper.onEvent("quick_scan_result_page_view");
        NewUserStatisticHelper.statisticNewUser("first_scan_result_page_show");
    }

    /**
     * Back goes through onBackPressed so the auto-mode ad hook runs; the more button opens a popup
     * whose single entry opens the ignore list.
     */
    private void initToolbar() {
        V.f(ScanResultActivity.this, R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        V.f(ScanResultActivity.this, R.id.ib_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                CardMenuPopup cardMenuPopup = new CardMenuPopup(ScanResultActivity.this, R.string.scan_result_ignore_list);
                cardMenuPopup.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IgnoreListActivity.start(ScanResultActivity.this, 1);
                    }
                });
                cardMenuPopup.show(v);
            }
        });
    }

    /**
     * Chooses the background and title from AppStateManager's state: 2 gives the danger look, 1
     * the suspicious look and any other value the optimizable look. updateIssuesFound runs it
     * again after each card removal, so the header follows the state as it changes.
     */
    private void initTitleAndBackground() {
        ViewGroup rootView = (ViewGroup) V.f(this, R.id.activity_scan_result_root);
        TextView title = (TextView) V.f(this, R.id.tv_issues_title);
        switch (AppStateManager.getInstance().getState()) {
            case 2:
                rootView.setBackgroundResource(R.drawable.bg_danger_common);
                title.setText(getString(R.string.main_status_danger));
                break;
            case 1:
                rootView.setBackgroundResource(R.drawable.bg_suspicious_common);
                title.setText(getString(R.string.main_status_suspicious));
                break;
            default:
                rootView.setBackgroundResource(R.drawable.bg_safe_common);
                title.setText(getString(R.string.scan_result_optimizable));
                break;
        }
    }

    /**
     * Collects the beans of type 0, cast to VirusBean, and picks one of three outcomes. No such
     * bean at all shows the cloud-scan-failed card. Exactly one bean with mScore 0 is a clean
     * result, and its mAppScaned feeds the no-virus card. Otherwise each bean gets a card. For
     * example, two beans with scores 0 and 70 take the third branch, and both go through
     * initVirusAppCards, which drops whitelisted packages.
     */
    private void initVirusCards() {
        CopyOnWriteArrayList<BaseCardBean> cards = mScanMaster.getCards();
        if (cards != null) {
            ArrayList<VirusBean> allVirusBeans = new ArrayList<>();
            for (BaseCardBean baseCardBean : cards) {
                if (baseCardBean.mType == 0) {
                    VirusBean bean = (VirusBean) baseCardBean;
                    allVirusBeans.add(bean);
                }
            }

            if (allVirusBeans.isEmpty()) {
                initCloudScanFailedCard();
            } else if (allVirusBeans.size() == 1 && allVirusBeans.get(0).mScore == 0) {
                initNoVirusCard(allVirusBeans.get(0).mAppScaned);
            } else {
                // Created only on this branch; elsewhere it stays null, which hasVirusCards,
                // checkIfHasVirus and onPause all treat as having no virus cards.
                mVirusAppCardMap = new LinkedHashMap<>();
                for (VirusBean virusBean : allVirusBeans) {
                    initVirusAppCards(virusBean);
                }
            }
        }
    }

    /**
     * 处理扫描页面显示的云扫描失败流程
     */
    private void initCloudScanFailedCard() {
        View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_cloudscan_failed, mCardContainer, false);
        Button rescanBtn = (Button) V.f(card, R.id.btn_rescan);
        rescanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                // Rescan returns RESULT_RESCAN with scan-virus set to true so the caller can run
                // the scan again, then closes this page.
                ScanResultStatistics.cardDeal(CARD_ID_CLOUD_SCAN_FAILED, 2, 1);
                Intent intent = new Intent();
                intent.putExtra("scan-virus", true);
                setResult(RESULT_RESCAN, intent);
                finish();
            }
        });
        mCardContainer.addView(card);
        mCloudScanFailedCard = card;
        mIssues += 1; // 扫描异常属于风险项

        ScanResultStatistics.cardShow(CARD_ID_CLOUD_SCAN_FAILED);
    }

    /**
     * Picks the zero, one or other string for mIssues and formats the count into it; a negative
     * count also uses the zero string. The TextView is looked up on the first call and cached.
     */
    private void initIssuesFound() {
        if (mIssuesFoundTv == null) {
            mIssuesFoundTv = (TextView) V.f(this, R.id.tv_issues_found);
        }
        String text;
        if (mIssues <= 0) {
            text = getString(R.string.scan_result_issues_found_zero, mIssues);
        } else if (mIssues == 1) {
            text = getString(R.string.scan_result_issues_found_one, mIssues);
        } else {
            text = getString(R.string.scan_result_issues_found_other, mIssues);
        }
        mIssuesFoundTv.setText(text);
    }

    /**
     * Called from SlideAnimationListener on the UI thread after each card slides out, so each
     * removed card lowers the count by one and refreshes the header.
     */
    public void updateIssuesFound() {
        mIssues--;
        initIssuesFound();
        initTitleAndBackground(); // 更新状态及背景
    }

    /**
     * Builds one malware card, appends it to the container, records bean to card in
     * mVirusAppCardMap and adds one issue. Whitelisted packages are skipped entirely, with no card
     * and no count.
     */
    private void initVirusAppCards(final VirusBean bean) {
        boolean isIgnored = AppWhiteListUtil.isInWhiteList(this, bean.mPackageName);
        if (isIgnored) { // 忽略的应用直接过滤返回
            return;
        }

        final View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_malware, mCardContainer, false);

        // Icon
        ImageView iconIv = (ImageView) V.f(card, R.id.iv_icon);
        Bitmap icon = AppUtils.loadAppIcon(this, bean.mPackageName);
        iconIv.setImageBitmap(icon);

        // Name
        TextView nameTv = (TextView) V.f(card, R.id.tv_app_name);
        // An empty or null app name falls back to the package name.
        if (TextUtils.isEmpty(bean.mAppName)) {
            nameTv.setText(bean.mPackageName);
        } else {
            nameTv.setText(bean.mAppName);
        }

        // Summary
        ViewGroup summaryVg = (ViewGroup) V.f(card, R.id.ll_summary);
        // Each summary string becomes its own red TextView prefixed with a dash, so a summary of
        // two strings gives two lines.
        if (bean.mSummary != null && bean.mSummary.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (String summary : bean.mSummary) {
                TextView summaryTv = (TextView) inflater.inflate(R.layout.scan_result_item_virus_summary, summaryVg, false);
                summaryTv.setTextColor(getColor(this, R.color.scan_result_red));
                summaryTv.setText(String.format("-%s", summary));
                summaryVg.addView(summaryTv);
            }
        } else {
            // summary需要隐藏
            summaryVg.setVisibility(View.GONE);
            // advice会取代summary而显示
            TextView adviceTv = (TextView) V.f(card, R.id.tv_advice);
            String uninstall = getString(R.string.scan_result_malware_uninstall);
            String adviceText = getString(R.string.scan_result_malware_advice, uninstall);
            SpannableString ss = new SpannableString(adviceText);
            // Colours from the first occurrence of the uninstall word to the end of the advice
            // text; if the formatted advice does not contain the word, indexOf returns -1 and no
            // span is set.
            int start = adviceText.indexOf(uninstall);
            if (start >= 0) {
                ss.setSpan(new ForegroundColorSpan(getColor(this, R.color.scan_result_red)),
                        start, adviceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            adviceTv.setText(ss);
            adviceTv.setVisibility(View.VISIBLE);
        }

        // Containing virus
        TextView containTv = (TextView) V.f(card, R.id.tv_containing_virus);
        if (!TextUtils.isEmpty(bean.mVirusName)) {
            containTv.setText(getString(R.string.scan_result_containing_virus, bean.mVirusName));
        } else {
            containTv.setVisibility(View.GONE); // 隐藏
        }

        // Install date
        TextView dateTv = (TextView) V.f(card, R.id.tv_install_date);
        // The install time is in milliseconds and is shown as yyyy-MM-dd through getDate.
        dateTv.setText(getString(R.string.scan_result_install_date, getDate(bean.mInstalledTime)));

        final Button uninstallBtn = (Button) V.f(card, R.id.btn_uninstall);
        uninstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                // true means the system uninstall screen was opened and onResume will handle the
                // outcome. false means the package was already gone: the card is already sliding
                // out and has been dropped from the map, so only the virus check and statistics
                // remain.
                boolean toUnintall = unintallVirusApp(bean);
                if (!toUnintall) {
                    checkIfHasVirus();
                    ScanResultStatistics.virusCardClick(true);
                    ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 2, 1);
                }
            }
        });

        ImageView ignoreBtn = (ImageView) V.f(card, R.id.btn_ignore);
        // The more icon is decoded and tinted with MULTIPLY, which multiplies each pixel by the
        // grey colour, so a white icon turns grey.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_more);
        BitmapDrawable bmpDrawable = new BitmapDrawable( getResources(), bitmap);
        int greyColor = getColor(this, R.color.scan_result_grey);
        ColorFilter greyColorFilter = new PorterDuffColorFilter(greyColor , PorterDuff.Mode.MULTIPLY);
        bmpDrawable.setColorFilter(greyColorFilter);
        ignoreBtn.setImageDrawable(bmpDrawable);
        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                CardMenuPopup cardMenuPopup = new CardMenuPopup(ScanResultActivity.this, R.string.scan_result_ignore);
                cardMenuPopup.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignoring removes the bean from the map before sliding, so hasVirusCards
                        // and onPause no longer see it, and whitelists the package so later builds
                        // of this page skip it.
                        mVirusAppCardMap.remove(bean);
                        AppWhiteListUtil.addAppInWhiteList(ScanResultActivity.this, bean);
                        executeSlideOutLeft(card);
                        checkIfHasVirus();
                        ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 2, 2);
                    }
                });
                cardMenuPopup.show(v);
            }
        });

        mCardContainer.addView(card);
        mVirusAppCardMap.put(bean, card);
        mIssues += 1; // 木马类型

        ScanResultStatistics.cardShow(CARD_ID_VIRUS);
    }

    /**
     * Same flow as the virus cards for beans of type 6, cast to PirateBean; the map is created
     * only when at least one such bean exists.
     */
    private void initPiratesCards() {
        CopyOnWriteArrayList<BaseCardBean> cards = mScanMaster.getCards();
        if (cards != null) {
            ArrayList<PirateBean> piratedAppList = new ArrayList<>();
            for (BaseCardBean baseCardBean : cards) {
                if (baseCardBean.mType == 6) {
                    PirateBean bean = (PirateBean) baseCardBean;
                    piratedAppList.add(bean);
                }
            }

            if (!piratedAppList.isEmpty()) {
                mPirateAppCardMap = new LinkedHashMap<>();
                for (PirateBean bean : piratedAppList) {
                    initPiratedCard(bean);
                }
            }
        }
    }

    /**
     * Pirate cards show two fixed summary lines instead of bean text. Otherwise they mirror the
     * virus cards, except that their handlers do not call checkIfHasVirus.
     */
    private void initPiratedCard(final PirateBean bean) {
        if (bean == null) {
            return;
        }

        boolean isIgnored = AppWhiteListUtil.isInWhiteList(this, bean.mPackageName);
        if (isIgnored) { // 忽略的应用直接过滤返回
            return;
        }

        final View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_pirate, mCardContainer, false);

        // Icon
        ImageView iconIv = (ImageView) V.f(card, R.id.iv_icon);
        Bitmap icon = AppUtils.loadAppIcon(this, bean.mPackageName);
        iconIv.setImageBitmap(icon);

        // Name
        TextView nameTv = (TextView) V.f(card, R.id.tv_app_name);
        if (TextUtils.isEmpty(bean.mAppName)) {
            nameTv.setText(bean.mPackageName);
        } else {
            nameTv.setText(bean.mAppName);
        }

        // Summary
        ViewGroup summaryVg = (ViewGroup) V.f(card, R.id.ll_summary);

        TextView summarytv1 = (TextView) LayoutInflater.from(this).inflate(R.layout.scan_result_item_virus_summary, summaryVg, false);
        summarytv1.setTextColor(getColor(this, R.color.scan_result_red));
        summarytv1.setText(String.format("-%s", getResources().getString(R.string.pirate_app_summary1)));
        summaryVg.addView(summarytv1);

        TextView summarytv2 = (TextView) LayoutInflater.from(this).inflate(R.layout.scan_result_item_virus_summary, summaryVg, false);
        summarytv2.setTextColor(getColor(this, R.color.scan_result_red));
        summarytv2.setText(String.format("-%s", getResources().getString(R.string.pirate_app_summary2)));
        summaryVg.addView(summarytv2);

        // Install date
        TextView dateTv = (TextView) V.f(card, R.id.tv_install_date);
        dateTv.setText(getString(R.string.scan_result_install_date, getDate(bean.mInstalledTime)));

        final Button uninstallBtn = (Button) V.f(card, R.id.btn_uninstall);
        uninstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                // false means the package was already gone and the card is already sliding out;
                // true leaves the outcome to onResume.
                boolean toUnintall = uninstallPirateApp(bean);
                if (!toUnintall) {
                    ScanResultStatistics.cardDeal(CARD_ID_PIRATED, 2, 1);
                }
            }
        });

        ImageView ignoreBtn = (ImageView) V.f(card, R.id.btn_ignore);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_more);
        BitmapDrawable bmpDrawable = new BitmapDrawable( getResources(), bitmap);
        int greyColor = getColor(this, R.color.scan_result_grey);
        ColorFilter greyColorFilter = new PorterDuffColorFilter(greyColor , PorterDuff.Mode.MULTIPLY);
        bmpDrawable.setColorFilter(greyColorFilter);
        ignoreBtn.setImageDrawable(bmpDrawable);

        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                CardMenuPopup cardMenuPopup = new CardMenuPopup(ScanResultActivity.this, R.string.scan_result_ignore);
                cardMenuPopup.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Whitelisted through addPirateAppInWhiteList, then slid out to the left.
                        mPirateAppCardMap.remove(bean);
                        AppWhiteListUtil.addPirateAppInWhiteList(ScanResultActivity.this, bean);
                        executeSlideOutLeft(card);
                        ScanResultStatistics.cardDeal(CARD_ID_PIRATED, 2, 2);
                    }
                });
                cardMenuPopup.show(v);
            }
        });

        mCardContainer.addView(card);
        mPirateAppCardMap.put(bean, card);
        mIssues += 1; // 盗版应用类型

        ScanResultStatistics.cardShow(CARD_ID_PIRATED);
    }

    /**
     * Posts VirusAllResolvedEvent on the global bus when no non-ignored virus bean remains, and
     * also when there never was a virus map. Each call made with no cards left posts the event
     * again.
     */
    private void checkIfHasVirus() {
        if (mVirusAppCardMap == null || !hasVirusCards()) {
            MainApplication.getGlobalEventBus().post(new VirusAllResolvedEvent());
        }
    }

    /**
     * Returns true only if some bean still in the map is not flagged mIsIgnore. Beans flagged
     * after a cancelled uninstall stay in the map but count as handled. For example, with two
     * beans of which one was cancelled it returns true; with both cancelled it returns false.
     */
    private boolean hasVirusCards() {
        if (mVirusAppCardMap == null) {
            return false;
        } else {
            for (Map.Entry<VirusBean, View> entry : mVirusAppCardMap.entrySet()) {
                if (!entry.getKey().mIsIgnore) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Same test for pirate beans; resolveCards and canAutoResolveAll use it.
     */
    private boolean hasPirateCards() {
        if (mPirateAppCardMap == null) {
            return false;
        } else {
            for (Map.Entry<PirateBean, View> entry : mPirateAppCardMap.entrySet()) {
                if (!entry.getKey().mIsIgnore) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Builds the clean-result card without adding it; sortCards adds it. Only the first '0' in the
     * title is coloured, so the span covers one character. The description uses the zero, one or
     * other string for appScaned; for example, 120 apps uses the other form.
     */
    private void initNoVirusCard(int appScaned) {
        final View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_common, mCardContainer, false);

        // Icon
        ImageView iconIv = (ImageView) V.f(card, R.id.iv_icon);
        iconIv.setImageResource(R.drawable.ic_virus);

        // Label
        TextView titleTv = (TextView) V.f(card, R.id.tv_title);
        String text = getString(R.string.scan_result_no_virus);
        SpannableString ss = new SpannableString(text);
        int start = text.indexOf("0");
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(getColor(this, R.color.scan_result_text_virus_none)),
                    start, start+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        titleTv.setText(ss);

        // Description
        TextView descTv = (TextView) V.f(card, R.id.tv_desc);
        String desc;
        if (appScaned <= 0) {
            desc = getString(R.string.scan_result_app_scanned_zero, appScaned);
        } else if (appScaned == 1) {
            desc = getString(R.string.scan_result_app_scanned_one, appScaned);
        } else {
            desc = getString(R.string.scan_result_app_scanned_other, appScaned);
        }
        descTv.setText(desc);

        mNoVirusCard = card;
    }

    /**
     * Shown only while real-time protection is off; enabling it from the card or from resolve-all
     * goes through openRealTimeProtection.
     */
    private void initRealTimeProtectionCard() {
        boolean isOpeningRealTimeProtection = LauncherModel.getInstance().getSecuritySettingManager().isOpenRealTimeProtection();
        if (isOpeningRealTimeProtection) {
            return;
        }

        final View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_rtp, mCardContainer, false);
        Button enableBtn = (Button) V.f(card, R.id.btn_enable);
        enableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                openRealTimeProtection();
                ScanResultStatistics.cardDeal(CARD_ID_REAL_TIME_PROTECTION, 2, 1);
            }
        });
        TextView warningTextView = (TextView) card.findViewById(R.id.tv_warning);
        warningTextView.setText(getString(R.string.scan_result_card_rtp_warning_format, getString(R.string.app_name)));

        mCardContainer.addView(card);
        mRealTimeProtectionCard = card;
        mIssues += 1; // 关闭实时保护属于风险

        ScanResultStatistics.cardShow(CARD_ID_REAL_TIME_PROTECTION);
    }

    /**
     * Turns the setting on, queues the slide-out and clears the field, so resolveCards and onPause
     * treat the card as gone even before the animation ends.
     */
    private void openRealTimeProtection() {
        LauncherModel.getInstance().getSecuritySettingManager().setRealTimeProtection(true);
        executeSlideOutRight(mRealTimeProtectionCard);
        mRealTimeProtectionCard = null;
    }

    /**
     * Reads getCard(4) as a JunkBean and shows a card when memory junk plus ad junk is above zero.
     * Both sizes are cached because cleanJunk adds the cleaned parts to mTotalJunkSize. Tapping
     * opens JunkDialog: clean passes the dialog's ad and memory choices to cleanJunk, and any
     * other choice ignores the card and marks junk as not fully cleaned.
     */
    private void initJunkCard() {
        JunkBean bean = (JunkBean) mScanMaster.getCard(4);
        if (bean == null || (bean.mMemorySize + bean.mAdSize <= 0)) {
            return;
        }
        mMemoryJunkSize = bean.mMemorySize;
        mAdJunkSize = bean.mAdSize;
        final View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_common, mCardContainer, false);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                CommonDialog dialog = JunkDialog.newInstance(bean);
                dialog.setDialogButtonClickListener(new CommonDialog.DialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(CommonDialog dialog, int id, String message) {
                        JunkDialog junkDialog = (JunkDialog) dialog;
                        if (junkDialog.isClean()) { // 清理
                            cleanJunk(junkDialog.isCleanAd(), junkDialog.isCleanMemory());
                            ScanResultStatistics.cardDeal(CARD_ID_JUNK, 2, 1);
                        } else { // 忽略
                            mIsCleanAllJunk = false;
                            executeSlideOutLeft(card);
                            mJunkCard = null;
                            ScanResultStatistics.cardDeal(CARD_ID_JUNK, 2, 2);
                        }
                    }
                });
                dialog.show(ScanResultActivity.this);
            }
        });

        // Icon
        ImageView iconIv = (ImageView) V.f(card, R.id.iv_icon);
        iconIv.setImageResource(R.drawable.ic_scan_result_junk);

        // Label
        TextView titleTv = (TextView) V.f(card, R.id.tv_title);
        // The title shows the combined size formatted by StringUtil.readableFileSize, and that
        // same substring is coloured orange; if it cannot be found the title stays plain.
        String fileSizeText = StringUtil.readableFileSize(bean.mMemorySize + bean.mAdSize);
        String text = getString(R.string.scan_result_junk, fileSizeText);
        SpannableString ss = new SpannableString(text);
        int start = text.indexOf(fileSizeText);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(getColor(this, R.color.scan_result_orange)),
                    start, start+fileSizeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        titleTv.setText(ss);

        // Description
        TextView descTv = (TextView) V.f(card, R.id.tv_desc);
        int appCount = bean.mAppCount;
        String desc;
        if (appCount <= 0) {
            desc = getString(R.string.scan_result_app_scanned_zero, appCount);
        } else if (appCount == 1) {
            desc = getString(R.string.scan_result_app_scanned_one, appCount);
        } else {
            desc = getString(R.string.scan_result_app_scanned_other, appCount);
        }
        descTv.setText(desc);

        mCardContainer.addView(card);
        mJunkCard = card;
        mIssues += 1; // 系统垃圾属于风险

        ScanResultStatistics.cardShow(CARD_ID_JUNK);
    }

    /**
     * Runs as a staged recursion: ad junk first, then memory, then a final step that slides the
     * card out and, during resolve-all, moves on to the next card. Each clean is queued on the
     * executor, so it waits behind any queued animations. For example, cleanJunk(true, true) adds
     * mAdJunkSize, cleans the ads and calls cleanJunk(false, true). That call adds
     * mMemoryJunkSize, cleans memory and calls cleanJunk(false, false) to finish.
     */
    private void cleanJunk(boolean isCleanAd, final boolean isCleanMemory) {
        // Any clean, even of only one part, marks junk as resolved for the count in
        // goToAdActivity.
        mResolvedJunk = 1;
        if (isCleanAd) {
            mTotalJunkSize += mAdJunkSize;
            // JunkScanManager.getInstance is called on the UI thread; the clean itself and the
            // next stage are queued on the executor.
            mCardContainer.post(new Runnable() {
                @Override
                public void run() {
                    final JunkScanManager manager = JunkScanManager.getInstance();
                    executeRunnable(new Runnable() {
                        @Override
                        public void run() {
                            manager.cleanAdJunk();
                            cleanJunk(false, isCleanMemory);
                        }
                    });
                }
            });
        } else {
            if (isCleanMemory) {
                mTotalJunkSize += mMemoryJunkSize;
                executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MemoryScanManager.getInstance().cleanAllMemory();
                        // 递归调用
                        cleanJunk(false, false);
                    }
                });
            } else {
                // The last stage; when it is reached through the recursion it runs on the executor
                // thread, and executeSlideOutRight queues the animation behind the current task.
                executeSlideOutRight(mJunkCard);
                mJunkCard = null;
                if (mIsResolvingAll) {
                    resolveCards();
                }
            }
        }
    }

    /**
     * Reads getCard(1) as a BrowserBean and shows a card only when it has at least one trace. A
     * tap opens PrivacyHistoryActivity in browser mode, and the outcome arrives in
     * onActivityResult; resolve-all instead cleans directly through cleanBrowserHistory.
     */
    private void initBrowserCard() {
        final BrowserBean bean = (BrowserBean) mScanMaster.getCard(1);
        if (bean == null || bean.mCount <= 0) { // 没有隐私痕迹
            return;
        }

        mBackupBrowserPrivacyBean = bean;

        final View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_common, mCardContainer, false);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                PrivacyHistoryActivity.startActivityForResult(ScanResultActivity.this, REQ_CODE_BROWSER, true);
            }
        });

        // Icon
        ImageView iconIv = (ImageView) V.f(card, R.id.iv_icon);
        iconIv.setImageResource(R.drawable.ic_scan_result_browser);

        // Label
        TextView titleTv = (TextView) V.f(card, R.id.tv_title);
        String text = getString(R.string.scan_result_browser, bean.mCount);
        SpannableString ss = new SpannableString(text);
        String str = String.valueOf(bean.mCount);
        // Colours the first place the count's digits appear in the title; for example, a count of
        // 12 colours the first "12". If the digits are not found, the title stays plain.
        int start = text.indexOf(str);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(getColor(this, R.color.scan_result_orange)),
                    start, start+str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        titleTv.setText(ss);

        // Description
        TextView descTv = (TextView) V.f(card, R.id.tv_desc);
        descTv.setText(R.string.scan_result_browser_desc);

        mCardContainer.addView(card);
        mBrowserCard = card;
        mIssues += 1; // 浏览器痕迹属于风险

        ScanResultStatistics.cardShow(CARD_ID_BROWSER);
    }

    /**
     * Shown only when clipboard clearing is enabled in settings and the bean has contents. The
     * positive button cleans. Any other button turns clipboard clearing off in settings and
     * ignores the card, so later builds of the page skip the card while that setting stays off.
     */
    private void initClipboardCard() {
        final ClipboardBean bean = (ClipboardBean) mScanMaster.getCard(3);

        boolean isClearClipboard = LauncherModel.getInstance().getSecuritySettingManager().isClearClipboard(); // 是否清理剪切板
        if (!isClearClipboard || bean == null || bean.mContents == null || bean.mContents.isEmpty()) { // 剪切板无内容
            return;
        }

        mBackupClipBoardBean = bean;

        final View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_common, mCardContainer, false);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                CommonDialog dialog = ClipboardPrivacyDialog.newInstance(bean);
                dialog.setDialogButtonClickListener(new CommonDialog.DialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(CommonDialog dialog, int id, String message) {
                        if (id == DialogInterface.BUTTON_POSITIVE) { // 清理
                            cleanClipboard();
                            ScanResultStatistics.cardDeal(CARD_ID_CLIPBOARD, 2, 1);
                        } else { // 忽略
                            // 设置不自动清理剪切板
                            LauncherModel.getInstance().getSecuritySettingManager().setClearClipboard(false);

                            executeSlideOutLeft(card);
                            mClipboardCard = null;
                            ScanResultStatistics.cardDeal(CARD_ID_CLIPBOARD, 2, 2);
                        }
                    }
                });
                dialog.show(ScanResultActivity.this);
            }
        });

        // Icon
        ImageView iconIv = (ImageView) V.f(card, R.id.iv_icon);
        iconIv.setImageResource(R.drawable.ic_clipboard);

        // Label
        TextView titleTv = (TextView) V.f(card, R.id.tv_title);
        String text = getString(R.string.scan_result_clipboard, bean.mContents.size());
        SpannableString ss = new SpannableString(text);
        String count = String.valueOf(bean.mContents.size());
        int start = text.indexOf(count);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(getColor(this, R.color.scan_result_blue)),
                    start, start+count.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        titleTv.setText(ss);

        // Description
        TextView descTv = (TextView) V.f(card, R.id.tv_desc);
        descTv.setText(R.string.scan_result_clipboard_desc);

        mCardContainer.addView(card);
        mClipboardCard = card;
        mIssues += 1; // 剪切板内容属于风险

        ScanResultStatistics.cardShow(CARD_ID_CLIPBOARD);
    }

    /**
     * Counts the clipboard items once, then on the UI thread clears the clipboard, slides the card
     * out and, during resolve-all, continues with resolveCards. A second call finds the backup
     * bean null and adds nothing more.
     */
    private void cleanClipboard() {
        if (mBackupClipBoardBean != null) {
            mResolvedClipBoard += mBackupClipBoardBean.mContents.size();
            Loger.e(TAG, "解决mResolvedClipBoard个数：" + mResolvedClipBoard);
            mBackupClipBoardBean = null;
        }

        mCardContainer.post(new Runnable() {
            @Override
            public void run() {
                ClipboardCleanerManager.getInstance().clearClipboard(ScanResultActivity.this);
                executeSlideOutRight(mClipboardCard);
                mClipboardCard = null;
                if (mIsResolvingAll) {
                    resolveCards();
                }
            }
        });
    }

    /**
     * Reuses the real-time protection layout: bean.mHistory goes in the first content line, the
     * other two lines and the warning are hidden, and the enable button becomes a clean button.
     * Tapping the card opens PrivacyHistoryActivity in search mode. The button cleans at once and
     * passes false, so it does not chain to the next card.
     */
    private void initSearchHistoryCard() {
        final SearchHistoryBean bean = (SearchHistoryBean) mScanMaster.getCard(2);
        if (bean == null || bean.mCount <= 0) {
            return;
        }

        mBackupHistoryBean = bean;

        final View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_rtp, mCardContainer, false);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                PrivacyHistoryActivity.startActivityForResult(ScanResultActivity.this, REQ_CODE_SEARCH, false);
            }
        });

        // Icon
        ImageView iconIv = (ImageView) V.f(card, R.id.iv_icon);
        iconIv.setImageResource(R.drawable.ic_scan_result_search_history);

        // Label
        TextView titleTv = (TextView) V.f(card, R.id.tv_title);
        String text = getString(R.string.scan_result_search_history, bean.mCount);
        SpannableString ss = new SpannableString(text);
        String str = String.valueOf(bean.mCount);
        int start = text.indexOf(str);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(getColor(this, R.color.scan_result_orange)),
                    start, start+str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        titleTv.setText(ss);

        // Description
        TextView descTv = (TextView) V.f(card, R.id.tv_desc);
        descTv.setText(R.string.scan_result_search_history_desc);

        // Contents
        TextView contentTv1 = (TextView) V.f(card, R.id.tv_content1);
        contentTv1.setText(bean.mHistory);
        View contentTv2 = V.f(card, R.id.tv_content2);
        contentTv2.setVisibility(View.GONE);
        View contentTv3 = V.f(card, R.id.tv_content3);
        contentTv3.setVisibility(View.GONE);

        // Warning
        View warningTv = V.f(card, R.id.tv_warning);
        warningTv.setVisibility(View.GONE);

        // Button
        Button cleanBtn = (Button) V.f(card, R.id.btn_enable);
        cleanBtn.setText(R.string.scan_result_clean);
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQuickClickGuard.isQuickClick(v)) {
                    return;
                }

                cleanSearchHistory(false);
                ScanResultStatistics.cardDeal(CARD_ID_SEARCH_HISTORY, 2, 1);
                ScanResultStatistics.searchShow(true);
            }
        });

        mCardContainer.addView(card);
        mSearchHistoryCard = card;
        mIssues += 1; // 搜索历史属于风险

        ScanResultStatistics.cardShow(CARD_ID_SEARCH_HISTORY);
    }
    /**
     * Depends on initVirusCards having run. The card appears only alongside the no-virus card, at
     * most once per 24 hours, only while the app locker is not yet initialised, and only if the
     * bean from getCard(5) counts at least one app. The show time is saved when the card is added,
     * not when it is tapped.
     */
    private void initAppLockCard() {
        // 是否过了一天
        long clickTime = (long) PreferenceUtil.getData(this, "scan_result_card_applock_last_show_time", 0L);
        // True once more than 24 hours have passed since the card was last shown.
        // A stored 0 means it was never shown.
        boolean isOnday = System.currentTimeMillis() - clickTime > TimeConstant.DAY;

        boolean hasLockApp = AppLockerCenter.getInstance().isAppLockerInitialed();

        // 没木马
        // 过了一天
        // 应用锁未初始化
        if (mNoVirusCard != null && isOnday && !hasLockApp) {
            BaseCardBean baseCardBean = mScanMaster.getCard(5);
            if (baseCardBean == null) {
                return;
            }
            AppLockerBean bean = (AppLockerBean) baseCardBean;
            final int appCount = bean.mAppCount;
            if (appCount <= 0) { // 无应用
                return;
            }
            final View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_applock, mCardContainer, false);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mQuickClickGuard.isQuickClick(v)) {
                        return;
                    }

                    // set app lock flag
                    AppStateManager.getInstance().setAppLock();

                    executeSlideOutRight(card);
                    mAppLockCard = null;
                    // Enabling the locker and checking for a password run on the executor thread
                    // after the slide. With a password set, the locker is asked to lock this app's
                    // own package; without one, the preview entrance activity is started.
                    // Exceptions are printed and swallowed, so the queue keeps running.
                    executeRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!AppLockerCenter.getInstance().isAppLockerEnable()) {
                                    AppLockerCenter.getInstance().setEnable(true);
                                }

                                boolean hasPassword = false;
                                AppLockActivity.sGotoIntruder = false;

                                AppLockerDataManager manager = AppLockerDataManager.getInstance();
                                hasPassword = manager.hasPassword();

                                if (hasPassword) {
                                    // 执行锁屏页面
                                    LockerServiceManager.getInstance().lockApp(getPackageName());
                                } else {
                                    // 把预览页面显示出来
                                    startActivity(AppLockPreActivity.getEntranceIntent(ScanResultActivity.this));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ScanResultStatistics.cardDeal(CARD_ID_APP_LOCK, 2, 1);
                }
            });
            TextView title = (TextView) V.f(card, R.id.tv_title);
            String desc;
            if (appCount <= 0) {
                desc = getString(R.string.scan_result_card_applock_zero);
            } else if (appCount == 1) {
                desc = getString(R.string.scan_result_card_applock_one, appCount);
            } else {
                // The count shown is capped at 5: 3 apps show 3, and 8 apps show 5.
                if (appCount > 5) {
                    desc = getString(R.string.scan_result_card_applock_other, 5);
                } else {
                    desc = getString(R.string.scan_result_card_applock_other, appCount);
                }
            }
            title.setText(desc);

            mCardContainer.addView(card);

            // 记录本次显示时间
            PreferenceUtil.setData(this, "scan_result_card_applock_last_show_time", System.currentTimeMillis());

            mAppLockCard = card;
            mIssues += 1; // 锁应用类型

            ScanResultStatistics.cardShow(CARD_ID_APP_LOCK);
        }
    }

    /**
     * Adds an auto-start card when getCard(7) is present and stores one more display in shared
     * preferences. Authorising opens the system settings and sets mIsCheckingAutoStart so that
     * onResume asks whether it worked; ignoring slides the card out. While this card exists,
     * resolveCards returns without doing anything.
     */
    private void initAutoStart() {
        if (mScanMaster.getCard(7) == null) {
            return;
        }

        final AutoStartCardView card = (AutoStartCardView) LayoutInflater.from(this).inflate(R.layout.scan_result_card_auto_start, mCardContainer, false);
        card.setIgnoreListener(new AutoStartCardView.OnIgnoreListener() {
            @Override
            public void OnAuthorization() {
                AutoStartManager.getInstance().gotoSetting(ScanResultActivity.this);
                mIsCheckingAutoStart = true;
                UMSdkHelper.onEvent("security_card_click");
            }

            @Override
            public void OnIgnore() {
                executeSlideOutLeft(card);
                mAutoStartCard = null;
                UMSdkHelper.onEvent("security_card_ignore");
            }
        });
        mCardContainer.addView(card);
        mAutoStartCard = card;
        mIssues += 1; // 自启动类型

        int showTimes = LauncherModel.getInstance().getSharedPreferencesManager().getInt("key__auto_start_show_times", 0);
        showTimes = showTimes + 1;
        LauncherModel.getInstance().getSharedPreferencesManager().commitInt("key__auto_start_show_times", showTimes);
    }

    /**
     * Built only for a clean virus result with no search, browser or clipboard card. Like the
     * no-virus card, sortCards adds it later and it is not counted as an issue.
     */
    private void initNoPrivacyCard() {
        if (mNoVirusCard == null
                || mSearchHistoryCard != null
                || mBrowserCard != null
                || mClipboardCard != null) { // 不显示安全卡片
            return;
        }

        View card = LayoutInflater.from(this).inflate(R.layout.scan_result_card_common, mCardContainer, false);

        // Icon
        ImageView iconIv = (ImageView) V.f(card, R.id.iv_icon);
        iconIv.setImageResource(R.drawable.ic_scan_result_no_privacy);

        // Label
        TextView titleTv = (TextView) V.f(card, R.id.tv_title);
        String text = getString(R.string.scan_result_privacy_track);
        SpannableString ss = new SpannableString(text);
        int start = text.indexOf("0");
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(getColor(this, R.color.scan_result_blue)),
                    start, start+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        titleTv.setText(ss);

        // Description
        TextView descTv = (TextView) V.f(card, R.id.tv_desc);
        descTv.setText(R.string.scan_result_privacy_track_desc);

        mNoPrivacyCard = card;
    }


    /**
     * Counts the bean's traces once, then runs BrowserSearchCleanTask on a new thread. Its status
     * callback slides the card out and, when isResolveAll is true, posts resolveCards to the UI
     * thread so the next card is handled. If the callback fires again, the field is already null
     * and the slide does nothing.
     */
    private void cleanSearchHistory(final boolean isResolveAll) {
        if (mBackupHistoryBean != null) {
            // 用于统计解决了多少个隐私痕迹广告[开始]
            if (mBackupHistoryBean.mCount > 0) {
                mResolvedHistory += mBackupHistoryBean.mCount;
                Loger.e(TAG, "解决mResolvedHistory个数：" + mResolvedHistory);
                mBackupHistoryBean = null;
            }
            // 用于统计解决了多少个隐私痕迹广告[结束]
        }

        final BrowserSearchCleanTask task = new BrowserSearchCleanTask(ScanResultActivity.this);
        task.setListener(new PrivacyManager.PrivacyScanStatusListener() {
            @Override
            public void onScanStatusChange(int progress, int all) {
                executeSlideOutRight(mSearchHistoryCard);
                mSearchHistoryCard = null;
                mCardContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResolveAll) {
                            resolveCards();
                        }
                    }
                });
            }
        });

        new Thread(task).start();
    }

    /**
     * Queues a plain task on the same sequential executor as the slide animations, so it starts
     * only after every slide queued before it has finished; this is how resolve-all steps wait for
     * the previous card to leave.
     */
    private void executeRunnable(final Runnable runnable) {
        if (runnable == null) {
            return;
        }

        initSlideAnimationExecutor();
        mExecutor.add(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                runnable.run();
                return null;
            }
        });
    }

    private void executeSlideOutLeft(View card) {
        executeSlideOut(card, false);
    }

    private void executeSlideOutRight(View card) {
        executeSlideOut(card, true);
    }

    /**
     * Queues a task that plays the animation and blocks until it ends, then sleeps 150 ms so that
     * consecutive cards leave one after another with a short gap. A null card queues nothing, so
     * callers can pass fields that are already cleared.
     */
    private void executeSlideOut(final View card, final boolean isSlideOutRight) {
        if (card == null) {
            return;
        }

        initSlideAnimationExecutor();
        mExecutor.add(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (isSlideOutRight) {
                    slideOutRight(card);
                } else {
                    slideOutLeft(card);
                }
                Thread.sleep(150);
                return null;
            }
        });
    }

    /**
     * Creates and starts the executor thread on the first call only; synchronized because both the
     * UI thread and tasks running on the executor call it.
     */
    private synchronized void initSlideAnimationExecutor() {
        if (mExecutor == null) {
            mExecutor = new SlideAnimationExecutor();
            mExecutor.start();
        }
    }

    /**
     * Wires the resolve-all button. Before starting, it scrolls to the top because cards are
     * removed from the list. It also clears mIsIgnore on every virus and pirate bean, so apps
     * whose uninstall was cancelled earlier are offered again.
     */
    private void resolveAll() {
        V.f(ScanResultActivity.this, R.id.btn_resolve_all).setOnClickListener(v -> {
            if (mQuickClickGuard.isQuickClick(v)) {
                return;
            }

            // Never reset afterwards; completion callbacks and onResume check it to decide whether
            // to chain to the next card.
            mIsResolvingAll = true;

            // 解决过程中会移除卡片，先滚动回顶部
            V.f(ScanResultActivity.this, R.id.scrollView).setScrollY(0);

            if (mVirusAppCardMap != null) {
                // 设置未忽略【用于解决全部卡片】
                Set<Map.Entry<VirusBean, View>> entrySet = mVirusAppCardMap.entrySet();
                for (Map.Entry<VirusBean, View> entry : mVirusAppCardMap.entrySet()) {
                    VirusBean bean = entry.getKey();
                    bean.mIsIgnore = false;
                }
            }
            if (mPirateAppCardMap != null) {
                // 设置未忽略【用于解决全部卡片】
                Set<Map.Entry<PirateBean, View>> entrySet = mPirateAppCardMap.entrySet();
                for (Map.Entry<PirateBean, View> entry : mPirateAppCardMap.entrySet()) {
                    PirateBean bean = entry.getKey();
                    bean.mIsIgnore = false;
                }
            }
            resolveCards();
        });
    }

    /**
     * Handles the next unresolved card and returns, and that step's completion calls it again.
     * Repeated calls walk the cards in this order: virus apps, then pirate apps, then the
     * cloud-failure, app-lock and protection cards together, then search history, browser,
     * clipboard and junk one at a time. A pending auto-start card stops the whole chain until
     * onResume clears it.
     */
    private void resolveCards() {
        if (mAutoStartCard != null) { // 自启动卡片未处理时不继续
            return;
        }

        // Only the first non-ignored bean is handled before returning, so the loop never continues
        // over the map after unintallVirusApp has removed an entry from it.
        if (mVirusAppCardMap != null && hasVirusCards()) {
            for (Map.Entry<VirusBean, View> entry : mVirusAppCardMap.entrySet()) {
                final VirusBean bean = entry.getKey();
                final View card = entry.getValue();
                if (bean.mIsIgnore) { // 忽略的直接跳到后一个
                    // An ignored bean is passed over, and the view scrolls down by that card's
                    // height to move past it.
                    mCardContainer.post(() -> {
                        ScrollView scrollView = (ScrollView) V.f(ScanResultActivity.this, R.id.scrollView);
                        if (scrollView != null && card != null) {
                            scrollView.setScrollY(scrollView.getScrollY() + card.getHeight());
                            scrollView.invalidate();
                        }
                    });
                } else {
                    boolean toUnintall = unintallVirusApp(bean);
                    // The app was already gone and its card is sliding out, so the next step is
                    // queued behind that slide. When the uninstall screen opened instead, onResume
                    // continues the chain.
                    if (!toUnintall) {
                        checkIfHasVirus();
                        ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 1, 1);
                        executeRunnable(new Runnable() {
                            @Override
                            public void run() {
                                resolveCards(); // 递归
                            }
                        });
                    } // 否则等待onResume处理卸载结果
                    return;
                }
            }
            return;
        } else if (mPirateAppCardMap != null && hasPirateCards()) {
            for (Map.Entry<PirateBean, View> entry : mPirateAppCardMap.entrySet()) {
                final PirateBean bean = entry.getKey();
                final View card = entry.getValue();
                if (bean.mIsIgnore) { // 忽略的直接跳到后一个
                    mCardContainer.post(new Runnable() {
                        @Override
                        public void run() {

                            ScrollView scrollView = (ScrollView) V.f(ScanResultActivity.this, R.id.scrollView);
                            if (scrollView != null && card != null) {
                                scrollView.setScrollY(scrollView.getScrollY() + card.getHeight());
                                scrollView.invalidate();
                            }
                        }
                    });
                } else {
                    // A pirate uninstall is first confirmed in a dialog, which is built on the UI
                    // thread because resolveCards can be running on the executor thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            UninstallPirateAppDialog dialog = new UninstallPirateAppDialog(ScanResultActivity.this, false);
                            // Converts 300 dp to pixels; at density 3.0 that is 900 px.
                            dialog.setHeight((int) (300f * getResources().getDisplayMetrics().density));
                            dialog.setPirateAppIcon(AppUtils.loadAppIcon(ScanResultActivity.this, bean.mPackageName));
                            dialog.setPirateAppName(bean.mAppName);

                            dialog.setUninstallPirateAppDesc(getResources().getString(R.string.pirate_app_uninstall_desc, bean.mAppName));

                            dialog.setOkText(R.string.scan_result_uninstall);
                            dialog.setCancelText(R.string.scan_result_ignore);

                            // The getColor overload that takes a theme exists only from API 23.
                            if (Build.VERSION.SDK_INT >= 23) {
                                dialog.setCancelTextColor(getResources().getColor(R.color.common_dialog_btn_ok, null));
                            } else {
                                dialog.setCancelTextColor(getResources().getColor(R.color.common_dialog_btn_ok));
                            }

                            dialog.setOnConfirmListener(new ConfirmWithColorTitleCommonDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(boolean yes) {
                                    // Yes uninstalls exactly as from the card. No either drops the
                                    // bean for this visit only (ignore this time) or also
                                    // whitelists it. Both ignore paths slide the card out and call
                                    // resolveCards directly, not through the executor.
                                    if (yes){
                                        //卸载
                                        ScanResultStatistics.piratePopupClick(ScanResultStatistics.PIRATE_POPUP_CLICK_UNINSTALL);

                                        boolean toUninstall = uninstallPirateApp(bean);
                                        if (!toUninstall) {
                                            ScanResultStatistics.cardDeal(CARD_ID_PIRATED, 1, 1);
                                            executeRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    resolveCards();
                                                }
                                            });
                                        }
                                    } else {
                                        //忽略
                                        if (dialog.getIsIgnoreThisTime()) {
                                            ScanResultStatistics.piratePopupClick(ScanResultStatistics.PIRATE_POPUP_CLICK_IGNORE_THIS_TIME);
                                            mPirateAppCardMap.remove(bean);
                                            executeSlideOutLeft(card);
                                            resolveCards();
                                        } else {
                                            ScanResultStatistics.piratePopupClick(ScanResultStatistics.PIRATE_POPUP_CLICK_IGNORE);
                                            mPirateAppCardMap.remove(bean);
                                            AppWhiteListUtil.addPirateAppInWhiteList(ScanResultActivity.this, bean);
                                            executeSlideOutLeft(card);
                                            resolveCards();
                                        }
                                    }
                                }
                            });
                            dialog.showDialog();
                            ScanResultStatistics.piratePopupShow();
                        }
                    });
                    return;
                }
            }
            return;
        }
        // These three cards need no user step, so all of them are resolved in the same call and
        // their slides are queued back to back.
        if (mCloudScanFailedCard != null) {
            executeSlideOutRight(mCloudScanFailedCard);
            mCloudScanFailedCard = null;
            ScanResultStatistics.cardDeal(CARD_ID_CLOUD_SCAN_FAILED, 1, 1);
        }
        if (mAppLockCard != null) {
            executeSlideOutRight(mAppLockCard);
            mAppLockCard = null;
            ScanResultStatistics.cardDeal(CARD_ID_APP_LOCK, 1, 1);
        }
        if (mRealTimeProtectionCard != null) {
            openRealTimeProtection(); // 打开实时保护
            ScanResultStatistics.cardDeal(CARD_ID_REAL_TIME_PROTECTION, 1, 1);
        }
        // The else-if chain keeps one clean in progress at a time. The chosen clean calls
        // resolveCards again when it finishes, and that call picks the next card that is still
        // non-null.
        if (mSearchHistoryCard != null) {
            cleanSearchHistory(true); // 清理历史
            ScanResultStatistics.cardDeal(CARD_ID_SEARCH_HISTORY, 1, 1);
        } else if (mBrowserCard != null) {
            cleanBrowserHistory(true); // 清理历史
            ScanResultStatistics.cardDeal(CARD_ID_BROWSER, 1, 1);
        } else if (mClipboardCard != null) {
            cleanClipboard(); // 清理剪切板
            ScanResultStatistics.cardDeal(CARD_ID_CLIPBOARD, 1, 1);
        } else if (mJunkCard != null) {
            cleanJunk(true, true); // 清理垃圾【和清理内存及广告】
            ScanResultStatistics.cardDeal(CARD_ID_JUNK, 1, 1);
        }
    }
    /**
     * Same as cleanSearchHistory, using BrowserHistoryCleanTask, the browser card and
     * mResolvedBrowserPrivacy.
     */
    private void cleanBrowserHistory(final boolean isResolveAll) {
        if (mBackupBrowserPrivacyBean != null) {
            // 用于统计解决了多少个隐私痕迹广告[开始]
            if (mBackupBrowserPrivacyBean.mCount > 0) {
                mResolvedBrowserPrivacy += mBackupBrowserPrivacyBean.mCount; // 合起来是隐私痕迹【多个浏览器记录】
                Loger.e(TAG, "解决mResolvedBrowserPrivacy个数：" + mResolvedBrowserPrivacy);
                mBackupBrowserPrivacyBean = null;
            }
            // 用于统计解决了多少个隐私痕迹广告[结束]
        }

        final BrowserHistoryCleanTask task = new BrowserHistoryCleanTask(ScanResultActivity.this);
        task.setListener(new PrivacyManager.PrivacyScanStatusListener() {
            @Override
            public void onScanStatusChange(int progress, int all) {
                executeSlideOutRight(mBrowserCard);
                mBrowserCard = null;
                mCardContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResolveAll) {
                            resolveCards();
                        }
                    }
                });
            }
        });

        new Thread(task).start();
    }

    private void slideOutRight(View view) {
        slideOut(view, android.R.anim.slide_out_right);
    }

    private void slideOutLeft(View view) {
        slideOut(view, R.anim.slide_out_left);
    }

    /**
     * Starts the animation on the UI thread, then spins on the calling thread until the listener
     * reports the card removed, so the executor cannot begin the next task mid-animation. It must
     * be called off the UI thread, where the spin would stop the posted start from ever running.
     * Interrupting the thread, as stopTask does, also ends the wait.
     */
    private void slideOut(final View view, final int animId) {
        if (view == null) {
            return;
        }
        final SlideAnimationListener mySlideAnimationListener = new SlideAnimationListener(this, view);
        mCardContainer.post(new Runnable() {
            @Override
            public void run() {
                Animation slideAnim = null;
                try {
                    slideAnim = AnimationUtils.loadAnimation(getApplicationContext(), animId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (slideAnim != null) {
                    slideAnim.setAnimationListener(mySlideAnimationListener);
                    view.startAnimation(slideAnim);
                }
            }
        });

        // 等待动画结束后，在调用下一个[否则动画会被停止,不完整]
        while (!mySlideAnimationListener.isEnd() && !Thread.currentThread().isInterrupted()) {
        }
    }

    /**
     * Removes the card once its animation ends and signals the waiting slideOut. mIsEnd is
     * volatile because it is written on the UI thread and polled by the executor thread.
     */
    private static class SlideAnimationListener implements Animation.AnimationListener {

        private volatile boolean mIsEnd;
        private ScanResultActivity mActivity;
        private View mCardView;

        public SlideAnimationListener(ScanResultActivity activity, View cardView) {
            mActivity = activity;
            mCardView = cardView;
        }

        public boolean isEnd() {
            return mIsEnd;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * Removing the card, updating the count and checking for all resolved all happen before
         * mIsEnd is set, so the next queued task sees the updated mIssues and container.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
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
    }

    /**
     * Runs queued tasks one at a time in submission order: the loop takes a task, hands it to a
     * single-thread pool and waits for its Future before taking the next. The queue holds up to
     * 100 tasks, and add blocks while it is full.
     */
    private static class SlideAnimationExecutor extends Thread {
        private BlockingQueue<Callable<Void>> mQueue = new ArrayBlockingQueue<>(100);
        private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
        /**
         * Volatile because stopTask sets it on the UI thread while run reads it on this thread
         * after an exception.
         */
        private volatile boolean mQuit;

        public void add(Callable<Void> task) {
            try {
                mQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (true) {
                try {
                    Callable<Void> task = mQueue.take();
                    Future<Void> future = mThreadPool.submit(task);
                    // Waiting here is what makes each slide finish before the next task begins; an
                    // exception from a task is printed and the loop goes on.
                    future.get(); // 等待执行完毕
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mQuit) {
                        return;
                    }
                }
            }
        }

        /**
         * Sets the quit flag, interrupts the running task through shutdownNow (which ends
         * slideOut's wait), and interrupts this thread so that take throws and run returns.
         */
        public void stopTask() {
            mQuit = true;
            mThreadPool.shutdownNow();
            interrupt();
        }
    }

    /**
     * For an installed package, opens the system uninstall screen, remembers the bean for onResume
     * and returns true. For a package that is already gone, removes the bean from the map, slides
     * its card out to the right and returns false.
     */
    private boolean unintallVirusApp(VirusBean bean) {
        boolean installed = AppUtils.isAppExist(this, bean.mPackageName);
        if (installed) {
            mUninstallingVirusBean = bean;
            uninstallApp(this, bean.mPackageName);
            return true;
        } else {
            executeSlideOutRight(mVirusAppCardMap.remove(bean));
            return false;
        }
    }

    /**
     * Same as unintallVirusApp, for pirate beans and mPirateAppCardMap.
     */
    private boolean uninstallPirateApp(PirateBean bean) {
        boolean installed = AppUtils.isAppExist(this, bean.mPackageName);
        if (installed) {
            mUninstallingPirateBean = bean;
            uninstallApp(this, bean.mPackageName);
            return true;
        } else {
            executeSlideOutRight(mPirateAppCardMap.remove(bean));
            return false;
        }
    }

    /**
     * Sends ACTION_DELETE with a package: URI, for example package:com.example.app. A context that
     * is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. A null context or an
     * empty name does nothing.
     */
    private static void uninstallApp(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        final Uri pkgUri = Uri.parse("package:" + pkgName);
        final Intent intent = new Intent(Intent.ACTION_DELETE, pkgUri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Formats in the device's default time zone using the English locale; for example, 0 ms in a
     * UTC zone gives 1970-01-01.
     */
    private static String getDate(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(date);
    }

    /**
     * Before API 23 (M), Context.getColor is not available, so the theme-less Resources.getColor
     * is used.
     */
    public static int getColor(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorId);
        } else {
            return context.getResources().getColor(colorId);
        }
    }

    /**
     * Pushes what is still unresolved to AppStateManager every time the page pauses. privacy sums
     * the trace counts of the cards still shown, while problemBit counts only the browser and
     * search cards. For example, a browser card with 4 traces and a clipboard card with 2 items
     * give privacy 6 and problem 1. The virus and pirate counts are map sizes, which include beans
     * flagged as ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppStateManager asm = AppStateManager.getInstance();
        int junk = mIsCleanAllJunk ? 0 : 1; // 没清理全部，认为有垃圾
        asm.setJunk(junk);

        int privacy = 0;
        int problemBit = 0;
        if (mBrowserCard != null) {
            BrowserBean bean = (BrowserBean) mScanMaster.getCard(1);
            if (bean != null) {
                privacy += bean.mCount;
            }
            problemBit++;
        }
        if (mSearchHistoryCard != null) {
            SearchHistoryBean bean = (SearchHistoryBean) mScanMaster.getCard(2);
            if (bean != null) {
                privacy += bean.mCount;
            }
            problemBit++;
        }
        if (mClipboardCard != null) {
            ClipboardBean bean = (ClipboardBean) mScanMaster.getCard(3);
            if (bean != null && bean.mContents != null) {
                privacy += bean.mContents.size();
            }
        }
        asm.setPrivacy(privacy);

        asm.setVirus(mVirusAppCardMap == null ? 0 : mVirusAppCardMap.size());
        asm.setPirate(mPirateAppCardMap == null ? 0 : mPirateAppCardMap.size());
        asm.setProblem(problemBit);
    }

    /**
     * Either asks about auto-start after a return from the settings screen, or settles the outcome
     * of an uninstall screen opened from this page and, during resolve-all, queues the next step.
     * The first resume after onCreate runs checkIsResolveAll while mIsFirstCheck is still true, so
     * a scan with zero issues goes straight to the ad page marked no-virus.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mIsCheckingAutoStart) { //  询问用户是否开启成功
            ConfirmCommonDialog dialog = new AutoStartAskUserDialog(this, false);
            dialog.setCancelText(R.string.scan_dialog_auto_start_ask_user_ignore);
            dialog.setHeight((int) (160f * getResources().getDisplayMetrics().density));
            dialog.setOnConfirmDetailListener(new ConfirmCommonDialog.OnConfirmDetailListener() {
                @Override
                public void onCancel() {
                    UMSdkHelper.onEvent("rights_confirm_alert_no");
                }

                @Override
                public void onConfirm() {
                    LauncherModel.getInstance().getSharedPreferencesManager()
                            .commitInt("key__auto_start_show_times", 2); // 确认后不再显示
                    if (mAutoStartCard != null) {
                        executeSlideOutRight(mAutoStartCard);
                        // The field is cleared and the chain resumed only after the slide, because
                        // resolveCards returns early while mAutoStartCard is set.
                        executeRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mAutoStartCard = null;
                                resolveCards();
                            }
                        });
                    }
                    UMSdkHelper.onEvent("rights_confirm_alert_yes");
                }

                @Override
                public void onBackPress() {
                    // 返回键点击事件无效
                }
            });
            dialog.showDialog();
            mIsCheckingAutoStart = false;
        } else {
            if (!mIsResolvingAll) {
                checkIsResolveAll();
            }
            // 要检测是否是从卸载木马回来的，如果是，直接remove，滑动到右边
            if (mUninstallingVirusBean != null) {
                View card = mVirusAppCardMap.get(mUninstallingVirusBean);
                // If the package is still installed, the user backed out of the uninstall screen;
                // the bean is flagged ignored so that hasVirusCards and resolveCards move on to
                // the next card.
                boolean installed = AppUtils.isAppExist(this, mUninstallingVirusBean.mPackageName);
                if (!installed) { // 已经卸载成功
                    mResolvedVirus++; // 用于统计解决了多少个木马病毒
                    executeSlideOutRight(card);
                    mVirusAppCardMap.remove(mUninstallingVirusBean);
                    checkIfHasVirus(); // 不管几种情况，都需要看是否还有木马
                    if (mIsResolvingAll) {
                        ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 1, 1);
                    } else {
                        ScanResultStatistics.virusCardClick(true);
                        ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 2, 1);
                    }
                } else { // 用户取消卸载，需要设置忽略，跳到下一个卡片
                    mUninstallingVirusBean.mIsIgnore = true;
                    ScanResultStatistics.virusCardClick(false);
                    if (mIsResolvingAll) {
                        ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 1, 0);
                    } else {
                        ScanResultStatistics.cardDeal(CARD_ID_VIRUS, 2, 0);
                    }
                }
                mUninstallingVirusBean = null;
            }

            if (mUninstallingPirateBean != null) {
                View card = mPirateAppCardMap.get(mUninstallingPirateBean);
                boolean installed = AppUtils.isAppExist(this, mUninstallingPirateBean.mPackageName);
                if (!installed) { // 已经卸载成功
                    mResolvedPirate++; // 用于统计解决了多少个盗版应用
                    executeSlideOutRight(card);
                    mPirateAppCardMap.remove(mUninstallingPirateBean);
                    if (mIsResolvingAll) {
                        ScanResultStatistics.cardDeal(CARD_ID_PIRATED, 1, 1);
                    } else {
                        ScanResultStatistics.virusCardClick(true);
                        ScanResultStatistics.cardDeal(CARD_ID_PIRATED, 2, 1);
                    }
                } else { // 用户取消卸载，需要设置忽略，跳到下一个卡片
                    mUninstallingPirateBean.mIsIgnore = true;
                    if (mIsResolvingAll) {
                        ScanResultStatistics.cardDeal(CARD_ID_PIRATED, 1, 0);
                    } else {
                        ScanResultStatistics.cardDeal(CARD_ID_PIRATED, 2, 0);
                    }
                }
                mUninstallingPirateBean = null;
            }

            // Queued so it runs after any slide queued above; after a cancelled uninstall it moves
            // straight on to the next card.
            if (mIsResolvingAll) {
                executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        resolveCards();
                    }
                });
            }
        }
    }

    /**
     * In auto-resolve mode with an ad ready, the proxy activity is shown, and then the page closes
     * as usual.
     */
    @Override
    public void onBackPressed() {
        if (sIsAutoResolveAll && LastPageAdManager.getInstance().hasAd()) {
            ScanResultProxyActivity.show(this);
        }
        super.onBackPressed();
    }

    /**
     * Stops the executor so its threads end with the page, and resets the static auto flag so the
     * next page starts in manual mode unless its intent asks otherwise.
     */
    @Override
    protected void onDestroy() {
        if (mExecutor != null) {
            mExecutor.stopTask();
        }
        sIsAutoResolveAll = false;
        super.onDestroy();
    }

    /**
     * True only when nothing left needs the user: no auto-start card and no non-ignored virus or
     * pirate beans, since those open uninstall screens or dialogs.
     */
    public boolean canAutoResolveAll() {
        return mAutoStartCard == null
                && !hasVirusCards()
                && !hasPirateCards();
    }

    /**
     * PrivacyHistoryActivity returns RESULT_OK after cleaning; its count extra is added to the
     * statistics and the card slides out. Any other result code leaves the card in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_BROWSER && resultCode == RESULT_OK) { // 浏览器
            if (data != null) {
                int count = data.getIntExtra("clear_browser_history_count", 0);
                mResolvedBrowserPrivacy += count; // 浏览器类型隐私痕迹
            }

            executeSlideOutRight(mBrowserCard);
            mBrowserCard = null;
        } else if (requestCode == REQ_CODE_SEARCH && resultCode == RESULT_OK) { // 搜索历史
            if (data != null) {
                int count = data.getIntExtra("clear_browser_search_count", 0);
                mResolvedHistory += count; // 搜索历史痕迹
            }

            executeSlideOutRight(mSearchHistoryCard);
            mSearchHistoryCard = null;
        }
    }

    /**
     * Appends the informational cards after every issue card so that they sit at the bottom, and
     * logs their display.
     */
    private void sortCards() { // 没毒安全处理，记录一下
        if (mNoVirusCard != null) {
            mCardContainer.addView(mNoVirusCard);

            ScanResultStatistics.cardShow(CARD_ID_NO_VIRUS);
        }

        if (mNoPrivacyCard != null) {
            mCardContainer.addView(mNoPrivacyCard);

            ScanResultStatistics.cardShow(CARD_ID_NO_PRIVACY);
        }
    }

    /**
     * Called after every card removal and on resumes outside resolve-all. Zero issues opens the ad
     * page with mIsFirstCheck as no-virus, so only a page that had no issues at its first check
     * reports no-virus. The first-done preference defaults to true; the first time it is read it
     * is saved as false and sFirstDoneScan is set.
     */
    private void checkIsResolveAll() {
        if (mIssues <= 0) { // 问题已全部解决
            goToAdActivity(mIsFirstCheck);
        }
        if (mIsFirstCheck) { // 是第一次检测？
            mIsFirstCheck = false;
        }

        MainActivityHelper.getInstance().setScanKind(1);
        // 第一次完成扫描
        boolean isFirstTime = SpUtils.obtain().getBoolean("first_done_scan", true);
        if (isFirstTime) {
            SpUtils.obtain().save("first_done_scan", false);
            sFirstDoneScan = true;
        }
    }

    /**
     * Starts the ad page at the pirate or last-page entrance, sets the activity result and
     * finishes. An uninstalled virus takes priority over the privacy count, which is built only
     * during resolve-all and adds one per category cleaned. For example, cleaned search history
     * and clipboard plus 12 MB of junk give 3. With 10.5 MB of junk, the junk is left out, because
     * integer division yields 10, which is not above 10.
     */
    private void goToAdActivity(boolean isNoVirus) { // 解决全部危害，跳转到广告页面
        // first_scan_process_finish：用户扫描全部卡片全部处理后算一次扫描完成
        NewUserStatisticHelper.statisticNewUser("first_scan_process_finish");
        int position = mIsFromPirateScan ? AdEntry.ENTRANCE_PIRATE : AdEntry.ENTRANCE_LASTPAGE;

        Intent intent = CommonAdActivity.getStartIntent(this, position, sIsAutoResolveAll);
        intent.putExtra("no-virus", isNoVirus);
        startActivity(intent);
        if (isNoVirus) {
            setResult(RESULT_RESOLVE_NOTHING);
        } else {
            if (mResolvedVirus > 0) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(RESULT_RESOLVE_VIRUS_PARAM, mResolvedVirus);
                setResult(RESULT_RESOLVE_VIRUS, resultIntent);
            } else if (mIsResolvingAll) {
                int resolveCount = 0;
                if (mResolvedHistory >= 1) { // 搜索历史
                    resolveCount += 1;
                }
                if (mResolvedBrowserPrivacy >= 1) { // 浏览器记录
                    resolveCount += 1;
                }
                if (mResolvedClipBoard >= 1) { // 剪切板
                    resolveCount += 1;
                }
                if (mResolvedJunk >= 1) { // 垃圾
                    long junkSizeMB = mTotalJunkSize / 1024 / 1024;
                    if (junkSizeMB > 10) { // 超过10MB才计入
                        resolveCount += 1;
                    }
                }

                if (resolveCount > 0) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(RESULT_RESOLVE_PRIVACY_PARAM, resolveCount);
                    setResult(RESULT_RESOLVE_MANY_PRIVACY, resultIntent);
                } else { // 无隐私痕迹-隐私安全展示
                    setResult(RESULT_RESOLVE_NOTHING);
                }
            } else {
                setResult(RESULT_RESOLVE_NOTHING);
            }
        }
        finish();
    }

    /**
     * Refreshes the pirate-scan flag from getIntent() and logs another page view; the cards are
     * not rebuilt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (getIntent() != null && getIntent().hasExtra("from_pirate_scan")) {
            mIsFromPirateScan = getIntent().getBooleanExtra("from_pirate_scan", false);
        }

        UMSdkHelper.onEvent("quick_scan_result_page_view");
    }
}
