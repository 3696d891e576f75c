/*
 * Carries a single on/off flag for the notification-box function, set at construction and read
 * back through isFunctionEnable.
 */
package a.zero.antivirus.security.function.notification.notificationbox.event;

/**
 * 通知栏功能开关改变事件消息
 *
 */

public class NotificationBoxFunctionSettingChangeEvent {

    private boolean mIsEnabled;

    public NotificationBoxFunctionSettingChangeEvent(boolean isEnabled) {
        this.mIsEnabled = isEnabled;
    }

    /**
     * 返回事件的是否开关打开
     *
     * @return true  已开启，否则未开启
     */
    public boolean isFunctionEnable() {
        return mIsEnabled;
    }
}
