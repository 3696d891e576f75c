/*
 * Contract for the presenter of the notification box settings page: loading and redrawing data,
 * teardown, the enablement check, the title extra button and entrance setup.
 */
package a.zero.antivirus.security.function.notification.notificationbox.presenter;

import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxBean;

import android.content.Intent;

import java.util.List;

public interface INotificationBoxSettingsPagePresenter {
    void initData();
    void initView(List<NotificationBoxBean> boxBeanList);
    void onDataChange();
    void onDestroy();
    boolean isInWork();
    void clickTitleExtraBtn();
    void initByEntrance(Intent intent);
}
