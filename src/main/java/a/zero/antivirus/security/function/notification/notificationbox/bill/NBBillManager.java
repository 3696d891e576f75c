/*
 * Keeps the notification box in the status bar in step with stored data. refreshNBBill loads the
 * unchecked notifications, newest first, and either shows the box notification with them or
 * cancels it. One NBBill instance is reused, so every show and cancel goes through the same
 * notification id.
 */
package a.zero.antivirus.security.function.notification.notificationbox.bill;

import a.zero.antivirus.security.function.notification.SecurityNotificationManager;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxManager;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBeanTimeComparator;
import a.zero.antivirus.security.function.notification.notificationbox.data.NotificationBoxDataManager;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class NBBillManager {

    private Context mContext;

    private NotificationBoxManager mNotificationBoxManager;
    private final NotificationBoxDataManager mDataManager;

    private List<NBBean> mNbBeanList;

    /**
     * Reused across refreshes; it holds the list last passed in by refreshNBBill.
     */
    NBBill mNBBill = new NBBill();

    public NBBillManager(Context context) {
        mContext = context.getApplicationContext();
        mNotificationBoxManager = NotificationBoxManager.getInstance(mContext);
        mDataManager = mNotificationBoxManager.getDataManager();
    }

    /**
     * 更新未检查过的通知数据
     */
    private void refreshUncheckedNotifications() {
        //获取未检查通知栏消息；
        mNbBeanList = mDataManager.queryNotifications(2);
        //对获取的数据进行排序，最近的在最上
        Collections.sort(mNbBeanList, new NBBeanTimeComparator());
    }

    /**
     * 取消NBBill通知栏
     */
    public void cancelNBBill() {
        SecurityNotificationManager.getInstance().cancelNotification(mNBBill.getNotificationId());
    }

    /**
     * 刷新NBBill通知栏
     */
    public void refreshNBBill() {
        // On devices without notification box support, nothing is shown or cancelled and
        // mNbBeanList keeps its previous value.
        if (NotificationBoxManager.isSupportNotificaitonBox()) {
            refreshUncheckedNotifications();
            Loger.d("NotificationBoxService", "更新通知栏消息盒子，列表是否为空：" + (!mNbBeanList.isEmpty()) + ",通知拦截功能是否开启：" + mNotificationBoxManager.isFunctionEnable());
            // The notification appears only if the function is enabled and at least one unchecked
            // notification exists; otherwise any shown one is removed.
            if (mNotificationBoxManager.isFunctionEnable() && !mNbBeanList.isEmpty()) {
                // The list must be set before showing, since the bill builds its views from it.
                mNBBill.updateNotificationList(mNbBeanList);
                SecurityNotificationManager.getInstance().showNotification(mNBBill);
            } else {
                cancelNBBill();
            }
        }
    }
}
