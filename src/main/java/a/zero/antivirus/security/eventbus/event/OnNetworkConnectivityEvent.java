/*
 * Carries no state; its connectivity answer is computed only when read.
 */
package a.zero.antivirus.security.eventbus.event;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.NetworkUtil;

/**
 * 消息说明: 网络状体（连接状体）监听器事件。<br>
 * 发送消息时须调用消息属性除客户端外的getter方法判断是否消息会被发送。
 *
 */
public class OnNetworkConnectivityEvent {
    /**
     * 判断程序当前是否有网络连接。
     *
     * @return 如果有网络连接则返回true，否则返回false
     */
    public boolean isNetworkOK() {
        // Queried again on every call, so the result reflects the network at read time, not at
        // posting time.
        return NetworkUtil.isNetworkOK(MainApplication.getAppContext());
    }
}
