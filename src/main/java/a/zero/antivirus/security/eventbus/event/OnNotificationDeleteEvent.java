/*
 * Carries three integers, a style, an entrance id and a notification id, fixed at construction and
 * exposed by getters only.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 通知栏被清除事件
 */
public class OnNotificationDeleteEvent {
    /**
     * 来源类型
     */
    private int mStyle;
    /**
     * 主入口
     */
    private int mEntranceId;
    /**
     * 通知栏类型
     */
    private int mNotificationId;

    /**
     * 构造函数
     */
    public OnNotificationDeleteEvent(int style, int mainEntranceId, int notificationID) {
        // Parameters map in order to style, main entrance id and notification id.
        this.mStyle = style;
        this.mEntranceId = mainEntranceId;
        this.mNotificationId = notificationID;
    }

    public int getEntranceId() {
        return mEntranceId;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public int getStyle() {
        return mStyle;
    }

}
