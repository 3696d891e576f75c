/*
 * Callbacks the presenter uses to show the app list, redraw it, report the feature disabled and
 * toggle the title extra button.
 */
package a.zero.antivirus.security.function.notification.notificationbox.view;

import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxBean;

import java.util.List;

public interface INotificationBoxSettingsPage {
    void initView(List<NotificationBoxBean> boxBeanList);
    void onDataChange();
    void notifyFunctionNotEnable();
    void setExtraBtnEnable(boolean isEnable);
}
