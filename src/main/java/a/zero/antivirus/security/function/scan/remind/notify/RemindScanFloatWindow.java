/*
 * Builds a reminder banner in one of four styles chosen by the constructor's type and shows it as
 * a top-of-screen overlay. show() rebuilds and attaches the banner, slides it in and schedules a
 * delayed slide-out. After a tap, dismiss() slides the banner out and removes it. It then either
 * starts a scan with a progress strip whose finish opens ScanResultActivity, or launches
 * MainActivity with extras naming the type. The flag mIsContentViewAdded marks the banner or strip
 * as active, and each callback checks it to see whether a later step has taken over.
 */
package a.zero.antivirus.security.function.scan.remind.notify;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.ScanFinishNativeAdManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.scan.AppStateManager;
import a.zero.antivirus.security.function.scan.LastPageAdManager;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.ScanResultActivity;
import a.zero.antivirus.security.function.scan.privacyscan.BrowserHistoryCleanTask;
import a.zero.antivirus.security.function.scan.privacyscan.PrivacyManager;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.device.NetUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class RemindScanFloatWindow {

    /**
     * 浮窗类型
     */
    public static final int REMIND_SCAN_TYPE_DAYS = 101;
    /**
     * Each type value, like REMIND_SCAN_TYPE_DAYS above, is also put into the click intent as the
     * key_from_remind_scan extra.
     */
    public static final int REMIND_SCAN_TYPE_VIRUS = 102;
    public static final int REMIND_SCAN_TYPE_BROWSER = 103;
    public static final int REMIND_SCAN_TYPE_DEEPSCAN = 104;

    public static final String KEY_REMIND_SCAN_STYLE = "key_remind_scan_style";

    /**
     * 高度，单位dp
     */
    public static final int REMIND_SCAN_WINDOW_HEIGHT_SHORT = 56;

    /**
     * Height in dp of the progress strip shown by RemindBgScanProgressView.
     */
    public static final int REMIND_SCAN_WINDOW_PROCESS_HEIGHT = 4;

    /**
     * 自动消失前的延迟时间
     */
    public static final int DELAY_TIME = 7000;
    /**
     * 进度条的总时间
     */
    public static final int PROCESS_TIME = 8000;

    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private RemindScanFloatLayout mContentView;
    private RemindScanProcessLayout mProcessView;

    /**
     * One of the REMIND_SCAN_TYPE_* values. Any other value matches no branch in initType, so the
     * style fields stay unset.
     */
    private int mWindowType;
    // 带有背景的View是否已经添加上了
    private boolean mIsContentViewAdded = false;
    // 根据模式显示的东西
    private int mBgTypeId;
    private String mTitleString;
    private int mDescId;
    private int mIconId;
    private int mConfirmId;
    private int mHeight;        // 当前view高度
    private int mProcessHeight;
    /**
     * The activity intent for a tap in foreground mode. It is rebuilt on every initType call.
     */
    private Intent mOnclickIntent;

    private SharedPreferencesManager mPreferencesManager;
    /**
     * Set by a tap so that the end callback in dismiss knows to continue into the scan or the
     * activity. It is cleared there once handled.
     */
    private boolean mFlagOnclick = false;
    /**
     * Starts true in the constructor. Only the deep-scan type sets it false, and nothing in this
     * class sets it back.
     */
    private boolean mIsBackgroundScan = false;
    private RemindScanRemoteCtrlHelper mHelper;

    public RemindScanFloatWindow(Context context, int type) {
        mIsBackgroundScan = true;
        mContext = context;
        mWindowType = type;
        mHelper = new RemindScanRemoteCtrlHelper();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        initType();
        initWindowParams(mHeight);
        initView();
    }

    /**
     * Day count for the DAYS title. It is measured from the stored last scan time if present, else
     * from the first app start, else it is 3. A stored 0 counts as absent for both keys, and any
     * exception from the day calculation gives 0.
     */
    private int getLastScanTime() {
        long lastScanTime = mPreferencesManager.getLong("main_screen_last_scan_time", 0);
        long firstStartTime =  mPreferencesManager.getLong("key_first_start_app_time", 0);

        long now = System.currentTimeMillis();
        int lastTime;
        try {
            if (lastScanTime != 0) {
                lastTime = TimeUtils.calcDifferenceDaysCeil(lastScanTime, now);
            } else if (firstStartTime != 0) {
                lastTime = TimeUtils.calcDifferenceDaysCeil(firstStartTime, now);
            } else {
                lastTime = 3;
            }

            return lastTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Resets the click state and recomputes every display field from mWindowType. show() calls it
     * again, so the DAYS title reflects the current day count each time.
     */
    private void initType() {
        mFlagOnclick = false;
        mHeight = ToolUtil.dp2px(REMIND_SCAN_WINDOW_HEIGHT_SHORT, mContext);
        mProcessHeight = ToolUtil.dp2px(REMIND_SCAN_WINDOW_PROCESS_HEIGHT, mContext);
        // A fresh intent on each call, with NEW_TASK because it may be started from a non-activity
        // context, plus an extra marking this reminder as the source.
        mOnclickIntent = new Intent();
        mOnclickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mOnclickIntent.putExtra("key_where_from", "key_from_remind_scan");
        if (mWindowType == REMIND_SCAN_TYPE_DAYS) {
            mBgTypeId = R.drawable.remind_scan_bg_red;
            mIconId = R.drawable.ic_remind_scan_days;
            mTitleString = mContext.getString(R.string.remind_scan_title_days, getLastScanTime());
            mDescId = R.string.remind_scan_desc_days;
            // The label depends on background mode, which the constructor sets true before this
            // runs.
            if (mIsBackgroundScan) {
                mConfirmId = R.string.remind_scan_confrim_scan_background;
            } else {
                mConfirmId = R.string.remind_scan_confrim_scan_Now;
            }
            mOnclickIntent.setClass(mContext, MainActivity.class);
            mOnclickIntent.putExtra("key_from_remind_scan", REMIND_SCAN_TYPE_DAYS);
        } else if (mWindowType == REMIND_SCAN_TYPE_VIRUS) {
            mBgTypeId = R.drawable.remind_scan_bg_yellow;
            mIconId = R.drawable.ic_remind_scan_virus;
            mTitleString = mContext.getString(R.string.remind_scan_title_virus);
            mDescId = R.string.remind_scan_desc_virus;
            if (mIsBackgroundScan) {
                mConfirmId = R.string.remind_scan_confrim_scan_background;
            } else {
                mConfirmId = R.string.remind_scan_confrim_scan_Now;
            }
            mOnclickIntent.setClass(mContext, MainActivity.class);
            mOnclickIntent.putExtra("key_from_remind_scan", REMIND_SCAN_TYPE_VIRUS);
        } else if (mWindowType == REMIND_SCAN_TYPE_BROWSER) {
            mBgTypeId = R.drawable.remind_scan_bg_yellow;
            mIconId = R.drawable.ic_remind_scan_browser;
            mTitleString = mContext.getString(R.string.remind_scan_title_browser);
            mDescId = R.string.remind_scan_desc_browser;
            if (mIsBackgroundScan) {
                mConfirmId = R.string.remind_scan_confrim_clean_background;
                // In background mode this type starts browser history cleaning at once on a new
                // thread, before any tap, with a listener that ignores progress. Each initType
                // call for this type starts another such thread.
                BrowserHistoryCleanTask task = new BrowserHistoryCleanTask(mContext);
                task.setListener(new PrivacyManager.PrivacyScanStatusListener() {

                    @Override
                    public void onScanStatusChange(int status, int completePercent) {
                    }
                });
                new Thread(task).start();
            } else {
                mConfirmId = R.string.remind_scan_confrim_clean_Now;
            }

            mOnclickIntent.setClass(mContext, MainActivity.class);
            mOnclickIntent.putExtra("key_from_remind_scan", REMIND_SCAN_TYPE_BROWSER);
        } else if (mWindowType == REMIND_SCAN_TYPE_DEEPSCAN) {
            // Deep scan always takes the foreground path, so a tap opens MainActivity instead of
            // starting a background scan. The false value stays on the object.
            mIsBackgroundScan = false;
            mBgTypeId = R.drawable.remind_scan_bg_yellow;
            mIconId = R.drawable.ic_remind_scan_deepscan;
            mTitleString = mContext.getString(R.string.remind_scan_title_deepscan);
            mDescId = R.string.remind_scan_desc_deepscan;
            mConfirmId = R.string.remind_scan_confrim_scan_Now;

            mOnclickIntent.setClass(mContext, MainActivity.class);
            mOnclickIntent.putExtra("key_from_remind_scan", REMIND_SCAN_TYPE_DEEPSCAN);
        }
    }

    /**
     * Inflates a new banner and fills it from the fields set by initType, so initType must run
     * first.
     */
    private void initView() {
        mContentView = (RemindScanFloatLayout) LayoutInflater.from(mContext).inflate(
                R.layout.remind_scan_float_layout, null);
        mContentView.setTitle(mTitleString);
        mContentView.setIcon(mIconId);
        mContentView.setDesc(mDescId);
        mContentView.setBackground(mBgTypeId);
        mContentView.getConfirmButton().setText(mConfirmId);
        mContentView.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The flag is set true before the cancel so that the pending auto-dismiss
                // animator, if it reports its end on cancel, sees the banner as still added and
                // removes nothing. dismiss(0) then runs even if the auto-dismiss had already
                // cleared the flag.
                mIsContentViewAdded = true;

                if (mCancelAnim != null) {
                    mCancelAnim.cancel();
                }
                mFlagOnclick = true;
                dismiss(0);

                // Ad requests start right away, while the scan itself starts only after the
                // slide-out ends.
                if (mIsBackgroundScan) {
                    Loger.w("REMIND_SCAN", "后台扫描完成，点击按钮，开始加载广告");

                    //最终结果页广告
                    LastPageAdManager.getInstance().requestAd(AdEntry.ENTRANCE_LASTPAGE);

                    //扫描后广告
                    ScanFinishNativeAdManager.getInstance().requestAd(AdEntry.ENTRANCE_LASTPAGE_NATIVE);
                }
            }
        });
    }

    /**
     * Same window settings as the progress strip, but with the banner's short height passed in.
     */
    private void initWindowParams(int mHeight) {
        mWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, mHeight, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY:WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                , WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , PixelFormat.TRANSLUCENT);

        // 固定的params
        mWindowParams.gravity = Gravity.TOP;

        // 旋转屏方向
        mWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    }

    /**
     * Once the banner has slid in, an exit is scheduled with a 7000 ms start delay. With the 600
     * ms slide, the banner leaves about 7.6 s after appearing unless it is tapped first.
     */
    private AnimatorListenerAdapter mTranslationInListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator arg0) {
            super.onAnimationEnd(arg0);
            dismiss(DELAY_TIME);
        }

    };
    /**
     * Holds the latest exit animator from dismiss, so the click handler can cancel a pending
     * delayed exit before running its own.
     */
    private ObjectAnimator mCancelAnim;

    /**
     * 显示进度条
     */
    private void showProcess() {
        // Runs only from the end callback in dismiss, where the flag has just been cleared, and
        // setting it true again marks the strip as active. The 8000 ms strip then opens
        // ScanResultActivity and stores the current time as main_screen_last_scan_time, but only
        // if the flag is still true. A dismiss of a newer banner in the meantime clears the flag
        // and suppresses both steps.
        if (!mIsContentViewAdded) {
            // 如果dialog已经被移除了
            mIsContentViewAdded = true;
            RemindBgScanProgressView aView = new RemindBgScanProgressView(mContext);
            aView.setOnRemindBgScanFinishListener(new RemindBgScanProgressView.OnRemindBgScanFinishListener() {
                @Override
                public void onRemindBgScanFinish() {
                    if (mIsContentViewAdded) {
                        mIsContentViewAdded = false;
                        // 进度条走完跳转
                        Intent intent = new Intent(mContext, ScanResultActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                        //扫描结束时记录扫描时间
                        mPreferencesManager.commitLong("main_screen_last_scan_time", System.currentTimeMillis());
                    }
                }
            });
        }
    }

    /**
     * 消失，短形态
     */
    public void dismiss(int delayTime) {
        // Acts only while the flag is true and clears it at once, so a second dismiss before the
        // exit ends does nothing. In the end callback the flag is checked again: if show() or a
        // tap has set it true meanwhile, the banner is kept and no follow-up runs.
        if (mIsContentViewAdded) {
            mIsContentViewAdded = false;
            if (mContentView == null) {
                return;
            }
            mCancelAnim = mContentView.translationOut(delayTime, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator arg0) {
                    super.onAnimationEnd(arg0);
                    if (!mIsContentViewAdded) {
                        if (mContentView != null) {
                            try {
                                mWindowManager.removeView(mContentView);
                            } catch (Exception e) {
                                Loger.i("REMIND_SCAN", "remove view error:" + e.getMessage());
                            }
                            mContentView = null;
                        }
                        if (mFlagOnclick) {
                            mFlagOnclick = false;
                            if (mIsBackgroundScan) {
                                // Without a network the scan is not started, but the progress
                                // strip and its jump to the result page still run.
                                if (NetUtils.isNetWorkAvailable(mContext)) {
                                    AppStateManager.getInstance().setScanned();
                                    ScanMaster.getInstance().startScanAll(true);
                                }
                                showProcess();
                            } else {
                                // The foreground path opens MainActivity with the type extras
                                // built in initType.
                                mContext.startActivity(mOnclickIntent);
                            }
                        }
                    }
                }
            });

        }
    }

    public void doStatistics(String eventId) {
    }

    /**
     * 显示，短形态
     */
    public void show() {
        // Any banner still marked as added is removed first, so only one banner is attached at a
        // time.
        if (mIsContentViewAdded) {
            if (mContentView != null) {
                mWindowManager.removeView(mContentView);
                mContentView = null;
            }

        }
        // The type fields and view are rebuilt on every show, replacing the ones made in the
        // constructor.
        initType();
        initView();

        try {
            mWindowManager.addView(mContentView, mWindowParams);
        } catch (SecurityException | WindowManager.BadTokenException e) {
            // If the overlay type is refused, the add is retried as TYPE_TOAST with only the
            // touch-through and non-focusable flags. A second failure is only logged.
            mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            // 尝试添加页面可以点穿
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            try {
                mWindowManager.addView(mContentView, mWindowParams);
            } catch (SecurityException | WindowManager.BadTokenException e2) {
                Loger.i("REMIND_SCAN", "TYPE_TOAST add failed");
            }
        }
        // The flag is set even when both adds failed, so a later timeout or tap still runs
        // dismiss, whose removeView error is caught and logged.
        mIsContentViewAdded = true;

        if (mContentView.getParent() == null) {
            Loger.i("REMIND_SCAN", "添加悬浮窗失败");
        } else {
            Loger.i("REMIND_SCAN", "添加悬浮窗成功");
        }


        // The slide in uses mTranslationInListenerAdapter, whose end schedules the delayed
        // dismiss.
        mContentView.translationIn(mTranslationInListenerAdapter);
    }

}
