/*
 * Has exactly two shared instances, one for each boolean state; the private constructor allows no
 * others.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 消息说明: Home界面状态改变事件, 消息包含表示Home界面是否启用的标记。<br>
 * 使用方式: 发送消息时须调用消息属性除客户端外的getter方法判断是否消息会被发送、并在状态变化时且仅有接收对象处于非活动状态时发送消息。
 *
 */

public class OnHomeStateChangedEvent {
    /**
     * Because these are the only instances, posters reuse them and subscribers may compare them by
     * identity.
     */
    public static final OnHomeStateChangedEvent AT_HOME_ON = new OnHomeStateChangedEvent(true);

    public static final OnHomeStateChangedEvent AT_HOME_OFF = new OnHomeStateChangedEvent(false);


    private final boolean mIsAtHome;

    private OnHomeStateChangedEvent(boolean isAtHome) {
        mIsAtHome = isAtHome;
    }

    /**
     * 是否在Home界面
     *
     * @return 在界面返回真，否则返回假
     */
    public boolean isAtHome() {
        return mIsAtHome;
    }
}
