package a.zero.antivirus.security.function.notification.notificationbox.event;

/**
 * notification service 是否开启（授权）被改变事件
 *
 */

public class NotificationServiceGrantedEvent {
    /**
     * Defaults to false, so a grant that does not come from the dialog is treated as coming from
     * the service.
     */
    private boolean mIsFromDialog = false;

    /**
     * notification service 是否开启（授权）被改变事件
     *
     * @param isFromDialog true:对话框触发的开启权限
     */
    public NotificationServiceGrantedEvent(boolean isFromDialog) {
        this.mIsFromDialog = isFromDialog;
    }

    /**
     * 返回事件是由服务还是对话框触发
     *
     * @return true 对话框触发
     */
    public boolean getIsFromDialog() {
        return mIsFromDialog;
    }

}
