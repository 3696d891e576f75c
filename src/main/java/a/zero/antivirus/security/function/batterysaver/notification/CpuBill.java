/*
 * Builds and shows a notification about a CPU problem. The bill registers itself on the global
 * event bus when constructed. When a CpuProblemRecorderDetectIssueEvent arrives on the main
 * thread, it asks CpuStateManager for the current problem and records it. If isMemLockRealse
 * returns true, it stores that state and hands itself to SecurityNotificationManager, which then
 * uses getNotification and execute. onNotificationShown saves the lock time and the popped time
 * that isPassedShieldTime compares against.
 */
package a.zero.antivirus.security.function.batterysaver.notification;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.cpu.CpuProblemRecorderDetectIssueEvent;
import a.zero.antivirus.security.function.cpu.CpuProblemType;
import a.zero.antivirus.security.function.cpu.CpuStateManager;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.bean.CpuStateBean;
import a.zero.antivirus.security.function.notification.SecurityNotificationManager;
import a.zero.antivirus.security.function.notification.notificationbox.bill.ReportBill;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.service.TransitHelper;
import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.preferences.IPreferencesIds;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Notification for a CPU problem found while the screen was off. After it pops, the CPU problem
 * recorder pauses for the protect interval (the shield time), so the same problem does not pop
 * again at once. Its tap opens the CPU cooler through GuardService.
 */
public class CpuBill extends ReportBill {
    public static final String TAG = "CpuBill";
    /**
     * Serves as the notification id and as the request code of both PendingIntents built below.
     */
    private static final int NOTIFICATION_ID = 30;

    private CpuStateBean mCpuStateBean;

    public CpuBill() {
        // Because registration happens here, events start arriving as soon as the bill is built.
        MainApplication.getGlobalEventBus().register(this);
    }

    /**
     * True once the protect interval has passed since the last CPU notification; true if none has
     * popped yet.
     */
    public static boolean isPassedShieldTime() {
        // A missing key reads as 0, so the difference becomes the whole current time and the check
        // passes.
        long popped = LauncherModel.getInstance().getSharedPreferencesManager()
                .getLong(IPreferencesIds.KEY_CPU_NOTIFICATION_POPPED_TIME, 0L);
        // The comparison is strictly greater, so exactly at the interval boundary the result is
        // still false.
        return System.currentTimeMillis() - popped > getProtectIntervalTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CpuProblemRecorderDetectIssueEvent event) {
        CpuStateManager stateManager = CpuStateManager.getInstance();
        CpuStateBean stateBean = stateManager.checkCpuProblemNotice();
        Loger.i(TAG, "detect issue: " + stateBean.getProblemType());
        // When the bean reports no problem, nothing is recorded or stored.
        if (!stateBean.hasCpuProblem()) {
            return;
        }
        // Recorded before the lock check, so a problem is still recorded when the notification is
        // held back.
        stateManager.recordCpuProblem(stateBean);
        if (!isMemLockRealse()) {
            return;
        }
        // Must be set before showNotification, because getNotification and execute both read it.
        mCpuStateBean = stateBean;
        SecurityNotificationManager.getInstance().showNotification(this);
    }

    @Override
    public int getNotificationId() {
        return NOTIFICATION_ID;
    }

    @Override
    public Notification getNotification() {
        Context context = MainApplication.getAppContext();
        CpuProblemType type = mCpuStateBean.getProblemType();
        // Name of the app with the highest CPU share, or an empty string when there are no apps.
        // It fills the format of both text variants.
        String appName = getTopAppName(mCpuStateBean.getProblemApps());
        // Two strings come from the problem type, both formatted with the app name. The black one
        // also becomes the ticker once Html.fromHtml(...).toString() strips its tags.
        String black = context.getString(type.getRemoteViewTextResIdBlack(), appName);
        String white = context.getString(type.getRemoteViewTextResIdWhite(), appName);

        // A tap on the item or on its button starts GuardService with a transit bundle. The bundle
        // targets the CPU destination and marks the entry as the notification.
        Intent service = GuardService.getService(context, GuardService.COMMAND_TRANSIT,
                TransitHelper.getTransitBundle(context, TransitHelper.Transit.DEST_INTENT_VALUE_CPU, TransitHelper.NOTIFICATION_ENTRY));
        PendingIntent openIntent = PendingIntent.getService(context, NOTIFICATION_ID, service, PendingIntent.FLAG_UPDATE_CURRENT);
        // The delete intent goes to NotificationLimitBroadcast with this notification's id.
        // FLAG_ONE_SHOT lets that PendingIntent fire only once.
        Intent deleteIntent = NotificationLimitBroadcast.getIntent(0, 0, getNotificationId());
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, deleteIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationHelper helper = new NotificationHelper();
        helper.setPopIcon(R.drawable.notification_toggle_silver_icon).setPopTickerText(Html.fromHtml(black).toString())
                .setRemoteViewIcon(R.drawable.cpu_blcok_icon).setRemoteViewButton(NotificationHelper.NOTIFICATION_HIDE_BUTTON)
                .setRemoteViewText(Html.fromHtml(white), Html.fromHtml(black), context.getString(type.getRemoteViewTextResId2()))
                .setItemPendingIntent(openIntent).setButtonPendingIntent(openIntent).setDeleteIntent(deletePendingIntent);
        return helper.creat();
    }

    private String getTopAppName(List<AppCpuUseBean> apps) {
        AppCpuUseBean top = null;
        if (apps != null) {
            for (AppCpuUseBean bean : apps) {
                // Strictly greater keeps the first app in list order when two apps tie.
                if (top == null || bean.getCpuUsagePercentage() > top.getCpuUsagePercentage()) {
                    top = bean;
                }
            }
        }
        return top == null ? "" : AppManager.getInstance().getAppName(top.getPkgName());
    }

    @Override
    public boolean isPopOnHomeScreen() {
        return false;
    }

    @Override
    public boolean isPopAllowedOnHomeScreenDetectedFailed() {
        return true;
    }

    @Override
    public boolean execute() {
        // Returns false until an event has stored a state, so no notification is built from a null
        // bean.
        return mCpuStateBean != null;
    }

    @Override
    public void onNotificationShown() {
        super.onNotificationShown();
        saveMemLockMillis();
        // Storing the current time starts the shield window that isPassedShieldTime checks.
        mSpm.commitLong(IPreferencesIds.KEY_CPU_NOTIFICATION_POPPED_TIME, System.currentTimeMillis());
    }
}
