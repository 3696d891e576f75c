/*
 * Decides when to show a low-battery notification, builds it, and cancels it once the battery
 * recovers. Battery-change events, and a test-drop event, reach check. If no notification is
 * marked as shown, check tries to pop one. Otherwise it cancels the shown one once power is back
 * at 30 or more. A pop needs four things: more than a day since the last pop, the inherited memory
 * lock released, power under 30, and no charging. After that the saver switch is read and
 * BatteryDataManager supplies an app list, and either a custom or a default notification is built
 * before SecurityNotificationManager shows it.
 */
package a.zero.antivirus.security.function.batterysaver.notification;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.application.SecurityEnv;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.eventbus.event.OnBatteryPowerChangedEvent;
import a.zero.antivirus.security.eventbus.event.OnNotificationDeleteEvent;
import a.zero.antivirus.security.eventbus.event.OnTestBatteryDropEvent;
import a.zero.antivirus.security.eventbus.event.OnToBoostBillClickEvent;
import a.zero.antivirus.security.function.batterysaver.BatteryDataManager;
import a.zero.antivirus.security.function.batterysaver.battery.SecurityBatteryManager;
import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;
import a.zero.antivirus.security.function.notification.SecurityNotificationManager;
import a.zero.antivirus.security.function.notification.notificationbox.bill.ReportBill;
import a.zero.antivirus.security.manager.ProcessManager;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.service.TransitHelper;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.ColorUtils;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.file.FileUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses mSpm, isMemLockRealse and saveMemLockMillis from ReportBill; this class does not declare
 * them.
 */
public class LowPowerBill extends ReportBill {
    /**
     * Doubles as the log tag for every debug line written by this class.
     */
    public static final String TAG = "powerSavingBean";
    /**
     * Set only in onNotificationShown; while true, power events go to checkCancel instead of
     * trying to pop again.
     */
    private boolean mPopped;
    /**
     * Holds the notification last built by the battery-data callback; it is not reset in this
     * class, so later shows reuse it until the next build replaces it.
     */
    private Notification mNotification;

    /**
     * Returns a constant true, so the gate at the top of check never stops it.
     */
    public static boolean isNeedShowByABTest() {
        return true;
    }

    public LowPowerBill() {
        // Registration makes the @Subscribe methods below receive delete, battery, test-drop and
        // boost-click events from the global bus.
        MainApplication.getGlobalEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnNotificationDeleteEvent event) {
        // Reached through NotificationLimitBroadcast when any notification is swiped away; the
        // event's id is not compared, so a delete of another notification also clears the flag.
        mPopped = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnBatteryPowerChangedEvent event) {
        // Real battery changes go through the full chain of pop conditions.
        check(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnTestBatteryDropEvent event) {
        // The test event forces a pop past the day, memory, power and charging checks, but only if
        // nothing is marked shown; the saver switch still applies.
        check(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnToBoostBillClickEvent event) {
        int entry = event.getEntry();
        // Only clicks with entry ENTRY_FROM_LOW_POWER_BILL_TO_BOOST clear mPopped; other entries
        // leave the notification marked as shown.
        if (entry == TransitHelper.Entry.ENTRY_FROM_LOW_POWER_BILL_TO_BOOST) {
            mPopped = false;
        }
    }

    /**
     * The flag passed in becomes the forced-pop flag of checkPop and is ignored on the cancel
     * path.
     */
    private void check(boolean checkPop) {
        if (!isNeedShowByABTest()) {
            return;
        }

        if (!mPopped) {
            checkPop(checkPop);
        } else {
            checkCancel();
        }
    }

    private void checkCancel() {
        Loger.d(TAG, "==============================check cancel");
        // Cancels only once power is at or above the threshold: at 29 the notification stays and
        // mPopped stays true; at 30 it is cancelled and the next event may pop again.
        if (!this.lowerThanPowerLevel(getCurrPower())) {
            SecurityNotificationManager.getInstance().cancelNotification(this.getNotificationId());
            mPopped = false;
        }
    }

    /**
     * The gates are nested, so each later check, including isMemLockRealse, runs only when the
     * earlier ones passed. Example: last pop 25 hours ago, lock released, power 20, not charging
     * gives showPop true; power 35 stops the chain there.
     */
    private void checkPop(boolean isTestDrop) {
        Loger.d(TAG, "==============================check pop");

        // 测试电量下降时强制弹出
        boolean showPop = isTestDrop;
        // Collects each gate's result for the debug dump below, so the log shows which check
        // stopped the pop.
        String debugMsg = "";
        boolean pass1Day = isPass1Day(getLastPopMillis());
        debugMsg += " isPass1Day : " + pass1Day;
        if (pass1Day) {
            boolean memPass = isMemLockRealse();
            debugMsg += " isMemLockRealse : " + memPass;
            if (memPass) {
                boolean powerPass = lowerThanPowerLevel(getCurrPower());
                debugMsg += "  lowerThanPowerLevel : " + powerPass;
                if (powerPass) {
                    boolean notCharging = isNotCharging();
                    debugMsg += "  isNotCharging : " + notCharging + ",is Debuging:false";
                    if (notCharging) {
                        showPop = true;
                    }
                }
            }
        }
        try {
            // Debug builds only: the trace is written to lowpower.txt under BOOSTER_DIR; any
            // exception is caught so a file failure does not block the pop.
            if (Loger.DEBUG) {
                byte[] debugBytes = debugMsg.getBytes("utf-8");
                FileUtil.saveByteToSDFile(debugBytes, SecurityEnv.BOOSTER_DIR + "/lowpower.txt");
                Loger.d(TAG, debugMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (showPop) {
            // The user's battery saver switch is read after the gates and defaults to true when
            // never set; when off, no data is requested and nothing is shown.
            boolean allowShow = LauncherModel.getInstance()
                    .getSharedPreferencesManager().getBoolean("key_battery_saver_switch", true);
            if (!allowShow) {
                return;
            }
            // The notification is built and shown inside the callback, so mNotification is only up
            // to date after BatteryDataManager reports its list.
            BatteryDataManager.getInstance().notifyToReadyData(new BatteryDataManager.OnBatteryDataReadyListener() {
                @Override
                public void onBatteryDataReady(List<PowerSavingBean> list) {
                    if (list.isEmpty()) {
                        // An empty list falls back to the generic layout, which lists no apps.
                        mNotification = getDefaultNotification();
                    } else {

                        int size = list.size();
                        Context appContext = MainApplication.getAppContext();
                        // The last transit argument is "1" when more than three apps are listed
                        // and "2" otherwise, matching the two layouts built below.
                        Intent service = GuardService.getService(appContext, GuardService.COMMAND_TRANSIT,
                                TransitHelper.getTransitBundle(appContext, "BatterySaverAnalyzingActivity", TransitHelper.Entry.ENTRY_FROM_POWER_SLUMP_BILL_TO_BATTERY_SAVER, size > 3 ? "1" : "2"));
                        PendingIntent createIntent = PendingIntent.getService(appContext, GuardService.REQUEST_CODE_LOW_POWER_JUMP, service, PendingIntent.FLAG_ONE_SHOT);
                        // Carries this notification's id, so swiping the notification away reaches
                        // NotificationLimitBroadcast, which posts the delete event that clears
                        // mPopped.
                        Intent deleteIntent = NotificationLimitBroadcast.getIntent(0, 0, getNotificationId());
                        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(appContext, 0, deleteIntent, PendingIntent.FLAG_ONE_SHOT);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
                        builder.setSmallIcon(R.drawable.notification_common_icon_low_power);
                        //设置滚动文字
                        builder.setTicker(Html.fromHtml(appContext.getString(R.string.notification_low_power_line1_black)).toString());
                        builder.setContentIntent(createIntent);
                        builder.setDeleteIntent(deletePendingIntent);
                        builder.setAutoCancel(true);
                        Notification curNotification = builder.build();
                        // Swaps the #ffffff colour value in the string's HTML for #434a54 before
                        // the string is set as the title of the custom layout.
                        String pregress = appContext.getString(R.string.notification_low_power_line1_white).replace("#ffffff", "#434a54");
                        RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.low_power_notification_layout);
                        views.setTextViewText(R.id.notification_icon_low_power_title, Html.fromHtml(pregress));
                        views.setImageViewResource(R.id.notification_small_icon_low_power, R.drawable.notification_icon_low_power);

                        // Three icon slots. Example: 5 apps fill all three slots, leave 2 and use
                        // subTitle_2 with 2; 4 apps leave 1 and use subTitle_3; 2 apps fill two
                        // slots and use subTitle_1 with no count.
                        int[] imageIds = new int[]{R.id.notification_icon_low_power_icon1, R.id.notification_icon_low_power_icon2, R.id.notification_icon_low_power_icon3};
                        if (size > 3) {
                            for (int i = 0; i < 3; i++) {
                                views.setViewVisibility(imageIds[i], View.VISIBLE);
                                views.setImageViewBitmap(imageIds[i], AppUtils.loadAppIcon(appContext, list.get(i).getPackageName()));
                            }
                            size = size - 3;
                            if (size > 1) {
                                views.setTextViewText(R.id.notification_icon_low_power_sub_title, Html.fromHtml(appContext.getString(R.string.notification_low_power_subTitle_2, size)));
                            } else {
                                views.setTextViewText(R.id.notification_icon_low_power_sub_title, Html.fromHtml(appContext.getString(R.string.notification_low_power_subTitle_3, size)));
                            }
                            Loger.i(TAG, "show entrance = 1");
                        } else {
                            // Here size is at most 3, so indexing imageIds stays in range.
                            for (int i = 0; i < size; i++) {
                                views.setViewVisibility(imageIds[i], View.VISIBLE);
                                views.setImageViewBitmap(imageIds[i], AppUtils.loadAppIcon(appContext, list.get(i).getPackageName()));
                            }
                            views.setTextViewText(R.id.notification_icon_low_power_sub_title, appContext.getString(R.string.notification_low_power_subTitle_1));
                            Loger.i(TAG, "show entrance = 2");
                        }
                        views.setTextViewText(R.id.notification_scan_btn_low_power, Html.fromHtml(appContext.getString(R.string.notification_low_power_btn_scan)));
                        // Set after build so the custom layout replaces the builder's standard
                        // content view.
                        curNotification.contentView = views;
                        mNotification = curNotification;
                    }
                    // Runs for both branches, so an empty list still shows the default
                    // notification.
                    SecurityNotificationManager.getInstance().showNotification(LowPowerBill.this); //弹出
                }
            });
        }
    }

    /**
     * 保存最近一次弹通知的时间，以便于用来判断距离上一次弹通知超过1天未
     */
    private void saveLastPopMillis() {
        // Called from onNotificationShown, so the one-day gate counts from when the notification
        // was actually shown.
        mSpm.commitLong("key_low_power_notif_last_pop_millis", System.currentTimeMillis());
    }

    /**
     * 获取最近一次弹通知的时间
     * 第一次从未弹过，默认毫秒数为0
     */
    private long getLastPopMillis() {
        // A default of 0 lets the first check pass the one-day gate.
        return mSpm.getLong("key_low_power_notif_last_pop_millis", 0L);
    }

    /**
     * 距离上一次显示已经过去了一天
     */
    private boolean isPass1Day(long lastPopMills) {
        long daythMillis = TimeConstant.DAY; //一天的毫秒数
        // The gap must be strictly more than one day. A clock set back gives a negative gap,
        // which blocks pops until the time is passed again.
        boolean pass1Day = (System.currentTimeMillis() - lastPopMills) > daythMillis;
        Loger.d(TAG, String.format("lastPopMills = %s, pass = %s", lastPopMills, pass1Day));
        return pass1Day;
    }

    /**
     * 判断是否小于30%的电量等级
     */
    private boolean lowerThanPowerLevel(int currPower) {
        // The comparison is strict: a reading of exactly 30 is not low.
        int powerLevel = 30;
        boolean pass = currPower < powerLevel;
        Loger.d(TAG, String.format("powerLevel = %s, currPower = %s, pass = %s", powerLevel, currPower, pass));
        return pass;
    }

    private int getCurrPower() {
        return SecurityBatteryManager.getInstance().getCurrentPower();
    }

    @Override
    public int getNotificationId() {
        return NotificationConstant.NOTIFICATION_LOW_POWER_ID;
    }

    @Override
    public Notification getNotification() {
        // Falls back to a freshly built default notification when the data callback has not stored
        // one yet.
        if (mNotification != null) {
            return mNotification;
        }
        return getDefaultNotification();
    }

    private Notification getDefaultNotification() {
        Context context = MainApplication.getAppContext();
        // Unlike the custom path, this transit bundle carries no entrance argument.
        Intent service = GuardService.getService(context, GuardService.COMMAND_TRANSIT,
                TransitHelper.getTransitBundle(context, "BatterySaverAnalyzingActivity", TransitHelper.Entry.ENTRY_FROM_POWER_SLUMP_BILL_TO_BATTERY_SAVER));
        PendingIntent createIntent = PendingIntent.getService(context, GuardService.REQUEST_CODE_LOW_POWER_JUMP, service, PendingIntent.FLAG_ONE_SHOT);
        // Both PendingIntents use request code REQUEST_CODE_LOW_POWER_JUMP with the same intent, so
        // they match the same pending intent and share its one-shot state.
        PendingIntent boostIntent = PendingIntent.getService(context, GuardService.REQUEST_CODE_LOW_POWER_JUMP, service, PendingIntent.FLAG_ONE_SHOT);
        Intent deleteIntent = NotificationLimitBroadcast.getIntent(0, 0, getNotificationId());
        PendingIntent deleteIntentBrocast = PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, deleteIntent, PendingIntent.FLAG_ONE_SHOT);
        String string = context.getString(R.string.notification_low_power_line1_white);
        // Replaces the colour value in the string's markup with the normal content text colour,
        // converted by ColorUtils.
        String replace = string.replace("#ffffff", ColorUtils.toHtmlStyle(context.getResources().getColor(R.color.notificaiton_content_text_normal_color)));
        NotificationHelper helper = new NotificationHelper();
        // NOTIFICATION_HIDE_BUTTON hides the button container, so the button text and boostIntent
        // are set on views that are not visible.
        helper.setPopIcon(R.drawable.notification_common_icon_low_power).setPopTickerText(Html.fromHtml(context.getString(R.string.notification_low_power_line1_black)).toString())
                .setRemoteViewIcon(R.drawable.notification_icon_low_power).setRemoteViewButton(NotificationHelper.NOTIFICATION_HIDE_BUTTON)
                .setRemoteViewText(Html.fromHtml(replace), Html.fromHtml(context.getString(R.string.notification_low_power_line1_black)),
                        context.getString(R.string.notification_low_power_line2))
                .setRemoteViewButtonDesc(R.string.notification_boost).setItemPendingIntent(createIntent)
                .setButtonPendingIntent(boostIntent).setDeleteIntent(deleteIntentBrocast);
        return helper.creat();
    }


    /**
     * 判断内存占比是否大于阈值（默认70%）
     */
    private boolean greaterThanMemLevel(float currMemPercnet) {
        // The default threshold is 0.7; debug builds may override it from a local file, and -1
        // from the reader means keep 0.7. Example: 0.75 occupied passes, 0.7 does not.
        float memLevel = 0.7f;
        if (Loger.DEBUG) {
            float debugMemLevel = readMemLevelFromLocalFile();
            memLevel = debugMemLevel == -1 ? memLevel : debugMemLevel;
        }
        boolean pass = currMemPercnet > memLevel;
        Loger.d(TAG, String.format("memLevel = %s, currMem = %s, pass = %s", memLevel, currMemPercnet, pass));
        return pass;
    }

    /**
     * 从本地文件中读取内存占比阈值
     */
    private float readMemLevelFromLocalFile() {
        String fileName = "low_power_mem_level.txt";
        File memLevelFile = new File(SecurityEnv.BOOSTER_DIR, fileName);
        // Returns -1 when the file is absent; text that does not parse as a float makes
        // Float.valueOf throw, and nothing here catches it.
        if (memLevelFile.exists()) {
            String level = FileUtil.readFileToString(memLevelFile.getPath());
            return Float.valueOf(level.trim());
        }
        return -1;
    }

    /**
     * 获取当前内存占据百分比
     */
    private float getCurrMemOccupiedPct() {
        ProcessManager processManager = LauncherModel.getInstance().getProcessManager();
        // Refreshes the stored percentage before reading it; the occupied share is the remainder,
        // e.g. 0.25 available gives 0.75.
        processManager.updateAvaliableMemoryPercentage(
                processManager.getAvaliableMemory(),
                processManager.getTotalMemory());
        float availableMemory = processManager.getAvaliableMemoryPercentage();
        return 1.0f - availableMemory;
    }

    /**
     * 是否不处于充电状态中
     */
    private boolean isNotCharging() {
        boolean charging = SecurityBatteryManager.getInstance().isCharging();
        Loger.d(TAG, String.format("notCharging = %s", !charging));
        return !charging;
    }

    @Override
    public boolean isPopAllowedOnHomeScreenDetectedFailed() {
        return true;
    }

    @Override
    public boolean execute() {
        // Does no work of its own and reports success; popping is driven by the event path through
        // check.
        return true;
    }


    @Override
    public boolean isPopOnHomeScreen() {
        return true;
    }

    @Override
    public void onNotificationShown() {
        // The parent hook runs first; then the memory lock and last-pop time are saved, and
        // mPopped is set so the next power event goes to checkCancel.
        super.onNotificationShown();
        saveMemLockMillis();
        saveLastPopMillis();
        mPopped = true;
    }

}
