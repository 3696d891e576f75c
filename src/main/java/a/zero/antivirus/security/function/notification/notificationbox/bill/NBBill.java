/*
 * Builds the ongoing status-bar notification for the notification box. It shows how many stored
 * notifications there are and the icons of up to seven distinct apps that posted them.
 * updateNotificationList replaces the held list, and getNotification reads that list each time it
 * builds the views, so the list must be updated first for the notification to show current data.
 * The bill does not wait for the home screen, and execute does no work.
 */
package a.zero.antivirus.security.function.notification.notificationbox.bill;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxSettingsActivity;
import a.zero.antivirus.security.function.notification.notificationbox.activity.BaseNotificationBoxActivity;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBean;
import a.zero.antivirus.security.util.AppUtils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class NBBill extends ReportBill{

    /**
     * Icon slots in the layout, filled in order; the array length caps how many apps can be shown.
     */
    private static final int[] IDS = {
            R.id.app1,
            R.id.app2,
            R.id.app3,
            R.id.app4,
            R.id.app5,
            R.id.app6,
            R.id.app7,
    };

    private Context mContext;

    private List<NBBean> mNBBeanList = new ArrayList<NBBean>();

    public NBBill() {
        // Uses the application context, so no activity is needed to build the bill.
        mContext = MainApplication.getAppContext();
    }

    /**
     * 更新通知列表
     */
    public void updateNotificationList(List<NBBean> nbBeanList) {
        // Copies the elements into the bill's own list, so later changes to the caller's list do
        // not alter what is shown; the beans themselves are shared.
        mNBBeanList.clear();
        mNBBeanList.addAll(nbBeanList);
    }

    @Override
    public int getNotificationId() {
        return NotificationConstant.NOTIFICATION_BOX_ID;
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
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Notification getNotification() {
        Notification notification = new Notification();
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_box_layout);
        notification.contentView = remoteViews;
        notification.tickerText = "";
        // Marks the notification as ongoing, so the user's clear-all action does not remove it; it
        // is removed by cancelling its id.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.notification_notification_box_icon;
        notification.contentIntent = PendingIntent.getActivity(mContext, 0, BaseNotificationBoxActivity.getEnterIntent(mContext, 2), PendingIntent.FLAG_UPDATE_CURRENT);
        setImageViews(remoteViews);
        return notification;
    }

    private void setImageViews(RemoteViews remoteViews) {
        List<String> pkgNameList = convertNBBeanListToPkgNameList(mNBBeanList);
        // This counts entries, not apps: three notifications from one app and one from another
        // show 4, with two icons.
        remoteViews.setTextViewText(R.id.notification_box_message_total, String.valueOf(mNBBeanList.size()));
        Intent intent = NotificationBoxSettingsActivity.getEntranceIntent(mContext, NotificationBoxSettingsActivity.ENTRANCE_NOTIFICATION_BOX);
        remoteViews.setOnClickPendingIntent(R.id.notification_box_edit, PendingIntent.getActivity(mContext, 0, intent, 0));
        // Slot i shows the icon of the i-th distinct package, and slots past the end of that list
        // are set GONE. With two packages, slots 3 to 7 are hidden, and packages past the seventh
        // are not shown.
        for (int i = 0; i < IDS.length; i++) {
            if (i < pkgNameList.size()) {
                remoteViews.setViewVisibility(IDS[i], View.VISIBLE);
                remoteViews.setImageViewBitmap(IDS[i], AppUtils.loadAppIcon(mContext, pkgNameList.get(i)));
            } else {
                remoteViews.setViewVisibility(IDS[i], View.GONE);
            }
        }
    }

    /**
     * Keeps each package once, in order of first appearance; given the manager's newest-first
     * list, apps are ordered by their latest notification.
     */
    public static List<String> convertNBBeanListToPkgNameList(List<NBBean> nbBeanList) {
        List<String> pkgNameList = new ArrayList<String>();
        for (NBBean nbBean : nbBeanList) {
            if (!pkgNameList.contains(nbBean.getPkgName())) {
                pkgNameList.add(nbBean.getPkgName());
            }
        }
        return pkgNameList;
    }
}
