/*
 * Groups the NBBean notifications of one package for the floating list's group model. It adds the
 * time of the newest notification and a flag recording whether the group's initial animation has
 * finished. toString shows only the package name and the time, not the child items or the
 * animation flag.
 */
package a.zero.antivirus.security.function.notification.notificationbox.bean;

import a.zero.antivirus.security.common.ui.floatlistview.bean.BaseGroupsDataBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBean;

import java.util.List;

public class NotificationBoxGroupBean extends BaseGroupsDataBean<NBBean> {
    private String mPackageName;
    private long mLastNotifyTime; // 最后一条通知的时间

    private boolean mIsInitAnimationFinish; // 是否为初始化动画完成标志符

    /**
     * The list is passed to BaseGroupsDataBean as a raw List, so the compiler does not check that
     * its elements are NBBean.
     */
    public NotificationBoxGroupBean(String packageName, List nbBeanList) {
        super(nbBeanList);
        mPackageName = packageName;
    }

    public long getLastNotifyTime() {
        return mLastNotifyTime;
    }

    public void setLastNotifyTime(long lastNotifyTime) {
        mLastNotifyTime = lastNotifyTime;
    }

    @Override
    public String toString() {
        return "NotificationBoxGroupBean{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mLastNotifyTime=" + mLastNotifyTime +
                '}';
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isIsInitAnimationFinish() {
        return mIsInitAnimationFinish;
    }

    public void setIsInitAnimationFinish(boolean isInitAnimationFinish) {
        mIsInitAnimationFinish = isInitAnimationFinish;
    }
}
