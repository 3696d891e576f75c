/*
 * Operations a notification box model offers its presenter: load, teardown, refresh.
 */
package a.zero.antivirus.security.function.notification.notificationbox.model;

public interface INotificationBoxModel {
    void initData();
    void onDestroy();
    void updateBySettingChange();
}
